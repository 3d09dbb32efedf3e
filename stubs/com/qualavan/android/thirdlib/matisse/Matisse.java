// Stand-in for Matisse (com.zhihu.matisse, vendored as com.qualavan.android.thirdlib.matisse):
// entry point of the media picker; picking is delegated to the system content picker.
package com.qualavan.android.thirdlib.matisse;

import android.app.Activity;

import java.util.Set;

public final class Matisse {

    final Activity activity;

    private Matisse(Activity activity) {
        this.activity = activity;
    }

    public static Matisse from(Activity activity) {
        return new Matisse(activity);
    }

    public SelectionCreator choose(Set<MimeType> mimeTypes) {
        return new SelectionCreator(this, mimeTypes);
    }
}
