/*
 * Decides whether a channel's configured local action should be shown for a given event and, if
 * so, hands it to the application's remote-action handler. interpreter takes the action from
 * channelDetailDto.config.actions and rewrites placeholder titles and text in place, and the other
 * entry points repeat that rewrite before they check anything. The two action paths require the
 * action's on value to be unset or equal to the event, a non-empty id and an appearance count that
 * is not used up in LocalActionsHelper, and then run a ConditionChecker asynchronously.
 * handerAction acts on a satisfied result itself and records the appearance, while
 * checkLoaclAction only reports allow or deny to an ActionCheckListener.
 */
package com.qualavan.android.http.interpreter;

import android.text.TextUtils;

import com.qualavan.android.app.SameApplication;
import com.qualavan.android.bean.ChannelDetailDto;
import com.qualavan.android.bean.LocalActionDto;
import com.qualavan.android.bean.RemoteActionDto;

import app.remote.ParseResult;

import java.util.HashMap;

import app.share.LocalActionsHelper;
import app.share.Logger;

public class LocalActionInterpreter {
    private static final String TAG = "LocalActionInterpreter";
    /**
     * Created on the first getInstance call and returned by every later call.
     */
    private static LocalActionInterpreter sInstance = null;
    /**
     * Looked up by action id before a ConditionChecker is built; when the id is absent, a new
     * checker is created for that call.
     */
    private HashMap<String,ConditionChecker> mCachedConditions = new HashMap<>();

    /**
     * Event value that the handerAction and checkLoaclAction paths compare with an action's on
     * field.
     */
    public static final String ON_OPEN_CHANNEL = "open_channel";

    private LocalActionInterpreter() {
    }

    public static LocalActionInterpreter getInstance() {
        if (sInstance == null) {
            sInstance = new LocalActionInterpreter();
        }
        return sInstance;
    }

    /**
     * Extracts and rewrites the channel's action through interpreter, then runs the three-argument
     * handerAction. A null channel only logs. A channel without config actions makes interpreter
     * return null, and the inner call then does nothing.
     */
    public void handerAction(ChannelDetailDto channelDetailDto, String on) {
        if (channelDetailDto != null){
            LocalActionDto localAction = interpreter(channelDetailDto);
            handerAction(channelDetailDto, localAction, on);
        } else {
            Logger.logDebug(TAG, "channelDetailDto = null");
        }
    }

    /**
     * Returns the channel's own config.actions object, not a copy, after replacing placeholders in
     * it, so anyone holding the DTO sees the rewrite. Returns null when the channel, its config or
     * its actions are missing.
     */
    public LocalActionDto interpreter(ChannelDetailDto channelDetailDto){

        LocalActionDto localAction = null;
        if (channelDetailDto != null && channelDetailDto.config != null && channelDetailDto.config.actions != null) {

            localAction = channelDetailDto.config.actions;
            placeHolderReplace(channelDetailDto, localAction);
        }

        return localAction;
    }

    /**
     * Rewrites the body text, the body title and each option title in place. stringReplace only
     * swaps whole values, so running this again on an action that was already rewritten leaves it
     * unchanged, unless a channel name or description is itself a placeholder string.
     */
    private void placeHolderReplace(ChannelDetailDto channelDetailDto, LocalActionDto localAction) {
        if (localAction.body != null){

            localAction.body.text = stringReplace(localAction.body.text, channelDetailDto);
            localAction.body.title = stringReplace(localAction.body.title, channelDetailDto);
        }

        if (localAction.options != null && localAction.options.size() > 0){

            for (RemoteActionDto.ActionOptionDto option : localAction.options){

                option.title = stringReplace(option.title, channelDetailDto);
            }
        }
    }

    /**
     * Only an exact match is replaced: "{channel_name}" becomes the channel name, while "Join
     * {channel_name}" comes back as is. A null text matches neither constant and comes back null.
     */
    private String stringReplace(String text, ChannelDetailDto channelDetailDto) {

        if (HOLDER_CHANNEL_DESCRIPTION.equals(text)){
            text = channelDetailDto.getDescription();
        }else if (HOLDER_CHANNEL_NAME.equals(text)){
            text = channelDetailDto.getName();
        }
        return text;
    }

    public static final String HOLDER_CHANNEL_DESCRIPTION = "{channel_description}";
    public static final String HOLDER_CHANNEL_NAME = "{channel_name}";

    /**
     * True when the action has a non-empty id and either a negative appearance_count, which means
     * no limit, or fewer recorded showings than that count. For example, a count of 3 still allows
     * a showing after 2 showings but not after 3. The on value and the conditions are not
     * consulted here, and placeholders are rewritten as a side effect.
     */
    public boolean checkAppearceCount(ChannelDetailDto channelDetailDto, LocalActionDto localAction){

        boolean canShow = false;
        if (localAction != null && channelDetailDto != null){

            placeHolderReplace(channelDetailDto, localAction);

            if (!TextUtils.isEmpty(localAction.getId())){

                if (localAction.appearance_count < 0 || LocalActionsHelper.getShowCount(localAction.getId()) < localAction.appearance_count){

                    canShow = true;
                }else {
                    Logger.logDebug(TAG, "actions has over getAppearanceCount");
                }
            }
        }

        return canShow;
    }

    /**
     * Reports the decision through listener instead of a return value. A mismatched on value, an
     * empty id or a used-up count report false at once. Otherwise the answer arrives later from
     * the ConditionChecker. A null channel or a null action produces no callback.
     */
    public void checkLoaclAction(ChannelDetailDto channelDetailDto, LocalActionDto localAction, final String on, final ActionCheckListener listener){

        if (localAction != null && channelDetailDto != null){

            placeHolderReplace(channelDetailDto, localAction);
            // An empty on value acts as a wildcard here, so such an action is checked for every
            // event.
            if (!TextUtils.isEmpty(localAction.on) && !localAction.on.equals(on)) {
                if (listener != null) {
                    listener.onCheckFinish(false,localAction);
                }
            } else if (!TextUtils.isEmpty(localAction.getId())) {
                if (localAction.appearance_count < 0 || LocalActionsHelper.getShowCount(localAction.getId()) < localAction.appearance_count) {
                    if (localAction.conditions != null) {
                        ConditionChecker checker = null;
                        if (mCachedConditions.containsKey(localAction.getId())) {
                            checker = mCachedConditions.get(localAction.getId());
                        } else {
                            checker = new ConditionChecker(channelDetailDto.getId(), localAction);
                        }
                        // The check is asynchronous, so this method returns before the listener
                        // learns the result.
                        checker.startCheckAsync(new ConditionChecker.CheckFinishCallback() {
                            @Override
                            public void onCheckFinish(int code, LocalActionDto actionDto, HashMap<String, Object> jsonResult) {
                                if (listener != null) {
                                    // 1 表示条件满足
                                    listener.onCheckFinish(code == 1, actionDto);
                                }
                            }
                        });
                    }
                }else {
                    Logger.logDebug(TAG, "actions has over getAppearanceCount");
                    if (listener != null) {
                        listener.onCheckFinish(false,localAction);
                    }
                }
            }else {
                if (listener != null){
                    listener.onCheckFinish(false,localAction);
                }
            }
        }
    }

    /**
     * Shows the action only after each gate passes: on is null or equal to the event, the id is
     * non-empty, the appearance count is not used up, and the ConditionChecker reports code 1.
     * Unlike checkLoaclAction, an empty but non-null on must equal the event exactly. The action
     * is shown inside the callback, not before this method returns.
     */
    public void handerAction(ChannelDetailDto channelDetailDto, LocalActionDto localAction, String on) {
        if (localAction != null) {
            if (localAction.on == null || localAction.on.equals(on)) {
                if (!TextUtils.isEmpty(localAction.getId())) {
                    if (localAction.appearance_count < 0 || LocalActionsHelper.getShowCount(localAction.getId()) < localAction.appearance_count) {
                        if (localAction.conditions != null) {
                            ConditionChecker checker = null;
                            if (mCachedConditions.containsKey(localAction.getId())) {
                                checker = mCachedConditions.get(localAction.getId());
                            } else {
                                // A new checker reads the channel id, so channelDetailDto must be
                                // non-null on this path.
                                checker = new ConditionChecker(channelDetailDto.getId(), localAction);
                            }
                            checker.startCheckAsync(new ConditionChecker.CheckFinishCallback() {
                                @Override
                                public void onCheckFinish(int code, LocalActionDto actionDto, HashMap<String, Object> jsonResult) {
                                    // 1 表示条件满足
                                    if (code == 1) {

                                        // Wraps the satisfied action as a remote action, so it
                                        // goes through the same handler that remote actions use.
                                        ParseResult parseResult = new ParseResult();
                                        parseResult.remoteAction = actionDto;
                                        SameApplication.instance.remoteActionInterpreter.handleRemoteActionEvent(parseResult);
                                        // Recorded only after the action has been handed on; a
                                        // failed condition check records nothing.
                                        LocalActionsHelper.recordAppearance(actionDto.getId(),1);
                                    }
                                }
                            });
                        }
                    }else {
                        Logger.logDebug(TAG, "actions has over getAppearanceCount");
                    }
                }
            }
        }
    }

    /**
     * Receives allow = true only when the condition check returned code 1; every early rejection
     * passes the action with allow = false.
     */
    public interface ActionCheckListener{

        void onCheckFinish(boolean allow,LocalActionDto localAction);
    }

}
