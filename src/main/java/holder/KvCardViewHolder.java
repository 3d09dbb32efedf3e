/*
 * Full-width image card whose height follows the loaded image. updateData builds a Fresco
 * controller for the item's uri, and when the final image arrives its listener sets the drawee's
 * aspect ratio from the image size.
 */
package holder;

import android.content.Context;
import android.graphics.drawable.Animatable;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.BaseControllerListener;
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
        // A null item gives a null uri rather than the text "null". Passing the current controller
        // as the old one lets Fresco reuse it for the new request.
        imageView.setController(Fresco.newDraweeControllerBuilder()
                .setUri(data == null ? null : String.valueOf(data))
                .setOldController(imageView.getController())
                .setControllerListener(new BaseControllerListener<com.facebook.imagepipeline.image.ImageInfo>() {
                    @Override
                    public void onFinalImageSet(String id, com.facebook.imagepipeline.image.ImageInfo info, Animatable animatable) {
                        // Skips missing or zero sizes, which would give a zero or infinite ratio.
                        // A 1200x600 image gives ratio 2, so the card is half as tall as it is
                        // wide.
                        if (info != null && info.getWidth() > 0 && info.getHeight() > 0) {
                            imageView.setAspectRatio((float) info.getWidth() / info.getHeight());
                        }
                    }
                })
                .build());
    }
}
