/*
 * Lets content shown in a host activity act on that activity and on the push message it displays:
 * it can launch activities by class name or intent action, open a browser, show toasts and
 * notifications, report actions and finish the activity. The activity is held only weakly, and
 * every public method first checks that it is still reachable; if it is not, the call does
 * nothing. Message handling chooses a path by message type, fills in a missing URL from the
 * caller, and otherwise hands the message to ServiceInterface.processMessage.
 */
package cn.jpush.android.action;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import cn.jpush.android.api.PushNotifier;
import cn.jpush.android.data.CustomMessage;
import cn.jpush.android.data.FileMessage;
import cn.jpush.android.data.MessageFactory;
import cn.jpush.android.data.PushMessage;
import cn.jpush.android.service.PushService;
import cn.jpush.android.service.ServiceInterface;
import cn.jpush.android.util.AppUtils;
import cn.jpush.android.util.Logger;
import cn.jpush.android.util.StringUtils2;

import java.lang.ref.WeakReference;

public final class ActivityAction {

    /**
     * Filled once in the static initializer; methods pick entries by fixed index for log text,
     * broadcast actions and intent extra keys.
     */
    private static final String[] STRINGS;

    /**
     * Weak so this helper never keeps a finished activity alive; each method reads it again
     * instead of caching the activity.
     */
    private final WeakReference<Activity> activityRef;

    /**
     * The message whose id is reported and whose notification is updated; handleMessageEntity may
     * write a URL into it.
     */
    private final PushMessage entity;

    static {
        String[] encoded = {
                "", "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "", "", ""
        };
        String[] decoded = new String[encoded.length];
        // Decoding keeps index order, so each slot of STRINGS matches the same slot of the encoded
        // table.
        for (int index = 0; index < encoded.length; index++) {
            decoded[index] = decode(encoded[index]);
        }
        STRINGS = decoded;
    }

    // The string table is stored XOR-encoded with a five-value key that repeats along the string.
    private static String decode(String value) {
        char[] chars = value.toCharArray();
        for (int pos = 0; pos < chars.length; pos++) {
            int key;
            // The key cycles with the character position, e.g. position 7 gives 7 % 5 = 2 and so
            // key 110; XOR with the same key twice restores a char.
            switch (pos % 5) {
                case 0:
                    key = 2;
                    break;
                case 1:
                    key = 93;
                    break;
                case 2:
                    key = 110;
                    break;
                case 3:
                    key = 124;
                    break;
                default:
                    key = 18;
                    break;
            }
            chars[pos] = (char) (chars[pos] ^ key);
        }
        return new String(chars).intern();
    }

    public ActivityAction(Context activityContext, PushMessage pushMessage) {
        // The cast throws ClassCastException when the context is not an Activity.
        this.activityRef = new WeakReference<>((Activity) activityContext);
        this.entity = pushMessage;
    }
    public final void finishActivity() {
        if (this.activityRef.get() != null) {
            Logger.verbose();
            this.activityRef.get().finish();
        }
    }

    public final void notifyWithMessage(String msgId) {
        Context context = this.activityRef.get();
        if (context != null) {
            AppUtils.broadcast(context, STRINGS[3], msgId);
        }
    }

    public final void startActivityByName(String activityName, String extra) {
        StringBuilder sb = new StringBuilder(STRINGS[14]);
        Logger.verbose();
        // An empty name is only logged; Class.forName below then fails, the exception is caught
        // and the method returns.
        if (StringUtils2.isEmpty(activityName)) {
            Logger.w(STRINGS[13], STRINGS[12]);
        }
        Context context = this.activityRef.get();
        if (context != null) {
            Class cls;
            try {
                cls = Class.forName(activityName);
            } catch (Exception e) {
                Logger.w(STRINGS[13], STRINGS[10]);
                return;
            }
            Intent intent = new Intent(context, cls);
            intent.putExtra(STRINGS[11], extra);
            // NEW_TASK lets the activity start even if the stored context is used outside its own
            // task.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    public final void showNotification(String title, String content, String style) {
        // Unparseable style falls back to 0, e.g. "abc" gives 0 while "2" gives 2.
        int i = 0;
        try {
            i = Integer.parseInt(style);
        } catch (Exception e) {
            StringBuilder sb = new StringBuilder(STRINGS[7]);
            Logger.verbose();
        }
        if (this.activityRef.get() != null) {
            StringBuilder sb = new StringBuilder(STRINGS[6]);
            String detail = STRINGS[8];
            Logger.verbose();
            AppUtils.postNotification(this.activityRef.get(), title, content, PushNotifier.getNotificationStyle(i));
        }
    }

    public final void openUrl(String url) {
        Context context = this.activityRef.get();
        if (context != null) {
            try {
                AppUtils.openBrowser(context, url);
            } catch (Exception e) {
                Logger.w(STRINGS[13], STRINGS[19]);
            }
        }
    }

    public final void startActionWithExtra(String action, String extra) {
        Context context = this.activityRef.get();
        if (context != null) {
            try {
                Intent intent = new Intent(action);
                // Adding the package name as a category restricts matches to filters that declare
                // that category.
                intent.addCategory(context.getPackageName());
                intent.putExtra(STRINGS[17], extra);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            } catch (Exception e) {
                StringBuilder sb = new StringBuilder(STRINGS[18]);
                sb.append(action);
                Logger.w(STRINGS[13], sb.toString());
            }
        }
    }

    public final void handleFinishAction(String serviceId, String isFinish, String clearNotification) {
        if (this.activityRef.get() != null) {
            StringBuilder sb = new StringBuilder(STRINGS[0]);
            String detail = STRINGS[1];
            String extraDetail = STRINGS[2];
            Logger.verbose();
            // The action is reported before any notification update or finish.
            sendToService(serviceId);
            boolean b = false;
            boolean b2 = false;
            try {
                // parseBoolean returns true only for "true" in any case; null or other text gives
                // false.
                b = Boolean.parseBoolean(isFinish);
                b2 = Boolean.parseBoolean(clearNotification);
            } catch (Exception e) {
            }
            // Clearing the notification happens before finish so it still has a live activity as
            // context.
            if (b2) {
                PushNotifier.updateNotification(this.activityRef.get(), this.entity, 0);
            }
            if (b) {
                this.activityRef.get().finish();
            }
        }
    }

    public final void handleAndFinish(String serviceId, String jumpUrl) {
        if (this.activityRef.get() != null) {
            sendToService(serviceId);
            handleMessageEntity(jumpUrl);
            // Runs after the message is handled, whichever path handleMessageEntity took, then the
            // activity is closed.
            PushNotifier.updateNotification(this.activityRef.get(), this.entity, 0);
            this.activityRef.get().finish();
        }
    }

    public final void handleMessageEntity(String url) {
        if (this.activityRef.get() != null) {
            StringBuilder sb = new StringBuilder(STRINGS[5]);
            Logger.verbose();
            Context activity = this.activityRef.get();
            PushMessage pushMessage = this.entity;
            if (pushMessage.isFileMessage()) {
                FileMessage fileMessage = (FileMessage) pushMessage;
                // The caller's URL is used only when the message carries none.
                if (TextUtils.isEmpty(fileMessage.targetUrl)) {
                    fileMessage.targetUrl = url;
                }
                // With a local file present, the file is opened and both notification updates run,
                // and processMessage is skipped; without one, control falls through to
                // processMessage.
                if (!TextUtils.isEmpty(fileMessage.localFile)) {
                    AppUtils.openFile(activity, fileMessage.localFile);
                    PushNotifier.updateNotification(activity, fileMessage, 0);
                    PushNotifier.updateNotification(activity, fileMessage, 1);
                    return;
                }
            } else if (pushMessage.isCustomMessage()) {
                CustomMessage customMessage = (CustomMessage) pushMessage;
                if (TextUtils.isEmpty(customMessage.pageUrl)) {
                    customMessage.pageUrl = url;
                }
                // A launch target means the message opens its own intent instead of going through
                // processMessage.
                if (!TextUtils.isEmpty(customMessage.launchTarget)) {
                    activity.startActivity(AppUtils.buildIntent(activity, pushMessage, false));
                    return;
                }
            } else {
                // Messages that are neither file nor custom type are only logged and not
                // processed.
                StringBuilder sb2 = new StringBuilder(STRINGS[4]);
                Logger.warning();
                return;
            }
            ServiceInterface.processMessage(activity, pushMessage);
        }
    }

    public final void showToast(String msg) {
        if (this.activityRef.get() != null) {
            StringBuilder sb = new StringBuilder(STRINGS[9]);
            Logger.verbose();
            // Duration 0 is Toast.LENGTH_SHORT.
            Toast.makeText(this.activityRef.get(), msg, 0).show();
        }
    }

    public final void showInAppMessage(String inAppJson) {
        // When push service is disabled the JSON is ignored even if the activity is alive.
        if (PushService.enabled) {
            StringBuilder sb = new StringBuilder(STRINGS[15]);
            Logger.verbose();
            if (this.activityRef.get() != null) {
                MessageFactory.process(this.activityRef.get(), inAppJson);
            }
        }
    }

    private void sendToService(String serviceId) {
        // Default code used when serviceId does not parse, e.g. null or "x" gives 1100, while
        // "1000" gives 1000.
        int i = 1100;
        try {
            i = Integer.parseInt(serviceId);
        } catch (Exception e) {
            StringBuilder sb = new StringBuilder(STRINGS[16]);
            Logger.info();
        }
        // Reports under the message id of the held entity; callers check the activity before
        // calling this.
        ServiceInterface.reportAction(this.entity.messageId, i, this.activityRef.get());
    }
}
