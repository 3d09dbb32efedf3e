/*
 * Manages the user's favorite stickers in a four-column grid, where tapping items marks them for
 * removal and the action bar button adds new ones from the camera or gallery. loadStickers
 * rebuilds one section from the locally stored favorite records; toggleSelection keeps
 * selectedStickers in step with each item's selected flag and enables the remove button only when
 * something is selected. Removal sends the selected ids through StickerUtils, and new images are
 * uploaded (GIFs by a separate call) before their URL is added as a favorite. A StickerFavEvent
 * received on the main thread reloads the grid, which requires the EventBus registration made in
 * onCreate until onDestroy.
 */
package com.qualavan.android.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.qualavan.android.R;
import com.qualavan.android.adapter.sectionview.Section;
import com.qualavan.android.adapter.sectionview.SectionAdapter;
import com.qualavan.android.bean.StickerFavDto;
import com.qualavan.android.bean.UploadResultDto;
import com.qualavan.android.http.HttpAPI;
import com.qualavan.base.http.HttpError;
import com.qualavan.android.utils.StringUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.share.GsonUtil;
import app.share.ImageUtils;
import app.share.LogUtils;
import app.share.StickerUtils;
import app.share.ToastUtils2;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class StickerManageActivity extends BaseActivity implements View.OnClickListener {
    public static final String TAG = StickerManageActivity.class.getSimpleName();
    public List<StickerFavDto> stickerList = new ArrayList<>();
    public RecyclerView recyclerView;
    public SectionAdapter stickerAdapter;
    public View removeButton;
    public View loadingView;
    /**
     * Final and cleared after each removal request; it holds at most one entry per sticker because
     * toggleSelection checks membership before adding.
     */
    public final List<StickerFavDto> selectedStickers = new ArrayList<>();

    public static void start(Context context) {
        Intent starter = new Intent(context, StickerManageActivity.class);
        context.startActivity(starter);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_sticker_manage_layout);
        recyclerView = (RecyclerView) findViewById(R.id.sticker_manage_recycler_view);
        stickerAdapter = new SectionAdapter(this, 1);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 4, RecyclerView.VERTICAL, false));
        recyclerView.setAdapter(stickerAdapter);

        loadingView = findViewById(R.id.view_loading);
        loadingView.setVisibility(View.VISIBLE);

        removeButton = findViewById(R.id.tv_remove_selected_sticker);
        removeButton.setOnClickListener(this);
        // Disabled until at least one sticker is selected.
        removeButton.setEnabled(false);

        loadStickers();

        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public String getBaseTitle() {
        return getString(R.string.activity_manage_sticker_topbar_title);
    }

    @Override
    public void initActionBar() {
        super.initActionBar();
        TextView textView = getBaseRightTextView();
        textView.setText(getString(R.string.morefeature_sticker_add));
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the picked file path is needed for upload, so thumbnails, full-size copies
                // and filters are turned off.
                requestCameraOrGalleryImage(new MediaPickHelper.PickOptions.Builder()
                        .setNeedFullImage(false)
                        .setNeedThumbnail(false)
                        .setNoFilter(true)
                        .getOptions());
            }
        });
        textView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_remove_selected_sticker:
                LogUtils.logDebug(TAG, "user click tv_remove_selected_sticker");
                removeSelectedStickers();
                // Redraws the grid from local records right after the request; a later
                // StickerFavEvent reloads it again.
                loadStickers();
                break;
        }
    }

    public final void loadStickers() {
        // Replaces the whole list and section on every call, so the grid always reflects the
        // current stored records rather than local edits.
        stickerList = StickerUtils.getMyFavStickerRecords();
        Section section = new Section.SectionBuilder()
                .setItems(stickerList, 13)
                .setListener(new Section.SectionClickListener<StickerFavDto>() {
                    @Override
                    public void onItemClick(View v, StickerFavDto actionbtn, int position) {
                        StickerManageActivity.this.toggleSelection(actionbtn);
                    }
                }).build();
        stickerAdapter.setSectionData(section);
    }

    public final void toggleSelection(StickerFavDto stickerFav) {
        if (stickerFav == null) return;

        // The item's own selected flag is the source of truth: it is added when selected and not
        // yet tracked, and removed when unselected. A repeated report of the same selected state
        // changes nothing.
        if (stickerFav.isSelcted() && !selectedStickers.contains(stickerFav)) {
            selectedStickers.add(stickerFav);
        } else if (!stickerFav.isSelcted()) {
            selectedStickers.remove(stickerFav);
        }

        removeButton.setEnabled(!selectedStickers.isEmpty());
    }

    public final void removeSelectedStickers() {
        List<Long> favIds = new ArrayList<>();
        // With nothing selected, no request is made and a message is shown instead.
        if (selectedStickers.size() > 0) {
            for (StickerFavDto fav : selectedStickers) {
                favIds.add(fav.id);
            }
            StickerUtils.cancelStickerFav(mHttp, favIds);
            selectedStickers.clear();
            removeButton.setEnabled(false);
        } else {
            ToastUtils2.showToast(this, R.string.manage_sticker_cant_remove_message);
        }
    }

    @Override
    public void onRequestedCameraOrGalleryImage(String fullImagePath, String thumbImagePath, ImageUtils.ImageSize2 imageSize, Bitmap bitmapFilted, MediaPickHelper.PickOptions pickOptions) {
        if (StringUtils.isNullOrEmpty(fullImagePath)) {
            ToastUtils2.showToastWithDuration(this, this.getString(R.string.server_exception), Toast.LENGTH_SHORT);
            LogUtils.logDebug(TAG, "fullImagePath == null");
            return;
        }

        HttpAPI.Listener<UploadResultDto> uploadResultDtoListener = new HttpAPI.Listener<UploadResultDto>() {
            @Override
            public void onSuccess(UploadResultDto result, String rawJSON) {
                super.onSuccess(result, rawJSON);
                // A response without a URL is treated as a server error, and nothing is added to
                // favorites.
                if (result == null || StringUtils.isNullOrEmpty(result.url)) {
                    ToastUtils2.showToastWithDuration(StickerManageActivity.this, StickerManageActivity.this.getString(R.string.server_exception), Toast.LENGTH_SHORT);
                    LogUtils.logDebug(TAG, "upload photo result :" + GsonUtil.getGson().toJson(result));
                    return;
                } else {
                    // Registers the uploaded image URL as a new favorite; the -1L and true are
                    // passed as they stand.
                    StickerUtils.addStickerFav(mHttp, result.url, -1L, true);
                }
            }

            @Override
            public void onFail(HttpError error) {
                super.onFail(error);
            }
        };

        // GIFs go through the separate GIF upload so they are not handled as still photos; both
        // paths share the same result listener.
        String mimeType = ImageUtils.getImageMimeType(fullImagePath);
        if (mimeType.contains("gif")) {
            File fullImageFile = new File(fullImagePath);
            mHttp.updateGif(fullImageFile, uploadResultDtoListener, true);
        } else {
            File fullImageFile = new File(fullImagePath);
            mHttp.uploadPhoto(fullImageFile, uploadResultDtoListener, true);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(StickerUtils.StickerFavEvent event) {
        loadStickers();
    }
}
