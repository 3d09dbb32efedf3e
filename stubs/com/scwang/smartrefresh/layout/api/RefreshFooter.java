// Stand-in for SmartRefreshLayout 1.0.x (com.scwang.smartrefresh): the view shown below the content while pulling up.
package com.scwang.smartrefresh.layout.api;

import android.view.View;

/**
 * This stub's state callback differs from the library's footer interface, which is told of each
 * refresh state change and has more callbacks.
 */
public interface RefreshFooter {

    View getView();

    /** Told when loading starts, ends, or no more data is left. */
    void onStateChanged(boolean loading, boolean noMoreData);
}
