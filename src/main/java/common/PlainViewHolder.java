/*
 * Plain TextView row on the text-row base, with no binding of its own, so only header rows receive
 * text.
 */
package common;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Section row showing the text of its header type (empty for an item); a tap is reported to the
 * section's listener.
 */
public class PlainViewHolder extends TextRowViewHolder {

    public PlainViewHolder(Context context, ViewGroup parent) {
        super(context, new TextView(context));
    }
}
