/*
 * Feeds a RecyclerView with rows of up to three stickers: primary stickers first, then secondary
 * ones, then one final store row that opens a web page. setStickers stores both lists and
 * recomputes the row counts, which drive getItemCount, getItemViewType and getRowStickers. Every
 * image shares one touch listener. A press shorter than 300 ms reports the tagged sticker to the
 * click listener, while holding 400 ms shows an enlarged preview popup above the image, which is
 * dismissed on release. The listener and the popup handler share the selected sticker and view.
 */
package app.feed;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import androidx.core.view.MotionEventCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.qualavan.android.R;
import com.qualavan.android.activity.WebViewActivity;
import com.qualavan.android.app.SameApplication;
import com.qualavan.android.bean.StickerDto;
import com.qualavan.android.http.Urls;
import com.qualavan.android.utils.StringUtils;

import app.share.DensityUtils;
import app.share.FileCache;
import app.share.FileUtils;
import app.share.FrescoHelper;
import app.share.LogUtils;
import app.share.StickerUtils;

import java.io.File;
import java.util.List;

public class StickerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;

    /**
     * Stickers shown first; rows take them three at a time.
     */
    private List<StickerDto> primaryStickers;

    private List<StickerDto> secondaryStickers;

    /**
     * Number of rows for primaryStickers, its size divided by three and rounded up; recomputed
     * only in setStickers.
     */
    private int primaryRowCount;

    private int secondaryRowCount;

    private OnStickerClickListener stickerListener;

    /**
     * Time of the last reported tap; any touch within 300 ms of it is passed on without handling.
     */
    private long lastClickTime;

    /**
     * Time of the current ACTION_DOWN; reset to 0 on every release.
     */
    private long downTime;

    /**
     * Sticker and image under the current press. They are set on ACTION_DOWN, read by the popup
     * handler and cleared on release.
     */
    private StickerDto selectedSticker;
    private View selectedView;
    /**
     * Created on the first preview and reused afterwards.
     */
    private PopupWindow popup;
    /**
     * Delivers the delayed message that shows the preview popup.
     */
    private Handler popupHandler;

    public interface OnStickerClickListener {
        void onStickerClick(StickerDto stickerDto);
    }

    /**
     * Final row of the list: stretched to the screen width, and tapping it opens the sticker store
     * page.
     */
    private static class StoreViewHolder extends RecyclerView.ViewHolder {
        public StoreViewHolder(final Context context, View itemView) {
            super(itemView);
            View container = itemView.findViewById(R.id.go_store);
            container.getLayoutParams().width = DensityUtils.getScreenWidth(context);
            container.setOnClickListener(new View.OnClickListener() {
                @Override

                public void onClick(View view) {
                    WebViewActivity.start(context, Urls.HTML_STICKER_STORE, null);
                }
            });
        }
    }

    /**
     * One row of three image views, each given the shared touch listener.
     */
    private static class StickerViewHolder extends RecyclerView.ViewHolder {
        SimpleDraweeView[] images = new SimpleDraweeView[3];
        /**
         * Order matches the images array, so slot i uses imageIds[i].
         */
        int[] imageIds = {R.id.image_1, R.id.image_2, R.id.image_3};
        View container;

        public StickerViewHolder(View itemView, View.OnTouchListener onTouchListener) {
            super(itemView);
            container = itemView.findViewById(R.id.container);
            for (int i = 0; i < imageIds.length; i++) {
                images[i] = (SimpleDraweeView) itemView.findViewById(imageIds[i]);
                images[i].setOnTouchListener(onTouchListener);
            }
        }

        // shows up to three stickers of a row, preferring a cached local file
        public void bind(List<StickerDto> sticker, int startMargin) {
            StickerDto dto;
            for (int i = 0; i < 3; i++) {
                // The test is the same as i < size. Slots past the end are blanked and their tag
                // cleared, so the touch listener ignores them; for example, a last row with one
                // sticker fills slot 0 and blanks slots 1 and 2.
                if (sticker != null && sticker.size() - 1 >= i) {
                    dto = sticker.get(i);
                    // The touch listener reads this tag to find the pressed sticker.
                    images[i].setTag(R.id.sticker, dto);
                    String photoUrl = StickerUtils.getSmallThumbPath(dto.getImageUri());
                    if (!TextUtils.isEmpty(photoUrl) && StringUtils.isValidUrl(photoUrl)) {
                        File file = FileCache.getCacheFile(photoUrl);
                        if (file != null && file.exists()) {
                            images[i].setImageURI(FileUtils.toUri(file));
                        } else {
                            images[i].setImageURI(photoUrl);
                            FileCache.cacheResource(photoUrl);
                        }
                    } else {
                        // An empty or invalid thumbnail url only logs an error and shows an empty
                        // image.
                        LogUtils.logError("StickerAdapter", "error on no photo resource");
                        images[i].setImageURI("");
                    }
                } else {
                    images[i].setImageURI("");
                    images[i].setTag(R.id.sticker, null);
                }
            }
            // startMargin is in dp: 9 for the very first row, 30 for the first secondary row and 0
            // otherwise; the right padding is always 9 dp.
            container.setPadding(DensityUtils.dpToPx(SameApplication.getAppContext(), startMargin),
                    0, DensityUtils.dpToPx(SameApplication.getAppContext(), 9), 0);
        }
    }

    public StickerAdapter(Context context) {
        this.context = context;
        // Created without a looper argument, so it uses the looper of the thread that builds the
        // adapter; its only message, what 0, shows the preview.
        popupHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Runs only while a press is still active; release clears both fields and removes
                // the pending message.
                if (selectedSticker != null && selectedView != null) {
                    int size = 175;
                    size = DensityUtils.dpToPx(context, size);
                    // The popup is built once as a 175 dp square and reused for later previews.
                    if (popup == null) {
                        popup = new PopupWindow();
                        popup.setWidth(size);
                        popup.setHeight(size);
                        popup.setContentView(LayoutInflater.from(context).inflate(R.layout.sticker_detail_popup, null));
                        popup.setOutsideTouchable(true);
                    }
                    // Every branch places the popup at y equal to the image top minus size plus
                    // margin, so the popup sits above the image and overlaps it by 10 dp.
                    int margin = 10;
                    margin = DensityUtils.dpToPx(context, margin);
                    int actualWidth = DensityUtils.getScreenWidth(context);
                    int[] loc = new int[2];
                    View popRoot = popup.getContentView();
                    SimpleDraweeView draweeView = (SimpleDraweeView) popRoot.findViewById(R.id.image);
                    File file = FileCache.getCacheFile(selectedSticker.getPhoto());
                    Uri uri = Uri.parse(selectedSticker.getPhoto());
                    // A cached file of the photo is preferred, but only if it still exists on
                    // disk, as in bind.
                    if (file != null && file.exists()) {
                        uri = FileUtils.toUri(file);
                    } else {
                        FileCache.cacheResource(selectedSticker.getPhoto());
                    }
                    draweeView.setController(FrescoHelper.ImageToolsHelper.buildController(context, uri, null));
                    // loc receives the image's x and y in window coordinates.
                    selectedView.getLocationInWindow(loc);
                    int width = selectedView.getWidth();
                    // labelSize is how far the popup overhangs each side of the image when centred
                    // on it. For example, a 175 dp popup at density 2 is 350 px, and a 100 px
                    // image gives (350 - 100) / 2 = 125 px.
                    int labelSize = (size - width) / 2;
                    // If centring would put the popup's left edge at x ≤ 0, the popup starts at
                    // the image's left edge instead. For example, an image at x 100 with labelSize
                    // 125 gives -25, so the popup is drawn from x 100.
                    if (loc[0] - labelSize <= 0) {
                        popRoot.setBackgroundResource(R.drawable.popup_frame_left);
                        LogUtils.logDebug("StickerAdapter", "show left at " + loc[0] + ", " + (loc[1] - size + margin));
                        popup.showAtLocation(selectedView, Gravity.NO_GRAVITY,
                                loc[0], loc[1] - size + margin);
                    } else if (loc[0] + width + labelSize >= actualWidth) {
                        // Centring would reach the screen's right edge, so the popup's right edge
                        // is aligned with the image's right edge.
                        popRoot.setBackgroundResource(R.drawable.popup_frame_right);
                        LogUtils.logDebug("StickerAdapter", "show right at " + (loc[0] + selectedView.getWidth() - size) + ", " + (loc[1] - size + margin));
                        popup.showAtLocation(selectedView, Gravity.NO_GRAVITY,
                                loc[0] + selectedView.getWidth() - size, loc[1] - size + margin);
                    } else {
                        // Otherwise the popup is centred, with x equal to the image's left edge
                        // minus labelSize.
                        popRoot.setBackgroundResource(R.drawable.popup_frame);
                        LogUtils.logDebug("StickerAdapter", "show middle at " + (loc[0] - labelSize) + ", " + (loc[1] - size + margin));
                        popup.showAtLocation(selectedView, Gravity.NO_GRAVITY,
                                loc[0] - labelSize, loc[1] - size + margin);
                    }
                }
            }
        };
    }

    /**
     * One listener shared by every image view; returning false hands the event to the view's own
     * handling.
     */
    View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent motionEvent) {
            int action = MotionEventCompat.getActionMasked(motionEvent);
            // Within 300 ms of the last reported tap, every event is passed on unhandled, which
            // drops a quick second tap.
            if (System.currentTimeMillis() - lastClickTime < 300) {
                return false;
            }
            if (action == MotionEvent.ACTION_DOWN) {
                // While another image holds the press, a down on this one is ignored.
                if (selectedView != null && selectedView != v) {
                    return false;
                }
                downTime = System.currentTimeMillis();
                // Blank slots carry no tag, so pressing one records the down time but selects
                // nothing.
                if (v.getTag(R.id.sticker) == null) {
                    return false;
                }
                selectedSticker = (StickerDto) v.getTag(R.id.sticker);
                selectedView = v;
                // The preview is scheduled only if the sticker has a photo; a release before 400
                // ms removes the pending message.
                if (!TextUtils.isEmpty(selectedSticker.getPhoto())) {
                    popupHandler.sendEmptyMessageDelayed(0, 400);
                }
            } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                // Only an ACTION_UP less than 300 ms after the down counts as a tap; a cancel or a
                // longer hold only cleans up. Because downTime is reset to 0, an up with no
                // recorded down gives a huge difference and never counts.
                if (action == MotionEvent.ACTION_UP && System.currentTimeMillis() - downTime < 300) {
                    if (selectedSticker != null) {
                        notifyStickerSelected(selectedSticker);
                        lastClickTime = System.currentTimeMillis();
                    }
                }
                // Cleanup runs on every up or cancel: the pending preview is removed, the
                // selection cleared and any open popup dismissed.
                downTime = 0;
                popupHandler.removeMessages(0);
                selectedSticker = null;
                selectedView = null;
                if (popup != null && popup.isShowing()) {
                    popup.dismiss();
                }
            }
            return true;
        }
    };

    @Override
    public int getItemViewType(int position) {
        // Positions before primaryRowCount + secondaryRowCount are sticker rows (type 0); the
        // single position after them is the store row (type 1).
        if (position < primaryRowCount + secondaryRowCount) {
            return 0;
        } else {
            return 1;
        }
    }

    @Override

    public int getItemCount() {
        // One extra position for the store row, so with no stickers the list shows only that row.
        return 1 + primaryRowCount + secondaryRowCount;
    }

    /**
     * Maps an adapter position to a slice of up to three stickers. For example, with 7 primary
     * stickers (3 rows), position 2 returns only primary index 6, and position 3 returns the first
     * three secondary stickers. Negative positions and the store position return null.
     */
    public List<StickerDto> getRowStickers(int position) {
        if (position < 0) return null;
        if (position < primaryRowCount) {
            return primaryStickers.subList(position * 3, Math.min((position + 1) * 3, primaryStickers.size()));
        } else if (position - primaryRowCount < secondaryRowCount) {
            return secondaryStickers.subList((position - primaryRowCount) * 3, Math.min((position - primaryRowCount + 1) * 3, secondaryStickers.size()));
        }
        return null;
    }

    @Override

    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof StickerViewHolder) {
            int leftMargin = 0;
            // When there are no primary rows, position 0 matches this first test, so the first
            // secondary row gets 9 instead of 30.
            if (position == 0) {
                leftMargin = 9;
            } else if (position == primaryRowCount) {
                leftMargin = 30;
            }
            ((StickerViewHolder) holder).bind(getRowStickers(position), leftMargin);
        }
    }

    @Override

    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // View type 0 builds a sticker row wired to the shared touch listener; any other type
        // builds the store row.
        if (viewType == 0) {
            return new StickerViewHolder(LayoutInflater.from(context).inflate(R.layout.list_item_sticker, parent, false), touchListener);
        } else {
            return new StoreViewHolder(context, LayoutInflater.from(context).inflate(R.layout.list_item_sticker_store, parent, false));
        }
    }

    public int getPrimaryRowCount() {
        return primaryRowCount;
    }

    /**
     * Rounds up: 7 stickers give 2 full rows with a remainder of 1, so 3 rows; a null or empty
     * list gives 0.
     */
    private int countRows(List<StickerDto> stickers) {
        if (stickers == null || stickers.size() <= 0) {
            return 0;
        }
        int count = stickers.size() / 3;
        int remain = stickers.size() % 3;
        return remain == 0 ? count : count + 1;
    }

    private void notifyStickerSelected(StickerDto stickerDto) {
        // Does nothing when no listener has been set.
        if (stickerListener != null) {
            stickerListener.onStickerClick(stickerDto);
        }
    }

    public void setStickerListener(OnStickerClickListener l) {
        this.stickerListener = l;
    }

    /**
     * Replaces both lists and both row counts together, then refreshes the whole list. The lists
     * are kept by reference, and a null list counts as zero rows.
     */
    public void setStickers(List<StickerDto> stickers, List<StickerDto> etc) {
        this.primaryStickers = stickers;
        this.secondaryStickers = etc;
        primaryRowCount = countRows(this.primaryStickers);
        secondaryRowCount = countRows(this.secondaryStickers);
        notifyDataSetChanged();
    }

}
