/*
 * Section row whose item view is a full-width Button built in code. Binding sets its label, and a
 * press passes the current item to the base onClick.
 */
package common;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.qualavan.android.adapter.sectionview.SectionViewHolder;

/**
 * Section row holding one button labelled with the bound item; a press is reported to the
 * section's listener.
 */
public class ButtonViewHolder extends SectionViewHolder<Object> {

    private final Button button;

    public ButtonViewHolder(Context context, ViewGroup parent) {
        super(context, new Button(context));
        button = (Button) itemView;
        button.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // mData is read when the press happens, so the item bound last is the one
                // reported.
                ButtonViewHolder.this.onClick(v, mData);
            }
        });
    }

    @Override
    public void updateData(Object data) {
        // A null item shows an empty label rather than the text "null" that String.valueOf would
        // give.
        button.setText(data == null ? "" : String.valueOf(data));
    }
}
