/*
 * Model for the list screens that only holds the repository manager passed in; its onDestroy
 * releases nothing.
 */
package com.qualavan.android.v2.module.listfragment.model;

import me.jessyan.art.mvp.IModel;
import me.jessyan.art.mvp.IRepositoryManager;

public class ListFragmentRepository implements IModel {
    private IRepositoryManager mManager;

    public ListFragmentRepository(IRepositoryManager manager) {
        mManager = manager;
    }

    @Override
    public void onDestroy() {
    }
}
