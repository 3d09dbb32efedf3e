/*
 * Bundles three executors so work is routed by kind. A single thread runs disk tasks one at a time
 * in submission order, a pool of three threads handles network work, and the third executor posts
 * to the main thread.
 */
package app.util;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class AppExecutors {
    public final Executor diskExecutor;
    public final Executor networkExecutor;
    public final Executor mainExecutor;

    public AppExecutors(Executor diskExecutor, Executor networkExecutor, Executor mainExecutor) {
        this.diskExecutor = diskExecutor;
        this.networkExecutor = networkExecutor;
        this.mainExecutor = mainExecutor;
    }

    public AppExecutors() {
        this(Executors.newSingleThreadExecutor(),
                Executors.newFixedThreadPool(3),
                new AppExecutors.MainThreadExecutor());
    }

    public Executor getDiskExecutor() {
        return diskExecutor;
    }


    public static class MainThreadExecutor implements Executor {
        public Handler handler = new Handler(Looper.getMainLooper());

        @Override
        public void execute(Runnable runnable) {
            // Always posts, even when called on the main thread, so the task runs on a later pass
            // of the main loop and never inline.
            handler.post(runnable);
        }
    }
}
