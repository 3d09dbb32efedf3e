// Stand-in for MVPArt (me.jessyan.art): Fresco drawee view used for avatars and icons.
package me.jessyan.art.http.imageloader.svg;

import android.content.Context;
import android.util.AttributeSet;

import com.facebook.drawee.view.SimpleDraweeView;

public class SvgSimpleDraweeView extends SimpleDraweeView {

    public SvgSimpleDraweeView(Context context) {
        super(context);
    }

    public SvgSimpleDraweeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SvgSimpleDraweeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
