/*
 * Base for framework fragments with a presenter: it inflates the layout from getLayoutId, binds
 * views with ButterKnife, runs initViews, and calls lazyFetchData once per created view, but only
 * once the fragment is also visible. Visibility can arrive before or after the view exists, so
 * onViewCreated and setUserVisibleHint both run the same check. onDestroyView resets that check,
 * so a recreated view fetches again. The class also holds a loading dialog, shows messages as
 * toasts and reports resume and pause to Umeng analytics.
 */
package com.qualavan.android.v2.base;

import com.qualavan.android.utils.ToastUtil;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.qualavan.android.app.SameApplication;
import com.umeng.analytics.MobclickAgent;

import app.share.DialogUtils;
import app.share.LogUtils;

import me.jessyan.art.base.ArtBaseFragment;
import me.jessyan.art.mvp.Message;

import me.jessyan.art.mvp.IPresenter;
import mvp.BaseView;

import notice.ToastUtils;

public abstract class BaseFragment<P extends IPresenter> extends ArtBaseFragment<P> implements BaseView {

    private static final String TAG = "BaseFragment";

    private boolean isDestroyed = false;

    protected View rootView;

    protected Unbinder unbinder;

    protected Dialog mLoadingDlg;

    private boolean isViewPrepared; // 标识fragment视图已经初始化完毕

    private boolean hasFetchData;

    @Override
    public abstract P obtainPresenter();

    // 视图已准备好且对用户可见时，只加载一次数据
    private void lazyFetchDataIfPrepared() {
        // Runs at most once between initView and onDestroyView. In a pager, a
        // setUserVisibleHint(true) that comes before the view exists is skipped because
        // isViewPrepared is false, and the later onViewCreated makes the call. If the view comes
        // first while hidden, the later setUserVisibleHint(true) makes it. Outside a pager the
        // hint keeps its default of true, so onViewCreated fetches.
        if (getUserVisibleHint() && !hasFetchData && isViewPrepared) {
            hasFetchData = true;
            LogUtils.logDebug(TAG, "BaseFragment lazyFetchDataIfPrepared");
            lazyFetchData();
        }
    }

    public void hideLoading() {
        try {
            // Dismisses only a dialog that is showing; any exception is logged instead of thrown.
            if (mLoadingDlg != null && mLoadingDlg.isShowing()) {
                mLoadingDlg.dismiss();
            }
        } catch (Exception ex) {
            LogUtils.logErrorWithThrowable(TAG, ex);
        }
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        LogUtils.logDebug(TAG, "initData");
    }

    public View initView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        LogUtils.logDebug(TAG, "initView");
        // Marks the view ready before inflating, so the check in onViewCreated can pass.
        isDestroyed = false;
        isViewPrepared = true;
        rootView = inflater.inflate(getLayoutId(), container, false);
        return rootView;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        LogUtils.logDebug(TAG, "onCreateView");
        return initView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        LogUtils.logDebug(TAG, "onDestroyView");
        super.onDestroyView();
        // Clearing both flags lets the next view creation fetch data again.
        isViewPrepared = false;
        hasFetchData = false;
        isDestroyed = true;
    }

    @Override
    public void onPause() {
        LogUtils.logDebug(TAG, "onPause");
        super.onPause();
        MobclickAgent.onPause(SameApplication.getContext());
    }

    @Override
    public void onResume() {
        LogUtils.logDebug(TAG, "onResume");
        super.onResume();
        MobclickAgent.onResume(SameApplication.getContext());
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        LogUtils.logDebug(TAG, "onViewCreated");
        super.onViewCreated(view, savedInstanceState);
        unbinder = ButterKnife.bind(this, view);
        // Views are bound and initialized before the fetch check, so lazyFetchData can use them.
        initViews();
        lazyFetchDataIfPrepared();
    }

    public void setData(Object data) {
        LogUtils.logDebug(TAG, "setData");
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        LogUtils.logDebug(TAG, "setUserVisibleHint");
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            lazyFetchDataIfPrepared();
        }
    }

    public void showLoading() {
        // The first call only builds the dialog through DialogUtils and does not call show here.
        // Later calls reshow the same instance and log any failure.
        if (mLoadingDlg == null) {
            mLoadingDlg = DialogUtils.createLoadingDialog(getActivity());
        } else {
            try {
                mLoadingDlg.show();
            } catch (Exception e) {
                LogUtils.logErrorWithThrowable(TAG, e);
            }
        }
    }

    public void showMessage(String message) {
        ToastUtil.longToast(message);
        ToastUtils.show(message);
    }

    /**
     * 获取布局文件
     *
     * @return
     */
    public abstract int getLayoutId();

    /**
     * 处理其他消息
     *
     * @param message
     */
    public abstract void handleMessage(@NonNull Message message);

    public abstract void initViews();

    /**
     * True after onDestroyView until the next initView.
     */
    public boolean isViewDestroyed() {
        return isDestroyed;
    }

    public abstract void lazyFetchData();

    public Message obtainMessage(){
        return Message.obtain(this);
    }
}
