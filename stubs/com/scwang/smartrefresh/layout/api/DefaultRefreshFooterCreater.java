// Stand-in for SmartRefreshLayout 1.0.x (com.scwang.smartrefresh): makes the footer of every new layout.
package com.scwang.smartrefresh.layout.api;

import android.content.Context;

/**
 * No note here.
 */
public interface DefaultRefreshFooterCreater {

    RefreshFooter createRefreshFooter(Context context, RefreshLayout layout);
}
