/*
 * Lists the user's dolls for a single status in a vertical list with pull-to-refresh and
 * load-more. The status defaults to 2 and picks both the server list and the adapter type, and the
 * adapter is chosen once in initView, so setStatus must be called before initViews. Paging works
 * as in the all-doll grid: page 0 replaces the adapter data, and later pages append using the next
 * id from the previous response. No egg header is loaded here.
 */
package com.qualavan.android.v2.module.wwj.mydoll.fragment;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.qualavan.android.R;
import com.qualavan.android.utils.LogUtils;
import com.qualavan.android.v2.manager.ProfileManager;
import com.qualavan.android.v2.module.wwj.bean.UserDollListBean;
import com.qualavan.android.v2.module.wwj.mydoll.adapter.NewMyDollStateAdapter;
import com.qualavan.android.v2.module.wwj.mydoll.adapter.NewMyDollWillReceiveAdapter;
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

public class NewMyDollStateFragment extends AbsNewMyDollFragment implements OnRefreshListener, OnLoadmoreListener {

    private final static String TAG = "NewMyDollStateFragment";
    @BindView(R.id.refresh_layout)
    SmartRefreshLayout refreshLayout;
    @BindView(R.id.scratch_success_recycler_view)
    RecyclerView scratchSuccessRecyclerView;
    /**
     * Page size sent with every request.
     */
    private static final int limit = 40;
    private final List<UserDollListBean> recentSessionsBeanList = new ArrayList<>();
    /**
     * Kept as the raw base type so that either adapter chosen in initView fits.
     */
    private BaseQuickAdapter scratchSuccessAdapter;
    private int currentPage = 0;
    private boolean refreshFlag = true;
    private int status = 2;

    @Override
    public void setStatus(int status) {

        this.status = status;
    }

    @Override
    public void lazyFetchData() {
        getUserDollList(0);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_new_my_all_doll;
    }

    @Override
    public void initViews() {
        initView();
        LogUtils.d(TAG, "OrderState.created created");
    }

    private void initView() {
        scratchSuccessRecyclerView.setLayoutManager(new SameRecyclerView.RecyclerViewNoBugLinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        // Status 3 or 4 uses the will-receive adapter and every other status uses the plain state
        // adapter.
        if (3 == this.status || this.status == 4) {
            scratchSuccessAdapter = new NewMyDollWillReceiveAdapter(recentSessionsBeanList, getActivity());
        } else {
            scratchSuccessAdapter = new NewMyDollStateAdapter(recentSessionsBeanList, getActivity());

        }
        scratchSuccessRecyclerView.setAdapter(scratchSuccessAdapter);
        // Both the refresh and load-more listeners from the refresh layout call back into this fragment.
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setOnLoadmoreListener(this);
        // This fragment uses the same layout as the all-doll grid, and its list drops the layout's
        // padding.
        scratchSuccessRecyclerView.setPadding(0, 0, 0, 0);
    }

    /**
     * Left empty because this list has no egg header.
     */
    @Override
    public void getMyEggs() {

    }

    @Override
    public void getUserDollList(int currentPage) {
        if (currentPage == 0) {
            refreshFlag = true;
        }
        // Unlike the all-doll grid, this request is sent without checking the login first.
        JobCenter.getInstance().netRequest(new MyDollJobSet.GetUserDollListJob(ProfileManager.getInstance().getCurUserId(),
                status,
                limit, currentPage) {

            @Override
            public void onSuccess(List<UserDollListBean> bean, PageBean pageBean) {
                if (isViewDestroyed()) return;
                if (bean != null && refreshLayout != null) {

                    // Only the spinner that matches the request kind is finished here.
                    if (refreshFlag) {
                        refreshLayout.finishRefresh();
                        scratchSuccessAdapter.setNewInstance(bean);
                    } else {
                        scratchSuccessAdapter.addData(bean);
                        refreshLayout.finishLoadmore();
                    }
                    // A null page bean or a next id of 0 marks the end, in the adapter's load-more
                    // module and in the refresh layout.
                    if (pageBean == null || pageBean.getNext_id() == 0) {
                        scratchSuccessAdapter.getLoadMoreModule().loadMoreEnd();
                        refreshLayout.setLoadmoreFinished(true);
                    } else {
                        NewMyDollStateFragment.this.currentPage = pageBean.getNext_id();
                    }
                } else if (refreshLayout != null) {
                    refreshLayout.finishLoadmore();
                }

            }

            @Override
            public void onError(Throwable e) {
                LogUtils.d("Job", "e " + e.toString());

                if (refreshLayout != null) {
                    // Passing false reports a failed refresh; a pending load-more is stopped too.
                    refreshLayout.finishRefresh(false);
                    refreshLayout.finishLoadmore();

                }

            }
        });

    }

    @Override
    public void onLoadmore(RefreshLayout refreshLayout) {

        // Append mode, using the next id stored by the last response.
        refreshFlag = false;
        getUserDollList(currentPage);
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        refreshFlag = true;
        currentPage = 0;
        // Clears an earlier end-of-list state so that load-more works again after the reload.
        this.refreshLayout.setLoadmoreFinished(false);
        getUserDollList(0);
    }

}
