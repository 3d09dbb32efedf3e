package com.qualavan.android.app;

import androidx.core.content.FileProvider;

/**
 * 支持通过 content:// uri 读本地文件
 */
public class SameFileProvider extends FileProvider {

    /**
     * Empty constructor; file access comes entirely from the inherited FileProvider behaviour.
     */
    public SameFileProvider() {
    }
}
