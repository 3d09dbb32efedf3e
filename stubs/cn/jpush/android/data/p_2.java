// Stand-in for JPush (cn.jpush.android): SDK internal, reconstructed from the calls of the
// decompiled PushService; reads a received message and hands it to the app.
package cn.jpush.android.data;

import android.content.Context;
import android.content.Intent;

import org.json.JSONException;
import org.json.JSONObject;

public class p_2 {

    /** The message in content (see a_2), or null when content is not such JSON. */
    public static a_2 a(Context context, String content, String targetPackage, String tag, String id) {
        try {
            JSONObject json = new JSONObject(content);
            a_2 message = new a_2();
            message.c = id;
            message.b = json.optInt("type");
            message.e = json.optBoolean("broadcast", true);
            message.g = json.optString("extras", null);
            message.i = json.optString("title", null);
            message.l = json.optString("text", null);
            message.custom = json.optBoolean("custom");
            message.m = targetPackage;
            message.n = tag;
            return message;
        } catch (JSONException e) {
            return null;
        }
    }

    /** Hands the message to the app as a broadcast (MessageFactory.ACTION_MESSAGE). */
    public static void a(Context context, a_2 message) {
        Intent intent = new Intent(MessageFactory.ACTION_MESSAGE);
        intent.setPackage(message.m != null ? message.m : context.getPackageName());
        intent.putExtra("messageId", message.c);
        intent.putExtra("message", message.l);
        intent.putExtra("extras", message.g);
        context.sendBroadcast(intent);
    }
}
