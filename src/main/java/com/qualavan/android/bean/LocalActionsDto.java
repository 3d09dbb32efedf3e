/*
 * Wraps an array of local actions.
 */
package com.qualavan.android.bean;

public class LocalActionsDto extends BaseDto {
    private static final long serialVersionUID = -1392934394880437778L;
    public LocalActionDto[] actions;
}
