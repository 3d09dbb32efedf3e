// Stand-in for Tencent IM SDK (com.tencent.imsdk): one element (part) of a message.
package com.tencent.imsdk.v2;

public class V2TIMElem {

    public static class V2ProgressInfo {

        private final long currentSize;
        private final long totalSize;

        public V2ProgressInfo(long currentSize, long totalSize) {
            this.currentSize = currentSize;
            this.totalSize = totalSize;
        }

        public long getCurrentSize() {
            return currentSize;
        }

        public long getTotalSize() {
            return totalSize;
        }
    }
}
