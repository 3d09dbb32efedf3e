package common;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.qualavan.android.adapter.sectionview.Section;
import com.qualavan.android.adapter.sectionview.SectionViewHolder;

/**
 * Section row showing the text of its header type (empty for an item); a tap is reported to the
 * section's listener.
 */
public class PlainViewHolder extends SectionViewHolder<Object> {

    private final TextView textView;

    public PlainViewHolder(Context context, ViewGroup parent) {
        super(context, new TextView(context));
        textView = (TextView) itemView;
        itemView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HeaderRows.click(mSection, header, v, mData, mPos);
            }
        });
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
