/*
 * Wraps the system input method manager for showing, hiding and toggling the soft keyboard, and
 * keeps the last accepted keyboard height in a static field backed by the "keyboard_height" entry
 * of "default_shared_prefs".
 */
package app.share;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.qualavan.android.app.SameApplication;
import com.qualavan.android.activity.PrefsHelper;

public class KeyboardUtil
{
    public static InputMethodManager inputMethodManager;

    /**
     * The manager is fetched once from the first context passed and reused for all later calls;
     * the result says whether one is available.
     */
    public static boolean ensureInputMethodManager(Context context)
    {
        if (KeyboardUtil.inputMethodManager == null)
        {
            KeyboardUtil.inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        }
        return inputMethodManager != null;
    }

    /**
     * 0 means no height is known yet, so getKeyboardHeight reads preferences on every call while
     * it stays 0.
     */
    public static int keyboardHeight = 0;

    public static void showKeyboard(Context context, View view)
    {
        if (ensureInputMethodManager(context))
        {
            inputMethodManager.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    /**
     * new Handler() binds to the calling thread's Looper, so this must be called from a thread
     * that has one, such as the main thread.
     */
    public static void showKeyboardDelayed(final Context context,final View view, int delayMillis)
    {
        new Handler().postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                showKeyboard(context,view);
            }
        }, delayMillis);
    }

    public static boolean isKeyboardActive(Context context, View view)
    {
        if (view != null && ensureInputMethodManager(context))
        {
            return inputMethodManager.isActive(view);
        }
        return false;
    }

    /**
     * view must be non-null, since its window token is read without a check.
     */
    public static void hideKeyboard(Context context, View view)
    {
        if (ensureInputMethodManager(context))
        {
            inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static void toggleKeyboard(Context context)
    {
        if (ensureInputMethodManager(context))
        {
            inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
        }
    }

    public static int getKeyboardHeight()
    {
        if (keyboardHeight == 0)
        {
            keyboardHeight = new PrefsHelper(SameApplication.getAppContext(), "default_shared_prefs", Context.MODE_PRIVATE).getInt("keyboard_height", 0);
        }
        return keyboardHeight;
    }


    /**
     * Returns false for an unchanged height or one out of range; with a screen height of 1920,
     * only values from 480 to 960 are stored. Otherwise the result of putInt is returned.
     */
    public static boolean refreshKeyboardHeight(int height)
    {
        LogUtils.logDebug("KeyBordUtil", String.format("refresh height: %d", height));

        if (keyboardHeight==height)
        {
            return false;
        }

        // 只接受屏幕高度四分之一到二分之一之间的值
        if (height < DensityUtils.getScreenHeight() / 4 || height > DensityUtils.getScreenHeight() / 2)
            return false;

        keyboardHeight = height;
        return new PrefsHelper(SameApplication.getAppContext(), "default_shared_prefs", Context.MODE_PRIVATE).putInt("keyboard_height", keyboardHeight);
    }
}
