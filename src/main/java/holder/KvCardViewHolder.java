package holder;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.drawee.view.SimpleDraweeView;
import com.qualavan.android.adapter.sectionview.SectionViewHolder;

/**
 * Key-visual card: the image at the bound uri at full width; a tap is reported to the section's
 * listener.
 */
public class KvCardViewHolder extends SectionViewHolder<Object> {

    private final SimpleDraweeView imageView;

    public KvCardViewHolder(Context context, ViewGroup parent) {
        super(context, new SimpleDraweeView(context));
        imageView = (SimpleDraweeView) itemView;
        imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        imageView.setAdjustViewBounds(true);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KvCardViewHolder.this.onClick(v, mData);
            }
        });
    }

    @Override
    public void updateData(Object data) {
        imageView.setImageURI(data == null ? null : String.valueOf(data));
    }
}
