/*
 * Shows one selectable sticker tile in a grid section. The constructor makes the image square and
 * wires a tap that flips the selection on the image, the checkbox and the bound item, then
 * notifies the section's listener. onBindData first loads the item's image URI. It then swaps to a
 * small icon URL, using the cached local file when one exists, or loading from the network while a
 * cache download is requested.
 */
package com.qualavan.android.adapter.sectionviewholder;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.facebook.drawee.view.SimpleDraweeView;
import com.qualavan.android.R;
import com.qualavan.android.adapter.sectionview.BaseViewHolder;
import com.qualavan.android.adapter.sectionview.SectionEntity;
import com.qualavan.android.app.SameApplication;
import app.display.DisplayUtils;
import com.qualavan.android.utils.FileUtils;
import com.qualavan.android.utils.LogUtils;
import com.qualavan.android.utils.SDCacheUtils;
import com.qualavan.android.utils.StickerUtils;
import com.qualavan.android.utils.StringUtils;
import com.qualavan.android.utils.ViewUtils;

import java.io.File;

/**
 * 用户选择的图片信息holder
 */
public class StickerItemViewHolder extends BaseViewHolder<BaseViewHolder.SelectedImgUriProvider> {
    private static final String TAG = "StickerItemViewHolder";
    /**
     * Shared by all instances and computed only on the first construction, so it reflects the
     * screen width at that moment; 0 means it has not been computed yet.
     */
    private static int sViewSize = 0;
    protected final SimpleDraweeView mSdvSticker;//输出sticker图片数据
    protected CheckBox mCheckBox;//是否选中

    public StickerItemViewHolder(Context context, ViewGroup parent) {
        super(context, parent, R.layout.layout_sticker_item);
        mSdvSticker = itemView.findViewById(R.id.sticker_item_iv);

        mCheckBox = itemView.findViewById(R.id.cb_selected);

        mCheckBox.setVisibility(View.VISIBLE);

        // Four columns across the screen minus 40dp of spacing: on a 1080px-wide screen at 3x
        // density, 40dp is 120px, so each tile is (1080 - 120) / 4 = 240px square.
        if (sViewSize <= 0)
            sViewSize = (SameApplication.getInstance().getScreenWidth() - DisplayUtils
                    .dip2px(SameApplication.getAppContext(), 40)) / 4;
        ViewUtils.INSTANCE.setViewSize(mSdvSticker, sViewSize, sViewSize);

        // The checkbox only mirrors state; taps are taken by the image, so the toggle below is the
        // one place where selection changes.
        mCheckBox.setClickable(false);
        // Both branches update the views and mData before notifying, so the listener sees the new
        // selection state.
        mSdvSticker.setOnClickListener(v -> {
            if (mCheckBox.isSelected()) {
                mSdvSticker.setSelected(false);
                mCheckBox.setSelected(false);
                mData.setSelected(false);

                if (mSection != null && mSection.clickListener != null) {
                    mSection.clickListener.onItemClick(mSdvSticker, mData, mPos);
                }
            } else {
                mSdvSticker.setSelected(true);
                mCheckBox.setSelected(true);
                mData.setSelected(true);

                if (mSection != null && mSection.clickListener != null) {
                    mSection.clickListener.onItemClick(mSdvSticker, mData, mPos);
                }
            }
        });
    }

    @Override
    public void onBindData(int pos, int sectionPos, SectionEntity<BaseViewHolder.SelectedImgUriProvider> section) {
        super.onBindData(pos, sectionPos, section);

        if (mData != null) {
            mSdvSticker.setImageURI(mData.getImageUri());
            mCheckBox.setSelected(mData.isSelcted());

            String iconUrl = StickerUtils
                    .getStickerIconSmallSizeUrl(mData.getImageUri());
            // Only http icon URLs are resolved; otherwise the image stays on the raw URI set above
            // and an error is logged.
            if (!TextUtils.isEmpty(iconUrl) && StringUtils.isHttpUrl(iconUrl)) {
                // 下载贴纸图片
                File stickerImageFile = SDCacheUtils.getCacheImageFile(iconUrl);
                // On a cache miss the remote URL is shown right away and a cache fill is requested
                // alongside it.
                if (stickerImageFile == null || !stickerImageFile.exists()) {
                    mSdvSticker.setImageURI(iconUrl);
                    //拉去缓存本地
                    SDCacheUtils.cacheImageData(iconUrl);
                } else {
                    mSdvSticker.setImageURI(FileUtils.fromFile(stickerImageFile));
                }
            } else
                LogUtils.e(TAG, "error on no photo resource");
        } else {
            // Null data clears the tile so that a reused view does not keep a previous sticker or
            // check state.
            mSdvSticker.setImageURI("");
            mCheckBox.setSelected(false);
        }


    }
}
