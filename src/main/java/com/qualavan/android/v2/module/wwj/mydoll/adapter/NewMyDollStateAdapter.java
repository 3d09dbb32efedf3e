/*
 * Binds each UserDollListBean to one list row: product name, creation time, first product image, a
 * status badge chosen from the product's type and brand type, and an optional video button.
 * Tapping the row opens GameDetailNewActivity with the session id and type. Tapping the video
 * button opens ScratchVideoActivity with the video URL. Implementing LoadMoreModule turns on the
 * adapter library's load-more support for this adapter.
 */
package com.qualavan.android.v2.module.wwj.mydoll.adapter;

import android.content.Context;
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

import java.util.List;

public class NewMyDollStateAdapter extends BaseQuickAdapter<UserDollListBean, BaseViewHolder> implements LoadMoreModule {
    /**
     * Used only to build intents and start activities from the row click handlers.
     */
    private final Context context;
    private static final String TAG = "NewMyDollStateAdapter";

    public NewMyDollStateAdapter(List<UserDollListBean> data, Context context) {
        // The base adapter inflates this layout for every row and keeps the given list as its
        // data.
        super(R.layout.new_my_doll_state_item, data);
        this.context = context;
    }

    /**
     * Called by the base adapter each time a recycled row is bound, so a view that one case
     * changes is also set in the other case, as the avatar visibility is.
     */
    @Override
    protected void convert(BaseViewHolder helper, UserDollListBean recentSessionsBean) {
        // A row whose product is null shows an empty name.
        helper.setText(R.id.session_nickname, recentSessionsBean.getProduct() != null ? recentSessionsBean.getProduct().getName() : "");
        helper.setText(R.id.session_time, recentSessionsBean.getCreated_at());
        LogUtils.d(TAG, recentSessionsBean.getCreated_at());
        //商品
        if (recentSessionsBean.getProduct() != null
                && recentSessionsBean.getProduct().getImages() != null
                && recentSessionsBean.getProduct().getImages().size() > 0) {
            helper.setVisible(R.id.session_avatar, true);
            // Only the first image is shown, with the fixed query suffix appended to its URL as it
            // is.
            String url = recentSessionsBean.getProduct().getImages().get(0) + "?imageView2/1/w/300/h/300";
            ImageLoaderUtils.displayImage(url, (ImageView) helper.getView(R.id.session_avatar));
        } else {
            helper.setVisible(R.id.session_avatar, false);
        }
        // A new listener is set on every bind and captures this row's bean, so a recycled view
        // opens the row it now shows and not the row it showed before.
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

        // The video button is hidden when StringUtils reports the URL empty. Its listener is still
        // replaced so that it carries this row's URL.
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
        // A missing product gives type null and brand type 0, which falls to the final branch and
        // shows the blue self-operated badge. Example: type "gift" shows the gray gift badge
        // whatever the brand type, and type "product" with brand type 2 shows the orange brand
        // badge.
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
