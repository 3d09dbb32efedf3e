/*
 * Recharge centre: shows the wallet balance and a two-column grid of products to buy. onCreate
 * builds the views, loads data and registers with EventBus; onDestroy unregisters. requestData
 * asks ProfileManager to refresh the wallet and fetches the products through JobCenter. A
 * successful fetch replaces sectionData and assembleList rebuilds the grid section. A product
 * click stores the product and opens a payment dialog, whose WeChat or balance choice hands
 * mSelectedProduct to ChargeHelper. Wallet-change events redraw the balance, and recharge events
 * show a toast.
 */
package com.qualavan.android.v2.module.wwj.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.qualavan.android.R;
import com.qualavan.android.activity.BaseAppCompatActivity;
import com.qualavan.android.adapter.sectionview.SectionAdapter;
import com.qualavan.android.adapter.sectionview.SectionEntity;
import com.qualavan.android.adapter.sectionview.SectionViewHolderType;
import com.qualavan.android.app.SameApplication;
import com.qualavan.android.bean.MyBalanceDto;
import com.qualavan.android.utils.DialogUtils;
import com.qualavan.android.utils.JumpUtil;
import com.qualavan.android.utils.LogUtils;
import com.qualavan.android.utils.PaymentUtils;
import com.qualavan.android.utils.ToastUtil;
import com.qualavan.android.v2.manager.ProfileManager;
import com.qualavan.android.v2.module.wwj.mydoll.activity.SettingMoneyActivity;
import com.qualavan.android.v2.module.wwj.recharge.bean.ChargeProductDto;
import com.qualavan.android.v2.module.wwj.recharge.bean.WwjRechargeEvent;
import com.qualavan.android.v2.module.wwj.recharge.bean.WwjWalletChangeEvent;
import com.qualavan.android.v2.module.wwj.recharge.net.ChargeJobSet;
import com.qualavan.android.v2.module.wwj.recharge.presenter.ChargeHelper;
import com.qualavan.base.job.JobCenter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class RechargeActivity extends BaseAppCompatActivity {
    private static final String TAG = "RechargeActivity";
    private SmartRefreshLayout mRefreshLayout;
    private TextView mTvBalance;
    private RecyclerView mRvBalance;
    private SectionAdapter mRechargeAdapter;
    /**
     * Replaced as a whole by each successful fetch, not appended to.
     */
    List<ChargeProductDto> sectionData = new ArrayList<>();
    /**
     * Set on every product click before the dialog opens, and read later by the dialog's payment
     * callbacks.
     */
    private ChargeProductDto mSelectedProduct;

    public static void start(Context context) {
        Intent intent = new Intent(context, RechargeActivity.class);
        // FLAG_ACTIVITY_CLEAR_TOP reuses an instance already in the task and finishes the
        // activities above it, so repeated starts do not stack recharge screens.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();

        requestData();
        // EventBus throws if a subscriber registers twice, so the check keeps a repeated call
        // harmless.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering only when registered avoids an EventBus error, and stops events from
        // reaching a destroyed activity.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_niudan_recharge;
    }

    @Override
    protected String getBaseTitle() {
        return "充值中心";
    }

    @Override
    protected void initActionBar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        mActionBarView = findViewById(R.id.ab_root);
        findViewById(R.id.action_bar_back_iv)
                .setOnClickListener(
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                finish();
                            }
                        });

        TextView actionBarTv = findViewById(R.id.action_bar_title_tv);
        actionBarTv.setVisibility(View.VISIBLE);
        actionBarTv.setText(this.getBaseTitle());

        TextView tvAction = mActionBarView.findViewById(R.id.action_bar_right_tv);
        tvAction.setVisibility(View.VISIBLE);
        tvAction.setText("明细");
        // The single-argument setTextSize uses scaled pixels, so this is 14sp.
        tvAction.setTextSize(14);
        tvAction.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        JumpUtil.from(RechargeActivity.this).jumpTo(SettingMoneyActivity.class);
                    }
                });
    }

    private void initViews() {
        mRefreshLayout = findViewById(R.id.smart_refresh);
        mRefreshLayout.setOnRefreshListener(
                new OnRefreshListener() {
                    @Override
                    public void onRefresh(RefreshLayout refreshLayout) {
                        requestData();
                    }
                });

        mTvBalance = findViewById(R.id.tv_niudan_balance);
        // Starts from the wallet value ProfileManager already holds. The label is rewritten only
        // by the WwjWalletChangeEvent handler.
        mTvBalance.setText(String.valueOf(ProfileManager.getInstance().getWallet()));
        mRvBalance = findViewById(R.id.rv_balance);
        mRvBalance.setLayoutManager(new GridLayoutManager(getActivity(), 2));

        // Passes 2, the same number as the grid's column count.
        mRechargeAdapter = new SectionAdapter(this, 2);
        mRvBalance.setAdapter(mRechargeAdapter);

    }

    protected void assembleList() {
        // Each call builds a new single section over the current sectionData with the recharge
        // view type, and replaces the adapter's data with it.
        SectionEntity<ChargeProductDto> entity =
                new SectionEntity.Builder<ChargeProductDto>()
                        .setItemData(sectionData, SectionViewHolderType.TYPE_WWJ_RECHARGE)
                        .setOnClickListener(
                                new SectionEntity.onItemClickListener<ChargeProductDto>() {
                                    @Override
                                    public void onItemClick(
                                            View view, final ChargeProductDto data, int position) {
                                        mSelectedProduct = data;

                                        // A positive cached balance opens the dialog at once.
                                        // Otherwise the balance is fetched first, and the dialog
                                        // opens on success and on failure alike, so the fetch only
                                        // delays it. For example, a cached balance of 0 triggers
                                        // the fetch, and the dialog then opens with
                                        // data.getPrice().
                                        if (PaymentUtils.getMyBalance(RechargeActivity.this) > 0) {
                                            showRechargeDialog(data.getPrice());
                                        } else {
                                            PaymentUtils.fetchMyBalance(
                                                    RechargeActivity.this,
                                                    new PaymentUtils.OnMyBalanceListener() {
                                                        @Override
                                                        public void onGetSuccessed(
                                                                MyBalanceDto balance) {
                                                            showRechargeDialog(data.getPrice());
                                                        }

                                                        @Override
                                                        public void onGetFailed(String msg) {
                                                            showRechargeDialog(data.getPrice());
                                                        }
                                                    });
                                        }
                                    }
                                })
                        .build();

        mRechargeAdapter.setSectionData(entity);
    }

    private void showRechargeDialog(int price) {
        DialogUtils.showWwjRechargeDialog(
                getActivity(),
                true,
                true,
                null,
                null,
                price,
                new DialogUtils.onSelectRechargeListener() {
                    @Override
                    public void selectWechat() {
                        // Pays for the stored product, not the price shown, so both payment paths
                        // act on the most recently clicked item.
                        ChargeHelper.getInstance().wechatRecharge(mSelectedProduct);
                    }

                    @Override
                    public void selectSameBalance() {
                        ChargeHelper.getInstance().sameRecharge(mSelectedProduct);
                    }
                });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(WwjWalletChangeEvent event) {
        // The event's contents are ignored; the balance is read again from ProfileManager.
        mTvBalance.setText(String.valueOf(ProfileManager.getInstance().getWallet()));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(WwjRechargeEvent event) {
        if (event != null) {
            // Uses the application context, so the toast does not depend on this activity.
            ToastUtil.showToast(SameApplication.getAppContext(), event.msg, Toast.LENGTH_SHORT);
        }
    }

    private void requestData() {
        // The wallet refresh runs separately from the product job, and its outcome does not affect
        // finishRefresh.
        ProfileManager.getInstance().requestWwjWallet();

        JobCenter.getInstance()
                .netRequest(
                        new ChargeJobSet.GetProductsJob() {
                            @Override
                            public void onError(Throwable e) {
                                // On error only the refresh indicator stops; the list already
                                // shown stays.
                                mRefreshLayout.finishRefresh();
                            }

                            @Override
                            public void onSuccess(List<ChargeProductDto> result) {
                                // A null result keeps the previous list. An empty list still
                                // replaces it and rebuilds the grid with no items.
                                if (result != null) {
                                    LogUtils.e("Job", "result:" + result + result.size());
                                    sectionData = result;
                                    assembleList();
                                }
                                // Called on both paths, so the pull-to-refresh indicator always
                                // stops.
                                mRefreshLayout.finishRefresh();
                            }
                        });
    }
}
