/*
 * Check box row on the shared text-row base. Binding sets its label, and taps follow the base's
 * header or item reporting.
 */
package common;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.CheckBox;

/**
 * Section row with a check box labelled with the bound item; each toggle is reported to the
 * section's listener.
 */
public class CheckViewHolder extends TextRowViewHolder {

    private final CheckBox checkBox;

    public CheckViewHolder(Context context, ViewGroup parent) {
        super(context, new CheckBox(context));
        checkBox = (CheckBox) itemView;
    }

    @Override
    public void updateData(Object data) {
        // Null becomes an empty label, not "null".
        checkBox.setText(data == null ? "" : String.valueOf(data));
    }
}
