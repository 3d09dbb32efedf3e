/*
 * Marker type for section list items, with an empty implementation carrying no data.
 */
package com.qualavan.android.v2.module.wwj.ui.section;

public interface ISectionItemData {
    class Empty implements ISectionItemData {

    }
}
