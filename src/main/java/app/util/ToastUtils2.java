/*
 * Shows a short toast through a static method; the static INSTANCE is not needed to call it.
 */
package app.util;

import android.content.Context;
import android.widget.Toast;

public final class ToastUtils2 {
    public  final static ToastUtils2 INSTANCE = new ToastUtils2();
    public  final static void showToast(Context context, String text){
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }
}
