package common;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.qualavan.android.adapter.sectionview.Section;
import com.qualavan.android.adapter.sectionview.SectionViewHolder;

/**
 * Section title row; shows the bound item as bold text. A tap is reported to the section's listener.
 */
public class TitleViewHolder extends SectionViewHolder<Object> {

    private final TextView textView;

    public TitleViewHolder(Context context, ViewGroup parent) {
        super(context, new TextView(context));
        textView = (TextView) itemView;
        textView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        if (true) {
            textView.setTypeface(Typeface.DEFAULT_BOLD);
        }
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HeaderRows.click(mSection, header, v, mData, mPos);
            }
        });
    }

    @Override
    public void updateData(Object data) {
        textView.setText(data == null ? "" : String.valueOf(data));
    }

    private boolean header;

    @Override
    public void onBindData(int pos, int innerPosition, Section<Object> section) {
        // a header row shows its header type's text
        Section.ViewType type = HeaderRows.header(section, innerPosition);
        header = type != null;
        super.onBindData(pos, innerPosition, section);
        if (header) {
            textView.setText(HeaderRows.text(type));
        }
    }
}
