/*
 * Model-layer object for an MVP screen: it keeps the repository manager passed to its constructor,
 * and its onDestroy releases nothing.
 */
package com.qualavan.android.v2.module.wwj.model;

import me.jessyan.art.mvp.IModel;
import me.jessyan.art.mvp.IRepositoryManager;

/**
 * EggFragment 仓库层
 */
public class EggFragmentRepository implements IModel {

    private IRepositoryManager mManager;

    public EggFragmentRepository(IRepositoryManager mManager) {
        this.mManager = mManager;
    }

    @Override
    public void onDestroy() {

    }
}
