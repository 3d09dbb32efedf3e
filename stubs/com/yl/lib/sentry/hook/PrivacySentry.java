// Stand-in for PrivacySentry (com.yl.lib): the recorder is not carried over; init only keeps the
// application and settings.
package com.yl.lib.sentry.hook;

import android.app.Application;
import android.util.Log;

public class PrivacySentry {

    public static final class Privacy {

        public static final Privacy INSTANCE = new Privacy();

        private Application mApplication;
        private PrivacySentryBuilder mBuilder;

        private Privacy() {
        }

        public void init(Application application, PrivacySentryBuilder builder) {
            this.mApplication = application;
            this.mBuilder = builder;
            if (builder != null && builder.isDebug()) {
                Log.d("PrivacySentry", "init, result file " + builder.getResultFileName());
            }
        }
    }
}
