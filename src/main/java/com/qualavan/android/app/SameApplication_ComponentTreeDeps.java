/*
 * Declares an empty final class with no fields or methods, so it holds no state and does nothing
 * at run time.
 */
package com.qualavan.android.app;

public final class SameApplication_ComponentTreeDeps {
}
