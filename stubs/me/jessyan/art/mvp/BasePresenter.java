// Stand-in for MVPArt (me.jessyan.art): base presenter holding its model.
package me.jessyan.art.mvp;

public class BasePresenter<M extends IModel> implements IPresenter {

    protected M mModel;

    public BasePresenter() {
        onStart();
    }

    public BasePresenter(M model) {
        this.mModel = model;
        onStart();
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onDestroy() {
        if (mModel != null) {
            mModel.onDestroy();
        }
        this.mModel = null;
    }
}
