// Stand-in for MVPArt (me.jessyan.art): base presenter holding its model.
package me.jessyan.art.mvp;

public class BasePresenter<M extends IModel> implements IPresenter {

    protected M mModel;
    private boolean mDestroyed;

    public BasePresenter() {
        onStart();
    }

    public BasePresenter(M model) {
        this.mModel = model;
        onStart();
    }

    /**
     * This is empty in this stub; the library's onStart registers the presenter on its event bus.
     */
    @Override
    public void onStart() {
    }

    /** True once onDestroy has run. */
    public boolean isDestroyed() {
        return mDestroyed;
    }

    @Override
    public void onDestroy() {
        mDestroyed = true;
        if (mModel != null) {
            mModel.onDestroy();
        }
        this.mModel = null;
    }
}
