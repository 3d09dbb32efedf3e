// Stand-in for Matisse's SelectionCreator (com.zhihu.matisse.SelectionCreator): collects the
// picker options and starts the system content picker for the chosen mime types.
package com.qualavan.android.thirdlib.matisse;

import android.content.Intent;

import com.qualavan.android.thirdlib.matisse.engine.impl.GlideEngine;
import com.qualavan.android.thirdlib.matisse.filter.GifSizeFilter;
import com.qualavan.android.thirdlib.matisse.internal.entity.CaptureStrategy;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public final class SelectionCreator {

    private final Matisse matisse;
    private final Set<MimeType> mimeTypes;
    private int maxSelectable = 1;
    private Serializable options;

    SelectionCreator(Matisse matisse, Set<MimeType> mimeTypes) {
        this.matisse = matisse;
        this.mimeTypes = mimeTypes;
    }

    /**
     * Like countable, addFilter, gridExpectedSize, restrictOrientation, thumbnailScale, capture,
     * captureStrategy and imageEngine, this ignores its argument, so none of those Matisse options
     * has any effect.
     */
    public SelectionCreator mediaType(Object mediaType) {
        return this;
    }

    public SelectionCreator countable(boolean countable) {
        return this;
    }

    public SelectionCreator maxSelectable(int maxSelectable) {
        this.maxSelectable = maxSelectable;
        return this;
    }

    public SelectionCreator addFilter(GifSizeFilter filter) {
        return this;
    }

    public SelectionCreator gridExpectedSize(int size) {
        return this;
    }

    public SelectionCreator restrictOrientation(int orientation) {
        return this;
    }

    public SelectionCreator thumbnailScale(float scale) {
        return this;
    }

    public SelectionCreator capture(boolean enable) {
        return this;
    }

    public SelectionCreator requestOption(Serializable options) {
        this.options = options;
        return this;
    }

    public SelectionCreator pickOptions(Serializable options) {
        this.options = options;
        return this;
    }

    public SelectionCreator captureStrategy(CaptureStrategy captureStrategy) {
        return this;
    }

    public SelectionCreator imageEngine(GlideEngine imageEngine) {
        return this;
    }

    public void forResult(int requestCode) {
        List<String> types = new ArrayList<>();
        for (MimeType type : mimeTypes) {
            types.add(type.toString());
        }
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType(types.size() == 1 ? types.get(0) : "*/*");
        intent.putExtra(Intent.EXTRA_MIME_TYPES, types.toArray(new String[0]));
        // This only chooses between single and multiple picking; the system picker does not cap
        // the count, whereas Matisse stops at maxSelectable.
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, maxSelectable > 1);
        intent.putExtra("options", options);
        matisse.activity.startActivityForResult(intent, requestCode);
    }
}
