/*
 * Lists amounts that someone else can pay on the user's behalf in a two-column grid, and lets the
 * user pick one to share through an invite dialog. A Boolean array sized to the loaded list
 * carries the selection to the adapter, while currenPosition holds the tapped index that the
 * invite button reads. The list loads once in init and again on each pull-to-refresh; only loads
 * before the first refresh preselect index 0.
 */
package com.qualavan.android.v2.module.wwj.mydoll.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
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
import com.qualavan.android.utils.ToastUtil;
import com.qualavan.android.v2.module.wwj.adapter.ReplaceRechargeAdapter;
import com.qualavan.android.v2.module.wwj.bean.PaySettingReplaceBean;
import com.qualavan.android.v2.module.wwj.manager.DialogManager;
import com.qualavan.android.v2.module.wwj.mydoll.net.MyDollJobSet;
import com.qualavan.android.v2.module.wwj.ui.activity.CommWebActivity;
import com.qualavan.android.v2.module.wwj.ui.activity.WwjTitleBarAppActivity;
import com.qualavan.android.v2.view.SameTitleBarView;
import com.qualavan.base.job.JobCenter;

import java.util.ArrayList;
import java.util.List;

public class SettingReplaceRechargeActivity extends WwjTitleBarAppActivity implements SwipeRefreshLayout.OnRefreshListener {

    @BindView(R.id.refresh_layout)
    SwipeRefreshLayout refreshLayout;

    @BindView(R.id.repalce_recharge_recycler_view)
    RecyclerView repalceRechargeRecyclerView;

    @BindView(R.id.title_bar)
    SameTitleBarView titleBar;
    @BindView(R.id.title_tv)
    TextView titleTv;

    /**
     * Set by pull-to-refresh and never cleared, so every load after the first refresh leaves no
     * item preselected.
     */
    private boolean refreshFlag = false;

    //最新数据集合
    private final List<PaySettingReplaceBean.ListBean> listBeans = new ArrayList<>();
    private ReplaceRechargeAdapter replaceRechargeAdapter;
    private PaySettingReplaceBean paySettingReplace;
    /**
     * One slot per loaded item; slots start null, and after a tap only the tapped slot is true.
     */
    private Boolean[] booleans;
    /**
     * Index into the adapter's data that the invite button reads; it starts at 0 to match the
     * first item preselected on the first load.
     */
    private int currenPosition = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
        init();
    }

    private void init() {
        if (repalceRechargeRecyclerView == null) {
            finish();
        }
        repalceRechargeRecyclerView.setLayoutManager(new StaggeredGridLayoutManager(2, RecyclerView.VERTICAL));
        replaceRechargeAdapter = new ReplaceRechargeAdapter(listBeans);
        repalceRechargeRecyclerView.setAdapter(replaceRechargeAdapter);
        refreshLayout.setOnRefreshListener(this);
        replaceRechargeAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                currenPosition = position;
                for (int i = 0; i < booleans.length; i++) {
                    // Every slot is rewritten so only the tapped index is true, e.g. tapping 2 of
                    // 4 gives false, false, true, false.
                    booleans[i] = i == position;
                    replaceRechargeAdapter.updateData(booleans);
                }
            }
        });
        getPaySettingReplace();
    }

    @OnClick(R.id.invite_replace_recharge_btn)
    public void inviteReplaceRechargeClick() {
        if (currenPosition == -1) {
            ToastUtil.showWwjToast("请选择代充金额");
            return;
        }
        // The invite goes ahead only once the setting bean and its share block have loaded; the
        // selected item's url is passed to the share dialog.
        if (paySettingReplace != null && paySettingReplace.getWeixin_share() != null) {
            DialogManager dialogManager = new DialogManager(this, paySettingReplace.getWeixin_share(), "payReplaceShare", replaceRechargeAdapter.getData().get(currenPosition).getUrl());
            dialogManager.show();
        }
    }

    @OnClick(R.id.action_detail_txt)
    public void actionDetailTxtClick() {
        Intent intent = new Intent(SettingReplaceRechargeActivity.this, CommWebActivity.class);
        // Opens the web screen with a fixed page address and title passed as extras.
        intent.putExtra("url", "https://short.example/s/-1j7g");
        intent.putExtra("title", "活动详情");
        startActivity(intent);
    }


    @Override
    public void onRefresh() {
        // The flag is set before reloading, so the new selection array is left without a
        // preselected item.
        refreshFlag = true;
        getPaySettingReplace();
    }

    @Override
    public void menuListener(View view) {
        super.menuListener(view);
        // The title-bar menu action opens the record screen after the base handling.
        Intent intent = new Intent(SettingReplaceRechargeActivity.this, ReplaceRechargeRecordActivity.class);
        startActivity(intent);
    }


    /**
     * 获取代充值列表
     */
    public void getPaySettingReplace() {
        JobCenter.getInstance().netRequest(new MyDollJobSet.PaySettingReplaceJob() {
            @Override
            public void onSuccess(PaySettingReplaceBean paySettingReplace) {
                SettingReplaceRechargeActivity.this.paySettingReplace = paySettingReplace;
                // A fresh array replaces the old selection, so all slots start null even if the
                // list size is unchanged.
                booleans = new Boolean[paySettingReplace.getList().size()];
                replaceRechargeAdapter.setNewData(paySettingReplace.getList());
                titleTv.setText(paySettingReplace.getTitle());
                if (booleans.length > 0) {
                    // Only loads before any pull-to-refresh mark the first item; currenPosition is
                    // not reset here in either case.
                    if (!refreshFlag) {
                        booleans[0] = true;
                    }
                    replaceRechargeAdapter.updateData(booleans);
                }
                refreshLayout.setRefreshing(false);
            }

            @Override
            public void onError(Throwable e) {
                // Stops the spinner on failure and keeps the previous list and selection.
                refreshLayout.setRefreshing(false);
            }
        });
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_setting_replace_recharge;
    }
}
