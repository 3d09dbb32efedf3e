/*
 * Forwards two static entry points to BindingPhoneActivity: one passes a host activity and ticket
 * to launch, the other passes a context to start.
 */
package app.share;

import android.app.Activity;
import android.content.Context;

import com.qualavan.android.activity.BindingPhoneActivity;

public class BindingPhoneLauncher {
    public static void startBindingPhone(Activity host, String ticket) {
        BindingPhoneActivity.launch(host, ticket);
    }

    public static void openBindingPhone(Context ctx) {
        BindingPhoneActivity.start(ctx);
    }
}
