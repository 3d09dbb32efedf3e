package common;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.qualavan.android.adapter.sectionview.SectionViewHolder;

/**
 * Section row with an empty view and no binding; a tap is reported to the section's listener.
 */
public class PlainViewHolder extends SectionViewHolder<Object> {

    public PlainViewHolder(Context context, ViewGroup parent) {
        super(context, new View(context));
        itemView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PlainViewHolder.this.onClick(v, mData);
            }
        });
    }
}
