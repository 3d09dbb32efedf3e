/*
 * Placeholder row with a title, a body text and one action view. Its texts come from resource ids
 * that subclasses supply, and a tap on the action view calls onEmptyItemClick on the section's
 * listener when both the section and the listener are set.
 */
package app.home.holder;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.qualavan.android.R;
import com.qualavan.android.adapter.sectionview.SectionViewHolder;

public abstract class EmptyDoubleTextViewHolder extends SectionViewHolder<Object> {
    public EmptyDoubleTextViewHolder(Context context, ViewGroup parent){
        super(context,parent, R.layout.item_empty_double_text);
        TextView title = (TextView)itemView.findViewById(R.id.double_title);
        // getTitleResId and getBodyResId run inside this constructor, before any subclass field
        // initialisers, so implementations must return constants and not read subclass fields.
        title.setText(getTitleResId());
        TextView desc = (TextView)itemView.findViewById(R.id.double_desc);
        desc.setText(getBodyResId());
        itemView.findViewById(R.id.double_action_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mSection!= null && mSection.listener!= null ){
                    mSection.listener.onEmptyItemClick(itemView);
                }
            }
        });
    }

    public abstract int getTitleResId();

    public abstract int getBodyResId();
}
