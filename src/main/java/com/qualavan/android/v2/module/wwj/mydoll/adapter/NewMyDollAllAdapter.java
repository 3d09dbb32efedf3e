/*
 * Shows the user's won dolls in a two-column grid. Each cell gets column-based margins and an
 * image area sized from the screen width. It also gets the product name, creation time and first
 * product image, an order-state label, and a product-type tag. Tapping the cell opens the game
 * detail with the session id and type. Tapping the video icon opens the video screen with the
 * video URL.
 */
package com.qualavan.android.v2.module.wwj.mydoll.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.qualavan.android.R;
import app.display.DisplayUtils;
import com.qualavan.android.utils.LogUtils;
import com.qualavan.android.utils.StringUtils;
import com.qualavan.android.utils.ViewUtils;
import com.qualavan.android.v2.meida.ImageLoaderUtils;
import com.qualavan.android.v2.module.wwj.bean.UserDollListBean;
import com.qualavan.android.v2.module.wwj.mydoll.activity.GameDetailNewActivity;
import com.qualavan.android.v2.module.wwj.mydoll.activity.ScratchVideoActivity;

import java.util.List;

/**
 * 我的娃娃
 */
public class NewMyDollAllAdapter extends BaseQuickAdapter<UserDollListBean, BaseViewHolder> {

    private static final String TAG = "NewMyDollAllAdapter";
    /**
     * Used by the click listeners to start the detail and video activities.
     */
    private final Context context;

    public NewMyDollAllAdapter(List<UserDollListBean> data, Context context) {
        super(R.layout.new_my_doll_all_item, data);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, final UserDollListBean item) {
        // Odd adapter positions get margins 8,16,16,10 and even ones 16,8,16,10. A holder with no
        // position returns -1, and -1 % 2 is -1 in Java, so neither branch runs and its margins
        // stay as they were.
        if (helper.getAdapterPosition() % 2 == 1) {//右
            ViewUtils.INSTANCE.setViewMargin(helper.itemView,true,8,16,16,10);
        } else if (helper.getAdapterPosition() % 2 == 0) {//左
            ViewUtils.INSTANCE.setViewMargin(helper.itemView,true,16,8,16,10);
        }

        View video = helper.getView(R.id.id_session_avatar_container);
        // The cast needs the container's parent to be a LinearLayout; any other parent type throws
        // ClassCastException here.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) video.getLayoutParams();

        // Height is half the screen width after the dp gaps, using integer division. For example,
        // on a 1080px screen where dip2px(48) is 144 and dip2px(20) is 60, it is (1080-144-60)/2 =
        // 438px.
        int videoSize = (DisplayUtils.getScreenWidth() - DisplayUtils.dip2px(48) - DisplayUtils.dip2px(20)) / 2;
        layoutParams.height = videoSize;
        video.setLayoutParams(layoutParams);

        // A row whose product is null shows an empty name.
        helper.setText(R.id.session_nickname, item.getProduct() != null ? item.getProduct().getName() : "");
        helper.setText(R.id.session_time, item.getCreated_at());

        LogUtils.d(TAG, item.getCreated_at());

        // The image view is hidden when there is no product or no image, so a recycled cell does
        // not keep the previous doll's picture visible.
        if (item.getProduct() != null && item.getProduct().getImages() != null && item.getProduct().getImages().size() > 0) {
            helper.setVisible(R.id.session_avatar, true);
            // Only the first image is used, with the resize query string appended to its URL.
            ImageLoaderUtils.displayImage(item.getProduct().getImages().get(0) + "?imageView2/1/w/300/h/300", (ImageView) helper.getView(R.id.session_avatar));
        } else {
            helper.setVisible(R.id.session_avatar, false);
        }

        // The listener is replaced on every bind, so it always opens the detail for the item bound
        // last.
        helper.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, GameDetailNewActivity.class);
                intent.putExtra("game_id", item.getSession_id());
                intent.putExtra("game_type", item.getSession_type());
                context.startActivity(intent);
            }
        });

        // The icon is visible only for a non-empty video URL, but its click listener is attached
        // either way.
        helper.setVisible(R.id.session_video, !StringUtils.isEmpty(item.getVideo_url()));
        helper.getView(R.id.session_video).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ScratchVideoActivity.class);
                intent.putExtra("video_url", item.getVideo_url());
                context.startActivity(intent);
            }
        });
        // An empty order state hides the label entirely.
        if (StringUtils.isEmpty(item.getOrder_state())) {
            helper.setVisible(R.id.order_status_txt, false);
        } else {
            String txt = null;
            // These defaults stay in force for an unknown state. The label then shows with null
            // text, 0x99000000 text (black at 60% alpha), and background resource 0, which on
            // Android clears the background.
            int color = 0XFFFFFFFF;
            int bg = 0;
            switch (item.getOrder_state()) {
                // created and shipping_confirmed fall through to the same gray pending-shipment
                // style.
                case "created":
                case "shipping_confirmed":
                    txt = "待发货";
                    color = 0x99000000;
                    bg = R.drawable.new_order_status_gray;
                    break;
                case "shipping_confirmed_failure":
                    txt = "异常发货请求";
                    color = 0xFFFFFFFF;
                    bg = R.drawable.new_order_status_red;
                    break;
                case "will_past":
                    txt = "即将到期";
                    color = 0xFFFFFFFF;
                    bg = R.drawable.new_order_status_red;
                    break;
                case "failed":
                    txt = "失败了";
                    color = 0xFFFFFFFF;
                    bg = R.drawable.new_order_status_red;
                    break;
                case "shipping_pending":
                    txt = "暂停发货";
                    color = 0xFFFFFFFF;
                    bg = R.drawable.new_order_status_red;
                    break;
                case "shipping_exception":
                    txt = "异常订单";
                    color = 0x99000000;
                    bg = R.drawable.new_order_status_red;
                    break;
                case "past":
                    txt = "寄存到期";
                    color = 0xFFFFFFFF;
                    bg = R.drawable.new_order_status_red;
                    break;
                case "finished":
                    txt = "已完成";
                    color = 0xFFFFFFFF;
                    bg = R.drawable.new_order_status_finished;
                    break;
                case "shipping_finished":
                    txt = "已发货";
                    color = 0xFFFFFFFF;
                    bg = R.drawable.new_order_status_blue;
                    break;
                case "shipping_processing":
                    txt = "待处理";
                    color = 0x99000000;
                    bg = R.drawable.new_order_status_gray;
                    break;
                case "shipping_delivered":
                    txt = "已送达";
                    color = 0xFFFFFFFF;
                    bg = R.drawable.new_order_status_finished;
                    break;
                case "shipping_sending":
                    txt = "配送中";
                    color = 0xFFFFFFFF;
                    bg = R.drawable.new_order_status_red;
                    break;
                case "unbound":
                    txt = "寄存中";
                    color = 0x99000000;
                    bg = R.drawable.new_order_status_gray;
                    break;
                case "refund_processing":
                    txt = "兑币处理中";
                    color = 0x99000000;
                    bg = R.drawable.new_order_status_gray;
                    break;
                case "refund_finished":
                    txt = "已兑币";
                    color = 0x99000000;
                    bg = R.drawable.new_order_status_gray;
                    break;
                default:
                    color = 0x99000000;
                    break;
            }
            // Visibility is set again here because a recycled cell may have hidden the label for
            // an item with no order state.
            helper.setVisible(R.id.order_status_txt, true);
            helper.setText(R.id.order_status_txt, txt);
            helper.setTextColor(R.id.order_status_txt, color);
            helper.setBackgroundResource(R.id.order_status_txt, bg);
        }

        // 1 means self-operated and 2 means brand; any other value
        // leaves the tag from a recycled row unchanged for products.
        int brand_type = item.getProduct() != null ? item.getProduct().getBrand_type() : 0;//1=自营，2=品牌
        // With a null product, brand_type is 0 and product_type is null, so the final else branch
        // applies and the self-operated tag shows.
        String product_type = item.getProduct() != null ? item.getProduct().getType() : null;// 奖品类型 gift = 赠品，product = 商品
        // Gift wins regardless of brand_type.
        if ("gift".equals(product_type)) {
            helper.setText(R.id.product_status_txt, "赠品");
            helper.setBackgroundResource(R.id.product_status_txt, R.drawable.new_product_status_gray_bg);
            helper.setTextColor(R.id.product_status_txt, 0xFF9F9F9F);

        } else if ("product".equals(product_type)) {
            if (brand_type == 1) {
                helper.setText(R.id.product_status_txt, "自营");
                helper.setBackgroundResource(R.id.product_status_txt, R.drawable.new_product_status_blue_bg);
                helper.setTextColor(R.id.product_status_txt, 0xFF75C4F4);
            } else if (brand_type == 2) {
                helper.setText(R.id.product_status_txt, "品牌");
                helper.setBackgroundResource(R.id.product_status_txt, R.drawable.new_product_status_orange_bg);
                helper.setTextColor(R.id.product_status_txt, 0xFFFF9C00);
            }
        } else {
            helper.setText(R.id.product_status_txt, "自营");
            helper.setBackgroundResource(R.id.product_status_txt, R.drawable.new_product_status_blue_bg);
            helper.setTextColor(R.id.product_status_txt, 0xFF75C4F4);
        }
    }
}
