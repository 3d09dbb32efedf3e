/*
 * Model for the wallet flow presenter; it keeps the repository manager passed in by the framework,
 * and its onDestroy does nothing.
 */
package com.qualavan.android.v2.module.wwj.recharge.model;

import me.jessyan.art.mvp.IModel;
import me.jessyan.art.mvp.IRepositoryManager;

public class WalletFlowRepository implements IModel {

    private IRepositoryManager mManager;

    public WalletFlowRepository(IRepositoryManager mManager) {
        this.mManager = mManager;
    }

    @Override
    public void onDestroy() {

    }
}
