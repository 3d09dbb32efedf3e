// Stand-in for MVPArt (me.jessyan.art): fragment that obtains its presenter on creation,
// calls initData once created and destroys the presenter with the fragment.
package me.jessyan.art.base;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import me.jessyan.art.mvp.IPresenter;

public abstract class ArtBaseSupportFragment<P> extends Fragment implements me.jessyan.art.mvp.IView {

    protected P mPresenter;

    public abstract P obtainPresenter();

    public abstract void initData(@Nullable Bundle savedInstanceState);

    public P getPresenter() {
        if (mPresenter == null) {
            mPresenter = obtainPresenter();
        }
        return mPresenter;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (mPresenter == null) {
            mPresenter = obtainPresenter();
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initData(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mPresenter instanceof IPresenter) {
            ((IPresenter) mPresenter).onDestroy();
        }
        mPresenter = null;
    }
}
