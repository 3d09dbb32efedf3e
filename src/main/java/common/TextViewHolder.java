/*
 * Text row on the text-row base that writes the bound item's string form into its TextView. Header
 * rows get the header text afterwards.
 */
package common;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Section text row; shows the bound item as text. A tap is reported to the section's listener.
 */
public class TextViewHolder extends TextRowViewHolder {

    private final TextView textView;

    public TextViewHolder(Context context, ViewGroup parent) {
        super(context, new TextView(context));
        textView = (TextView) itemView;
    }

    @Override
    public void updateData(Object data) {
        // Null gives empty text, not "null".
        textView.setText(data == null ? "" : String.valueOf(data));
    }
}
