/*
 * Paged list of top-up records ("代充记录"). onCreate binds the views, and init sets up the adapter
 * over listBeans along with the refresh and load-more listeners. The first fetch then runs with
 * currentPage 0 and refreshFlag false, so its results are appended to the empty list.
 * Pull-to-refresh resets the cursor to 0 and replaces the data, while load-more appends using the
 * cursor taken from the previous page's next_id.
 */
package com.qualavan.android.v2.module.wwj.mydoll.activity;

import android.os.Bundle;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.chad.library.adapter.base.listener.OnLoadMoreListener;
import com.qualavan.android.R;
import com.qualavan.android.utils.LogUtils;
import com.qualavan.android.v2.module.wwj.adapter.ReplaceRechargeRecordAdapter;
import com.qualavan.android.v2.module.wwj.bean.ReplaceRechargeListBean;
import com.qualavan.android.v2.module.wwj.mydoll.net.MyDollJobSet;
import com.qualavan.android.v2.module.wwj.ui.activity.WwjTitleBarAppActivity;
import com.qualavan.android.v2.view.SameTitleBarView;
import com.qualavan.android.widget.listview.SameRecyclerView;
import com.qualavan.base.bean.PageBean;
import com.qualavan.base.job.JobCenter;

import java.util.ArrayList;
import java.util.List;

/**
 * 代充记录
 */
public class ReplaceRechargeRecordActivity extends WwjTitleBarAppActivity implements SwipeRefreshLayout.OnRefreshListener, OnLoadMoreListener {

    private static final String TAG = "ReplaceRechargeRecordAc";

    /**
     * Page size sent with every request.
     */
    private static final int LIMIT = 20;
    /**
     * Paging cursor: 0 at start and on refresh, after that the next_id of the last page received.
     */
    private int currentPage;

    @BindView(R.id.refresh_layout)
    SwipeRefreshLayout refreshLayout;
    @BindView(R.id.replace_recharge_record_recyclerview)
    RecyclerView replaceRechargeRecordRecyclerview;
    @BindView(R.id.title_bar)
    SameTitleBarView titleBar;
    private final List<ReplaceRechargeListBean> listBeans = new ArrayList<>();
    private ReplaceRechargeRecordAdapter replaceRechargeRecordAdapter;
    /**
     * Decides two things: whether onSuccess replaces or appends the list, and whether an error
     * marks load-more as failed.
     */
    private boolean refreshFlag = false;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_replace_recharge_record;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
        init();
        getReplaceRechargeList();
    }

    private void init() {
        if (replaceRechargeRecordRecyclerview == null) {
            finish();
        }
        replaceRechargeRecordRecyclerview.setLayoutManager(new SameRecyclerView.RecyclerViewNoBugLinearLayoutManager(this));
        replaceRechargeRecordAdapter = new ReplaceRechargeRecordAdapter(listBeans, this);
        replaceRechargeRecordRecyclerview.setAdapter(replaceRechargeRecordAdapter);
        refreshLayout.setOnRefreshListener(this);
        replaceRechargeRecordAdapter.getLoadMoreModule().setOnLoadMoreListener(this);
    }

    public void getReplaceRechargeList() {
        JobCenter.getInstance().netRequest(new MyDollJobSet.GetReplaceRechargeListJob(currentPage, LIMIT) {

            @Override
            public void onError(Throwable e) {
                refreshLayout.setRefreshing(false);
                // The load-more failure state is set only during a load-more. A refresh error just
                // stops the spinner.
                if (!refreshFlag) {
                    replaceRechargeRecordAdapter.getLoadMoreModule().loadMoreFail();
                }
                LogUtils.d("Job", "e " + e.toString());
            }

            @Override
            public void onSuccess(List<ReplaceRechargeListBean> list, PageBean pageBean) {
                // A null list skips every adapter update, including loadMoreComplete; only the
                // spinner is stopped.
                if (list != null) {
                    if(refreshFlag){
                        replaceRechargeRecordAdapter.setNewData(list);
                    } else{
                        replaceRechargeRecordAdapter.addData(list);
                    }
                    //完成加载更多
                    replaceRechargeRecordAdapter.getLoadMoreModule().loadMoreComplete();
                    // Missing page info ends paging; otherwise next_id becomes the cursor for the
                    // next onLoadMore.
                    if (pageBean == null) {
                        replaceRechargeRecordAdapter.getLoadMoreModule().loadMoreEnd();
                    } else {
                        currentPage = pageBean != null ? pageBean.getNext_id() : -1;
                    }
                }
                refreshLayout.setRefreshing(false);
            }
        });
    }

    @Override
    public void onRefresh() {
        // Set before the request so that the callback replaces the list instead of appending.
        refreshFlag = true;
        currentPage = 0;
        getReplaceRechargeList();
    }

    @Override
    public void onLoadMore() {
        refreshFlag = false;
        getReplaceRechargeList();
    }
}
