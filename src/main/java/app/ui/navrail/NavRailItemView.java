/*
 * A Material navigation-bar item view for a rail. It supplies the rail item layout and icon margin
 * resources to its base class. When measured with an unspecified height, it grows to at least the
 * height given in the spec.
 */
package app.ui.navrail;

import android.content.Context;
import android.view.View;

import com.qualavan.android.R;
import com.google.android.material.navigation.NavigationBarItemView;

public final class NavRailItemView extends NavigationBarItemView
{

    public NavRailItemView(Context context)
    {
        super(context);
    }

    @Override
    public int getItemDefaultMarginResId()
    {
        return R.dimen.mtrl_navigation_rail_icon_margin;
    }

    @Override
    public int getItemLayoutResId()
    {
        return R.layout.mtrl_navigation_rail_item;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // With an unspecified height, take at least the requested height
        if (View.MeasureSpec.getMode(heightMeasureSpec) == 0x0)
        {
            int height = View.MeasureSpec.getSize(heightMeasureSpec);
            height = Math.max(getMeasuredHeight(), height);
            // Width keeps its measured size and state; with an unspecified mode,
            // resolveSizeAndState returns the larger height itself.
            setMeasuredDimension(getMeasuredWidthAndState(), View.resolveSizeAndState(height, heightMeasureSpec, 0));
        }
    }
}
