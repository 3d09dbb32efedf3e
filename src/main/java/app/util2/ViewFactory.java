/*
 * Exposes a view-creation entry point that ignores its name, context and attributes and never
 * returns a view.
 */
package app.util2;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * 视图工厂
 */
public class ViewFactory {
    /**
     * 无参构造
     */
    public ViewFactory() {

    }

    /**
     * 总是抛出 NullPointerException
     */
    public static View createView(final String name, Context context, AttributeSet attrs) {
        throw null;
    }
}
