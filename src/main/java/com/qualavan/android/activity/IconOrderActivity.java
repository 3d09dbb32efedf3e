/*
 * Runs a purchase in three steps. onCreate resolves the icon and channel, createOrder posts them
 * to the order endpoint, and choosePayMethod hands the new order to PaymentLogic with the method
 * the user picks. The buy button is disabled while a request runs and re-enabled on every outcome
 * that leaves the user on this screen. paySuccess and payFailed are the result hooks, leading
 * either to the channel or to an error toast.
 */
package com.qualavan.android.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.qualavan.android.R;
import com.qualavan.android.bean.ProductOrderDto;
import com.qualavan.android.http.HttpAPI;
import com.qualavan.base.http.HttpError;

import java.io.Serializable;
import java.util.Map;

import app.share.DialogUtils;
import app.share.PaymentLogic;
import app.share.ToastUtils2;

/**
 * Buys a channel icon: the icon comes as the "icon_info" extra (from the icon shop) or as a
 * same2.0://iconbuy link (icon_id, cid, cname); the channel is "channel_id"/"channel_name". A paid
 * order opens the channel.
 */
public class IconOrderActivity extends BaseActivity {

    /**
     * An icon on sale.
     */
    public interface IconInfo extends Serializable {
        int getIconId();

        String getIconUrl();

        float getPrice();
    }

    public static final String EXTRA_ICON_INFO = "icon_info";
    public static final String EXTRA_CHANNEL_ID = "channel_id";
    public static final String EXTRA_CHANNEL_NAME = "channel_name";

    /**
     * Stays 0 when neither source yields an id, and onCreate treats that as invalid.
     */
    private long iconId;
    /**
     * 0 means no channel: it is then sent as "0" in the order, and openChannelInfo opens nothing.
     */
    private long channelId;
    private String channelName;
    private View buyButton;

    public static void start(Context context, IconInfo iconInfo, long channelId, String channelName) {
        Intent intent = new Intent(context, IconOrderActivity.class);
        // IconInfo extends Serializable, so the whole icon travels in the extra and is read back
        // with getSerializableExtra.
        intent.putExtra(EXTRA_ICON_INFO, iconInfo);
        intent.putExtra(EXTRA_CHANNEL_ID, channelId);
        intent.putExtra(EXTRA_CHANNEL_NAME, channelName);
        context.startActivity(intent);
    }

    @Override
    public String getBaseTitle() {
        return getString(R.string.title_icon_order);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activiy_icon_order);
        IconInfo iconInfo = (IconInfo) getIntent().getSerializableExtra(EXTRA_ICON_INFO);
        channelId = getIntent().getLongExtra(EXTRA_CHANNEL_ID, 0);
        channelName = getIntent().getStringExtra(EXTRA_CHANNEL_NAME);
        Uri uri = getIntent().getData();
        // The extra wins over the link, and only in that case are the icon image and price filled
        // in.
        if (iconInfo != null) {
            iconId = iconInfo.getIconId();
            Glide.with(this).load(iconInfo.getIconUrl()).into((ImageView) findViewById(R.id.iv_icon));
            ((TextView) findViewById(R.id.tv_icon_price)).setText(String.valueOf(iconInfo.getPrice()));
        } else if (uri != null) {
            try {
                // Long.parseLong throws NumberFormatException on a missing or non-numeric icon_id,
                // which the catch turns into iconId 0.
                iconId = Long.parseLong(uri.getQueryParameter("icon_id"));
                if (uri.getQueryParameter("cid") != null) {
                    channelId = Long.parseLong(uri.getQueryParameter("cid"));
                }
            } catch (NumberFormatException e) {
                iconId = 0;
            }
            // From a link, cname replaces any channel_name extra, even with null when it is
            // absent.
            channelName = uri.getQueryParameter("cname");
        }
        // Covers a missing icon, a bad link and non-positive ids alike.
        if (iconId <= 0) {
            finish();
            return;
        }
        ((TextView) findViewById(R.id.tv_channel_name)).setText(channelName);
        buyButton = findViewById(R.id.btn_buy_icon);
        buyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                createOrder();
            }
        });
    }

    private void createOrder() {
        // Disabled until the order reply arrives, so repeated taps cannot create several orders.
        buyButton.setEnabled(false);
        Map<String, String> params = mHttp.map("icon_id", Long.toString(iconId), "channel_id", Long.toString(channelId));
        mHttp.postDTOTransparent(":payment:/order_create", params, ProductOrderDto.class,
                new HttpAPI.Listener<ProductOrderDto>() {
                    @Override
                    public void onSuccess(ProductOrderDto order, String msg) {
                        super.onSuccess(order, msg);
                        // A null order means there is nothing to pay for, so the button comes back
                        // for another try.
                        if (order != null) {
                            choosePayMethod(order.id);
                        } else {
                            buyButton.setEnabled(true);
                        }
                    }

                    @Override
                    public void onFail(HttpError error) {
                        buyButton.setEnabled(true);
                        ToastUtils2.showError(IconOrderActivity.this, error, getString(R.string.error_network));
                    }
                });
    }

    private void choosePayMethod(final long orderId) {
        DialogUtils.showDialog(this, getString(R.string.title_icon_order), null, new DialogUtils.DialogButton[]{
                new DialogUtils.DialogButton() {
                    @Override
                    public void onClick(Dialog dialog) {
                        // Each dialog button starts payment of the same order id, differing only
                        // in the method name.
                        PaymentLogic.startPayment(IconOrderActivity.this, orderId, PaymentLogic.PayMethod.alipay.toString(), -1);
                    }

                    @Override
                    public String getTitle() {
                        return getString(R.string.pay_by_alipay);
                    }
                },
                new DialogUtils.DialogButton() {
                    @Override
                    public void onClick(Dialog dialog) {
                        PaymentLogic.startPayment(IconOrderActivity.this, orderId, PaymentLogic.PayMethod.weixin.toString(), -1);
                    }

                    @Override
                    public String getTitle() {
                        return getString(R.string.pay_by_wx);
                    }
                }});
        // Re-enabled as soon as the dialog shows, not when payment ends, so another tap creates a
        // new order.
        buyButton.setEnabled(true);
    }

    /**
     * After a paid order: opens the channel the icon was bought for and closes.
     */
    public void openChannelInfo() {
        if (channelId > 0) {
            ChannelInfoActivity.start(this, channelId);
        }
        // Finishes even when there is no channel to open.
        finish();
    }

    public void paySuccess() {
        openChannelInfo();
    }

    public void payFailed() {
        // A failed payment is handled like a failed conversion: the button comes back on and a
        // toast shows.
        onConvertFail();
    }

    public void onConvertFail() {
        buyButton.setEnabled(true);
        ToastUtils2.showToast(this, R.string.icon_order_failed);
    }
}
