/*
 * Binds one contact avatar cell and supplies the item animator that removes such cells. A bind
 * shows a fixed add-friend icon for the user id -1, or loads a sized avatar for any other id. It
 * then disables the name when the contact's latest update has already been viewed. Taps and long
 * presses go to the section's listener, and a tap also disables the name at once.
 * UserAvatarDelAnimator ties a fade and shrink of the name and avatar to a fade of the whole item,
 * and reports the removal finished when that item fade ends.
 */
package com.qualavan.android.adapter.sectionviewholder;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.view.ViewCompat;
import androidx.core.view.ViewPropertyAnimatorCompat;
import androidx.core.view.ViewPropertyAnimatorUpdateListener;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.qualavan.android.R;
import com.qualavan.android.adapter.sectionview.BaseViewHolder;
import com.qualavan.android.adapter.sectionview.SectionEntity;
import com.qualavan.android.db.UserInfo;
import app.display.DisplayUtils;
import app.share.ImageUtils;
import com.qualavan.android.utils.LogUtils;
import com.qualavan.android.utils.StringUtils;
import com.qualavan.android.utils.ViewUtils;
import com.qualavan.android.utils.anim.BaseItemAnimator;
import com.qualavan.android.utils.app.MetaRecordUtils;

/**
 * 用户信息联系人 item holder
 *
 */
public class UserAvatarViewHolder extends BaseViewHolder<UserInfo> {
    private static final String TAG = "UserAvatarViewHolder";
    SimpleDraweeView mContactNiv;
    TextView mItemTitleTv;

    public UserAvatarViewHolder(Context mContext, ViewGroup parent) {
        super(mContext, parent, R.layout.item_contact_avatar);
        mContactNiv = itemView.findViewById(R.id.item_img_sdv);
        mItemTitleTv = itemView.findViewById(R.id.item_name_tv);

        // The name is disabled only when a listener handled the tap, marking the contact as seen
        // without waiting for a rebind.
        itemView.setOnClickListener(v -> {
            if (mSection != null && mSection.clickListener != null) {
                mSection.clickListener.onItemClick(itemView, mData, mPos);
                mItemTitleTv.setEnabled(false);
            }
        });
        // The long press is consumed only if a listener exists; otherwise it falls through to
        // default handling.
        itemView.setOnLongClickListener(v -> {
            if (mSection != null && mSection.clickListener != null) {
                mSection.clickListener.onItemLongClick(itemView, mData, mPos);
                return true;
            }
            return false;
        });
    }

    @Override
    public void onBindData(int pos, int sectionPos, SectionEntity<UserInfo> section) {
        super.onBindData(pos, sectionPos, section);

        if (mData != null) {
            if (mData.getUserId() == -1) {//添加按钮
                mContactNiv.setController(ViewUtils.INSTANCE.createDraweeController(mContext, R.drawable.icon_find_friends, null));
            } else {//用户数据
                int imageSize = DisplayUtils.dip2px(mContext, 45);
                String imagePath = mData.avatar;
                // URLs that already contain the "imageView" marker pass through untouched, while
                // others are rewritten to request a 45dp square; an empty avatar is also left as
                // it is.
                if (StringUtils.isNotEmpty(imagePath) && !imagePath.contains("imageView")) {
                    imagePath = ImageUtils.formateImageUrl(mData.avatar, imageSize, imageSize);
                }

                // Restores visibility in case it was hidden on an earlier bind of this reused
                // cell.
                if (mContactNiv.getVisibility() != View.VISIBLE)
                    mContactNiv.setVisibility(View.VISIBLE);

                mContactNiv.setImageURI(imagePath);
            }
            mItemTitleTv.setText(mData.username);
            //根据最新更新时间与已查看时间判断标题状态
            long newResourceTime = mData.config != null ? mData.config.latest_sense_updated_at : -1L;
            // Viewed means a positive update time exists and the recorded view time is strictly
            // later. Update 1000 with view 1200 disables the name, while an equal view time of
            // 1000 leaves it enabled.
            boolean hasViewed = newResourceTime > 0
                    && MetaRecordUtils.mViewContactUpdateTime.containsKey(mData.getUserId())
                    && MetaRecordUtils.mViewContactUpdateTime.get(mData.getUserId()) > newResourceTime;
            mItemTitleTv.setEnabled(!hasViewed);
        } else {
            return;
        }
    }

    public static class UserAvatarDelAnimator extends BaseItemAnimator {
        private static final String TAG = "UserAvatarDelAnimator";

        @Override
        protected void animateRemoveImpl(final RecyclerView.ViewHolder holder, ViewPropertyAnimatorUpdateListener callback) {
            // Only avatar cells get the custom effect; other holders use the base removal, and the
            // update callback is not passed on.
            if (holder instanceof UserAvatarViewHolder) {
                final View view = holder.itemView;
                long removeDuration = getRemoveDuration();
                final UserAvatarViewHolder userAvaholder = (UserAvatarViewHolder) holder;
                // With the 1200ms duration set by the list holder, the name fades in 240ms. The
                // avatar then grows to 1.2x and shrinks to 0 over 900ms, ending at 1140ms, inside
                // the 1200ms fade of the whole item.
                ObjectAnimator alphaAnim = ObjectAnimator.ofFloat(userAvaholder.mItemTitleTv, "alpha", 1f, 0f).setDuration((long) (removeDuration * 0.2));
                ObjectAnimator scaleXAnim = ObjectAnimator.ofFloat(userAvaholder.mContactNiv, "scaleX", 1f, 1.2f, 0f).setDuration((long) (removeDuration * 0.75));
                ObjectAnimator scaleYAnim = ObjectAnimator.ofFloat(userAvaholder.mContactNiv, "scaleY", 1f, 1.2f, 0f).setDuration((long) (removeDuration * 0.75));

                final AnimatorSet animatorSet = new AnimatorSet();
                animatorSet.play(scaleXAnim).with(scaleYAnim).after(alphaAnim);
                final ViewPropertyAnimatorCompat set = ViewCompat.animate(view);
                // Added here and removed only in onAnimationEnd, just before
                // dispatchFinishedWhenDone is called.
                mRemoveAnimations.add(holder);
                set.setDuration(getRemoveDuration()).alpha(0).setListener(new VpaListenerAdapter() {
                    @Override
                    public void onAnimationStart(View view) {
                        LogUtils.d(TAG, "onAnimationStart");
                        dispatchRemoveStarting(holder);
                        // The name and avatar animators start together with the item fade, so they
                        // share one timeline.
                        animatorSet.start();
                    }

                    @Override
                    public void onAnimationCancel(View view) {
                        // Stops the name and avatar animators so they do not keep running on a
                        // view whose removal was cancelled.
                        animatorSet.cancel();
                        super.onAnimationCancel(view);
                    }

                    @Override
                    public void onAnimationEnd(View view) {
                        LogUtils.d(TAG, "onAnimationEnd:");
                        // The listener is cleared first so later animations on this view do not
                        // call back here. Alpha and scale are reset because the removed view can
                        // be reused for another item.
                        set.setListener(null);
                        ViewCompat.setAlpha(view, 1);
                        userAvaholder.mContactNiv.setScaleX(1f);
                        userAvaholder.mContactNiv.setScaleY(1f);
                        userAvaholder.mItemTitleTv.setAlpha(1f);
                        dispatchRemoveFinished(holder);
                        mRemoveAnimations.remove(holder);
                        dispatchFinishedWhenDone();
                    }
                });
                // Update events are forwarded only when a callback was given.
                if (callback != null) {
                    set.setUpdateListener(new ViewPropertyAnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(View view) {
                            if (callback != null) {
                                callback.onAnimationUpdate(view);
                            }
                        }
                    });
                }
                set.start();
            } else {
                super.animateRemoveImpl(holder, null);
            }
        }
    }
}
