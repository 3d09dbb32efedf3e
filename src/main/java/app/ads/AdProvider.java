/*
 * Declares an ad source that loads, hands back a view and can be destroyed, and reports load
 * success, load failure or dismissal to a listener.
 */
package app.ads;

import android.view.View;

public interface AdProvider {

    void setListener(AdProvider.AdListener listener);

    void load();

    View getView();

    void destroy();

    interface AdListener {
        void onAdLoaded(AdProvider adProvider);

        void onAdFailed(AdProvider adProvider, AdError error);

        void onAdDismissed(AdProvider adProvider);
    }

    /** Why an ad failed to load. */
    class AdError {
    }

}
