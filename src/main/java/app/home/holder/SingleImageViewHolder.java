/*
 * Square image cell for one image URL string, sized so that five cells fit across the screen after
 * 46dp is taken off. Taps go to the section's listener with the bound string and mPos, and a null
 * string hides the image.
 */
package app.home.holder;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.drawee.view.SimpleDraweeView;
import com.qualavan.android.R;
import com.qualavan.android.adapter.sectionview.Section;
import com.qualavan.android.adapter.sectionview.SectionViewHolder;
import com.qualavan.android.utils.StringUtils;

import app.share.DensityUtils;
import app.share.ImageUtils;

public class SingleImageViewHolder extends SectionViewHolder<String>{

    /**
     * Computed once when the class loads. For example, a 1080 px width and 138 px for 46dp give
     * (1080 - 138) / 5 = 188 px, with the remainder dropped.
     */
    public static final int itemSize = (DensityUtils.getScreenWidth() - DensityUtils.dip2px(46)) / 5;

    public SimpleDraweeView imageView;

    public SingleImageViewHolder(Context context, ViewGroup parent) {
        super(context,parent,R.layout.item_single_image);
        imageView = (SimpleDraweeView) itemView.findViewById(R.id.image);
        // Width and height both get itemSize, so the cell is square.
        imageView.getLayoutParams().height = imageView.getLayoutParams().width = itemSize;
        itemView.setOnClickListener(v -> {
            onItemClick(v);
        });
    }

    private void onItemClick(View view) {
        if(mSection!= null && mSection.listener!= null ) {
            mSection.listener.onItemClick(itemView, mData, mPos);
        }
    }

    @Override
    public void onBindData(int position, int positionInSection, Section<String> section) {
        super.onBindData(position, positionInSection, section);
        // A null string hides the image; the next non-null bind makes it visible again.
        if(mData == null){
            imageView.setVisibility(View.GONE);
            return;
        }
        String imageUrl = mData;
        if(StringUtils.isNotEmpty(imageUrl)) {
            if (!imageUrl.contains("imageView")) {
                imageUrl = ImageUtils.buildCloudImageUrlSized(mData,itemSize, itemSize);
            }
        }
        if(imageView.getVisibility() != View.VISIBLE){
            imageView.setVisibility(View.VISIBLE);
        }
        imageView.setImageURI(mData);
    }
}
