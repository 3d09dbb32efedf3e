// Stand-in for SmartRefreshLayout 1.0.x (com.scwang.smartrefresh): how a header or footer moves.
package com.scwang.smartrefresh.layout.constant;

/**
 * This stub has only Translate, while the library also has Scale, FixedBehind, FixedFront and
 * MatchLayout.
 */
public enum SpinnerStyle {
    Translate
}
