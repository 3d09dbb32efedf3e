// Stand-in for MVPArt (me.jessyan.art): fragment that obtains its presenter on creation,
// calls initData once created, stays on the default EventBus while it exists when useEventBus()
// says so, and destroys the presenter with the fragment.
package me.jessyan.art.base;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import me.jessyan.art.mvp.IPresenter;

public abstract class ArtBaseFragment<P> extends Fragment implements me.jessyan.art.mvp.IView {

    protected P mPresenter;

    public abstract P obtainPresenter();

    public abstract void initData(@Nullable Bundle savedInstanceState);

    public P getPresenter() {
        if (mPresenter == null) {
            mPresenter = obtainPresenter();
        }
        return mPresenter;
    }

    /** Whether this fragment is registered on the default EventBus while it exists. */
    public boolean useEventBus() {
        return false;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (useEventBus() && !org.greenrobot.eventbus.EventBus.getDefault().isRegistered(this)) {
            org.greenrobot.eventbus.EventBus.getDefault().register(this);
        }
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
        if (useEventBus()) {
            org.greenrobot.eventbus.EventBus.getDefault().unregister(this);
        }
        if (mPresenter instanceof IPresenter) {
            ((IPresenter) mPresenter).onDestroy();
        }
        mPresenter = null;
    }
}
