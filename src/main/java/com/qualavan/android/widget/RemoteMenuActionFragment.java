/*
 * Builds a dialog with one button per entry in mData.options, taking each button's title and left
 * icon from that option. A tap normally hands the option to the application-wide remote action
 * listener. The exception is a tap on a link that opens the chat already shown in the current
 * ChatMsgActivity: then only that activity's bottom bar switches to the send bar, and the listener
 * is not called. The dialog is shown on the top activity if there is one, and otherwise on the
 * application context.
 */
package com.qualavan.android.widget;

import android.app.Dialog;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.qualavan.android.activity.ChatMsgActivity;
import com.qualavan.android.app.SameApplication;
import com.qualavan.android.bean.RemoteActionDto;

import java.util.List;

import com.qualavan.android.app.SameUrlHandler;
import app.share.DialogUtils;

public class RemoteMenuActionFragment extends RemoteActionFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The listener is read once, when the dialog is built, and every button shares it.
        final RemoteActionFragment.RemoteActionDialogListener listener = SameApplication.instance.remoteActionInterpreter;

        DialogUtils.DialogButton[] dbs = new DialogUtils.DialogButton[mData.options.size()];
        for (int i = 0; i < dbs.length; ++i) {
            // The loop index is copied into a final local so each anonymous button captures its
            // own position. Options are read by that position when clicked, so the list must still
            // hold that entry.
            final int index = i;
            dbs[i] = new DialogUtils.DialogButton() {
                @Override
                public void onClick(Dialog dialog) {
                    RemoteActionDto.ActionOptionDto option = mData.options.get(index);
                    FragmentActivity activity = getActivity();
                    // A link to the chat that is already open only restores its send bar
                    if (activity !=null && activity instanceof ChatMsgActivity && SameUrlHandler.INSTANCE.isOpenMsgUrl(Uri.parse(option.url))) {
                        List<String> segments = Uri.parse(option.url).getPathSegments();
                        // The first path segment is compared with the open chat's id as text. For
                        // example, a chatId of 42 matches a url whose path begins /42. A url with
                        // no segments, or with another id, falls through to the listener.
                        if (segments.size()>0 && segments.get(0).equals(String.valueOf(((ChatMsgActivity)activity).chatId))){
                            ChatMsgActivity msgactivity = (ChatMsgActivity)activity;
                            msgactivity.updateBottomBar(ChatMsgActivity.BottomBarType.TYPE_SEND_BAR, null);
                            return;
                        }
                    }
                    listener.onClickOption(mData.options.get(index));
                }

                @Override
                public String getTitle() {
                    return mData.options.get(index).title;
                }

                @Override
                public String getDrawableLeftUrl() {
                    return mData.options.get(index).icon;
                }
            };
        }
        Context topActivity = SameApplication.instance.getTopActivity();
        // When no activity is on top, the application context is used instead.
        Context activity = topActivity==null? SameApplication.getAppContext(): topActivity;

        return DialogUtils.createButtonDialog(activity, -1, true, true, dbs);
    }
}
