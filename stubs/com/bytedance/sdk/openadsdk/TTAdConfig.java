// Stand-in for ByteDance Pangle (com.bytedance.sdk.openadsdk): ad SDK settings.
package com.bytedance.sdk.openadsdk;

public class TTAdConfig {

    String appId;
    String appName;

    public static class Builder {

        private final TTAdConfig mConfig = new TTAdConfig();

        public Builder appId(String appId) {
            mConfig.appId = appId;
            return this;
        }

        /**
         * Like every setter but appId and appName, this drops its value, which the real builder
         * keeps.
         */
        public Builder useTextureView(boolean use) {
            return this;
        }

        public Builder appName(String appName) {
            mConfig.appName = appName;
            return this;
        }

        public Builder titleBarTheme(int theme) {
            return this;
        }

        public Builder allowShowNotify(boolean allow) {
            return this;
        }

        public Builder debug(boolean debug) {
            return this;
        }

        public Builder directDownloadNetworkType(int... types) {
            return this;
        }

        public Builder supportMultiProcess(boolean support) {
            return this;
        }

        public Builder asyncInit(boolean async) {
            return this;
        }

        public TTAdConfig build() {
            return mConfig;
        }
    }
}
