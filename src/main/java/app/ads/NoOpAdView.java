/*
 * Implements the ad provider with no behavior: the constructor arguments are ignored, every call
 * does nothing, and getView returns null.
 */
package app.ads;

import android.app.Activity;
import android.view.View;

public class NoOpAdView implements AdProvider {

    public NoOpAdView(Activity activity, double aspectRatio) {
    }

    @Override
    public void setListener(AdListener listener) {
    }

    @Override
    public void load() {
    }

    @Override
    public View getView() {
        return null;
    }

    @Override
    public void destroy() {
    }

}
