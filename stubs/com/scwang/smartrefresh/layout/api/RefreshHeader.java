// Stand-in for SmartRefreshLayout 1.0.x (com.scwang.smartrefresh): the view shown above the content while pulling down.
package com.scwang.smartrefresh.layout.api;

import android.view.View;

/**
 * This stub declares only getView, while the library's header interface also has pull, state and
 * finish callbacks.
 */
public interface RefreshHeader {

    View getView();
}
