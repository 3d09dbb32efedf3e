/*
 * Shows one user avatar with a name in a horizontal list and reports clicks and long clicks to the
 * section's listener. Binding draws a fixed add-friend placeholder for user id -1 and loads a
 * sized avatar for anyone else. It greys the name when the time stored for that user in
 * MetaRecordUtils.extraTimeMap is newer than the user's latest sense update. The nested animator
 * removes such a row: it fades the whole item while a staged set fades the name and pops the
 * avatar, then resets those properties before reporting the removal as finished.
 */
package app.home.holder;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.view.ViewCompat;
import androidx.core.view.ViewPropertyAnimatorCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.qualavan.android.R;
import com.qualavan.android.adapter.sectionview.Section;
import com.qualavan.android.adapter.sectionview.SectionViewHolder;
import com.qualavan.android.db.UserInfo;
import com.qualavan.android.utils.StringUtils;

import com.qualavan.android.utils.anim.BaseItemAnimator;
import app.post.MetaRecordUtils;
import app.share.DensityUtils;
import app.share.FrescoHelper;
import app.share.ImageUtils;
import app.share.LogUtils;

public class UserAvatarHolder extends SectionViewHolder<UserInfo> {

    public SimpleDraweeView avatar;
    public TextView name;

    public UserAvatarHolder(Context context, ViewGroup parent) {
        super(context, parent, R.layout.home_user_avatar_item);
        avatar = itemView.findViewById(R.id.avatar);
        name = itemView.findViewById(R.id.user_name);

        itemView.setOnClickListener(v -> handleClick(v));

        itemView.setOnLongClickListener(v -> handleLongClick(v));

    }

    private void handleClick(View v) {
        {
            if (mSection != null && mSection.listener != null) {
                mSection.listener.onItemClick(itemView, mData, mPos);
                // Disabling the name right after a click shows the greyed look at once, before the
                // next bind recomputes it from extraTimeMap.
                name.setEnabled(false);
            }
        }
    }

    private boolean handleLongClick(View v) {
        if (mSection != null && mSection.listener != null) {
            mSection.listener.onItemLongClick(itemView, mData, mPos);
            // Returning true consumes the long press; without a listener it returns false so the
            // event is not consumed.
            return true;
        }
        return false;
    }

    @Override
    public void onBindData(int viewType, int pos, Section<UserInfo> section) {
        super.onBindData(viewType, pos, section);
        if (mData == null) {
            return;
        }
        // A user id of -1 marks the add-friend entry, so it gets a local mipmap instead of a
        // network avatar.
        if (mData.getUserId() == -1) {
            avatar.setController(FrescoHelper.BACKUP.buildController(mContext, R.mipmap.icon_add_friend_circle_bg, null));
        } else {
            int size = DensityUtils.dpToPx(mContext, 45);
            String url = mData.avatar;
            // URLs that already contain "imageView" are left as is; all other non-empty URLs are
            // rewritten to request a 45dp square image.
            if (StringUtils.isNotEmpty(url) && !url.contains("imageView")) {
                url = ImageUtils.buildCloudImageUrlSized(mData.avatar, size, size);
            }
            if (avatar.getVisibility() != View.VISIBLE) {
                avatar.setVisibility(View.VISIBLE);
            }
            avatar.setImageURI(url);
        }
        name.setText(mData.username);
        long updatedAt = mData.config != null ? mData.config.latest_sense_updated_at : -1;
        // The name is greyed only for a positive update time with a later stored time. For
        // example, updatedAt 1000 with a stored 1200 greys it, while a stored 900 or no entry
        // keeps it enabled. A missing config gives -1 and never greys.
        boolean gray = updatedAt > 0 && MetaRecordUtils.extraTimeMap.containsKey(mData.getUserId())
                && MetaRecordUtils.extraTimeMap.get(mData.getUserId()) > updatedAt;
        name.setEnabled(!gray);
    }

    public static class UserAvatarDelAnimator extends BaseItemAnimator {

        // Fades out the name, then pops and shrinks the avatar while the item view fades out.
        @Override
        protected void animateRemoveImpl(final RecyclerView.ViewHolder holder, final androidx.core.view.ViewPropertyAnimatorUpdateListener callback) {
            if (holder instanceof UserAvatarHolder) {
                final View view = holder.itemView;
                long duration = getRemoveDuration();
                // With the 1200 ms remove duration set in UserListHolder, the name fades over 240
                // ms. Each avatar scale then runs for 900 ms, from 1 up to 1.2 and down to 0, and
                // ends at 1140 ms, just before the 1200 ms item fade ends.
                ObjectAnimator name = ObjectAnimator.ofFloat(((UserAvatarHolder) holder).name, "alpha",
                        1, 0).setDuration((long) (0.2 * duration));
                ObjectAnimator avatarScaleX = ObjectAnimator.ofFloat(((UserAvatarHolder) holder).avatar, "scaleX",
                        1, 1.2f, 0).setDuration((long) (0.75 * duration));
                ObjectAnimator avatarScaleY = ObjectAnimator.ofFloat(((UserAvatarHolder) holder).avatar, "scaleY",
                        1, 1.2f, 0).setDuration((long) (0.75 * duration));
                final AnimatorSet animatorSet = new AnimatorSet();
                // Both scale animators start together, and only after the name fade completes.
                animatorSet.play(avatarScaleX).with(avatarScaleY).after(name);

                final ViewPropertyAnimatorCompat animation = ViewCompat.animate(view);
                // The holder is tracked as running until onAnimationEnd removes it, so
                // dispatchFinishedWhenDone waits for it.
                mRemoveAnimations.add(holder);
                animation.setDuration(getRemoveDuration()).alpha(0)
                        .setListener(new BaseItemAnimator.AnimationListenerAdapter() {

                            @Override
                            public void onAnimationStart(View view) {
                                LogUtils.logDebug("UserAvatarDelAnimator", "onAnimationStart");
                                // The staged set is started from the item fade's start callback,
                                // so both begin together.
                                UserAvatarDelAnimator.this.dispatchRemoveStarting(holder);
                                animatorSet.start();
                            }

                            @Override
                            public void onAnimationCancel(View v) {
                                // Cancelling the item fade also stops the name and avatar set.
                                animatorSet.cancel();
                                super.onAnimationCancel(v);
                            }

                            @Override
                            public void onAnimationEnd(View view) {
                                LogUtils.logDebug("UserAvatarDelAnimator", "onAnimationEnd:");
                                animation.setListener(null);
                                // The holder goes back for reuse, so alpha and scale must return
                                // to 1 or a rebound row would appear invisible or shrunk.
                                view.setAlpha(1);
                                ((UserAvatarHolder) holder).avatar.setScaleX(1);
                                ((UserAvatarHolder) holder).avatar.setScaleY(1);
                                ((UserAvatarHolder) holder).name.setAlpha(1);
                                UserAvatarDelAnimator.this.dispatchRemoveFinished(holder);
                                UserAvatarDelAnimator.this.mRemoveAnimations.remove(holder);
                                // Called after the holder is removed from mRemoveAnimations so the
                                // idle check can see the removal has finished.
                                UserAvatarDelAnimator.this.dispatchFinishedWhenDone();
                            }
                        });
                if (callback != null) {
                    // Passes each frame of the item fade on to the caller's update listener.
                    animation.setUpdateListener(v -> dispatchUpdate(callback, v));
                }
                animation.start();
            } else {
                // Holders of other types use the base removal animation and get no update
                // callback.
                super.animateRemoveImpl(holder, null);
            }
        }

        public static void dispatchUpdate(androidx.core.view.ViewPropertyAnimatorUpdateListener callback, View v) {
            if (callback != null) {
                callback.onAnimationUpdate(v);
            }
        }

    }
}
