/*
 * Generic paged list screen whose behaviour depends on the type code in its arguments. Through
 * ListCreator, the type selects the layout manager and the presenter that fills the fragment's
 * SectionAdapter. Pull-to-refresh and load-more both call the presenter with a Message, and
 * handleMessage receives the presenter's reply, clears the loading flag and stops the
 * SmartRefreshLayout indicators. The first refresh starts from initViews.
 */
package com.qualavan.android.v2.module.listfragment.ui;

import android.os.Bundle;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.qualavan.android.R;
import com.qualavan.android.adapter.sectionview.SectionAdapter;
import com.qualavan.android.utils.LogUtils;
import com.qualavan.android.v2.base.BaseFragment;
import com.qualavan.android.v2.module.listfragment.ListCreator;
import com.qualavan.android.v2.module.listfragment.presenter.ListFragmentPresenter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import me.jessyan.art.mvp.Message;

public class BaseListFragment extends BaseFragment<ListFragmentPresenter> {
    private static final String TAG = "BaseListFragment";
    protected static final String ARGS_TYPE = "type";
    private SectionAdapter mAdapter;

    @BindView(R.id.recycler_view)
    RecyclerView mRecycleView;
    @BindView(R.id.refresh)
    SmartRefreshLayout mRefersh;

    /**
     * Set while a request is in flight, so overlapping refresh and load-more calls are ignored;
     * only refreshFinish clears it, so every request needs a reply message before another can
     * start.
     */
    private boolean mIsLoading = false;

    public static final BaseListFragment newInstance(int type, Bundle bundle) {
        BaseListFragment fragment = new BaseListFragment();
        // The type is added to the caller's bundle, which then becomes the fragment's arguments.
        bundle.putInt(ARGS_TYPE, type);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void initViews() {
        LogUtils.d(TAG, "initViews");
        int type = getArguments().getInt(ARGS_TYPE);
        mRecycleView.setLayoutManager(ListCreator.createLayoutManager(getActivity(), type));
        mRecycleView.setAdapter(getAdapter());

        mRefersh.setOnRefreshListener((rl)-> {
            update();
        });
        mRefersh.setOnLoadmoreListener((rl) -> {
            loadMore();
        });
        // Allows load-more to fire even when the first page does not fill the screen.
        mRefersh.setEnableLoadmoreWhenContentNotFull(true);
        // Loads the first page as soon as the views are set up.
        update();
    }

    private void update() {
        if (mIsLoading) {
            return;
        }
        mIsLoading = true;
        getPresenter().updateData(obtainMessage());
    }

    private void loadMore() {
        if (mIsLoading) {
            return;
        }
        mIsLoading = true;
        getPresenter().loadMore(obtainMessage());
    }
    public void refreshFinish() {
        mIsLoading = false;
        // Stops both indicators because the reply does not say which one was running.
        mRefersh.finishLoadmore();
        mRefersh.finishRefresh();
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg != null) {
            switch (msg.what) {
                case ListFragmentPresenter.MSG_REFRESH_FINISH :
                    refreshFinish();
                    break;
                case ListFragmentPresenter.MSG_MORE_OVER:
                    refreshFinish();
                    // MORE_OVER, sent when a response carries no page, also turns off further
                    // load-more; update() does not turn it back on.
                    mRefersh.setLoadmoreFinished(true);
                    break;
            }
        }
    }

    /**
     * Created lazily and cached, so the presenter built in obtainPresenter and the RecyclerView
     * share one adapter instance.
     */
    private SectionAdapter getAdapter() {
        if (mAdapter == null) {
            mAdapter = new SectionAdapter(getActivity());
        }
        return mAdapter;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_alchemy_list;
    }

    @Override
    public ListFragmentPresenter obtainPresenter() {
        LogUtils.d(TAG, "obtainPresenter");
        // Reads the same type argument that initViews uses, so the presenter and layout manager
        // always match.
        return ListCreator.createPresenter(getArguments().getInt(ARGS_TYPE), getActivity(), getAdapter());
    }

    @Override
    public void lazyFetchData() {

    }
}
