/*
 * Lists the user's game records, 20 per page, with pull-to-refresh and load-more, and handles item
 * taps in one of two modes read from ScratchRecordActivity when initViews runs. In selection mode,
 * a tap returns the game id to the host activity as RESULT_OK and finishes it, except for records
 * in state 2 or with a worksheet whose state is not 0, which only show a toast. Otherwise a tap
 * opens GameDetailNewActivity with the game id and session type. ButterKnife views are bound in
 * onCreateView and unbound in onDestroyView.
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
import java.util.List;

import me.jessyan.art.mvp.IPresenter;
import me.jessyan.art.mvp.Message;

public class ScratchWawaHistoryFragment extends BaseSupportFragment implements OnRefreshListener, OnLoadmoreListener {

    @BindView(R.id.comm_recycler_view)
    RecyclerView commRecyclerView;
    @BindView(R.id.comm_list_refresh)
    SmartRefreshLayout commListRefresh;

    Unbinder unbinder;
    private final List<UserGameBean> sessionsBeanList = new ArrayList<>();

    private ScratchRecordAdapter scratchRecordAdapter;
    private int currentPage = 0;
    private boolean refreshFlag = true;
    /**
     * True selects the pick-and-return mode and false selects the detail-page mode.
     */
    private boolean type;
    /**
     * Records requested per page.
     */
    private static final int limit = 20;

    @Override
    public void lazyFetchData() {
        getUserGame();
    }

    @Override
    public void initViews() {

        // Read only once, so a later change in ScratchRecordActivity does not affect this
        // fragment.
        type = ScratchRecordActivity.getType();

        // Both the layout manager and the adapter are built with the application context rather
        // than the activity.
        commRecyclerView.setLayoutManager(new SameRecyclerView.RecyclerViewNoBugLinearLayoutManager(SameApplication.getApplication()));
        scratchRecordAdapter = new ScratchRecordAdapter(sessionsBeanList, SameApplication.getApplication(), type, false);
        commRecyclerView.setAdapter(scratchRecordAdapter);

        commListRefresh.setOnLoadmoreListener(this);
        commListRefresh.setOnRefreshListener(this);
        commListRefresh.setEnableNestedScroll(true);
        //数据不满足加载更多布局，但是加载更多功能多开启
        commListRefresh.setEnableLoadmoreWhenContentNotFull(true);
        scratchRecordAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Ignores taps past the end of the data; with 3 items, position 3 gives 3 - 1 < 3
                // and returns.
                if (scratchRecordAdapter.getData() == null || scratchRecordAdapter.getData().size() - 1 < position) {
                    return;
                }

                int id = scratchRecordAdapter.getData().get(position).getId();

                // Both checks read the same record at the tapped position.
                if (ScratchWawaHistoryFragment.this.type) {
                    if (scratchRecordAdapter.getData().get(position).getState() == 2 ||
                            (scratchRecordAdapter.getData().get(position).getWorksheet() != null && scratchRecordAdapter.getData().get(position).getWorksheet().getState() != 0)) {
                        ToastUtil.showToast(view.getContext(), "抓取成功和已申诉记录不能点击哦！");
                        return;
                    }
                    Intent intent = new Intent();
                    intent.putExtra("game_id", id);
                    // The result is set before finish, so the caller receives the "game_id" extra
                    // with RESULT_OK.
                    getActivity().setResult(Activity.RESULT_OK, intent);
                    getActivity().finish();
                } else {
                    Intent intent = new Intent(getActivity(), GameDetailNewActivity.class);
                    intent.putExtra("game_id", id);
                    intent.putExtra("game_type", scratchRecordAdapter.getData().get(position).getSession_type());
                    startActivity(intent);
                }

            }
        });
    }

    private void getUserGame() {
        // currentPage is 0 for the first request and afterwards the next id of the previous
        // response.
        JobCenter.getInstance().netRequest(new MyDollJobSet.GetCompetitionUserGameJob(0L, limit, currentPage, -1) {
            @Override
            public void onSuccess(List<UserGameBean> bean, PageBean pageBean) {
                if (isViewDestroyed()) return;
                if (bean != null) {
                    // Page 0 replaces and later pages append, as set by onRefresh or onLoadmore.
                    if (refreshFlag) {
                        scratchRecordAdapter.setNewData(bean);
                    } else {
                        scratchRecordAdapter.addData(bean);
                    }
                    commListRefresh.finishLoadmore();
                    // A null page bean or a next id of 0 ends load-more until the next refresh
                    // clears it.
                    if (pageBean == null || pageBean.getNext_id() == 0) {
                        commListRefresh.setLoadmoreFinished(true);
                    } else {
                        currentPage = pageBean.getNext_id();
                    }
                } else {
                    commListRefresh.finishLoadmore();
                }

                // Runs on both success branches, so the refresh spinner stops even when the body
                // is null.
                commListRefresh.finishRefresh();

            }

            @Override
            public void onError(Throwable e) {
                // After the view is destroyed, the refresh layout is no longer touched.
                if (isViewDestroyed()) return;
                commListRefresh.finishRefresh();
                commListRefresh.finishLoadmore();

            }
        });
    }

    @Override
    public void onLoadmore(RefreshLayout refreshLayout) {
        refreshFlag = false;
        getUserGame();
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // The flag and the page are both reset before the request, since the callback reads them
        // when it runs.
        refreshFlag = true;
        currentPage = 0;
        // Without this, an end reached earlier would keep load-more disabled after the refresh.
        commListRefresh.setLoadmoreFinished(false);
        getUserGame();
    }

    @Override
    public IPresenter obtainPresenter() {
        // No presenter is used; this fragment sends its requests directly through JobCenter.
        return null;
    }

    @Override
    public void handleMessage(Message message) {
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = super.onCreateView(inflater, container, savedInstanceState);
        // Views are bound after the base class inflates the content, and the unbinder is kept for
        // onDestroyView.
        unbinder = ButterKnife.bind(this, contentView);
        return contentView;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_scratch_wawa_history;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the view bindings after the base class has torn the view down.
        unbinder.unbind();
    }
}
