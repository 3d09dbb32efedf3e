/*
 * Base for selectable gift entries: subclasses supply price and id, the final checked flag holds
 * selection state, and getPackageId returns 0 unless overridden.
 */
package com.qualavan.latest.data;

public abstract class GiftItem {


    private boolean checked;

    public final boolean getChecked() {
        return checked;
    }

    /**
     * never override this function
     */
    public final void setChecked(boolean checked) {
        this.checked = checked;
    }

    public abstract int getItemPrice();

    public abstract int getItemId();

    public int getPackageId() {
        return 0;
    }
}
