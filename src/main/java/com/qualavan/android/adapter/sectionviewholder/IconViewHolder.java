/*
 * Binds one image URL string into a square image view and, in a nested item animator, animates the
 * removal of these items. The side length is computed once for all holders from the screen width.
 * The URL gets that size applied by ImageUtils unless it already contains "imageView". A tap
 * reports the current data and position to the section's click listener. On removal the whole item
 * fades out while the image grows slightly and then shrinks to nothing, and at the end alpha and
 * scale are restored so the recycled view shows normally again.
 */
package com.qualavan.android.adapter.sectionviewholder;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.view.ViewCompat;
import androidx.core.view.ViewPropertyAnimatorCompat;
import androidx.core.view.ViewPropertyAnimatorUpdateListener;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.qualavan.android.R;
import com.qualavan.android.adapter.sectionview.BaseViewHolder;
import com.qualavan.android.adapter.sectionview.SectionEntity;
import app.display.DisplayUtils;
import app.share.ImageUtils;
import com.qualavan.android.utils.LogUtils;
import com.qualavan.android.utils.StringUtils;
import com.qualavan.android.utils.anim.BaseItemAnimator;

public class IconViewHolder extends BaseViewHolder<String> {
    private static final String TAG = "UserAvatarViewHolder";
    /**
     * Computed once at class load and shared by every holder: a fifth of the screen width left
     * after subtracting dip2px(46f). For example, a width of 1080 with dip2px returning 138 gives
     * (1080 - 138) / 5 = 188.
     */
    private static final int size = (DisplayUtils.getScreenWidth() - DisplayUtils.dip2px(46f)) / 5;
    SimpleDraweeView mContactNiv;
    public IconViewHolder(Context context, ViewGroup parent) {
        super(context, parent, R.layout.item_icon);
        mContactNiv = itemView.findViewById(R.id.item_img_sdv);
        mContactNiv.getLayoutParams().height = size;
        mContactNiv.getLayoutParams().width =  size;
        // The listener reads mSection, mData and mPos when tapped rather than at construction, so
        // after a rebind it reports the latest bound item; with no section or listener the tap
        // does nothing.
        itemView.setOnClickListener(v -> {
            if (mSection != null && mSection.clickListener != null) {
                mSection.clickListener.onItemClick(itemView, mData, mPos);
            }
        });
    }

    @Override
    public void onBindData(int pos, int position, SectionEntity<String> entity) {
        // super中会给mData赋值
        super.onBindData(pos, position, entity);
        // A null URL hides the image; a later bind with data shows it again.
        if (mData == null) {
            mContactNiv.setVisibility(View.GONE);
            return;
        }
        String url = mData;
        // Empty URLs and ones already containing "imageView" are passed on unchanged.
        if (StringUtils.isNotEmpty(url) && !url.contains("imageView")) {
            url = ImageUtils.formateImageUrl(mData, size, size);
        }
        // A recycled holder may still be hidden from an earlier null bind.
        if (mContactNiv.getVisibility() != View.VISIBLE) {
            mContactNiv.setVisibility(View.VISIBLE);
        }
        mContactNiv.setImageURI(url);
    }

    /**
     * 头像从列表删除时 淡出动画
     */
    public static class UserAvatarDelAnimator extends BaseItemAnimator {
        private static final String TAG = "UserAvatarDelAnimator";

        /**
         * Only IconViewHolder items get the custom fade and scale; any other holder falls back to
         * the base removal with no update listener.
         */
        @Override
        protected void animateRemoveImpl(final RecyclerView.ViewHolder holder, ViewPropertyAnimatorUpdateListener animatorUpdateListener) {
            if (holder instanceof IconViewHolder) {
                final View view = holder.itemView;
                final long duration = getRemoveDuration();
                // Each scale axis runs 1 to 1.2 to 0 over three quarters of the remove duration,
                // so the image is gone before the fade ends; with a 200 ms duration the scale
                // takes 150 ms.
                ObjectAnimator animator1 = ObjectAnimator.ofFloat(((IconViewHolder) holder).mContactNiv,
                        "scaleX", 1, 1.2f, 0).setDuration((long)(duration*(0.75)));
                ObjectAnimator animator =ObjectAnimator.ofFloat(((IconViewHolder) holder).mContactNiv,
                        "scaleY", 1, 1.2f, 0).setDuration((long)(duration*(0.75)));
                AnimatorSet set = new AnimatorSet();
                set.play(animator1).with(animator);
                final ViewPropertyAnimatorCompat animation = ViewCompat.animate(view);
                // Tracked in mRemoveAnimations until onAnimationEnd removes it, just before
                // dispatchFinishedWhenDone runs.
                mRemoveAnimations.add(holder);

                animation.setDuration(getRemoveDuration()).alpha(0).setListener(new VpaListenerAdapter() {
                    @Override
                    public void onAnimationStart(View view) {
                        LogUtils.d(TAG, "onAnimationStart");
                        dispatchRemoveStarting(holder);
                        // The scale set begins when the fade actually starts, not when it is
                        // scheduled.
                        set.start();
                    }

                    @Override
                    public void onAnimationEnd(View view) {
                        LogUtils.d(TAG, "onAnimationEnd:");
                        // Detaching the listener first keeps it from firing for later animations
                        // run on the same view's animator.
                        animation.setListener(null);
                        // Full alpha and scale are put back because the view will be reused for
                        // another item.
                        ViewCompat.setAlpha(view, 1);
                        ((IconViewHolder) holder).mContactNiv.setScaleX(1f);
                        ((IconViewHolder) holder).mContactNiv.setScaleY(1f);
                        // The holder is reported finished and dropped from the pending list before
                        // dispatchFinishedWhenDone checks whether all animations are over.
                        dispatchRemoveFinished(holder);
                        mRemoveAnimations.remove(holder);
                        dispatchFinishedWhenDone();
                    }

                    @Override
                    public void onAnimationCancel(View view) {
                        // A cancelled fade also stops the scale set, so the image does not keep
                        // shrinking on its own.
                        set.cancel();
                        super.onAnimationCancel(view);
                    }
                });

                if (animatorUpdateListener != null) {
                    animation.setUpdateListener(new ViewPropertyAnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(View view) {
                            if (animatorUpdateListener != null) {
                                animatorUpdateListener.onAnimationUpdate(view);
                            }
                        }
                    });
                }
                animation.start();
            } else {
                super.animateRemoveImpl(holder, null);
            }
        }
    }

}
