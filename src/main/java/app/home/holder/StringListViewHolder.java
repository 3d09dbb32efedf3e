/*
 * Row of up to four tag texts whose dividers show or hide according to the number of tags. All tag
 * views share one click listener that wraps the tapped text in a one-element list and sends it,
 * with mPos, to the section's listener.
 */
package app.home.holder;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.qualavan.android.R;
import com.qualavan.android.adapter.sectionview.Section;
import com.qualavan.android.adapter.sectionview.SectionViewHolder;

import java.util.ArrayList;
import java.util.List;

public class StringListViewHolder extends SectionViewHolder<List<String>> {
    /**
     * The order of these ids sets the order in which list entries fill the tags, and tagViews is
     * sized to match.
     */
    public static final int[] textIds = new int[]{R.id.tag1,R.id.tag2, R.id.tag3,R.id.tag4};
    public TextView[] tagViews = new TextView[textIds.length];
    public View middleDivider;
    public View lowerDivider;
    public View topDivider;
    public View bottomDivider;

    public StringListViewHolder(Context context, ViewGroup parent){
        super(context,parent,R.layout.cpy_sameviewcreator_tags_viewstub);
        View.OnClickListener mOnClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the tapped tag's own text is sent, not the bound list.
                if(mSection!= null && mSection.listener!= null && v instanceof TextView) {
                    List<String> items = new ArrayList<String>();
                    items.add(((TextView)v).getText().toString());
                    mSection.listener.onItemClick(v, items, mPos);
                }
            }
        };
        for (int i = 0; i < textIds.length; i++) {
            tagViews[i] = (TextView)itemView.findViewById(textIds[i]);
            tagViews[i].setOnClickListener(mOnClickListener);
        }
        middleDivider = itemView.findViewById(R.id.vertical_divider);
        lowerDivider = itemView.findViewById(R.id.lower_divider);
        topDivider = itemView.findViewById(R.id.tags_top_divider);
        bottomDivider = itemView.findViewById(R.id.bottom_divider);
    }

    @Override
    public void onBindData(int position, int positionInSection, Section<List<String>> section) {
        super.onBindData(position,positionInSection,section);
        // Null data counts as zero tags. Entries after the fourth are not shown, and unused tag
        // views are cleared with null.
        int size = mData == null ? 0 : mData.size();
        for (int i = 0; i < textIds.length; i++) {
            if (i < size) {
                tagViews[i].setText(mData.get(i));
            } else {
                tagViews[i].setText(null);
            }
        }
        // Traced by count: 0 shows only the middle divider; 1 shows middle and top; 2 shows top
        // only; 3 shows top, lower and bottom; 4 shows top and bottom. INVISIBLE keeps a divider's
        // space, while GONE removes it.
        middleDivider.setVisibility(size > 1 ? View.INVISIBLE : View.VISIBLE);
        lowerDivider.setVisibility(size == 3 ? View.VISIBLE : View.INVISIBLE);
        topDivider.setVisibility(size >= 1 ? View.VISIBLE : View.GONE);
        bottomDivider.setVisibility(size >= 3 ? View.VISIBLE : View.GONE);
    }
}
