/*
 * Binds one game-record row: product name, creation time, a status label, two mask overlays, an
 * appeal badge and the first product image. Two constructor flags steer it: isCompetition picks a
 * win/lose label from getStatus(), otherwise the label comes from a switch on getState();
 * isClickable decides whether rows that are successful or under appeal get the black_15/white_70
 * masks or stay transparent. The worksheet block runs after the state block, so for worksheet
 * states 1 to 3 its mask choice replaces the one set by the state switch.
 */
package com.qualavan.android.v2.module.wwj.mydoll.adapter;

import android.content.Context;
import android.graphics.Color;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.qualavan.android.R;
import com.qualavan.android.app.SameApplication;
import com.qualavan.android.v2.meida.ImageLoaderUtils;
import com.qualavan.android.v2.module.wwj.bean.UserGameBean;

import java.util.List;

/**
 * 类名：ScratchRecordAdapter
 * 类描述：扭蛋记录/竞技场记录
 */
public class ScratchRecordAdapter extends BaseQuickAdapter <UserGameBean, BaseViewHolder>{

    /**
     * When true, state 2 rows and rows whose worksheet state is 1, 2 or 3 get the black_15 and
     * white_70 masks; when false those masks are set transparent.
     */
    private final boolean isClickable;
    /**
     * When true the label depends only on getStatus() and the state switch, with its mask reset,
     * is skipped.
     */
    private final boolean isCompetition;
    private final Context context;

    /**
     * Every row uses the fixed scratch_record_item layout; the list is handed to the base adapter
     * as its data.
     */
    public ScratchRecordAdapter(List<UserGameBean> data, Context context, boolean isClickable, boolean isCompetition) {
        super(R.layout.scratch_record_item, data);
        this.context = context;
        this.isClickable = isClickable;
        this.isCompetition = isCompetition;
    }

    /**
     * Outside competition mode, the status text and mask colours are reset before the state switch
     * and then set by the matching branch, so a recycled row does not keep a previous item's values.
     */
    @Override
    protected void convert(BaseViewHolder holder, UserGameBean item) {
        // getProduct() is dereferenced with no null check here and again for the image, so each
        // item must carry a product.
        holder.setText(R.id.session_nickname, item.getProduct().getName());
        holder.setText(R.id.session_time, item.getCreated_at());
        // Only status 1 counts as a win and is shown in black; every other value, including 0,
        // takes the gray branch.
        if (isCompetition) {
            if (item.getStatus() == 1) {
                holder.setText(R.id.session_status, "竞技场胜利");
                holder.setTextColor(R.id.session_status, Color.BLACK);
            } else {
                holder.setText(R.id.session_status, "竞技场失败");
                holder.setTextColor(R.id.session_status, Color.GRAY);
            }
        } else {
            // The status text, colour and masks are reset first, so state 0 and unknown states show
            // an empty status and no dimming.
            holder.setText(R.id.session_status, "");
            holder.setTextColor(R.id.session_status, Color.BLACK);
            holder.setBackgroundColor(R.id.mask_one, SameApplication.getApplication().getResources().getColor(R.color.transparent));
            holder.setBackgroundColor(R.id.mask_two, SameApplication.getApplication().getResources().getColor(R.color.transparent));
            // States 0 and any value not listed keep the reset values set just above; default also
            // clears the text again.
            switch (item.getState()) {
                case 0:
                    break;
                case 1:
                    holder.setText(R.id.session_status, "游戏中");
                    break;
                case 3:
                    holder.setText(R.id.session_status, "抓取娃娃失败");
                    holder.setTextColor(R.id.session_status, Color.GRAY);
                    holder.setBackgroundColor(R.id.mask_one, SameApplication.getApplication().getResources().getColor(R.color.transparent));
                    holder.setBackgroundColor(R.id.mask_two, SameApplication.getApplication().getResources().getColor(R.color.transparent));
                    break;
                case 4:
                    holder.setText(R.id.session_status, "游戏失败");
                    break;
                case 5:
                    holder.setText(R.id.session_status, "上机失败未扣费");
                    break;
                // State 2 is the only state in this switch whose masks depend on isClickable.
                case 2:
                    //类型游戏状态
                    holder.setText(R.id.session_status, "抓取娃娃成功");
                    holder.setTextColor(R.id.session_status, Color.BLACK);
                    if (isClickable) {
                        holder.setBackgroundColor(R.id.mask_one,
                                SameApplication.getApplication().getResources().getColor(R.color.black_15));
                        holder.setBackgroundColor(R.id.mask_two,
                                SameApplication.getApplication().getResources().getColor(R.color.white_70));
                    } else {
                        holder.setBackgroundColor(R.id.mask_one,
                                SameApplication.getApplication().getResources().getColor(R.color.transparent));
                        holder.setBackgroundColor(R.id.mask_two,
                                SameApplication.getApplication().getResources().getColor(R.color.transparent));
                    }
                    break;
                default:
                    holder.setText(R.id.session_status, "");
                    break;
            }
        }

        // Example: a state 3 row with worksheet state 1 and isClickable true ends with
        // black_15/white_70 masks, because this block runs after the state switch.
        if (item.getWorksheet() != null) {
            // 工单提交退款
            switch (item.getWorksheet().getState()) {
                // Worksheet state 0 hides the badge and leaves the masks as the state switch set
                // them.
                case 0:
                    holder.setVisible(R.id.kefu_status, false);
                    break;
                case 1:
                    holder.setVisible(R.id.kefu_status, true)
                            .setBackgroundResource(R.id.kefu_status, R.drawable.bg_light_blue_corners_btn)
                            .setText(R.id.kefu_status, R.string.appeal_kefu_processing);
                    //类型申述状态
                    if (isClickable) {
                        holder.setBackgroundColor(R.id.mask_one,
                                SameApplication.getApplication().getResources().getColor(R.color.black_15));
                        holder.setBackgroundColor(R.id.mask_two,
                                SameApplication.getApplication().getResources().getColor(R.color.white_70));
                    } else {
                        holder.setBackgroundColor(R.id.mask_one,
                                SameApplication.getApplication().getResources().getColor(R.color.transparent));
                        holder.setBackgroundColor(R.id.mask_two,
                                SameApplication.getApplication().getResources().getColor(R.color.transparent));
                    }
                    break;
                // States 2 and 3 share one branch, so both show the green badge with the
                // appeal-complete text.
                case 2:
                case 3:
                    holder.setVisible(R.id.kefu_status, true)
                            .setBackgroundResource(R.id.kefu_status, R.drawable.bg_green_corners_btn)
                            .setText(R.id.kefu_status, R.string.appeal_complete);
                    //类型申述状态
                    if (isClickable) {
                        holder.setBackgroundColor(R.id.mask_one,
                                SameApplication.getApplication().getResources().getColor(R.color.black_15));
                        holder.setBackgroundColor(R.id.mask_two,
                                SameApplication.getApplication().getResources().getColor(R.color.white_70));
                    } else {
                        holder.setBackgroundColor(R.id.mask_one,
                                SameApplication.getApplication().getResources().getColor(R.color.transparent));
                        holder.setBackgroundColor(R.id.mask_two,
                                SameApplication.getApplication().getResources().getColor(R.color.transparent));
                    }
                    break;
            }
        } else {
            // Without a worksheet the badge is hidden, so a recycled row does not keep an earlier
            // row's badge.
            holder.setVisible(R.id.kefu_status, false);
        }
        // Only the first image is loaded; with a null or empty list the avatar view is left
        // untouched.
        if (item.getProduct().getImages() != null && item.getProduct().getImages().size() > 0 ) {
            ImageLoaderUtils.displayImage(item.getProduct().getImages().get(0),
                    (ImageView) holder.getView(R.id.session_avatar));
        }
    }
}
