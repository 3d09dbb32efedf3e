/*
 * Icon cell inflated from item_icon. The bound String is set directly as the image uri of
 * item_img_sdv, and a tap anywhere on the cell passes the current item to the base onClick.
 */
package holder;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.drawee.view.SimpleDraweeView;
import com.qualavan.android.R;
import com.qualavan.android.adapter.sectionview.SectionViewHolder;

/**
 * One icon of an icon grid (IconGridViewHolder's links); a tap is reported to the section's
 * listener.
 */
public class IconViewHolder extends SectionViewHolder<String> {

    private final SimpleDraweeView imageView;

    public IconViewHolder(Context context, ViewGroup parent) {
        super(context, parent, R.layout.item_icon);
        // Looked up once here, so binds do not search the view tree.
        imageView = itemView.findViewById(R.id.item_img_sdv);
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IconViewHolder.this.onClick(v, mData);
            }
        });
    }

    @Override
    public void updateData(String data) {
        imageView.setImageURI(data);
    }
}
