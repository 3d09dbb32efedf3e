/*
 * Fixed int ids that binding code passes to name a layout variable when setting it; _all, at zero,
 * refers to all of them.
 */
package com.qualavan.android;

/**
 * Ids of the data-binding variables the layouts declare (as the databinding compiler numbers
 * them: _all first, then the names in alphabetical order).
 */
public class BR {
  public static final int _all = 0;

  public static final int itemListener = 1;

  public static final int titleBarListener = 2;

  public static final int viewModel = 3;
}
