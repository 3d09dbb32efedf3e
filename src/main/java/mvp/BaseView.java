/*
 * Presenters call these three methods, and each screen decides how to show them.
 */
package mvp;

/**
 * The view side of the app's MVP screens: what a presenter may ask of any screen.
 */
public interface BaseView {

    void showLoading();

    void hideLoading();

    void showMessage(String message);
}
