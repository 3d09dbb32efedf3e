// Stand-in for MVPArt (me.jessyan.art): presenter lifecycle.
package me.jessyan.art.mvp;

public interface IPresenter {

    void onStart();

    void onDestroy();
}
