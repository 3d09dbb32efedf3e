/*
 * Shows the current user's dolls in a two-column staggered grid with pull-to-refresh and
 * load-more, and for some statuses a row of circular egg thumbnails above the grid. The lazy fetch
 * and a refresh both request page 0, and each load-more requests the page id stored from the
 * previous response's next id. refreshFlag is shared by the listeners and the response callback
 * and decides whether a response replaces or appends the adapter's data. The status set through
 * setStatus selects the server list, and it also decides header visibility when initViews runs, so
 * it must be set before then.
 */
package com.qualavan.android.v2.module.wwj.mydoll.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import butterknife.BindView;
import butterknife.OnClick;

import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.qualavan.android.R;
import app.display.DisplayUtils;
import com.qualavan.android.utils.LogUtils;
import com.qualavan.android.v2.manager.ProfileManager;
import com.qualavan.android.v2.module.wwj.bean.MyEggsUnboundBean;
import com.qualavan.android.v2.module.wwj.bean.UserDollListBean;
import com.qualavan.android.v2.module.wwj.mydoll.activity.MyEggsStoreActivity;
import com.qualavan.android.v2.module.wwj.mydoll.adapter.NewMyDollAllAdapter;
import com.qualavan.android.v2.module.wwj.mydoll.net.MyDollJobSet;
import com.qualavan.base.bean.PageBean;
import com.qualavan.base.job.JobCenter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

public class NewMyAllDollFragment extends AbsNewMyDollFragment implements OnRefreshListener, OnLoadmoreListener {

    private static final String TAG = "NewMyAllDollFragment";
    @BindView(R.id.refresh_layout)
    SmartRefreshLayout commListRefresh;
    @BindView(R.id.scratch_success_recycler_view)
    RecyclerView commRecyclerView;
    @BindView(R.id.id_header_my_eggs_container)
    RelativeLayout idHeaderMyEggsContainer;
    @BindView(R.id.id_my_eggs_arrow_iv)
    ImageView idMyEggsArrowIv;
    @BindView(R.id.eggs_head_layout)
    RelativeLayout eggsHeadLayout;
    /**
     * Number of dolls requested per page, sent as the limit of every list request.
     */
    private static int limit = 40;
    private List<UserDollListBean> recentSessionsBeanList = new ArrayList<>();
    private NewMyDollAllAdapter scratchSuccessAdapter;
    /**
     * The next id from the last response that carried a page bean; 0 means the first page.
     */
    private int currentPage = 0;
    /**
     * Read when the response arrives, not when the request is sent, so true replaces the grid data
     * and false appends to it.
     */
    private boolean refreshFlag = true;
    private int status = 0;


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
        commRecyclerView.setLayoutManager(new StaggeredGridLayoutManager(2,
                StaggeredGridLayoutManager.VERTICAL));
        scratchSuccessAdapter = new NewMyDollAllAdapter(recentSessionsBeanList, getActivity());
        commRecyclerView.setAdapter(scratchSuccessAdapter);
        commListRefresh.setOnLoadmoreListener(this);
        commListRefresh.setOnRefreshListener(this);
        commListRefresh.setEnableNestedScroll(true);
        commListRefresh.setEnableLoadmoreWhenContentNotFull(true);
        // The header shows only for status 0 or below; status 1 hides it, though onResume and
        // onRefresh still fetch eggs for status 1.
        if (status < 1) {
            eggsHeadLayout.setVisibility(View.VISIBLE);
        } else {
            eggsHeadLayout.setVisibility(View.GONE);

        }


    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so coming back from the egg store opened by the header reloads the
        // thumbnails.
        if (status <= 1) {
            getMyEggs();
        }
        LogUtils.d(TAG, "NewMyAllDollFragment onresume");

    }

    @OnClick({R.id.eggs_head_layout})
    public void eggsHeadLayoutOnclick() {
        Intent intent = new Intent();
        intent.setClass(getActivity(), MyEggsStoreActivity.class);
        startActivity(intent);
    }

    @Override
    public void getMyEggs() {
        // This guard repeats the callers' status checks, so a direct call with status 2 or more
        // sends nothing.
        if (status > 1) {
            return;
        }
        JobCenter.getInstance().netRequest(new MyDollJobSet.MyEggsUnboundListHttpJob() {
            @Override
            public void onSuccess(List<MyEggsUnboundBean> bean, PageBean pageBean) {
                if (getActivity() != null && bean != null && bean.size() > 0) {
                    // Clearing first keeps repeated fetches from stacking duplicate thumbnails.
                    idHeaderMyEggsContainer.removeAllViews();
                    for (int i = 0; i < bean.size(); i++) {
                        SimpleDraweeView simpleDraweeView = new SimpleDraweeView(getActivity());
                        simpleDraweeView.getHierarchy().setRoundingParams(RoundingParams.asCircle());
                        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(DisplayUtils.dip2px(28f),
                                DisplayUtils.dip2px(28f));
                        // Each thumbnail is 28dp wide and shifted 23dp further right than the
                        // last, so neighbours overlap by 5dp; items 0, 1 and 2 start at 0, 23 and
                        // 46dp.
                        layoutParams.leftMargin = DisplayUtils.dip2px(23f) * i;
                        // Each item's product must have at least one image, otherwise get(0)
                        // throws.
                        simpleDraweeView.setImageURI(bean.get(i).getProduct().getImages().get(0));
                        idHeaderMyEggsContainer.addView(simpleDraweeView, layoutParams);
                    }
                } else {
                    // A null or empty list, or a detached activity, leaves the header empty.
                    idHeaderMyEggsContainer.removeAllViews();
                }
            }

            // Errors are ignored, so the header keeps whatever thumbnails it already had.
            @Override
            public void onError(Throwable e) {

            }
        });
    }


    @Override
    public void getUserDollList(int currentPage) {
        // Page 0 always means replace, so lazyFetchData gets replace mode without touching the
        // flag itself.
        if (currentPage == 0) {
            refreshFlag = true;
        }
        // Without a login, no request is sent and no callback runs.
        if (!ProfileManager.getInstance().isWwjLogin()) {
            return;
        }

        JobCenter.getInstance().netRequest(new MyDollJobSet.GetUserDollListJob(ProfileManager.getInstance().getCurUserId(),
                status,
                limit, currentPage) {
            @Override
            public void onSuccess(List<UserDollListBean> bean, PageBean pageBean) {
                // Views and adapter are left alone once the view is destroyed or before initViews
                // has created the adapter.
                if (!isViewDestroyed() && bean != null && scratchSuccessAdapter != null) {

                    if (refreshFlag) {
                        scratchSuccessAdapter.setNewData(bean);
                    } else {
                        scratchSuccessAdapter.addData(bean);
                    }
                    commListRefresh.finishLoadmore();
                    // A missing page bean means there are no more pages, so load-more is disabled.
                    // A later response with a page bean re-enables it.
                    if (pageBean == null) {
                        commListRefresh.setLoadmoreFinished(true);
                    } else {
                        commListRefresh.setLoadmoreFinished(false);
                        // Stored for the next onLoadmore call.
                        NewMyAllDollFragment.this.currentPage = pageBean.getNext_id();
                    }
                }
                // Finished outside the success guard so the spinners stop even when the response
                // is discarded.
                if (commListRefresh != null) {
                    commListRefresh.finishRefresh();
                    commListRefresh.finishLoadmore();
                }
            }

            @Override
            public void onError(Throwable e) {
                if (commListRefresh != null) {
                    commListRefresh.finishRefresh();
                    commListRefresh.finishLoadmore();
                }

            }
        });

    }

    @Override
    public void onLoadmore(RefreshLayout refreshLayout) {

        refreshFlag = false;
        getUserDollList(currentPage);
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // The page and the flag are reset before the request is sent, so the response replaces the
        // grid from page 0.
        refreshFlag = true;
        currentPage = 0;
        if (status <= 1) {
            getMyEggs();
        }
        getUserDollList(currentPage);
    }

}
