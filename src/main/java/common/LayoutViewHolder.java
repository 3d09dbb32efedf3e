/*
 * Row for a layout passed in by resource id, with no data binding of its own. Its taps carry the
 * currently bound item.
 */
package common;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.qualavan.android.adapter.sectionview.SectionViewHolder;

/**
 * Row that only shows the given layout; a tap on the row is reported to the section's listener.
 */
public class LayoutViewHolder extends SectionViewHolder<Object> {

    public LayoutViewHolder(Context context, ViewGroup parent, int layout) {
        super(context, parent, layout);
        // The listener sits on the root, so taps on children that handle clicks themselves are not
        // reported here.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LayoutViewHolder.this.onClick(v, mData);
            }
        });
    }
}
