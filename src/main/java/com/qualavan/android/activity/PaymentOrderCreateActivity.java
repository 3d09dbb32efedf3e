/*
 * Confirmation screen for buying one product passed in the intent. It shows the title, price,
 * shipping and balance, and loads the user's default address. When a channel id is given, it also
 * loads the payment methods that channel allows. The user picks a payment method and may change
 * the address through a web page, whose result comes back in onActivityResult. Submitting creates
 * the order on the server; on success the code books a channel, records a touched flag and starts
 * payment through PaymentLogic. onResume asks PaymentLogic to check the paid state each time the
 * screen comes back.
 */
package com.qualavan.android.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import app.cache.ImageLoaderHolder;
import app.share.BalanceFetcher;
import app.share.PaymentLogic;
import app.share.PreferencesUtils;
import app.share.ToastUtils2;

import com.android.volley.toolbox.NetworkImageView;
import com.qualavan.android.R;
import com.qualavan.android.app.SameApplication;
import com.qualavan.android.bean.AddressDto;
import com.qualavan.android.bean.MyBalanceDto;
import com.qualavan.android.bean.PayMethodDto;
import com.qualavan.android.bean.ProductInfoDto;
import com.qualavan.android.bean.ProductOrderDto;
import com.qualavan.android.http.ChannelHttpUtils;
import com.qualavan.android.http.HttpAPI;
import com.qualavan.base.http.HttpError;
import com.qualavan.android.http.Urls;
import com.qualavan.android.utils.StringUtils;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

public class PaymentOrderCreateActivity extends BaseActivity {

    /**
     * Channel the purchase came from, or -1 when the intent gives none. It decides whether payment
     * methods are fetched and whether the time-based failure messages apply.
     */
    public long channelId;
    public ProductInfoDto product;
    /**
     * Starts as none, so the user must choose a method before submitting.
     */
    public PaymentLogic.PayMethod paymentMethod = PaymentLogic.PayMethod.none;
    public Button payButton;
    public View alipayRow;
    public View weixinRow;
    public View sameRow;
    public TextView balanceText;
    public ImageView sameCheck;
    public ImageView weixinCheck;
    public ImageView alipayCheck;
    public NetworkImageView productImage;
    public TextView priceText;
    public TextView priceFullText;
    public TextView titleText;
    /**
     * Selected delivery address; it stays null until the default loads or the user picks one.
     */
    public AddressDto address;
    public TextView addressText;
    public TextView recipientText;
    public TextView expressText;

    public View addressRow;

    public final void submitOrder() {

        // Checks per method: alipay needs none, weixin needs the WeChat app installed, and none
        // stops here because nothing was chosen. The same balance method passes with no local
        // check.
        if (paymentMethod == PaymentLogic.PayMethod.alipay) {
            // nothing to check for alipay
        } else if (paymentMethod == PaymentLogic.PayMethod.weixin) {
            if (!PaymentLogic.getWxApi().isWXAppInstalled()) {
                ToastUtils2.showWithDuration(SameApplication.instance, R.string.err_wechat_client_missing, 1);
                return;
            }
        } else if (paymentMethod == PaymentLogic.PayMethod.none) {
            ToastUtils2.showWithDuration(SameApplication.instance, R.string.hint_balance_choose_payment, 1);
            return;
        }

        // The button is disabled during the request to block duplicate orders. Only onFail enables
        // it again, so after a success it stays disabled while payment goes on.
        payButton.setEnabled(false);
        payButton.setText(R.string.hint_balance_submitting);

        // Captured now, so the method sent matches the one just checked even if the selection
        // changes before the reply.
        final String method = paymentMethod.toString();

        HashMap<String, String> params =  (HashMap<String, String>) mHttp.map("product_id", Long.toString(product.id));
        // address_id is sent only for a saved address with a positive id; otherwise the order goes
        // without one.
        if (address != null && address.id > 0) {
            params.put("address_id", Long.toString(address.id));
        }
        mHttp.postDTOTransparent(":payment:/order_create",
                params, ProductOrderDto.class,
                new HttpAPI.Listener<ProductOrderDto>() {
                    @Override
                    public void onSuccess(ProductOrderDto object, String url) {
                        super.onSuccess(object, url);
                        // book channel 1150388
                        ChannelHttpUtils.requestBookChannel(mHttp, 1150388, false, null);


                        // set touched_xxx flag if touched me channels successfully
                        {
                            SharedPreferences mPreferences = PreferencesUtils.getPreferences(SameApplication.instance);
                            // The timestamp is stored in seconds, not milliseconds.
                            SharedPreferences.Editor editor = mPreferences.edit();
                            final String sharePrForTouchedTag = "touched_1150388";
                            final String sharePrForTouchedTagTimeStamp = "touched_at_1150388";
                            editor.putBoolean(sharePrForTouchedTag, true);
                            editor.putLong(sharePrForTouchedTagTimeStamp,
                                    System.currentTimeMillis() / 1000);
                            editor.apply();
                        }


                        // Payment starts with the order id from the server and the method captured
                        // at submit time.
                        PaymentLogic.startPayment(PaymentOrderCreateActivity.this,
                                object.id, method, -1);
                    }

                    @Override
                    public void onFail(HttpError err) {
                        // For channel 1176813, a failure that is not a server error gets a message
                        // chosen by the clock. From 15:00 to 15:10 inclusive it says the channel
                        // has not started; at any other time it says the channel has ended. For
                        // example, 15:07 shows not started, while 14:59 or 15:11 shows ended. Any
                        // other failure gets the default handling.
                        if (channelId == 1176813 && !err.isServerError()) {
                            final Calendar now = Calendar.getInstance();
                            int hour = now.get(Calendar.HOUR_OF_DAY);
                            int minu = now.get(Calendar.MINUTE);
                            if (hour == 15 && (minu >= 0 && minu <= 10)) {
                                ToastUtils2.show(PaymentOrderCreateActivity.this, R.string.err_channel_not_started);
                            } else {
                                ToastUtils2.show(PaymentOrderCreateActivity.this, R.string.err_channel_ended);
                            }
                        } else {
                            super.onFail(err);
                        }
                        // Both failure paths restore the button so the user can retry.
                        payButton.setEnabled(true);
                        payButton.setText(R.string.btn_go_control_pay);
                    }
                });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.same_payment_create_order_activity);

        // The product is required. Without it the activity finishes before any view is wired, so
        // the rest of the code can assume product is set.
        this.product = (ProductInfoDto) getIntent().getSerializableExtra("product");
        if (this.product == null) {
            finish();
            return;
        }

        // The default of -1 keeps channelId at or below 0, which skips the payment-method request.
        channelId = getIntent().getLongExtra("channel_id", -1);

        payButton = (Button) findViewById(R.id.btn_buy);
        payButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitOrder();
            }
        });

        expressText = (TextView) findViewById(R.id.tv_shipping);
        expressText.setText(product.getExpressMessage());

        weixinRow = findViewById(R.id.row_wxpay);
        weixinRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paymentMethod = PaymentLogic.PayMethod.weixin;
                refreshPaymentChecks();
            }
        });

        alipayRow = findViewById(R.id.row_alipay);
        alipayRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paymentMethod = PaymentLogic.PayMethod.alipay;
                refreshPaymentChecks();
            }
        });

        sameRow = findViewById(R.id.row_balancepay);
        sameRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paymentMethod = PaymentLogic.PayMethod.same;
                refreshPaymentChecks();
            }
        });

        addressRow = findViewById(R.id.row_address);
        addressRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PaymentOrderCreateActivity.this, WebViewActivity.class);
                // The address page gets the current address id, or 0 when none is selected. Its
                // result returns under REQUEST_GO_MANAGE_ADDRESS.
                intent.putExtra("url", String
                        .format(Urls.getRealUrl(":payment:/address_choose.html?current_address_id=%s"), address == null ? 0 : address.id));
                intent.putExtra("title", getString(R.string.label_webview_title_manage_address));
                startActivityForResult(intent, REQUEST_GO_MANAGE_ADDRESS);
            }
        });

        titleText = (TextView) findViewById(R.id.tv_title);
        titleText.setText(this.product.title);
        priceText = (TextView) findViewById(R.id.tv_price);
        priceText.setText(this.product.getPriceFull());

        priceFullText = (TextView) findViewById(R.id.tv_price_full);
        priceFullText.setText(this.product.getPriceFull());

        weixinCheck = (ImageView) findViewById(R.id.cb_wxpay);
        alipayCheck = (ImageView) findViewById(R.id.cb_alipay);
        sameCheck = (ImageView) findViewById(R.id.cb_balancepay);
        refreshPaymentChecks();

        balanceText = (TextView) findViewById(R.id.tv_balance);
        // Shows the cached balance at once and replaces it when the fetch succeeds; a failed fetch
        // leaves the cached figure.
        updateBalance(BalanceFetcher.getBalance(this));

        BalanceFetcher.fetchBalance(this, new BalanceFetcher.BalanceCallback() {
            @Override
            public void onSuccess2(final MyBalanceDto balance) {
                updateBalance(balance.balance);
            }

            @Override
            public void onFail2(String msg) {

            }
        });

        productImage = (NetworkImageView) findViewById(R.id.nv_product);
        productImage.setImageUrl(product.getPicture(), ImageLoaderHolder.getInstance(this).getImageLoader());

        this.addressText = (TextView) findViewById(R.id.tv_address);
        this.recipientText = (TextView) findViewById(R.id.tv_recipient);

        // loadDefaults is asynchronous, so refreshAddressText first shows the no-address text
        // until a reply arrives.
        loadDefaults();
        refreshAddressText();
    }

    @Override
    public void onResume() {
        super.onResume();
        PaymentLogic.checkPaidStatus(PaymentOrderCreateActivity.this);
    }

    public final void loadDefaults() {
        mHttp.getDTO(":payment:/address_get_default", AddressDto.class,
                new HttpAPI.Listener<AddressDto>() {
                    @Override
                    public void onSuccess(AddressDto addr, String url) {
                        super.onSuccess(addr, url);
                        // The default is used only if no address is set yet, so an address picked
                        // on the address page before this reply returns is not overwritten.
                        if (PaymentOrderCreateActivity.this.address == null) {
                            PaymentOrderCreateActivity.this.address = addr;
                        }
                        refreshAddressText();
                    }
                });

        if (channelId > 0) {
            mHttp.getDTO(String.format("/channels/%s/payment/methods", channelId), PayMethodDto.class,
                    new HttpAPI.Listener<PayMethodDto>() {
                        @Override
                        public void onSuccess(PayMethodDto message, String url) {
                            super.onSuccess(message, url);
                            applyPaymentMethods(message);
                        }

                        @Override
                        public void onFail(HttpError error) {
                            super.onFail(error);
                        }
                    });
        }
    }

    /**
     * Builds two lines: the region with the street, and the recipient with the phone. Country is
     * dropped when it equals the label_china string, city when it equals province, and district
     * when it equals city. Example: province Beijing, city Beijing, district Chaoyang, address "1
     * Main Rd" gives "Beijing Chaoyang 1 Main Rd".
     */
    public void refreshAddressText() {
        if (address == null) {
            addressText.setText(R.string.label_address_no_default);
            recipientText.setText(R.string.label_address_no_default_recipient);
        } else {
            StringBuilder builder = new StringBuilder();
            // country
            if (StringUtils.isNotEmpty(address.country) && !address.country.equals(getString(R.string.label_china))) {
                if (builder.length() > 0) { builder.append(" "); }
                builder.append(address.country);
            }

            // province
            if (StringUtils.isNotEmpty(address.province)) {
                if (builder.length() > 0) { builder.append(" "); }
                builder.append(address.province);
            }

            // city
            if (StringUtils.isNotEmpty(address.city) && !address.city.equals(address.province)) {
                if (builder.length() > 0) { builder.append(" "); }
                builder.append(address.city);
            }

            // district
            if (StringUtils.isNotEmpty(address.district) && !address.district.equals(address.city)) {
                if (builder.length() > 0) { builder.append(" "); }
                builder.append(address.district);
            }

            // The street address is always appended after a space, whatever parts came before it.
            builder.append(" ").append(address.address);

            StringBuilder addressBuilder = new StringBuilder();

            // Recipient and phone are each optional and joined by one space; if both are empty,
            // the second line is blank.
            if (StringUtils.isNotEmpty(address.recipient)) {
                if (addressBuilder.length() > 0) {
                    addressBuilder.append(" ");
                }
                addressBuilder.append(address.recipient);
            }

            if (StringUtils.isNotEmpty(address.phone)) {
                if (addressBuilder.length() > 0) {
                    addressBuilder.append(" ");
                }
                addressBuilder.append(address.phone);
            }

            addressText.setText(builder);
            recipientText.setText(addressBuilder);
        }
    }

    /**
     * Balance and product.price are compared directly, so they share the same unit. The text turns
     * red when the price is higher than the balance, for example a price of 500 against a balance
     * of 300.
     */
    public final void updateBalance(int balance) {
        String balanceString = getString(R.string.same_money, BalanceFetcher.formatBalance(balance));
        if (balanceText != null) {
            balanceText.setText(getString(R.string.label_balance_dyn, balanceString));
            if (product != null && product.price > balance) {
                balanceText.setTextColor(getResources().getColor(R.color.red_ff3333)); // red
            }
        }
    }

    /**
     * One icon shows checked for the chosen method, and none do while the method is none.
     */
    public void refreshPaymentChecks() {
        weixinCheck.setImageResource(paymentMethod == PaymentLogic.PayMethod.weixin
                ? R.drawable.ic_cb_checked_light : R.drawable.ic_cb_unchecked_light);
        alipayCheck.setImageResource(paymentMethod == PaymentLogic.PayMethod.alipay
                ? R.drawable.ic_cb_checked_light : R.drawable.ic_cb_unchecked_light);
        sameCheck.setImageResource(paymentMethod == PaymentLogic.PayMethod.same
                ? R.drawable.ic_cb_checked_light :R.drawable.ic_cb_unchecked_light);
    }

    /**
     * Request code that onActivityResult matches to pick up the chosen address.
     */
    static final int REQUEST_GO_MANAGE_ADDRESS = 4097;


    /**
     * Each row is shown or hidden by matching its PayMethod's string form against the channel's
     * list. If any level of the reply is missing, all rows keep their current visibility.
     */
    public final void applyPaymentMethods(PayMethodDto message) {
        if (message.channel != null
                && message.channel.payment != null
                && message.channel.payment.methods != null) {
            List<String> payMethods = message.channel.payment.methods;
            if (payMethods.contains(PaymentLogic.PayMethod.alipay.toString())) {
                alipayRow.setVisibility(View.VISIBLE);
            } else {
                alipayRow.setVisibility(View.GONE);
            }
            if (payMethods.contains(PaymentLogic.PayMethod.weixin.toString())) {
                weixinRow.setVisibility(View.VISIBLE);
            } else {
                weixinRow.setVisibility(View.GONE);
            }

            if (payMethods.contains(PaymentLogic.PayMethod.same.toString())) {
                sameRow.setVisibility(View.VISIBLE);
            } else {
                sameRow.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result from the address page replaces the address. A null extra clears it,
        // and the text then falls back to the no-default label.
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_GO_MANAGE_ADDRESS) {
                this.address = (AddressDto) data.getSerializableExtra("address");
                refreshAddressText();
            }
        }
    }

    @Override
    public String getBaseTitle() {
        return getString(R.string.label_create_order_title);
    }

}
