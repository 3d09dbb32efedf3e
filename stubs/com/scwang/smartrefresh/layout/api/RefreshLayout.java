// Stand-in for SmartRefreshLayout 1.0.x (com.scwang.smartrefresh): the layout as seen by listeners and creators.
package com.scwang.smartrefresh.layout.api;

/**
 * This stub declares only this setter, while the library's RefreshLayout has many more.
 */
public interface RefreshLayout {

    RefreshLayout setEnableHeaderTranslationContent(boolean enabled);
}
