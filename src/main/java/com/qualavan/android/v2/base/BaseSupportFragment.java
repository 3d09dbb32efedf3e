/*
 * Base for support-library fragments, with the same lazy loading flow as the framework base
 * fragment: the layout from getLayoutId is inflated, ButterKnife binds it, initViews runs, and
 * lazyFetchData is called once per created view after the fragment is both prepared and visible.
 * Unlike that class, it supplies defaults for obtainPresenter and handleMessage. Subclasses that
 * return true from eventEnable are registered with the default EventBus from onCreate until
 * onDestroy. The loading dialog, toasts and Umeng pause and resume reporting work the same way.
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

import me.jessyan.art.base.ArtBaseSupportFragment;
import me.jessyan.art.mvp.Message;

import org.greenrobot.eventbus.EventBus;

import me.jessyan.art.mvp.IPresenter;
import mvp.BaseView;

import notice.ToastUtils;

public abstract class BaseSupportFragment<P extends IPresenter> extends ArtBaseSupportFragment<P> implements BaseView {

    /**
     * The tag matches the other base fragment's, so log lines from both share it.
     */
    private static final String TAG = "BaseFragment";

    private boolean isDestroyed = false;

    protected View rootView;

    protected Unbinder unbinder;

    protected Dialog mLoadingDlg;

    private boolean isViewPrepared; // 标识fragment视图已经初始化完毕

    private boolean hasFetchData;

    // 视图已准备好且对用户可见时，只加载一次数据
    private void lazyFetchDataIfPrepared() {
        // Both onViewCreated and setUserVisibleHint(true) call this, and whichever comes second
        // does the fetch. onDestroyView clears hasFetchData, so a new view fetches again.
        if (getUserVisibleHint() && !hasFetchData && isViewPrepared) {
            hasFetchData = true;
            LogUtils.logDebug(TAG, "BaseFragment lazyFetchDataIfPrepared");
            lazyFetchData();
        }
    }

    public void hideLoading() {
        try {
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
        isDestroyed = false;
        isViewPrepared = true;
        rootView = inflater.inflate(getLayoutId(), container, false);
        return rootView;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration spans onCreate to onDestroy, so subscribers still receive events after
        // onDestroyView, while isViewDestroyed is true. The isRegistered check avoids registering
        // twice. EventBus rejects a subscriber class that has no @Subscribe methods, so an
        // override returning true needs at least one.
        if (eventEnable() && !EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public P obtainPresenter(){
        // No presenter by default; subclasses that need one override this.
        return null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        LogUtils.logDebug(TAG, "onCreateView");
        return initView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // eventEnable is read again here, so it must return the same value as in onCreate for the
        // unregister to happen.
        if (eventEnable() && EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void onDestroyView() {
        LogUtils.logDebug(TAG, "onDestroyView");
        super.onDestroyView();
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
        // The first call builds the dialog through DialogUtils without calling show here; later
        // calls reshow it and log any failure.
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
    public void handleMessage(@NonNull Message message){}

    public abstract void initViews();

    /**
     * True from onDestroyView until the next initView.
     */
    public boolean isViewDestroyed() {
        return isDestroyed;
    }

    public abstract void lazyFetchData();

    public Message obtainMessage(){
        return Message.obtain(this);
    }

    /**
     * 是否使用 eventBus
     * @return true or false
     */
    public boolean eventEnable() {
        // Off by default; override it to return true to receive EventBus events.
        return false;
    }
}
