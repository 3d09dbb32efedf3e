/*
 * Shows a paged, pull-to-refresh list of the user's competition game records and handles taps in
 * one of two modes. When ScratchRecordActivity.getType() is true the list is a picker: a tap on an
 * eligible record returns its id to the calling activity and finishes it, while successful or
 * appealed records are refused with a toast. Otherwise a tap opens GameDetailNewActivity with game
 * type 1. Paging follows the same scheme as the gacha history: refreshFlag chooses replace or
 * append, and currentPage moves to each response's next_id until it is 0.
 */
package com.qualavan.android.v2.module.wwj.mydoll.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.qualavan.android.R;
import com.qualavan.android.app.SameApplication;
import com.qualavan.android.utils.ToastUtil;
import com.qualavan.android.utils.YouMengUtils;
import com.qualavan.android.v2.base.BaseSupportFragment;
import com.qualavan.android.v2.module.wwj.bean.UserGameBean;
import com.qualavan.android.v2.module.wwj.mydoll.activity.GameDetailNewActivity;
import com.qualavan.android.v2.module.wwj.mydoll.activity.ScratchRecordActivity;
import com.qualavan.android.v2.module.wwj.mydoll.adapter.ScratchRecordAdapter;
import com.qualavan.android.v2.module.wwj.mydoll.net.MyDollJobSet;
import com.qualavan.android.widget.listview.SameRecyclerView;
import com.qualavan.base.bean.PageBean;
import com.qualavan.base.job.JobCenter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import me.jessyan.art.mvp.IPresenter;
import me.jessyan.art.mvp.Message;

/**
 * 类名：CompetitionHistoryFragment
 * 类描述：竟技场记录
 */
public class CompetitionHistoryFragment extends BaseSupportFragment implements OnRefreshListener, OnLoadmoreListener {

    @BindView(R.id.comm_recycler_view)
    RecyclerView commRecyclerView;
    @BindView(R.id.comm_list_refresh)
    SmartRefreshLayout commListRefresh;
    /**
     * Initial backing list for the adapter; later rows arrive through the adapter's setNewData and
     * addData.
     */
    private final List<UserGameBean> sessionsBeanList = new ArrayList<>();
    private ScratchRecordAdapter scratchRecordAdapter;

    //默认查询第一页并且每页20条数据
    private int currentPage = 0;
    /**
     * Page size passed with every request.
     */
    private static final int limit = 20;
    //是否刷新标志
    private boolean refreshFlag = true;
    //是否可以点击标志
    private boolean type;
    Unbinder unbinder;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_scratch_wawa_history;
    }

    @Override
    public void initViews() {
        //记录类型
        type = ScratchRecordActivity.getType();
        commRecyclerView.setLayoutManager(new SameRecyclerView.RecyclerViewNoBugLinearLayoutManager(SameApplication.getApplication()));
        // The last argument turns on competition mode, so row labels come from getStatus() rather
        // than getState().
        scratchRecordAdapter = new ScratchRecordAdapter(sessionsBeanList, SameApplication.getApplication(), type, true);
        commRecyclerView.setAdapter(scratchRecordAdapter);
        commListRefresh.setOnLoadmoreListener(this);
        commListRefresh.setOnRefreshListener(this);
        commListRefresh.setEnableNestedScroll(true);
        // Load-more may fire even when the first page does not fill the screen.
        commListRefresh.setEnableLoadmoreWhenContentNotFull(true);
        scratchRecordAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                if (null == scratchRecordAdapter.getData()) return;
                // Positions past the end of the data are ignored: with 4 rows, position 4 gives 3
                // < 4 and returns.
                if (scratchRecordAdapter.getData().size() - 1 < position) return;

                int id = scratchRecordAdapter.getData().get(position).getId();
                // The record id is sent to the analytics event as the map's string form on every
                // tap, before either mode acts.
                HashMap<String, String> map = new HashMap<>();
                map.put("id", String.valueOf(id));
                //友盟数据
                YouMengUtils.YouMengOnEventParams("kUMEMyGameHistorySomeHistoryClicked", map.toString());
                //可选择模式下把所选记录返回给上一页，否则打开游戏详情
                if (type) {
                    //抓取成功或已提交工单的记录不能被选择
                    if (scratchRecordAdapter.getData().get(position).getState() == 2 || (scratchRecordAdapter.getData().get(position).getWorksheet() != null && scratchRecordAdapter.getData().get(position).getWorksheet().getState() != 0)) {
                        // Example: a record with state 2, or with any worksheet whose state is not
                        // 0, stops here; a state 3 record with worksheet state 0 goes on to be
                        // returned.
                        ToastUtil.showToast(view.getContext(), "抓取成功和已申诉记录不能点击哦！");
                        return;
                    }
                    // The caller reads the chosen record from the game_id extra in the result
                    // intent.
                    Intent intent = new Intent();
                    intent.putExtra("game_id", id);
                    getActivity().setResult(Activity.RESULT_OK, intent);
                    getActivity().finish();
                } else {
                    Intent intent = new Intent(getActivity(), GameDetailNewActivity.class);
                    intent.putExtra("game_id", id);
                    // Game type 1 marks a competition record for the detail screen; the gacha list
                    // sends 5.
                    intent.putExtra("game_type", 1);
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    public void lazyFetchData() {
        getCompetitionUserGame();
    }

    private void getCompetitionUserGame() {
        // Only currentPage changes between calls; the other arguments stay 0L, limit and -1.
        JobCenter.getInstance().netRequest(new MyDollJobSet.GetCompetitionUserGameJob(0L, limit, currentPage, -1) {

            @Override
            public void onSuccess(List<UserGameBean> userGameBeans, PageBean pageObj) {
                if (isViewDestroyed()) return;
                if (userGameBeans != null) {
                    if (refreshFlag) {
                        scratchRecordAdapter.setNewData(userGameBeans);
                    } else {
                        scratchRecordAdapter.addData(userGameBeans);
                    }
                    commListRefresh.finishLoadmore();
                    // A next_id of 0 or a missing page object marks the last page and disables
                    // load-more until the next refresh.
                    if (pageObj != null && pageObj.getNext_id() != 0) {
                        currentPage = pageObj.getNext_id();
                    } else {
                        commListRefresh.setLoadmoreFinished(true);
                    }
                } else {
                    // A null list stops the load-more spinner but keeps currentPage and the
                    // current rows.
                    commListRefresh.finishLoadmore();
                }
                commListRefresh.finishRefresh();
            }

            @Override
            public void onError(Throwable t) {
                // On error both the refresh and the load-more are stopped.
                if (isViewDestroyed()) return;
                commListRefresh.finishRefresh();
                commListRefresh.finishLoadmore();
            }
        });
    }

    @Override
    public void handleMessage(Message message) {

    }

    @Override
    public IPresenter obtainPresenter() {
        return null;
    }

    @Override
    public void onLoadmore(RefreshLayout refreshLayout) {
        // Appends the next page using the currentPage stored by the last response.
        refreshFlag = false;
        getCompetitionUserGame();
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        refreshFlag = true;
        currentPage = 0;
        // Clears the last-page flag set by an earlier response so load-more works again.
        commListRefresh.setLoadmoreFinished(false);
        getCompetitionUserGame();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // Binds after the base class creates the view; the Unbinder is released in onDestroyView.
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }
}
