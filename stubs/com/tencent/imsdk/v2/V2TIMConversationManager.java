// Stand-in for Tencent IM SDK (com.tencent.imsdk): the list of one-to-one conversations, newest first.
package com.tencent.imsdk.v2;

import java.util.ArrayList;
import java.util.List;

public class V2TIMConversationManager {

    V2TIMConversationManager() {
    }

    /** A page of count conversations starting at index nextSeq of the newest-first list. */
    public void getConversationList(long nextSeq, int count, V2TIMValueCallback<V2TIMConversationResult> callback) {
        List<V2TIMConversation> all = V2TIMManager.getMessageManager().conversations();
        int from = (int) Math.min(Math.max(nextSeq, 0), all.size());
        int to = Math.min(from + Math.max(count, 0), all.size());
        final V2TIMConversationResult result =
                new V2TIMConversationResult(new ArrayList<>(all.subList(from, to)), to, to >= all.size());
        if (callback != null) {
            V2TIMManager.deliver(() -> callback.onSuccess(result));
        }
    }

    public void deleteConversation(String conversationID, V2TIMCallback callback) {
        // Only the list entry is dropped; the conversation's kept messages stay and still come
        // back in history, whereas the SDK deletes them along with the conversation.
        boolean removed = V2TIMManager.getMessageManager().removeConversation(conversationID);
        if (callback != null) {
            if (removed) {
                V2TIMManager.deliver(callback::onSuccess);
            } else {
                V2TIMManager.deliver(() -> callback.onError(6013, "conversation not found: " + conversationID));
            }
        }
    }
}
