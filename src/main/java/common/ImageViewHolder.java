/*
 * Full-width SimpleDraweeView row built in code. It loads the bound item's string form as an image
 * uri and passes taps with the current item to the base onClick.
 */
package common;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.drawee.view.SimpleDraweeView;
import com.qualavan.android.adapter.sectionview.SectionViewHolder;

/**
 * Section row showing the image at the bound uri, at full width; a tap is reported to the
 * section's listener.
 */
public class ImageViewHolder extends SectionViewHolder<Object> {

    private final SimpleDraweeView imageView;

    public ImageViewHolder(Context context, ViewGroup parent) {
        super(context, new SimpleDraweeView(context));
        imageView = (SimpleDraweeView) itemView;
        imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        imageView.setAdjustViewBounds(true);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ImageViewHolder.this.onClick(v, mData);
            }
        });
    }

    @Override
    public void updateData(Object data) {
        // Any item is used through its string form as the uri, and null stays null instead of
        // becoming the uri "null".
        imageView.setImageURI(data == null ? null : String.valueOf(data));
    }
}
