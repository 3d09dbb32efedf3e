/*
 * Placeholder row with one title, taken from a resource id a subclass supplies, and an action view
 * whose tap calls onEmptyItemClick on the section's listener; the tap is skipped when the section
 * or the listener is missing.
 */
package app.home.holder;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.qualavan.android.R;
import com.qualavan.android.adapter.sectionview.SectionViewHolder;

public abstract class EmptyItemViewHolder extends SectionViewHolder<Object> {
    public EmptyItemViewHolder(Context context, ViewGroup parent){
        super(context,parent, R.layout.item_empty);
        TextView title = (TextView)itemView.findViewById(R.id.empty_title);
        // Called from the constructor, so a subclass's getTitleResId must not depend on that
        // subclass's own fields.
        title.setText(getTitleResId());
        itemView.findViewById(R.id.action_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mSection!= null && mSection.listener!= null ){
                    mSection.listener.onEmptyItemClick(itemView);
                }
            }
        });
    }

    public abstract int getTitleResId();
}
