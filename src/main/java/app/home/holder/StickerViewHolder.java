/*
 * Shows one sticker thumbnail with a check box in a sectioned grid and toggles its selection on
 * tap. Every thumbnail is sized to the square thumbSize shared across holders. Binding first sets
 * the sticker's own URI, then replaces it with a small thumbnail, taken from the file cache when
 * present and otherwise loaded from its path.
 */
package app.home.holder;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.facebook.drawee.view.SimpleDraweeView;
import com.qualavan.android.R;
import com.qualavan.android.adapter.sectionview.Section;
import com.qualavan.android.adapter.sectionview.SectionViewHolder;
import com.qualavan.android.app.SameApplication;
import com.qualavan.android.utils.StringUtils;

import java.io.File;

import app.share.DensityUtils;
import app.share.FileCache;
import app.share.FileUtils;
import app.share.FrescoHelper;
import app.share.LogUtils;
import app.share.StickerUtils;

public class StickerViewHolder extends SectionViewHolder<SectionViewHolder.SelectableImage>
{

    public SimpleDraweeView imageView;
    public CheckBox checkBox;
    /**
     * Shared by every instance and computed once, by the first holder built, as
     * (getDisplayWidth() - 40dp) / 4. For example, 1080 - 120 (40dp at 3x) = 960 gives 240px.
     */
    public static int thumbSize;

    public StickerViewHolder(Context context, ViewGroup parent)
    {
        super(context, parent, R.layout.sticker_view);
        imageView = (SimpleDraweeView) itemView.findViewById(R.id.sticker_holder);
        checkBox = (CheckBox) itemView.findViewById(R.id.check_box);
        // The check box only shows state; it is made non-clickable below, so selection changes
        // only through the image tap handler.
        checkBox.setVisibility(View.VISIBLE);

        if(thumbSize <= 0) {
            int size = SameApplication.getApplicationInstance().getDisplayWidth() - DensityUtils.dpToPx(SameApplication.getAppContext(),
                    40);
            thumbSize = size / 4;
        }

        // Width and height both use thumbSize, so every thumbnail is square.
        FrescoHelper.instance.setImageSize(imageView, thumbSize, thumbSize);

        checkBox.setClickable(false);
        imageView.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                // The current state is read from the check box's selected flag, not its checked
                // flag. The image, the check box and the data item are flipped together, and the
                // listener is told in either case.
                if(checkBox.isSelected()) {
                    imageView.setSelected(false);
                    checkBox.setSelected(false);
                    mData.setSelected(false);

                    if(mSection != null && mSection.listener != null) {
                        mSection.listener.onItemClick(imageView, mData,
                                mPos);
                    }
                } else {
                    imageView.setSelected(true);
                    checkBox.setSelected(true);
                    mData.setSelected(true);

                    if(mSection != null && mSection.listener != null) {
                        mSection.listener.onItemClick(imageView, mData,
                                mPos);
                    }
                }

            }
        });
    }

    @Override
    public void onBindData(int pos, int sectionPos,
                           Section<SectionViewHolder.SelectableImage> section)
    {
        super.onBindData(pos, sectionPos, section);
        if(mData != null) {

            Uri uri = Uri.parse(mData.getImageUri());

            // The sticker's own URI is shown first; when a valid small thumbnail path exists, it
            // replaces this image just below.
            imageView.setImageURI(uri);

            checkBox.setSelected(mData.isSelcted());

            String imgPath = StickerUtils.getSmallThumbPath(mData.getImageUri());
            if(!TextUtils.isEmpty(imgPath) && StringUtils.isValidPath(imgPath)) {
                // A cached file is loaded through a file URI; otherwise the thumbnail loads from
                // the path and FileCache.cacheResource is called with that path.
                File file = FileCache.getCacheFile(imgPath);
                if (file != null && file.exists()) {
                    imageView.setImageURI(FileUtils.getFileUri(file));
                } else {
                    imageView.setImageURI(imgPath);
                    FileCache.cacheResource(imgPath);
                }
            } else {
                LogUtils.logError("StickerItemViewHolder", "error on no photo resource");
            }
        } else {
            // Null data clears the image and the selection mark, so a recycled holder shows
            // nothing from its previous item.
            imageView.setImageURI("");
            checkBox.setSelected(false);
        }
    }
}
