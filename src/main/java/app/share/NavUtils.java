/*
 * Static helpers that wrap fragment transactions and activity starts so callers need not build
 * them by hand. The login starters create a LoginActivity intent that clears the current task
 * before it starts. The other methods pass an intent and request code straight on to the given
 * Activity, Fragment or Context.
 */
package app.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.qualavan.android.activity.ChannelInfoActivity;
import com.qualavan.android.activity.LoginActivity;

/**
 * 导航工具类。
 */
public class NavUtils {

    /**
     * commit schedules the transaction for later rather than running it at once; replace removes
     * the fragments currently in the container.
     */
    public static void replaceFragment(FragmentManager fm, Fragment fragment, int containerId) {
        fm.beginTransaction()
                .replace(containerId, fragment)
                .commit();
    }

    public static void addFragment(FragmentManager fm, Fragment fragment, int containerId) {
        fm.beginTransaction()
                .replace(containerId, fragment)
                .commit();
    }

    public static void startLogin(Context from) {
        Intent intent = new Intent(from, LoginActivity.class);
        // NEW_TASK allows starting from a non-Activity Context, and CLEAR_TASK drops the existing
        // activities so Back cannot return past login.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        from.startActivity(intent);
    }

    public static void relogin(Context from) {
        startLogin(from);
    }

    public static void startLoginWithReason(Context from, String reason) {
        Intent intent = new Intent(from, LoginActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // The reason travels as a string extra under the key "reason".
        intent.putExtra("reason", reason);
        from.startActivity(intent);
    }

    public static boolean isChannelInfoActivity(Activity activity) {
        return activity != null && activity instanceof ChannelInfoActivity;
    }

    public static Intent createIntent(Context packageContext, Class<? extends Activity> cls) {
        return new Intent(packageContext, cls);
    }

    public static void startIntent(Context origin, Intent intent) {
        origin.startActivity(intent);
    }

    public static void startActivityForResult(Activity activity, int requestCode, Intent intent) {
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * The result comes back to the fragment's onActivityResult.
     */
    public static void startFragmentForResult(Fragment fragment, int requestCode, Intent intent) {
        fragment.startActivityForResult(intent, requestCode);
    }
}
