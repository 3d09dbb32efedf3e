/*
 * Shows one text button in a section and forwards taps on it to the section's listener together
 * with the bound data and position.
 */
package app.home.holder;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.qualavan.android.R;
import com.qualavan.android.adapter.sectionview.Section;
import com.qualavan.android.adapter.sectionview.SectionViewHolder;
import com.qualavan.android.app.SameApplication;

public class MoreButtonHolder extends SectionViewHolder {

    public TextView label;

    public MoreButtonHolder(Context context, ViewGroup parent) {
        super(context, parent, R.layout.item_recommend_section_button);
        label = itemView.findViewById(R.id.label);
        label.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mSection.listener != null)
                    mSection.listener.onItemClick(itemView, mData, mPos);
            }
        });
    }

    @Override
    public void onBindData(int pos, int localPos, Section section) {
        super.onBindData(pos, localPos, section);
        // The label depends on where the button sits: in a four-item section, localPos 3 is the
        // last slot and gets the load text, while any other slot gets the more text.
        int lastPos = (section != null && localPos == section.getItemCount() - 1) ? 1 : 0;
        label.setText(SameApplication.getApplicationInstance().getString(lastPos == 1 ? R.string.section_button_load : R.string.section_button_more));
    }
}
