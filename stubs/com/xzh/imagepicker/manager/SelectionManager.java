// Stand-in for ImagePicker (com.xzh.imagepicker): the items picked so far, matched by path.
package com.xzh.imagepicker.manager;

import com.xzh.imagepicker.bean.MediaFile;

import java.util.ArrayList;
import java.util.List;

public class SelectionManager {

    private static final SelectionManager INSTANCE = new SelectionManager();

    private final List<String> mSelectPaths = new ArrayList<>();

    public static SelectionManager getInstance() {
        return INSTANCE;
    }

    /**
     * Nothing ever adds to mSelectPaths here, so this is always false, while the real manager
     * records picks.
     */
    public boolean isSelected(MediaFile mediaFile) {
        return mediaFile != null && mSelectPaths.contains(mediaFile.getPath());
    }
}
