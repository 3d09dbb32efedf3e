/*
 * Capsule-egg storage screen: a pull-to-refresh list of rooms fed by MyEggsStorePresenter through
 * the IMyEggsStoreView callbacks. onCreate builds the adapter, a header showing a count and an
 * empty view whose button opens the capsule shop URL. It wires refresh and load-more to
 * requestAllRommData(true/false) and starts with a refresh. After each load the presenter calls
 * updateEggsList, finishLoad and enableLoadMore. getAllRoomData supplies the newest batch, which
 * replaces the list on refresh and is appended on load-more.
 */
package com.qualavan.android.v2.module.wwj.mydoll.activity;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.qualavan.android.R;
import com.qualavan.android.app.SameApplication;
import com.qualavan.android.constants.Constants;
import com.qualavan.android.utils.JumpUtil;
import com.qualavan.android.v2.module.wwj.bean.MyEggsAllRoomObject;
import com.qualavan.android.v2.module.wwj.capsuletoys.activity.CapsuleToysDetailsActivity;
import com.qualavan.android.v2.module.wwj.mydoll.adapter.MyEggsStoreAdapter;
import com.qualavan.android.v2.module.wwj.mydoll.fragment.CapsuleToysHistoryFragment;
import com.qualavan.android.v2.module.wwj.mydoll.presenter.MyEggsStorePresenter;
import com.qualavan.android.v2.module.wwj.mydoll.view.IMyEggsStoreView;
import com.qualavan.android.v2.module.wwj.ui.activity.WwjTitleBarAppActivity;
import com.qualavan.android.widget.listview.SameRecyclerView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

/**
 * @Description 扭蛋仓库
 */
public class MyEggsStoreActivity extends WwjTitleBarAppActivity implements IMyEggsStoreView, OnRefreshListener, OnLoadmoreListener {

    @BindView(R.id.refresh_layout)
    SmartRefreshLayout smartRefreshLayout;
    @BindView(R.id.scratch_success_recycler_view)
    RecyclerView myEggsStoreRv;

    private View headView;
    private View emptyView;
    private View jumpEggsWebBtn;
    private TextView collectingCountTv;
    private MyEggsStoreAdapter myEggsStoreAdapter;
    MyEggsStorePresenter mPresenter;
    /**
     * Loaded from the app assets when each activity instance is created, and applied only to the
     * header's count text.
     */
    private final Typeface fontFace = Typeface.createFromAsset(SameApplication.getApplication().getAssets(), "fonts/GothamRnd-Bold.ttf");

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_my_eggs_store;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
        mPresenter = new MyEggsStorePresenter(this);

        myEggsStoreAdapter = new MyEggsStoreAdapter(this);
        headView = LayoutInflater.from(this).inflate(R.layout.view_my_eggs_store_head, null);
        collectingCountTv = headView.findViewById(R.id.id_my_eggs_head_count_tv);
        collectingCountTv.setTypeface(fontFace);
        emptyView = LayoutInflater.from(this).inflate(R.layout.view_my_eggs_store_empty, null);
        jumpEggsWebBtn = emptyView.findViewById(R.id.tv_egg_collect);
        jumpEggsWebBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JumpUtil.from(MyEggsStoreActivity.this).jumpToM(Constants.URL.CAPSULE_TOYS_SHOP_URL);
            }
        });

        myEggsStoreRv.setLayoutManager(new SameRecyclerView.RecyclerViewNoBugLinearLayoutManager(this));
        myEggsStoreRv.setAdapter(myEggsStoreAdapter);

        smartRefreshLayout.setOnRefreshListener(this);
        smartRefreshLayout.setOnLoadmoreListener(this);

        // The adapter shows this view when it is empty; updateEggsList switches that on or off
        // through setUseEmpty.
        myEggsStoreAdapter.setEmptyView(emptyView);

        // The first load goes through the refresh path, so the header and the empty view are
        // decided the same way as on a pull-to-refresh.
        mPresenter.requestAllRommData(true);
    }

    @Override
    public void updateEggsList(boolean isRefresh) {
        // On refresh the header is removed first and added back only when the new batch has items,
        // so it never doubles up and is hidden for an empty list. On load-more a null batch adds
        // nothing.
        if (isRefresh) {
            //先移除HeaderView再设值
            myEggsStoreAdapter.removeAllHeaderView();
            if (mPresenter.getAllRoomData() != null && mPresenter.getAllRoomData().size() > 0) {
                myEggsStoreAdapter.addHeaderView(headView);
            }
            myEggsStoreAdapter.setNewData(mPresenter.getAllRoomData());
        } else {
            if (mPresenter.getAllRoomData() != null) {
                myEggsStoreAdapter.addData(mPresenter.getAllRoomData());
            }
        }
        // The empty view is enabled only when the adapter holds no rows.
        myEggsStoreAdapter.setUseEmpty(myEggsStoreAdapter.getData() == null || myEggsStoreAdapter.getData().size() == 0);
        // Shows the number of loaded rows, updated even when the header is not attached. For
        // example, a refresh of 10 followed by a load-more of 5 shows 15.
        collectingCountTv.setText(String.valueOf(myEggsStoreAdapter.getData().size()));
        // The listener is set again on every update. A click opens the detail screen with the room
        // id as a string and the tapped item's currentPosition.
        myEggsStoreAdapter.setClickProductListener(new MyEggsStoreAdapter.IClickProductListener() {
            @Override
            public void click(int position, MyEggsAllRoomObject.DataBean.ListsBean bean, int currentPosition, MyEggsAllRoomObject.DataBean.ListsBean.UserGachaBean.CollectionBean collectionBean) {
                Intent intent = new Intent(MyEggsStoreActivity.this, CapsuleToysDetailsActivity.class);
                intent.putExtra("roomId", "" + bean.getId());
                intent.putExtra("currentPosition", currentPosition);
                startActivity(intent);
            }
        });
    }

    @Override
    public void menuListener(View view) {
        // The title bar's menu opens the capsule-toy history.
        CapsuleToysHistoryFragment.start(this);
    }

    @Override
    protected String getBaseTitle() {
        return "我的蛋柜";
    }

    @Override
    public void finishLoad() {
        // Both calls run, so whichever gesture is active stops its spinner.
        smartRefreshLayout.finishRefresh();
        smartRefreshLayout.finishLoadmore();
    }

    @Override
    public void onLoadmore(RefreshLayout refreshLayout) {
        mPresenter.requestAllRommData(false);
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        mPresenter.requestAllRommData(true);
    }

    @Override
    public void enableLoadMore(boolean enable) {
        // Switches the adapter's own load-more module; the SmartRefreshLayout's load-more listener
        // stays registered.
        myEggsStoreAdapter.getLoadMoreModule().setEnableLoadMore(enable);
    }
}
