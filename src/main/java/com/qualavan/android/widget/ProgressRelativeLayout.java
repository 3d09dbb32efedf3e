/*
 * A relative layout that inflates an update-progress layout into itself, caches its progress bar
 * and two text views, and offers setters for their text, color, visibility and drawable. Progress
 * is either set directly, clamped to 0..100, or animated from zero with the percent label shown
 * first. Every setter uses the cached views, so they rely on init having run in the constructor.
 */
package com.qualavan.android.widget;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.animation.AccelerateInterpolator;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.qualavan.android.R;
import com.qualavan.android.widget.channel.SkinChannelRelativeLayout;

public class ProgressRelativeLayout extends SkinChannelRelativeLayout
{
    private Context  mContext;
    private ProgressBar mProgress;
    private TextView mTxtContent;
    private TextView mTxtPercent;

    public ProgressRelativeLayout(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        // The views must be looked up here, because every setter below dereferences the cached
        // fields.
        this.init(context);
    }

    private void init(Context context)
    {
        this.mContext = context;
        // Passing this as root attaches the inflated children to this layout, which is what lets
        // the findViewById calls below find them.
        LayoutInflater.from(context).inflate(R.layout.progress_layout_for_update, this);
        this.mProgress = (ProgressBar)this.findViewById(R.id.update_progress);
        this.mTxtContent = (TextView)this.findViewById(R.id.update_txt);
        this.mTxtPercent = (TextView)this.findViewById(R.id.update_percent_txt);
    }

    public void playProgressAnimation(int progress)
    {
        setPercentText(progress + "%");
        // 0 is View.VISIBLE, so the label is shown before the bar animates.
        setPercentTextVisibility(0);
        // The animator drives setProgress through the "Progress" property name and always starts
        // at 0, so each call refills the bar from empty over 250 ms.
        ObjectAnimator animator = ObjectAnimator.ofInt(mProgress, "Progress", new int[] { 0, progress });
        animator.setInterpolator(new AccelerateInterpolator());
        animator.setDuration(250L);
        animator.start();
    }

    public void setContentText(CharSequence content)
    {
        this.mTxtContent.setText(content);
    }

    public void setContentTextColor(int color)
    {
        this.mTxtContent.setTextColor(color);
    }

    public void setDivideLineVisibility(int visibility)
    {
        this.findViewById(R.id.divider).setVisibility(visibility);
    }

    public void setPercentText(CharSequence charText)
    {
        this.mTxtPercent.setText(charText);
    }

    public void setPercentTextColor(int color)
    {
        this.mTxtPercent.setTextColor(color);
    }

    public void setPercentTextVisibility(int visibility)
    {
        this.mTxtPercent.setVisibility(visibility);
    }

    public void setProgressDrawableRes(int resId)
    {
        this.mProgress.setProgressDrawable(getResources().getDrawable(resId));
    }

    public void updateProgress(int progress)
    {
        // clamp to the 0..100 range
        if (progress < 0) {
            progress = 0;
        } else if (progress > 100) {
            // For example, 130 is stored as 100 and -5 as 0.
            progress = 100;
        }
        this.mProgress.setProgress(progress);
    }
}
