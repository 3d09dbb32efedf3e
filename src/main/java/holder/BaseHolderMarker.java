/*
 * Placeholder row: a plain View at full width and zero height, so it holds a list position without
 * taking space, with no click listener set.
 */
package holder;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.qualavan.android.adapter.sectionview.SectionViewHolder;

/**
 * Marker row: takes a place in the list but shows nothing and binds nothing.
 */
public class BaseHolderMarker extends SectionViewHolder<Object> {

    public BaseHolderMarker(Context context, ViewGroup parent) {
        super(context, new View(context));
        itemView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
    }
}
