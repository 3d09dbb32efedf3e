// Stand-in for PrivacySentry (com.yl.lib): settings for the privacy-call recorder.
package com.yl.lib.sentry.hook;

public class PrivacySentryBuilder {

    private String mResultFileName;
    private boolean mDebug;

    public PrivacySentryBuilder configResultFileName(String fileName) {
        this.mResultFileName = fileName;
        return this;
    }

    public PrivacySentryBuilder syncDebug(boolean debug) {
        this.mDebug = debug;
        return this;
    }

    String getResultFileName() {
        return mResultFileName;
    }

    boolean isDebug() {
        return mDebug;
    }
}
