/*
 * Binds vote entries: an optional photo above a title and up to four choice rows, each a
 * ProgressRelativeLayout addressed by the choice's 1-based order. Percentages and bars appear only
 * after the current user has voted, or when that user wrote the entry; otherwise rows show only
 * titles. Tapping a row when no vote exists recolors every row, updates the local counts, animates
 * the bars, posts a SenseFootDataChangeEvent and sends the vote to the server. Bar colors come
 * from VoteColorUtils sets seeded by the title length, so a vote keeps the same palette across
 * rebinds.
 */
package com.qualavan.android.widget.sense;

import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.draggable.library.extension.ImageViewerHelper;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.qualavan.android.R;
import com.qualavan.android.activity.ChannelInfoActivity;
import com.qualavan.android.app.SameApplication;
import com.qualavan.android.bean.ChoicesItemDto;
import com.qualavan.android.bean.VoteInfoDto;
import com.qualavan.android.constants.ChannelCategory;
import com.qualavan.android.http.HttpAPI;
import com.qualavan.android.widget.ProgressRelativeLayout;
import com.qualavan.android.widget.sense.ViewHolder.SenseViewHolder;
import com.qualavan.android.widget.video.ScaleHelper;

import java.util.ArrayList;
import java.util.List;

import app.share.ActivityGuard;
import app.share.DensityUtils;
import app.share.FrescoHelper;
import com.qualavan.android.utils.VoteColorUtils;
import app.share.ImageUtils;
import com.qualavan.android.utils.LocalUserInfoUtils;

import org.greenrobot.eventbus.EventBus;

public class VoteSenseViewCreator extends CommonSenseViewCreator {

    private static final String TAG = "VoteSenseViewCreator";
    private final int spacepx = DensityUtils.dipToPx(SameApplication.getAppContext(), 0);
    /**
     * Width of the photo in pixels: display width minus spacepx, computed once per instance.
     */
    private final int sWidth = SameApplication.instance.getDisplayWidth() - spacepx;
    private static final float MIN_HEIGHT_WEIDTH_RATIO = 9.0f / 16;
    private static final float MAX_HEIGHT_WEIDTH_RATIO = 1.3333F;

    /**
     * Looks up the photo, divider, title and four row views once per holder; updateView relies on
     * these references being set.
     */
    @Override
    public void configNewViewHolder(SenseViewHolder holder, FrameLayout baseSenseContentView) {
        super.configNewViewHolder(holder, baseSenseContentView);
        holder.photoNiv = (SimpleDraweeView) baseSenseContentView.findViewById(R.id.sense_photo);
        holder.photoDivideLine = (ImageView) baseSenseContentView.findViewById(R.id.sense_photo_divide_line);
        holder.voteTitleTv = (TextView) baseSenseContentView.findViewById(R.id.vote_name_tv);
        holder.progressLayout1 = (ProgressRelativeLayout) baseSenseContentView.findViewById(R.id.progress_layout1);
        holder.progressLayout2 = (ProgressRelativeLayout) baseSenseContentView.findViewById(R.id.progress_layout2);
        holder.progressLayout3 = (ProgressRelativeLayout) baseSenseContentView.findViewById(R.id.progress_layout3);
        holder.progressLayout4 = (ProgressRelativeLayout) baseSenseContentView.findViewById(R.id.progress_layout4);
    }

    private void updatePhoto(final SenseViewHolder holder) {
        do {
            // With no photo, the image and its divider are hidden and nothing else in this method
            // runs.
            if (TextUtils.isEmpty(holder.data.photo)) {
                holder.photoNiv.setVisibility(View.GONE);
                holder.photoDivideLine.setVisibility(View.GONE);
                break;
            }
            final String photoUrlTemp = holder.data.photo;
            try {
                // The progress bar image is set only if the final image hasn't arrived within 1000
                // ms; onFinalImageSet removes the pending runnable.
                Runnable showProgress = new Runnable() {
                    @Override
                    public void run() {
                        holder.photoNiv.getHierarchy().setProgressBarImage(FrescoHelper.INSTANCE.getProgressBarDrawable(mContext));
                    }
                };
                final float ratio = ImageUtils.getRatioFromUrl(holder.data.photo);
                // Height is sWidth times the ratio that fitImageSenseShowRatio returns for the
                // URL's ratio. For example, a width of 1080 and a ratio of 0.75 give 810.
                ScaleHelper.Size size = new ScaleHelper.Size(sWidth, (int) (sWidth * LivephotoSenseViewCreator.fitImageSenseShowRatio(ratio)));
                ViewGroup.LayoutParams layoutParams = holder.photoNiv.getLayoutParams();
                layoutParams.width = size.getWidth();
                layoutParams.height = size.getHeight();
                final String url = ImageUtils.buildCloudImageUrlSized(holder.data.photo, size.getWidth(), size.getHeight());
                // Square sizes fit the whole image; other sizes crop from the center to fill the
                // view.
                final ScalingUtils.ScaleType type = size.getWidth() == size.getHeight() ? ScalingUtils.ScaleType.FIT_CENTER : ScalingUtils.ScaleType.CENTER_CROP;
                holder.photoNiv.setController(FrescoHelper.INSTANCE.buildDraweeController(mContext, Uri.parse(url), new BaseControllerListener() {
                    @Override
                    public void onFinalImageSet(String id, Object imageInfo, Animatable animatable) {
                        holder.photoNiv.removeCallbacks(showProgress);
                    }
                }));
                //设置显示剪裁类型
                holder.photoNiv.getHierarchy().setProgressBarImage(null);
                holder.photoNiv.getHierarchy().setActualImageScaleType(type);
                holder.photoNiv.postDelayed(showProgress, 1000L);
            } catch (Exception e) {
                e.printStackTrace();
            }
            holder.photoNiv.setVisibility(View.VISIBLE);
            holder.photoNiv.getHierarchy().setPlaceholderImage(R.drawable.local_photo_sense_place_holder_default);
            holder.photoDivideLine.setVisibility(View.VISIBLE);
            //添加监听器 (展示图片)
            holder.photoNiv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The viewer gets the unsized photo URL, not the one sized for the list.
                    ImageViewerHelper.INSTANCE.showSimpleImage(mContext, photoUrlTemp, "", v, true);
                }
            });
        } while (false);
    }

    /**
     * Colors the row texts. Once a choice exists, every row gets the normal content and percent
     * colors, and the chosen row (index myChoice - 1) gets vote_item_txt for both. With no choice,
     * only the content text changes, to color_DA.
     */
    private void updateTextColor(ArrayList<ProgressRelativeLayout> progressLayouts, int myChoice){
        int real_height = DensityUtils.dipToPx(mContext, 50);
        int percentTextColor = mContext.getResources().getColor(R.color.vote_progress_percent_text);
        int contentTextColor = mContext.getResources().getColor(R.color.color_333);

        for (int i = 0; i < progressLayouts.size(); i++) {
            if(myChoice !=0){
                progressLayouts.get(i).setContentTextColor(contentTextColor);
                progressLayouts.get(i).setPercentTextColor(percentTextColor);
                int myChoiceColor = mContext.getResources().getColor(R.color.vote_item_txt);
                if (myChoice == i + 1) {
                    progressLayouts.get(i).setPercentTextColor(myChoiceColor);
                    progressLayouts.get(i).setContentTextColor(myChoiceColor);
                }
            }else{
                contentTextColor = mContext.getResources().getColor(R.color.color_DA);
                progressLayouts.get(i).setContentTextColor(contentTextColor);
            }
        }
    }

    @Override
    public void updateView(final int position, final SenseViewHolder holder) {
        /**
         * 设置图片
         */
        updatePhoto(holder);
        // is_self is 1 when the entry's author is the current user; the author then sees
        // percentages without having voted.
        int is_self = 0;
        if(holder.data.media != null) {
            if (holder.data.user.getUserId() == LocalUserInfoUtils.getCurrentUserId()) {
                is_self = 1;
            }
            final VoteInfoDto voteInfoDto = holder.data.media.getVote();
            // Without vote info the method returns before the base updateView runs.
            if(voteInfoDto == null){
                return;
            }
            final int my_choice = voteInfoDto.getMy_choice();
            /**
             * 投票标题
             */
            holder.voteTitleTv.setText(voteInfoDto.getTitle());
            /**
             * 投票列表
             */
            final ArrayList<ProgressRelativeLayout> progressLayouts = new ArrayList<ProgressRelativeLayout>();
            progressLayouts.add(holder.progressLayout1);
            progressLayouts.add(holder.progressLayout2);
            progressLayouts.add(holder.progressLayout3);
            progressLayouts.add(holder.progressLayout4);
            // All four rows are hidden first so that rows left from a recycled view don't show;
            // the loop below reveals only those with a choice.
            for (ProgressRelativeLayout progressLayout : progressLayouts) {
                progressLayout.setDivideLineVisibility(View.GONE);
                progressLayout.setVisibility(View.GONE);
            }

            updateTextColor(progressLayouts,my_choice);


            final List<ChoicesItemDto> choicesItemDtoList = voteInfoDto.getChoices();


            if (choicesItemDtoList != null && choicesItemDtoList.size() > 0) {
                final int total = voteInfoDto.getTotal();
                for (int i = 0; i < choicesItemDtoList.size(); i++) {
                    final ChoicesItemDto choiceItem = choicesItemDtoList.get(i);
                    final int order = choiceItem.getOrder();
                    final int votes = choiceItem.getVotes();
                    int percent = 0;
                    if (total != 0 && (my_choice != 0 || is_self != 0)) {
                        // Integer percentage, truncated. For example, 3 votes of 8 gives 37.
                        percent = (int) ((double) votes / Double.valueOf(total) * 100);
                    }
                    // Choice order is 1-based, so order 1 maps to progressLayout1.
                    final ProgressRelativeLayout progressLayout = progressLayouts.get(order - 1);
                    progressLayout.setVisibility(View.VISIBLE);
                    progressLayout.setDivideLineVisibility(View.VISIBLE);
                    progressLayout.setContentText(choiceItem.getTitle());
                    final int titleSeed = voteInfoDto.getTitle() != null ? voteInfoDto.getTitle().length() : 0;
                    final Integer iconRes = VoteColorUtils.getMyVoteColor(titleSeed);
                    final Integer[] resIds = VoteColorUtils.getOtherVoteColor(titleSeed);
                    // Before voting, a non-author sees titles only, with no percent and an empty
                    // bar.
                    if (my_choice == 0 && is_self == 0) {
                        progressLayout.setPercentTextVisibility(View.GONE);
                        progressLayout.updateProgress(0);
                    } else {
                        // Only the row whose order equals the choice count keeps its divider.
                        if (order != choicesItemDtoList.size()) {
                            progressLayout.setDivideLineVisibility(View.GONE);
                        }
                        progressLayout.setPercentText(percent + "%");
                        progressLayout.setPercentTextVisibility(View.VISIBLE);
                        progressLayout.updateProgress(percent);
                        // Reached by the author who hasn't voted: colors cycle through the default
                        // set by order, so order 1 uses iconSet[1 % length].
                        if(my_choice <=0){
                            Integer[] iconSet = VoteColorUtils.getDefaultColor(titleSeed);
                            progressLayout.setProgressDrawableRes(iconSet[order % iconSet.length]);
                        }else{
                            if (my_choice == order) {
                                progressLayout.setProgressDrawableRes(iconRes);
                            } else {
                                // Other rows take colors in order after the chosen one, wrapping
                                // around. With 4 choices and choice 2 made, orders 3, 4 and 1 get
                                // resIds[0], resIds[1] and resIds[2].
                                final int orderInSet = (order - my_choice -1 + choicesItemDtoList.size()) % choicesItemDtoList.size();
                                progressLayout.setProgressDrawableRes(resIds[orderInSet]);
                            }
                        }

                    }

                    progressLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Ignores taps when the hosting ChannelInfoActivity fails
                            // ActivityGuard.checkActivity.
                            if (mContext instanceof ChannelInfoActivity && !ActivityGuard.checkActivity(mContext)) {
                                return;
                            }
                            // A choice is set at most once per binding: once my_choice is
                            // non-zero, further taps do nothing.
                            if (voteInfoDto.getMy_choice() != 0) {
                                return;
                            }
                            for (int j = 1; j <= choicesItemDtoList.size(); j++) {
                                if (order == j) {
                                    progressLayouts.get(j - 1).setProgressDrawableRes(iconRes);
                                } else {
                                    // Same wrap-around color order as the binding code, measured
                                    // from the tapped order.
                                    final int orderInSet = (j - order -1 + choicesItemDtoList.size()) % choicesItemDtoList.size();
                                    final int lastColor_id = resIds[orderInSet];
                                    progressLayouts.get(j - 1).setProgressDrawableRes(lastColor_id);
                                }
                                int realTimeIndex = choicesItemDtoList.size();
                                // Every row except the last loses its divider, as in the voted
                                // layout.
                                if (j != realTimeIndex) {
                                    progressLayouts.get(j - 1).setDivideLineVisibility(View.GONE);
                                }
                            }

                            // The local vote model is updated so that a later rebind shows the
                            // voted state and the new counts.
                            voteInfoDto.setMy_choice(order);
                            voteInfoDto.setTotal(voteInfoDto.getTotal() + 1);
                            choiceItem.setVotes(choiceItem.getVotes() + 1);
                            EventBus.getDefault().post(new SenseFootView.SenseFootDataChangeEvent("vote", holder.data.id));
                            // Percentages are recomputed from the updated counts. For example, 3
                            // of 8 votes become 4 of 9 when tapped, so the bar animates to 44.
                            int progress = (int) ((double) choicesItemDtoList.get(0).getVotes() / Double.valueOf(voteInfoDto.getTotal()) * 100);
                            holder.progressLayout1.playProgressAnimation(progress);
                            progress = (int) ((double) choicesItemDtoList.get(1).getVotes() / Double.valueOf(voteInfoDto.getTotal()) * 100);
                            holder.progressLayout2.playProgressAnimation(progress);
                            int realIndex = choicesItemDtoList.size();
                            // Rows 3 and 4 are animated only when that many choices exist.
                            if (realIndex >= 3) {
                                progress = (int) ((double) choicesItemDtoList.get(2).getVotes() / Double.valueOf(voteInfoDto.getTotal()) * 100);
                                holder.progressLayout3.playProgressAnimation(progress);
                            }
                            if (realIndex >= 4) {
                                progress = (int) ((double) choicesItemDtoList.get(3).getVotes() / Double.valueOf(voteInfoDto.getTotal()) * 100);
                                holder.progressLayout4.playProgressAnimation(progress);
                            }
                            //刷新文字颜色
                            refreshTextColor(VoteSenseViewCreator.this, progressLayouts, order);
                            // Sends the tapped choice's 1-based order, as a string, with the entry
                            // id.
                            mHttp.postEmptyDTOTransparent(":same02-api:/sense/vote", HttpAPI.jsonBodyMap("senseId", holder.data.id, "voteChoiceOrder", String.valueOf(order)), null);
                        }
                    });
                }
            }
        }
        super.updateView(position, holder);
    }

    /**
     * 刷新文字颜色
     * @param progressLayouts
     * @param myChoice
     */
    public static void refreshTextColor(VoteSenseViewCreator voteSenseViewCreator, ArrayList progressLayouts, int myChoice){
        voteSenseViewCreator.updateTextColor(progressLayouts, myChoice);
    }

    @Override
    public int getClassCate() {
        return ChannelCategory.TYPE_VOTE;
    }

    @Override
    public int getClassViewResId() {
        return R.layout.sense_view_vote;
    }

}
