/*
 * Shows a pull-to-refresh list of sections under a title bar, while ChipFlowPresenter does the
 * data work. initViews sets up the list and adapter, registers this fragment for refresh and
 * load-more gestures, and then asks the presenter for the first page. A pull restarts loading
 * through requestData, and reaching the end of the list calls loadMore. The presenter pushes
 * sections back through the two updateView methods and ends the gestures with finshRefresh or
 * loadMoreOver.
 */
package com.qualavan.android.v2.module.wwj.chipflow;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.qualavan.android.R;
import com.qualavan.android.adapter.sectionview.SectionAdapter;
import com.qualavan.android.adapter.sectionview.SectionEntity;
import com.qualavan.android.v2.base.BaseFragment;
import com.qualavan.android.v2.view.SameTitleBarView;
import com.qualavan.android.v2.view.fragmentcontainer.CommFragmentActivity;
import com.qualavan.android.widget.listview.SameRecyclerView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.List;

import me.jessyan.art.mvp.Message;

public class ChipFlowFragment extends BaseFragment<ChipFlowPresenter> implements OnRefreshListener, OnLoadmoreListener {
    @BindView(R.id.title_bar)
    SameTitleBarView mTitleBar;

    @BindView(R.id.comm_list_refresh)
    SmartRefreshLayout mRefreshLayout;

    @BindView(R.id.flow_recycler_view)
    RecyclerView mRecycle;


    private SectionAdapter mAdapter;

    public static ChipFlowFragment newInstance() {
        return new ChipFlowFragment();
    }

    /**
     * Starts the shared container activity with the value 2 and no extra arguments.
     */
    public static final void start(Context context) {
        CommFragmentActivity.start(context, 2, null);
    }


    @Override
    public void lazyFetchData() {

    }

    @Override
    public void handleMessage(Message msg) {

    }

    @Override
    public void initViews() {

        // The list is vertical and not reversed.
        mRecycle.setLayoutManager(new SameRecyclerView.RecyclerViewNoBugLinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        mAdapter = new SectionAdapter(getContext());
        mRecycle.setAdapter(mAdapter);
        // The listeners are registered before the first request, so a gesture made while it is
        // running still reaches the presenter.
        mRefreshLayout.setOnLoadmoreListener(this);
        mRefreshLayout.setOnRefreshListener(this);
        // The first page is requested here, because lazyFetchData is left empty.
        getPresenter().requestData();


        mTitleBar.setSameTitleBarListener(new SameTitleBarView.SameTitleBarListener() {
            @Override
            public void backListener(android.view.View view) {
                getActivity().finish();
            }

            @Override
            public void menuListener(android.view.View view) {
                // The menu button also closes the activity, the same as back, while the second
                // menu button does nothing.
                getActivity().finish();
            }

            @Override
            public void menu2Listener(android.view.View view) {

            }
        });
    }


    /**
     * Hands the whole list of sections to the adapter. The presenter uses it to place the header
     * and list sections before each request.
     */
    public void updateView(List<SectionEntity> data) {
        mAdapter.setSectionData(data);
    }

    /**
     * Replaces the single section whose type matches the entity's type. The presenter calls this
     * after each response so only that section changes.
     */
    public void updateView(SectionEntity entity) {
        mAdapter.updateSection(entity.getType(), entity);
    }

    @Override
    public void onLoadmore(RefreshLayout refreshLayout) {
        getPresenter().loadMore();
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        getPresenter().requestData();
    }

    /**
     * Stops both indicators, because the presenter calls this after either a refresh or a
     * load-more request ends, whether it succeeds or fails.
     */
    public void finshRefresh() {
        mRefreshLayout.finishRefresh();
        mRefreshLayout.finishLoadmore();
    }

    public void loadMoreOver() {
        // Marks loading as finished, so the load-more footer stops triggering; the presenter calls
        // this once it holds no page cursor.
        mRefreshLayout.setLoadmoreFinished(true);
    }

    @Override
    public ChipFlowPresenter obtainPresenter() {
        // The presenter keeps this fragment as its view and calls it back directly.
        return new ChipFlowPresenter(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_chip_flow;
    }
}
