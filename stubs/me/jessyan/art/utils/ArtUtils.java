// Stand-in for MVPArt (me.jessyan.art): reaches the framework component and shows short texts.
package me.jessyan.art.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import me.jessyan.art.base.App;
import me.jessyan.art.di.component.AppComponent;
import me.jessyan.art.mvp.IRepositoryManager;
import me.jessyan.art.mvp.RepositoryManager;
import me.jessyan.rxerrorhandler.core.RxErrorHandler;

public final class ArtUtils {

    private static final String TAG = "ArtUtils";

    private static Context sAppContext;
    private static AppComponent sDefaultComponent;

    private ArtUtils() {
    }

    /**
     * The application's component when the application implements {@link App}, otherwise one
     * process-wide component with a repository manager and an error handler that logs.
     */
    public static AppComponent obtainAppComponentFromContext(Context context) {
        Preconditions.checkNotNull(context, "%s cannot be null", Context.class.getName());
        Context app = context.getApplicationContext();
        sAppContext = app != null ? app : context;
        // The library's state check throws IllegalStateException here when the application is not
        // an App; this stub falls back to a shared component instead.
        if (app instanceof App) {
            return ((App) app).getAppComponent();
        }
        synchronized (ArtUtils.class) {
            if (sDefaultComponent == null) {
                final IRepositoryManager manager = new RepositoryManager();
                final RxErrorHandler handler = new RxErrorHandler(t -> Log.w(TAG, "Rx error", t));
                sDefaultComponent = new AppComponent() {
                    @Override
                    public IRepositoryManager repositoryManager() {
                        return manager;
                    }

                    @Override
                    public RxErrorHandler rxErrorHandler() {
                        return handler;
                    }
                };
            }
            return sDefaultComponent;
        }
    }

    /** Shows the text briefly, on the main thread. */
    public static void snackbarText(final String text) {
        // The library shows a Snackbar through its AppManager. This stub shows a Toast instead,
        // and before any context has been stored it only logs the text.
        final Context context = sAppContext;
        if (context == null) {
            Log.i(TAG, String.valueOf(text));
            return;
        }
        new Handler(Looper.getMainLooper()).post(() -> Toast.makeText(context, text, Toast.LENGTH_SHORT).show());
    }
}
