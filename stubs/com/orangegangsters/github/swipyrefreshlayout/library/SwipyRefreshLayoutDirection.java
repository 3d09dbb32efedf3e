// Stand-in for SwipyRefreshLayout (com.orangegangsters.github.swipyrefreshlayout): which edge a
// refresh was pulled from.
package com.orangegangsters.github.swipyrefreshlayout.library;

public enum SwipyRefreshLayoutDirection {
    /**
     * Only TOP exists here; the library also has BOTTOM and BOTH.
     */
    TOP
}
