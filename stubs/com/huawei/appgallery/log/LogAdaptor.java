// Stand-in for Huawei AppGallery log (com.huawei.appgallery.log): a logger bound to one tag and a
// lowest level (android.util.Log priorities counted from 1 = debug).
package com.huawei.appgallery.log;

public class LogAdaptor {

    private final String mTag;
    private final int mLevel;

    public LogAdaptor(String tag, int level) {
        this.mTag = tag;
        this.mLevel = level;
    }
}
