package com.qualavan.android.widget.interceptview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

/**
 * A LinearLayout whose children can be cut off from touch input: once interception is switched on,
 * every event stays with this layout.
 */
public class InterceptTouchLinearLayout extends LinearLayout implements Interceptable{
    /**
     * Starts false, so touch dispatch behaves like a plain LinearLayout until
     * setInterceptable(true) is called.
     */
    private boolean mIsIntercept = false;
    /**
     * Simple constructor to use when creating a view from code.
     *
     * @param context The Context the view is running in, through which it can
     *                access the current theme, resources, etc.
     */
    public InterceptTouchLinearLayout(Context context) {
        super(context);
    }

    /**
     * Constructor that is called when inflating a view from XML. This is called
     * when a view is being constructed from an XML file, supplying attributes
     * that were specified in the XML file. This version uses a default style of
     * 0, so the only attribute values applied are those in the Context's Theme
     * and the given AttributeSet.
     *
     * @param context The Context the view is running in, through which it can
     *                access the current theme, resources, etc.
     * @param attrs   The attributes of the XML tag that is inflating the view.
     */
    public InterceptTouchLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Perform inflation from XML and apply a class-specific base style. This
     * constructor of View allows subclasses to use their own base style when
     * they are inflating. For example, a Button class's constructor would call
     * this version of the super class constructor and supply
     * <code>R.attr.buttonStyle</code> for <var>defStyle</var>; this allows
     * the theme's button style to modify all of the base view attributes (in
     * particular its background) as well as the Button class's attributes.
     *
     * @param context  The Context the view is running in, through which it can
     *                 access the current theme, resources, etc.
     * @param attrs    The attributes of the XML tag that is inflating the view.
     * @param defStyle The default style to apply to this view. If 0, no style
     *                 will be applied (beyond what is included in the theme). This may either be an
     *                 attribute resource, whose value will be retrieved from the current theme, or an
     *                 explicit style resource.
     */
    public InterceptTouchLinearLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }



    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // When the flag is set, the super call is skipped and every event is claimed here, so
        // children get ACTION_CANCEL and then nothing more until the flag is cleared.
        return mIsIntercept || super.onInterceptTouchEvent(ev);

    }


    @Override
    public void setInterceptable(boolean isIntercept) {
        // A change takes effect on the next event the framework passes through
        // onInterceptTouchEvent.
        mIsIntercept = isIntercept;
    }
}
