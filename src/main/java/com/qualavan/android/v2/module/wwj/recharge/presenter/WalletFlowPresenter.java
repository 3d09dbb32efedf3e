/*
 * Presenter for the wallet flow screen. The framework builds its repository, and the presenter
 * keeps the app component's RxErrorHandler until onDestroy, which drops that reference.
 * requestData and loadmore take the view's message.
 */
package com.qualavan.android.v2.module.wwj.recharge.presenter;

import com.qualavan.android.v2.module.wwj.recharge.model.WalletFlowRepository;

import me.jessyan.art.di.component.AppComponent;
import me.jessyan.art.mvp.BasePresenter;
import me.jessyan.art.mvp.Message;
import me.jessyan.rxerrorhandler.core.RxErrorHandler;

public class WalletFlowPresenter extends BasePresenter<WalletFlowRepository> {


    private RxErrorHandler mErrorHandler;

    public WalletFlowPresenter(AppComponent appComponent) {
        super(appComponent.repositoryManager().createRepository(WalletFlowRepository.class));
        mErrorHandler = appComponent.rxErrorHandler();
    }

    @Override
    public void onDestroy() {
        // Base cleanup runs first, while the handler is still set.
        super.onDestroy();
        this.mErrorHandler = null;
    }

    public void requestData(final Message msg) {

    }

    public void loadmore(final Message msg) {

    }
}
