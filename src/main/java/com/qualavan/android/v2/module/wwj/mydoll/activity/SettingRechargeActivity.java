/*
 * Shows the user's coin balance and a two-column grid of recharge offers, and starts a payment for
 * the offer the user picks. Each onResume and each pull-to-refresh fires two independent requests:
 * one rebuilds the offer list behind the adapter, the other fills in the balance text, the coin
 * images and the expiring-coin notice. Tapping a charge offer requests a payment order at once.
 * Tapping a card offer opens a dialog whose buttons either start a payment from a parsed link or
 * open the link elsewhere. The id of the last payment started is kept so the payment-result
 * messages that arrive over EventBus can be reported with it.
 */
package com.qualavan.android.v2.module.wwj.mydoll.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.TypefaceSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.qualavan.android.R;
import com.qualavan.android.app.SameApplication;
import com.qualavan.android.tencent.WechatApi;
import com.qualavan.android.utils.LogUtils;
import com.qualavan.android.utils.StringUtils;
import com.qualavan.android.utils.ViewUtils;
import com.qualavan.android.v2.manager.ProfileManager;
import com.qualavan.android.v2.module.wwj.bean.PayNewSettingBean;
import com.qualavan.android.v2.module.wwj.bean.PayNewSettingCombineBean;
import com.qualavan.android.v2.module.wwj.bean.PayNewWeixinBean;
import com.qualavan.android.v2.module.wwj.bean.UserWalletDto;
import com.qualavan.android.v2.module.wwj.mydoll.adapter.RechargeAdapter;
import com.qualavan.android.v2.module.wwj.mydoll.net.MyDollJobSet;
import com.qualavan.android.v2.module.wwj.net.WwjHttpJobSet;
import com.qualavan.android.v2.module.wwj.ui.activity.CommonInvokerActivity;
import com.qualavan.android.v2.module.wwj.ui.activity.WwjTitleBarAppActivity;
import com.qualavan.android.v2.view.SameTitleBarView;
import com.qualavan.android.v2.view.dialog_fragment_utils.CommWebDialogFragment;
import com.qualavan.android.v2.view.dialog_fragment_utils.CommWebViewDialog;
import com.qualavan.base.job.JobCenter;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SettingRechargeActivity extends WwjTitleBarAppActivity implements SwipeRefreshLayout.OnRefreshListener {

    private static final String TAG = "SettingRechargeActivity";

    @BindView(R.id.refresh_layout)
    SwipeRefreshLayout refreshLayout;

    @BindView(R.id.recharge_recycler_view)
    RecyclerView rechargeRecyclerView;

    @BindView(R.id.title_bar)
    SameTitleBarView titleBar;

    @BindView(R.id.charge_coin_high)
    ImageView chargeCoinHigh;
    @BindView(R.id.charge_coin_mid)
    ImageView chargeCoinMid;
    @BindView(R.id.charge_coin_small)
    ImageView chargeCoinSmall;
    @BindView(R.id.coin_expire_content_txt)
    TextView coinExpireContent;
    @BindView(R.id.balance_tv)
    TextView balanceTv;

    //最新数据集合
    private final List<PayNewSettingCombineBean> payNewSettingCombineBeans = new ArrayList<>();

    private boolean needResult = false;
    private RechargeAdapter rechargeAdapter;
    /**
     * Coins granted by the offer tapped last, the sum of its wawa_amount and plus_amount, e.g. 100
     * + 20 gives 120.
     */
    private int wawaMount;
    /**
     * Link from the wallet's time-balance block, used by the instruction dialog; it stays null
     * until a wallet response containing that block arrives.
     */
    private String instructionUrl;
    /**
     * Id most recently passed to payNewWeiXin, attached to the analytics event when a
     * payment-result message comes back.
     */
    private String payId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so payment-result messages reach
        // onEventMainThread only between those two calls.
        EventBus.getDefault().register(this);
        // Binding has to come before init, because init dereferences the bound views straight
        // away.
        ButterKnife.bind(this);
        init();
        MobclickAgent.onEvent(SameApplication.getContext(), "kUMERechargeView");
    }

    private void init() {
        needResult = getIntent().getBooleanExtra("needResult", false);
        Typeface fromAsset = Typeface.createFromAsset(getAssets(), "fonts/GothamRnd-Bold.ttf");
        balanceTv.setTypeface(fromAsset);
        rechargeRecyclerView.setLayoutManager(new StaggeredGridLayoutManager(2, RecyclerView.VERTICAL));
        // The adapter is built once around the field list and reused; later loads refill that list
        // rather than creating a new adapter.
        rechargeAdapter = new RechargeAdapter(payNewSettingCombineBeans);
        rechargeRecyclerView.setAdapter(rechargeAdapter);
        refreshLayout.setOnRefreshListener(this);
        rechargeAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The position indexes the field list, whose order gePayNewSetting fixes as cards,
                // fillers, charges, then the replace entry.
                final PayNewSettingCombineBean payNewSettingCombineBean = payNewSettingCombineBeans.get(position);
                // Filler items (LINE) match no case, so tapping them does nothing.
                switch (adapter.getItemViewType(position)) {
                    case PayNewSettingCombineBean.CHARGE:
                        // Without WeChat support the tap is ignored before any request, analytics
                        // event or dialog.
                        if (!WechatApi.getInstanse().checkSupport(SameApplication.getAppContext())) {
                            return;
                        }
                        // Stored before the request is sent; e.g. base 300 plus bonus 30 stores
                        // 330.
                        wawaMount = payNewSettingCombineBean.getChargeBean().getWawa_amount() + payNewSettingCombineBean.getChargeBean().getPlus_amount();
                        // Charge offers skip the dialog and go straight to the payment request
                        // with their own amount and id.
                        payNewWeiXin(payNewSettingCombineBean.getChargeBean().getAmount(), payNewSettingCombineBean.getChargeBean().getId());

                        HashMap<Object, Object> param = new HashMap<>();
                        param.put("id", payNewSettingCombineBean.getChargeBean().getId());
                        MobclickAgent.onEvent(SameApplication.getContext(), "kUMERechargeCardSelected", param.toString());
                        break;
                    case PayNewSettingCombineBean.CARDS:
                        if (!WechatApi.getInstanse().checkSupport(SameApplication.getAppContext())) {
                            return;
                        }
                        HashMap<Object, Object> param1 = new HashMap<>();
                        param1.put("id", payNewSettingCombineBean.getCardsBean().getId());
                        MobclickAgent.onEvent(SameApplication.getContext(), "kUMERechargeCardSelected", param1.toString());
                        // Card offers record their coin total the same way but open a dialog
                        // instead of paying directly.
                        wawaMount = payNewSettingCombineBean.getCardsBean().getWawa_amount() + payNewSettingCombineBean.getCardsBean().getPlus_amount();
                        showCardDialog(payNewSettingCombineBean.getCardsBean());
                        break;
                    // The single trailing entry added by gePayNewSetting; it opens the same screen
                    // as the replace button.
                    case PayNewSettingCombineBean.REPLACE_RECHARGE:
                        Intent toReplaceIntent = new Intent(SettingRechargeActivity.this, SettingReplaceRechargeActivity.class);
                        SettingRechargeActivity.this.startActivity(toReplaceIntent);
                        break;
                }
            }
        });
    }


    @OnClick(R.id.replace_right_btn_txt)
    public void replaceRechargeOnclick() {
        Intent toReplaceIntent = new Intent(SettingRechargeActivity.this, SettingReplaceRechargeActivity.class);
        SettingRechargeActivity.this.startActivity(toReplaceIntent);
    }



    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every resume brings the offers and the balance up to date after the user
        // returns from a payment or another screen.
        gePayNewSetting();
        getMoney();
    }

    /**
     * Builds a dialog from the card's action body and wires its buttons to the action options in
     * list order; the close icon only logs a status "0" event and dismisses.
     */
    private void showCardDialog(final PayNewSettingBean.CardsBean cardsBean) {
        final List<PayNewSettingBean.CardsBean.ActionBean.OptionsBean> options = cardsBean.getAction().getOptions();
        final PayNewSettingBean.CardsBean.ActionBean.BodyBean body = cardsBean.getAction().getBody();
        final CommWebViewDialog commWebViewDialog = new CommWebViewDialog(this, body.getTitle(), body.getText(), body.getContent_type());
        commWebViewDialog.show();
        commWebViewDialog.getCloseImg().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HashMap<Object, Object> param = new HashMap<>();
                param.put("id", cardsBean.getId());
                param.put("status", "0");
                MobclickAgent.onEvent(SameApplication.getContext(), "kUMEGoRechargeClicked", param.toString());
                commWebViewDialog.dismiss();
            }
        });
        // The count follows the option list size, but the switch gives a title, background and
        // listener only to options 0, 1 and 2.
        commWebViewDialog.setButtonCount(options.size());
        int i = 0;
        for (PayNewSettingBean.CardsBean.ActionBean.OptionsBean optionsBean : options) {
            // Captured separately for each option, so each button acts on its own link.
            final String url = optionsBean.getUrl();
            switch (i) {
                case 0:
                    commWebViewDialog.setOneBtnBackground(optionsBean.getType());
                    commWebViewDialog.setOneButtonText(optionsBean.getTitle());
                    commWebViewDialog.setOneListener(new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialogClick(dialog,url);
                        }
                    });
                    break;
                case 1:
                    commWebViewDialog.setTwoBtnBackground(optionsBean.getType());
                    commWebViewDialog.setTwoButtonText(optionsBean.getTitle());
                    commWebViewDialog.setTwoListener(new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialogClick(dialog,url);
                        }
                    });
                    break;
                case 2:
                    commWebViewDialog.setThreeBtnBackground(optionsBean.getType());
                    commWebViewDialog.setThreeButtonText(optionsBean.getTitle());
                    commWebViewDialog.setThreeListener(new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialogClick(dialog,url);
                        }
                    });
                    break;
            }
            i++;
        }
    }

    /**
     * 点击跳转
     *
     * @param dialog
     * @param actionurl
     */
    private void dialogClick(DialogInterface dialog, String actionurl) {
        // A tap within 1000 ms of the previous one returns early and leaves the dialog open.
        if (ViewUtils.INSTANCE.isFastDoubleClick(1000)) {
            return;
        }
        if (StringUtils.isNotBlank(actionurl)) {
            // Links containing the recharge path are payment shortcuts: their id and amount query
            // parameters feed payNewWeiXin, so amount must be present and numeric, e.g. id=7 and
            // amount=600 lead to payNewWeiXin(600, "7").
            if (actionurl.contains("recharge.example/weixin_recharge")) {
                Uri uri = Uri.parse(actionurl);
                String id = uri.getQueryParameter("id");
                String amount = uri.getQueryParameter("amount");
                payNewWeiXin(Integer.valueOf(amount), id);
            } else {
                // Any other link is handed to CommonInvokerActivity as its intent data.
                Intent intent = new Intent(SettingRechargeActivity.this, CommonInvokerActivity.class);
                intent.setData(Uri.parse(actionurl));
                SettingRechargeActivity.this.startActivity(intent);
            }
        }
        // Blank links fall through to here as well, so every tap that passes the debounce closes
        // the dialog.
        dialog.dismiss();
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh repeats the same pair of requests as onResume.
        gePayNewSetting();
        getMoney();
    }

    @Override
    public void menuListener(View view) {
        super.menuListener(view);
        // The title-bar menu action opens the money settings screen after the base handling.
        Intent intent = new Intent(SettingRechargeActivity.this, SettingMoneyActivity.class);
        startActivity(intent);
    }

    private void gePayNewSetting() {
        JobCenter.getInstance().netRequest(new WwjHttpJobSet.GetPayNewSettingJob() {
            @Override
            public void onSuccess(final PayNewSettingBean payNewSettingBean) {
                // Returns without touching the list when the bound layout is null, leaving the old
                // entries in place.
                if (refreshLayout == null) {
                    return;
                }
                // The adapter's data is cleared before rebuilding, and the new entries are added
                // to the field list and then handed to setNewData.
                rechargeAdapter.getData().clear();
                // The order is card offers, two LINE fillers, charge offers, then one
                // replace-recharge entry with its icon; e.g. 3 cards and 4 charges give 10
                // entries.
                for (PayNewSettingBean.CardsBean card : payNewSettingBean.getCards()) {
                    payNewSettingCombineBeans.add(new PayNewSettingCombineBean(null, card, PayNewSettingCombineBean.CARDS, 0));
                }
                payNewSettingCombineBeans.add(new PayNewSettingCombineBean(null, null, PayNewSettingCombineBean.LINE, 0));
                payNewSettingCombineBeans.add(new PayNewSettingCombineBean(null, null, PayNewSettingCombineBean.LINE, 0));
                for (PayNewSettingBean.ChargeBean chargeBean : payNewSettingBean.getCharge()) {
                    payNewSettingCombineBeans.add(new PayNewSettingCombineBean(chargeBean, null, PayNewSettingCombineBean.CHARGE, 0));
                }
                payNewSettingCombineBeans.add(new PayNewSettingCombineBean(null, null, PayNewSettingCombineBean.REPLACE_RECHARGE, R.drawable.icon_recharge_replace));
                rechargeAdapter.setNewData(payNewSettingCombineBeans);
                // The spinner is stopped on both success and error so a pull-to-refresh always
                // ends.
                refreshLayout.setRefreshing(false);
            }

            @Override
            public void onError(Throwable e) {
                if (refreshLayout != null) {
                    refreshLayout.setRefreshing(false);
                }
            }
        });
    }

    private void getMoney() {
        JobCenter.getInstance().netRequest(new WwjHttpJobSet.UserWalletHttpJob() {
            @Override
            public void onSuccess(UserWalletDto dto) {
                if (dto != null) {
                    // The balance is placed into the settings_balance format string;
                    // formatBalanceString then styles the first seven characters and the last one,
                    // so the formatted text must be at least seven characters long.
                    String format = String.format(getString(R.string.settings_balance), dto.getBalance());
                    // The coin images are chosen from the same balance that is shown in the text.
                    showCurCoinPic(dto.getBalance());
                    SpannableString spannableString = formatBalanceString(format);
                    balanceTv.setText(spannableString);
                    UserWalletDto.TimeBalanceBean timeBalanceBean = dto.getTime_balance();
                    if (timeBalanceBean != null) {
                        instructionUrl = timeBalanceBean.getUrl();
                        // Zero expiring coins shows a fixed notice; otherwise the notice gives the
                        // amount and the valid_at text, e.g. 30 coins with its date string.
                        if (timeBalanceBean.getExpired_amount() == 0) {
                            coinExpireContent.setText("暂无娃娃币到期");
                        } else {
                            coinExpireContent.setText(String.format("%d币将于%s到期", timeBalanceBean.getExpired_amount(), timeBalanceBean.getValid_at()));
                        }
                    }
                }
            }

            @Override
            public void onError(Throwable e) {

            }
        });
    }

    @OnClick(R.id.charge_coin_instruction_iv)
    public void coinExpireInstrumentOnClick() {
        // Passes whatever instructionUrl holds at tap time, which depends on a wallet response
        // with a time-balance block having arrived.
        CommWebDialogFragment.commWebDialog(getSupportFragmentManager(), instructionUrl, "限时娃娃币说明");
    }

    /**
     * 游戏币展示图片
     *
     * @param numberCoin    娃娃币数量
     */
    private void showCurCoinPic(int numberCoin) {
        // Thresholds: 0 hides all three images, 1–9 shows the small one, 10–99 shows small and
        // mid, and anything else, such as 250, shows all three.
        if (numberCoin == 0) {
            chargeCoinHigh.setVisibility(View.GONE);
            chargeCoinMid.setVisibility(View.GONE);
            chargeCoinSmall.setVisibility(View.GONE);
        } else if (numberCoin > 0 && numberCoin < 10) {
            chargeCoinHigh.setVisibility(View.GONE);
            chargeCoinMid.setVisibility(View.GONE);
            chargeCoinSmall.setVisibility(View.VISIBLE);
        } else if (numberCoin >= 10 && numberCoin <= 99) {
            chargeCoinHigh.setVisibility(View.GONE);
            chargeCoinMid.setVisibility(View.VISIBLE);
            chargeCoinSmall.setVisibility(View.VISIBLE);
        } else {
            chargeCoinHigh.setVisibility(View.VISIBLE);
            chargeCoinMid.setVisibility(View.VISIBLE);
            chargeCoinSmall.setVisibility(View.VISIBLE);
        }
    }

    private SpannableString formatBalanceString(String balanceString) {
        SpannableString spannableString = new SpannableString(balanceString);
        // Characters 0 to 6 get a bold face and a 16 dp size; input shorter than seven characters
        // makes setSpan throw IndexOutOfBoundsException.
        spannableString.setSpan(new TypefaceSpan("default-bold"), 0, 7, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new AbsoluteSizeSpan(16, true), 0, 7, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The last character also gets the 16 dp size.
        spannableString.setSpan(new AbsoluteSizeSpan(16, true), spannableString.length() - 1, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    private void payNewWeiXin(int amount, final String id) {
        // Set before the request so a later payment-result message can be reported with this id.
        payId = id;
        JobCenter.getInstance().netRequest(new MyDollJobSet.GetPayNewWeiXinJob(amount, id) {
            @Override
            public void onSuccess(PayNewWeixinBean payNewWeixinBean) {
                // The request is filled from the server's order fields; the numeric timestamp is
                // turned into a string because PayReq holds it as text.
                PayReq payReq = new PayReq();
                payReq.appId = "YOUR_WECHAT_APP_ID";
                payReq.partnerId = payNewWeixinBean.getPartnerid();
                payReq.prepayId = payNewWeixinBean.getPrepayid();
                payReq.nonceStr = payNewWeixinBean.getNoncestr();
                payReq.timeStamp = String.valueOf(payNewWeixinBean.getTimestamp());
                payReq.packageValue = payNewWeixinBean.getPackageX();
                payReq.sign = payNewWeixinBean.getSign();
                HashMap<Object, Object> param = new HashMap<>();
                param.put("id", id);
                // Status "1" here records that an order came back for this id.
                param.put("status", "1");
                MobclickAgent.onEvent(SameApplication.getContext(), "kUMEGoRechargeClicked", param.toString());
            }

            @Override
            public void onError(Throwable e) {

            }
        });
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(Message msg) {
        HashMap<Object, Object> param = new HashMap<>();
        switch (msg.what) {
            // payment succeeded
            case 6:
                LogUtils.d(TAG, "支付成功");
                param.put("id", payId);
                param.put("status", "1");
                MobclickAgent.onEvent(this, "kUMEGoRechargeCompleted", param.toString());
                ProfileManager.getInstance().getCouponEnable();
                break;
            // payment failed
            case 9:
                param.put("id", payId);
                param.put("status", "0");
                MobclickAgent.onEvent(this, "kUMEGoRechargeCompleted", param.toString());
                break;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_setting_recharge;
    }
}
