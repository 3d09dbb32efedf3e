package app.ads;

import android.view.View;

/**
 * An ad source that is loaded, shown through getView and then destroyed.
 */
public interface AdProvider {

    void setListener(AdProvider.AdListener listener);

    void load();

    View getView();

    void destroy();

    interface AdListener {
    }

}
