/*
 * Runs server-sent remote actions one at a time on the main thread. ParseResult events posted by
 * the HTTP layer arrive through EventBus and are queued; tryInterpret drains the queue until an
 * action opens a choices dialog, which sets interpreting and pauses the queue until the dialog
 * reports a click or a dismissal. Immediate actions run their first option at once. An option
 * either sends a GET or POST through the application's HTTP shortcuts or, when it names no method,
 * opens its URL in the app.
 */
package com.qualavan.android.http;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

import com.qualavan.android.app.SameUrlHandler;

import com.qualavan.android.app.SameApplication;
import com.qualavan.android.bean.BaseDto;
import com.qualavan.android.bean.RemoteActionDto;
import com.qualavan.android.utils.StringUtils;
import com.qualavan.android.widget.RemoteActionFragment;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Set;

import app.share.GsonUtil;
import app.share.Logger;

import app.remote.ParseResult;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implements the dialog listener callbacks, which run the chosen option and resume the queue.
 */
public class RemoteActionInterpreter implements RemoteActionFragment.RemoteActionDialogListener {

    private static final String TAG = "RemoteActionInterpreter";

    private final Context mContext;

    /**
     * First-in, first-out list of pending events; the head is removed before it is interpreted.
     */
    private final LinkedList<ParseResult> mEventQueue = new LinkedList<ParseResult>();

    /**
     * True while a choices dialog is open; it stops tryInterpret from starting further events.
     */
    private boolean interpreting = false;

    public RemoteActionInterpreter(Context context) {
        mContext = context;
        // Registers with the default EventBus; unregistering happens only in finalize.
        EventBus.getDefault().register(this);
    }

    @Override
    public void finalize() throws Throwable {
        super.finalize();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Delivered on the main thread, so the queue and the flag are touched from one thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ParseResult result) {
        mEventQueue.add(result);
        tryInterpret();
    }

    /**
     * Starts queued events until one shows a dialog or the queue is empty. While a dialog is shown
     * the queue advances when that dialog finishes.
     */
    public void tryInterpret() {
        while (!interpreting && mEventQueue.size() > 0) {
            ParseResult result = mEventQueue.get(0);
            mEventQueue.remove(0);
            interpret(result);
        }
    }

    public void handleRemoteActionEvent(ParseResult result){
        onEventMainThread(result);
    }

    public void interpret(ParseResult result) {
        Logger.logInfo(TAG, "interpret event");
        /*
         * ParseResult是EventBus的事件类型
         * ParseResult具有RemoteActionDto类型的成员变量remoteAction
         */
        RemoteActionDto action = result.remoteAction;
        if (action == null) return;

        // Actions without a type, or arriving while no activity is on top, are dropped rather than
        // requeued.
        if (StringUtils.isEmpty(action.type) || SameApplication.instance.getTopActivity() == null) {
            return;
        }

        if (action.type.equals("immediate")) {
            // Only the first option of an immediate action runs; an empty option list does
            // nothing.
            if (action.options != null && action.options.size() > 0) {
                handleOption(action.options.get(0));
            }
        }
        else if (action.type.equals("choices")) {
            if (action.body == null) {
                return;
            }
            Logger.logInfo(TAG, "interpret event show dialog");
            final RemoteActionFragment dialogFragment = new RemoteActionFragment();
            String json = GsonUtil.getGson().toJson(action);
            Bundle bundle = new Bundle();
            bundle.putString("data", json);
            dialogFragment.setArguments(bundle);
            dialogFragment.show(SameApplication.instance.getTopActivity().getSupportFragmentManager(), "RemoteActionDialog");
            // Set after show, so the loop in tryInterpret stops here and the remaining events wait
            // for onInterpretDone.
            interpreting = true;
        }
    }

    /**
     * Clears the flag and resumes draining the queue.
     */
    public void onInterpretDone() {
        interpreting = false;
        tryInterpret();
    }

    @Override
    public void onClickOption(RemoteActionDto.ActionOptionDto option) {
        // The chosen option runs before the queue advances.
        handleOption(option);
        onInterpretDone();
    }

    @Override
    public void onDismiss() {
        onInterpretDone();
    }

    private void handleOption(RemoteActionDto.ActionOptionDto option) {
        // Options without a URL do nothing.
        if (option == null || StringUtils.isEmpty(option.url)) {
            return;
        }
        if (StringUtils.isNotEmpty(option.method)) {
            // The method is matched ignoring case; a method other than GET or POST does nothing.
            if (option.method.equalsIgnoreCase("GET")) {
                SameApplication.getApplicationInstance().httpShortcuts.getDTO(option.url, BaseDto.class, null);
            }
            else if (option.method.equalsIgnoreCase("POST")) {
                // the url's query parameters are sent as the post body
                Uri uri = Uri.parse(option.url);
                // Example: a/b?x=1&y=2 posts x=1 and y=2 as the body while still sending to the
                // full URL, query included.
                Set<String> params = uri.getQueryParameterNames();
                HashMap<String, String> postData = new HashMap<>();
                if (params != null && params.size() > 0) {
                    for (String k : params) {
                        postData.put(k, uri.getQueryParameter(k));
                    }
                }
                SameApplication.getApplicationInstance().httpShortcuts.postDTOTransparent(
                        option.url, postData, BaseDto.class, null);
            }
        }
        else {
            // no method given: open the url
            SameUrlHandler.HandlerOptions options = new SameUrlHandler.HandlerOptions();
            options.setMShouldOpenWithExternalApplication(false);
            options.setMExternalUriTitle(option.title);
            SameUrlHandler.INSTANCE.handleUrl(SameApplication.instance.getTopActivity(), Uri.parse(option.url), options);
        }
    }
}
