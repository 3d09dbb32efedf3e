/*
 * Bold text row on the text-row base. The search hint stays visible whenever the bound text is
 * empty.
 */
package common;

import android.content.Context;
import android.graphics.Typeface;
import android.view.ViewGroup;
import android.widget.TextView;

import com.qualavan.android.R;

/**
 * Section title row; shows the bound item as bold text, and with no text the search hint: its one
 * use (type 101) is the discover list's search header, whose tap opens search. A tap is reported
 * to the section's listener.
 */
public class TitleViewHolder extends TextRowViewHolder {

    private final TextView textView;

    public TitleViewHolder(Context context, ViewGroup parent) {
        super(context, new TextView(context));
        textView = (TextView) itemView;
        if (true) {
            textView.setTypeface(Typeface.DEFAULT_BOLD);
        }
        textView.setHint(R.string.search_a_channel);
    }

    @Override
    public void updateData(Object data) {
        // A null item becomes empty text, which lets the search hint show, where String.valueOf
        // alone would show "null".
        textView.setText(data == null ? "" : String.valueOf(data));
    }
}
