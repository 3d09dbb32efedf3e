// Stand-in for MVPArt (me.jessyan.art): the view side of the presenter/view message contract.
package me.jessyan.art.mvp;

public interface IView {

    default void showLoading() {
    }

    default void hideLoading() {
    }

    void showMessage(String message);

    void handleMessage(Message message);
}
