/*
 * Binds each UserDollListBean to a row with the product name, creation time, first image, a status
 * badge, an optional video button and a logistics line that shows the first trace's station.
 * Tapping the row opens GameDetailNewActivity with the session id and type. Tapping the video
 * button opens ScratchVideoActivity. Tapping the logistics area opens a LogisticsInfoBottomDialog
 * built from the row's logistics. Implementing LoadMoreModule turns on the adapter library's
 * load-more support.
 */
package com.qualavan.android.v2.module.wwj.mydoll.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.qualavan.android.R;
import com.qualavan.android.utils.LogUtils;
import com.qualavan.android.utils.StringUtils;
import com.qualavan.android.v2.meida.ImageLoaderUtils;
import com.qualavan.android.v2.module.wwj.bean.UserDollListBean;
import com.qualavan.android.v2.module.wwj.mydoll.activity.GameDetailNewActivity;
import com.qualavan.android.v2.module.wwj.mydoll.activity.ScratchVideoActivity;
import com.qualavan.android.v2.module.wwj.mydoll.widget.LogisticsInfoBottomDialog;

import java.util.List;

public class NewMyDollWillReceiveAdapter extends BaseQuickAdapter<UserDollListBean, BaseViewHolder> implements LoadMoreModule {
    /**
     * An Activity, passed to the logistics dialog and used to start activities from the click
     * handlers.
     */
    private final Activity context;
    private static final String TAG = "NewMyDollWillReceiveAda";

    public NewMyDollWillReceiveAdapter(List<UserDollListBean> data, Activity context) {
        // The base adapter inflates this layout for each row and keeps the given list as its data.
        super(R.layout.new_my_doll_will_receive_item, data);
        this.context = context;
    }

    /**
     * Runs on every bind of a recycled row. The avatar, the logistics text, the logistics views
     * and their listener are set in both branches, so none of them keeps a value from an earlier
     * row.
     */
    @Override
    protected void convert(BaseViewHolder helper, UserDollListBean recentSessionsBean) {
        // getProduct() may be null, so it is checked before it is dereferenced.
        helper.setText(R.id.session_nickname, recentSessionsBean.getProduct() != null ? recentSessionsBean.getProduct().getName() : "");
        helper.setText(R.id.session_time, recentSessionsBean.getCreated_at());
        LogUtils.d(TAG, recentSessionsBean.getCreated_at());
        //商品
        if (recentSessionsBean.getProduct() != null
                && recentSessionsBean.getProduct().getImages() != null
                && recentSessionsBean.getProduct().getImages().size() > 0) {
            helper.setVisible(R.id.session_avatar, true);
            // Only the first image is used, with the fixed query suffix appended to its URL.
            String url = recentSessionsBean.getProduct().getImages().get(0) + "?imageView2/1/w/300/h/300";
            ImageLoaderUtils.displayImage(url, (ImageView) helper.getView(R.id.session_avatar));
        } else {
            helper.setVisible(R.id.session_avatar, false);
        }

        // Replaced on every bind and captures this row's bean, so a recycled view opens the detail
        // of the row it now shows.
        helper.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //进入详情页
                Intent intent = new Intent(context, GameDetailNewActivity.class);
                intent.putExtra("game_id", recentSessionsBean.getSession_id());
                intent.putExtra("game_type", recentSessionsBean.getSession_type());
                context.startActivity(intent);
            }
        });
        // Only the first trace fills the text. With an empty or missing trace list the text view
        // is cleared, so a recycled row does not show the previous row's station.
        if (recentSessionsBean.getLogistics() != null
                && recentSessionsBean.getLogistics().getTraces() != null
                && recentSessionsBean.getLogistics().getTraces().size() > 0) {
            helper.setText(R.id.id_logistics_info_tv,recentSessionsBean.getLogistics().getTraces().get(0).getStation());
        } else {
            helper.setText(R.id.id_logistics_info_tv, "");
        }

        // The container shows whenever the trace list is non-null, even when it is empty. In that
        // case the text is empty but the dialog still opens.
        if (recentSessionsBean.getLogistics() != null && recentSessionsBean.getLogistics().getTraces() != null) {
            // The split line and the container are always shown or hidden together.
            helper.setVisible(R.id.id_logistics_info_split_line,true);
            helper.setVisible(R.id.id_logistics_info_container,true);
            helper.getView(R.id.id_logistics_info_container).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //弹窗展示物流详情
                    LogisticsInfoBottomDialog logistics_info_bottom_Dialog = new LogisticsInfoBottomDialog(context, recentSessionsBean.getLogistics());
                    // The dialog gets the row's whole logistics object, not only the first trace
                    // shown in the row.
                    logistics_info_bottom_Dialog.show();
                }
            });

        } else {
            helper.setVisible(R.id.id_logistics_info_split_line,false);
            helper.setVisible(R.id.id_logistics_info_container,false);
            // Clearing the listener keeps a recycled row without logistics from opening the dialog
            // of the row it showed before.
            helper.getView(R.id.id_logistics_info_container).setOnClickListener(null);
        }

        // Hidden when StringUtils reports the URL empty. The listener is still replaced so that it
        // carries this row's URL.
        helper.setVisible(R.id.session_video, !StringUtils.isEmpty(recentSessionsBean.getVideo_url()));
        helper.getView(R.id.session_video).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, ScratchVideoActivity.class);
                intent.putExtra("video_url", recentSessionsBean.getVideo_url());
                context.startActivity(intent);
            }
        });
        //商品状态
        int brand_type = recentSessionsBean.getProduct() != null ? recentSessionsBean.getProduct().getBrand_type() : 0;
        String type = recentSessionsBean.getProduct() != null ? recentSessionsBean.getProduct().getType() : null;
        // With no product, type is null and brand type 0, which reaches the final branch and shows
        // the blue self-operated badge. Example: type "product" with brand type 1 shows the blue
        // self-operated badge, and with brand type 2 the orange brand badge.
        if ("gift".equals(type)) {
            helper.setText(R.id.product_status_txt, "赠品")
                    .setBackgroundResource(R.id.product_status_txt, R.drawable.new_product_status_gray_bg)
                    .setTextColor(R.id.product_status_txt,0xff9f9f9f);
        } else if ("product".equals(type)) {
            if (brand_type == 1) {
                helper.setText(R.id.product_status_txt, "自营")
                        .setBackgroundResource(R.id.product_status_txt, R.drawable.new_product_status_blue_bg)
                        .setTextColor(R.id.product_status_txt,0xff75c4f4);
            } else if (brand_type == 2) {
                helper.setText(R.id.product_status_txt, "品牌")
                        .setBackgroundResource(R.id.product_status_txt, R.drawable.new_product_status_orange_bg)
                        .setTextColor(R.id.product_status_txt,0xffff9C00);
            }
        } else {
            helper.setText(R.id.product_status_txt, "自营")
                    .setBackgroundResource(R.id.product_status_txt, R.drawable.new_product_status_blue_bg)
                    .setTextColor(R.id.product_status_txt,0xff75c4f4);
        }
    }

}
