/*
 * ChatPresenter adds no code of its own. It passes the context, API shortcuts, root view and user
 * id to BlockListManager.BlockButtonHolder, and it takes on the ChatMsgHelper block-list callback
 * interface.
 */
package util;

import android.content.Context;
import android.view.View;

import com.qualavan.android.http.HttpAPI;

import app.share.BlockListManager;
import app.share.ChatMsgHelper;

/**
 * Chat screen helpers.
 */
public class ChatHelper {

    /**
     * The chat screen's block panel: shows the "recover" row while the partner is blocked, with a
     * button that blocks or unblocks.
     */
    public static class ChatPresenter extends BlockListManager.BlockButtonHolder implements ChatMsgHelper.BlocklistChatMsgCallback {

        public ChatPresenter(Context context, HttpAPI.HttpAPIShortcuts shortcuts, View rootView, long userId) {
            super(context, shortcuts, rootView, userId);
        }
    }
}
