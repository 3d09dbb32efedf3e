/*
 * Banner row built in code: a SimpleDraweeView sized from the static item dimensions. It loads the
 * bound item's string form as a uri and passes taps with the current item to the base onClick.
 */
package holder;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.drawee.view.SimpleDraweeView;
import com.qualavan.android.adapter.sectionview.SectionViewHolder;

import app.share.DensityUtils;

/**
 * One banner image; every banner item has the same size, fixed when the class loads (screen width
 * by half of it).
 */
public class BannerItemHolder extends SectionViewHolder<Object> {

    /**
     * Read once at class load, so a later change of screen width does not alter them. A 1080 px
     * screen gives 1080x540, and an odd width of 1081 rounds the height down to 540.
     */
    public static int itemWidth = DensityUtils.getScreenWidth();
    public static int itemHeight = itemWidth / 2;

    private final SimpleDraweeView imageView;

    public BannerItemHolder(Context context, ViewGroup parent) {
        super(context, new SimpleDraweeView(context));
        imageView = (SimpleDraweeView) itemView;
        imageView.setLayoutParams(new ViewGroup.LayoutParams(itemWidth, itemHeight));
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BannerItemHolder.this.onClick(v, mData);
            }
        });
    }

    @Override
    public void updateData(Object data) {
        imageView.setImageURI(data == null ? null : String.valueOf(data));
    }
}
