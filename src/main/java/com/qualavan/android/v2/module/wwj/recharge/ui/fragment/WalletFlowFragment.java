/*
 * Shows the wallet flow as a pull-to-refresh list and leaves all loading to WalletFlowPresenter.
 * initViews builds the section adapter, registers this fragment for both pull-to-refresh and
 * load-more, then asks the presenter for the first page. Pulling down calls requestData again, and
 * reaching the bottom calls loadmore. Each request carries a fresh Message from obtainMessage, so
 * the presenter's replies come back to this view.
 */
package com.qualavan.android.v2.module.wwj.recharge.ui.fragment;

import android.os.Bundle;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.qualavan.android.R;
import com.qualavan.android.adapter.sectionview.SectionAdapter;
import com.qualavan.android.v2.base.BaseSupportFragment;
import com.qualavan.android.v2.module.wwj.recharge.presenter.WalletFlowPresenter;
import com.qualavan.android.widget.listview.SameRecyclerView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import me.jessyan.art.mvp.IView;
import me.jessyan.art.mvp.Message;
import me.jessyan.art.utils.ArtUtils;
import me.jessyan.art.utils.Preconditions;

public class WalletFlowFragment extends BaseSupportFragment<WalletFlowPresenter> implements IView,
        OnRefreshListener, OnLoadmoreListener {

    @BindView(R.id.same_recycler_view)
    SameRecyclerView mRecycleView;
    @BindView(R.id.smart_container)
    SmartRefreshLayout mRefreshLayout;

    SectionAdapter mAdapter;

    public static WalletFlowFragment newInstance() {
        return new WalletFlowFragment();
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_smart_refresh_rechcleview;
    }

    @Override
    public void initData(Bundle savedInstanceState) {

    }

    @Override
    public void initViews() {
        // The adapter is created here and attached to the recycler view.
        mAdapter = new SectionAdapter(getContext());
        // A vertical layout manager that is not reversed, so the newest rows of the first page sit
        // at the top.
        mRecycleView.setLayoutManager(new SameRecyclerView.RecyclerViewNoBugLinearLayoutManager(
                getContext(), RecyclerView.VERTICAL, false));
        mRecycleView.setAdapter(mAdapter);

        // Both listeners must be registered before the first request, so a pull or scroll during
        // that load is already routed to the presenter.
        mRefreshLayout.setOnLoadmoreListener(this);
        mRefreshLayout.setOnRefreshListener(this);

        // The first page is requested here, after the adapter and listeners exist, rather than in
        // initData or lazyFetchData.
        getPresenter().requestData(obtainMessage());
    }

    @Override
    public void lazyFetchData() {
    }

    @Override
    public WalletFlowPresenter obtainPresenter() {
        // The presenter is built from the app component taken from the host activity, so this
        // needs the fragment to be attached.
        return new WalletFlowPresenter(ArtUtils.obtainAppComponentFromContext(getActivity()));
    }

    @Override
    public void showMessage(String message) {
        // A null message fails here instead of reaching the snackbar.
        Preconditions.checkNotNull(message);
        ArtUtils.snackbarText(message);
    }

    @Override
    public void handleMessage(Message message) {
        Preconditions.checkNotNull(message);
        int what = message.what;
    }

    @Override
    public void setData(Object data) {

    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // A refresh uses the same call as the first load, so it starts the list again from the
        // first page.
        getPresenter().requestData(obtainMessage());
    }

    @Override
    public void onLoadmore(RefreshLayout refreshLayout) {
        // Load-more goes through a separate presenter call, which decides which page comes next.
        getPresenter().loadmore(obtainMessage());
    }
}
