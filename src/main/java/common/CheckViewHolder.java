package common;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.qualavan.android.adapter.sectionview.Section;
import com.qualavan.android.adapter.sectionview.SectionViewHolder;

/**
 * Section row with a check box labelled with the bound item; each toggle is reported to the
 * section's listener.
 */
public class CheckViewHolder extends SectionViewHolder<Object> {

    private final CheckBox checkBox;

    public CheckViewHolder(Context context, ViewGroup parent) {
        super(context, new CheckBox(context));
        checkBox = (CheckBox) itemView;
        checkBox.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HeaderRows.click(mSection, header, v, mData, mPos);
            }
        });
    }

    @Override
    public void updateData(Object data) {
        checkBox.setText(data == null ? "" : String.valueOf(data));
    }

    private boolean header;

    @Override
    public void onBindData(int pos, int innerPosition, Section<Object> section) {
        // a header row shows its header type's text
        Section.ViewType type = HeaderRows.header(section, innerPosition);
        header = type != null;
        super.onBindData(pos, innerPosition, section);
        if (header) {
            checkBox.setText(HeaderRows.text(type));
        }
    }
}
