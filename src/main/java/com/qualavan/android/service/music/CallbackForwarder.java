/*
 * Passes a sense batch's results on to the callback held by a RandomSensesListener. On completion
 * it also clears the loading flag of that listener's source, so the random list can be started
 * again.
 */
package com.qualavan.android.service.music;

public class CallbackForwarder implements MusicPlayList.PlayListCallback {
    /**
     * Supplies both the source whose flag is cleared and the caller's callback.
     */
    private final RandomSensesListener listener;

    public CallbackForwarder(RandomSensesListener listener) {
        this.listener = listener;
    }

    @Override
    public void onDone() {
        // Cleared before notifying, so a caller reacting in onDone can start the source again.
        listener.senseIdsSource.loading = false;
        if (listener.callback != null)
            listener.callback.onDone();
    }

    @Override
    public void onLoaded() {
        if (listener.callback != null)
            listener.callback.onLoaded();
    }

    @Override
    public void onError() {
        if (listener.callback != null)
            listener.callback.onError();
    }
}
