/*
 * Loads and saves the uid, access token and expiry of an AuthResult in a named SharedPreferences
 * file. loadToken reads the three keys back, using defaults for any that are missing, and
 * saveToken writes them with one editor.
 */
package app.share;

import android.content.Context;
import android.content.SharedPreferences;

import app.weibo.AuthResult;

public class WeiboTokenStore {

    /**
     * A null context gives null; otherwise a result is always returned, with "" and 0 for keys
     * never saved.
     */
    public static AuthResult loadToken(Context context) {
        if (context == null) {
            return null;
        }
        AuthResult result = new AuthResult();
        SharedPreferences pref = context.getSharedPreferences(
                "com_weibo_sdk_android", Context.MODE_APPEND);
        result.setUid(pref.getString("uid", ""));
        result.setAccessToken(pref.getString("access_token", ""));
        result.setExpiresIn(pref.getLong("expires_in", 0));
        return result;
    }

    public static void saveToken(Context context, AuthResult result) {
        // A null context or result writes nothing.
        if (context == null || result == null) {
            return;
        }
        SharedPreferences pref = context.getSharedPreferences(
                "com_weibo_sdk_android", Context.MODE_APPEND);

        SharedPreferences.Editor editor = pref.edit();
        editor.putString("uid", result.getUid());
        editor.putString("access_token", result.getAccessToken());
        editor.putLong("expires_in", result.getExpiresIn());

        // apply updates the in-memory preferences at once and writes to disk in the background.
        editor.apply();
    }

}
