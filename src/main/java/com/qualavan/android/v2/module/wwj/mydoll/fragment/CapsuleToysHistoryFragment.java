/*
 * Shows a paged, pull-to-refresh list of the user's gacha game records. initViews builds a
 * ScratchRecordAdapter in non-competition mode, taking clickability from
 * ScratchRecordActivity.getType(), and lazyFetchData loads the first page. onRefresh and
 * onLoadmore set refreshFlag and currentPage before calling getUserGame, whose callback replaces
 * or appends rows and moves currentPage to the next_id returned by the server. Tapping a row opens
 * GameDetailNewActivity for that record.
 */
package com.qualavan.android.v2.module.wwj.mydoll.fragment;

import android.content.Context;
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
import com.qualavan.android.utils.LogUtils;
import com.qualavan.android.v2.base.BaseSupportFragment;
import com.qualavan.android.v2.module.wwj.bean.UserGameBean;
import com.qualavan.android.v2.module.wwj.mydoll.activity.GameDetailNewActivity;
import com.qualavan.android.v2.module.wwj.mydoll.activity.ScratchRecordActivity;
import com.qualavan.android.v2.module.wwj.mydoll.adapter.ScratchRecordAdapter;
import com.qualavan.android.v2.module.wwj.mydoll.net.MyDollJobSet;
import com.qualavan.android.v2.view.fragmentcontainer.CommFragmentActivity;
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

/**
 * 类名：CapsuleToysHistoryFragment
 * 类描述：扭蛋娃娃已抓记录
 */
public class CapsuleToysHistoryFragment extends BaseSupportFragment implements OnRefreshListener, OnLoadmoreListener {

    private static final String TAG = "CapsuleToysHistoryFragm";
    @BindView(R.id.comm_recycler_view)
    RecyclerView commRecyclerView;
    @BindView(R.id.comm_list_refresh)
    SmartRefreshLayout commListRefresh;
    /**
     * Initial backing list given to the adapter; later updates go through setNewData and addData
     * on the adapter.
     */
    private final List<UserGameBean> sessionsBeanList = new ArrayList<>();
    private ScratchRecordAdapter scratchRecordAdapter;

    //默认查询第一页并且每页20条数据
    private int currentPage = 0;
    /**
     * Page size sent with every request.
     */
    private static final int limit = 20;
    //是否刷新标志
    private boolean refreshFlag = true;
    //是否可以点击标志
    private boolean type;
    Unbinder unbinder;

    /**
     * Creates the fragment with no arguments bundle.
     */
    public static CapsuleToysHistoryFragment newInstance() {
        CapsuleToysHistoryFragment capsuleToysHistoryFragment = new CapsuleToysHistoryFragment();
        return capsuleToysHistoryFragment;
    }

    public static final void start(Context context) {
        // Opens the shared fragment container activity with code 9 and no extras.
        CommFragmentActivity.start(context, 9, null);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_scratch_wawa_history;
    }

    @Override
    public void initViews() {
        //记录类型
        type = ScratchRecordActivity.getType();

        commRecyclerView.setLayoutManager(new SameRecyclerView.RecyclerViewNoBugLinearLayoutManager(SameApplication.getApplication()));
        scratchRecordAdapter = new ScratchRecordAdapter(
                sessionsBeanList, SameApplication.getApplication(), type, false);
        commRecyclerView.setAdapter(scratchRecordAdapter);
        commListRefresh.setOnLoadmoreListener(this);
        commListRefresh.setOnRefreshListener(this);
        commListRefresh.setEnableNestedScroll(true);
        // Load-more may fire even when the rows do not fill the screen, such as a first page of
        // three rows.
        commListRefresh.setEnableLoadmoreWhenContentNotFull(true);
        scratchRecordAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                if (null == scratchRecordAdapter.getData()) return;
                // Stale positions are ignored: with 5 rows, position 5 gives 4 < 5 and returns.
                if (scratchRecordAdapter.getData().size() - 1 < position) return;

                int id = scratchRecordAdapter.getData().get(position).getId();
                Intent intent = new Intent(getActivity(), GameDetailNewActivity.class);
                intent.putExtra("game_id", id);
                // This list always sends game type 5; the competition list sends 1.
                intent.putExtra("game_type", 5);
                startActivity(intent);
            }
        });
    }

    @Override
    public void lazyFetchData() {
        getUserGame();
    }

    private void getUserGame() {
        // Each call asks for the page in currentPage with limit rows.
        JobCenter.getInstance().netRequest(new MyDollJobSet.GachaUserGamesHttpJob(currentPage, limit) {
            @Override
            public void onSuccess(List<UserGameBean> userGameBeans, PageBean pageObj) {
                // Responses that arrive after the view is gone are dropped, since the bound views
                // are no longer usable.
                if (isViewDestroyed()) return;
                if (userGameBeans != null) {
                    if (refreshFlag) {
                        scratchRecordAdapter.setNewData(userGameBeans);
                    } else {
                        scratchRecordAdapter.addData(userGameBeans);
                    }
                    commListRefresh.finishLoadmore();
                    // A missing page object or a next_id of 0 marks the last page and stops
                    // load-more until refresh; next_id 3 would make the next load-more ask for
                    // page 3.
                    if (pageObj != null && pageObj.getNext_id() != 0) {
                        currentPage = pageObj.getNext_id();
                    } else {
                        commListRefresh.setLoadmoreFinished(true);
                    }
                } else {
                    // A null list stops the load-more spinner but leaves currentPage and the rows
                    // unchanged.
                    commListRefresh.finishLoadmore();
                }
                // Refresh always stops, even when the list is null. A null list also stops
                // load-more.
                commListRefresh.finishRefresh();
            }

            @Override
            public void onError(Throwable t) {
                if (isViewDestroyed()) return;
                // Failures are only logged; the spinners stop and the list is left as it was.
                LogUtils.d("Job", " t " + t.toString());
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
        getUserGame();
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // Resets to the first page and clears the finished flag set earlier.
        refreshFlag = true;
        currentPage = 0;
        commListRefresh.setLoadmoreFinished(false);
        getUserGame();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // Binding follows the base class creating the view, and the Unbinder is kept for
        // onDestroyView.
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the ButterKnife view bindings made in onCreateView.
        unbinder.unbind();
    }
}
