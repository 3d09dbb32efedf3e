// Stand-in for MVPArt (me.jessyan.art): model (repository) lifecycle.
package me.jessyan.art.mvp;

public interface IModel {

    void onDestroy();
}
