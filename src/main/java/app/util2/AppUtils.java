/*
 * Gives static access to the application's dependency component and posts string messages to the
 * app manager. getAppComponent needs a non-null context whose application context is an App.
 * Otherwise it throws NullPointerException or IllegalStateException.
 */
package app.util2;

import android.content.Context;
import android.os.Message;

import me.jessyan.art.di.component.AppComponent;
import manager.AppManager;
import me.jessyan.art.base.App;

public class AppUtils {

    public static AppComponent getAppComponent(Context context) {
        // With a null context the message formats to "android.content.Context cannot be null".
        Preconditions.<Context>checkNotNull(context, "%s cannot be null", Context.class.getName());
        Preconditions.checkState(context.getApplicationContext() instanceof App, "Application does not implements App");
        return ((App) context.getApplicationContext()).getAppComponent();
    }

    public static void postMessage(final String toPostMessage) {
        // what = 5001 的消息携带字符串，交由 AppManager 分发
        Message message = new Message();
        message.what = 5001;
        message.obj = toPostMessage;
        message.arg1 = 0;
        AppManager.post(message);
    }

}
