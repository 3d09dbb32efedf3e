/*
 * Feeds a RecyclerView of sticker rows, three stickers per row: the recent-sticker rows come
 * first, then the favourite rows, then one final entry that opens the sticker store.
 * setSectionDataList stores both lists and turns their sizes into row counts, which every position
 * calculation relies on. One touch listener on every sticker slot drives the interaction. Pressing
 * records the slot's sticker and schedules a handler message that shows an enlarged preview popup
 * after 400 ms. A release within 300 ms reports a tap to OnStickerClickListener, and release or
 * cancel clears the shared press state and closes the popup.
 */
package com.qualavan.android.adapter.recyclerview;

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
import app.display.DisplayUtils;
import com.qualavan.android.utils.FileUtils;
import com.qualavan.android.utils.LogUtils;
import com.qualavan.android.utils.SDCacheUtils;
import com.qualavan.android.utils.StickerUtils;
import com.qualavan.android.utils.StringUtils;
import com.qualavan.android.utils.ViewUtils;

import java.io.File;
import java.util.List;

/**
 * 单行三表情适配器
 * @see {@link RecyclerView.Adapter}
 */
public class StickerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final String TAG = "StickerAdapter";
    private static final int TYPE_STICKER = 0; // 表情
    private static final int TYPE_SHOP    = 1; // 进入商城
    /**
     * Also the number of image slots in each StickerViewHolder.
     */
    private static final int NUM_COLMN    = 3; // 每行表情数

    private Context mContext;
    // 最近表情数据
    private List<StickerDto> mLastStickers;
    /**
     * Holds the number of rows (stickers divided by 3, rounded up), not stickers; recent rows
     * occupy positions 0 up to this count minus one.
     */
    private int mLastStickerCount; // 最近表情个数
    // 收藏表情数据
    private List<StickerDto> mFavStickers;
    /**
     * Row count of the favourite section, whose rows follow the recent rows.
     */
    private int mFavStickerCount;  // 收藏表情个数

    private OnStickerClickListener mOnStickerClickListener;

    /**
     * Created on the first preview and reused afterwards.
     */
    private PopupWindow mPreviewWindow; // 预览窗口
    /**
     * mTouchView and mTouchSticker describe the press in progress: they are set on ACTION_DOWN and
     * cleared on up or cancel, and the preview handler checks both before showing anything.
     */
    private View mTouchView;
    private StickerDto mTouchSticker;
    /**
     * Time of the last ACTION_DOWN, used to tell a tap of under 300 ms from a longer hold.
     */
    private long mDowntime;
    private long mLastUpTime;//消除action_down和action_up同时执行时影响

    /**
     * Handles message 0, which is sent 400 ms after ACTION_DOWN and removed on up or cancel, so
     * the preview appears only for a press held that long.
     */
    private Handler mShowPreviewHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Both fields are rechecked because a release may have cleared them before the message
            // runs.
            if (mTouchSticker != null && mTouchView != null) {
                // The preview is a square of 175 dp on each side.
                int size = DisplayUtils.dip2px(mContext, 175);
                if (mPreviewWindow == null) {
                    mPreviewWindow = new PopupWindow();
                    mPreviewWindow.setWidth(size);
                    mPreviewWindow.setHeight(size);
                    mPreviewWindow.setContentView(LayoutInflater.from(mContext).inflate(R.layout.popwin_sticker_preview, null));
                    mPreviewWindow.setOutsideTouchable(true);
                }
                int offset = DisplayUtils.dip2px(mContext, 10);
                int screenWidth = DisplayUtils.getScreenWidth(mContext);
                int[] location = new int[2];
                View contentView = mPreviewWindow.getContentView();
                SimpleDraweeView iv = (SimpleDraweeView) contentView.findViewById(R.id.iv_sticker_preview);

                // A cached local file is preferred; otherwise the remote URI is shown and caching
                // of that photo is started for later previews.
                File cachefile = SDCacheUtils.getCacheImageFile(mTouchSticker.getPhoto());
                Uri uri = Uri.parse(mTouchSticker.getPhoto());
                if (cachefile != null) {
                    uri = FileUtils.fromFile(cachefile);
                } else {
                    SDCacheUtils.cacheImageData(mTouchSticker.getPhoto());
                }
                iv.setController(ViewUtils.INSTANCE.createDraweeController(mContext, uri, null));

                mTouchView.getLocationInWindow(location);
                int width = mTouchView.getWidth();
                // pixoffset is how far the popup reaches past each side of the view when centred;
                // for example, a 350 px popup over a 150 px wide view gives 100.
                int pixoffset = (size - width) / 2;

                // If centring would reach the left screen edge, the popup starts at the view's
                // left edge. If it would reach the right edge, its right edge lines up with the
                // view's. Otherwise it is centred: with pixoffset 100, a 150 px view at x 300 on a
                // 1080 px screen gets the popup at x 200. In every case the popup's bottom sits 10
                // dp below the view's top, so the two overlap by that much.
                if (location[0] - pixoffset <= 0) {
                    contentView.setBackgroundResource(R.drawable.bg_sticker_picker_left); // left
                    LogUtils.d(TAG, "show left at " + location[0] + ", " + (location[1] - size + offset));
                    mPreviewWindow.showAtLocation(mTouchView, Gravity.NO_GRAVITY, location[0], location[1] - size + offset);
                } else if (location[0] + width + pixoffset >= screenWidth) {
                    contentView.setBackgroundResource(R.drawable.bg_sticker_picker_right);
                    LogUtils.d(TAG, "show right at " + (location[0] + mTouchView.getWidth() - size) + ", " + (location[1] - size + offset));
                    mPreviewWindow.showAtLocation(mTouchView, Gravity.NO_GRAVITY, location[0] + mTouchView.getWidth() - size, location[1] - size + offset);
                } else {
                    contentView.setBackgroundResource(R.drawable.bg_sticker_picker_middle);
                    LogUtils.d(TAG, "show middle at " + (location[0] - pixoffset) + ", " + (location[1] - size + offset));
                    mPreviewWindow.showAtLocation(mTouchView, Gravity.NO_GRAVITY, location[0] - pixoffset, location[1] - size + offset);
                }
            }
        }
    };

    private View.OnTouchListener mTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Returning true keeps the rest of the gesture coming to this listener, which is
            // shared by every slot of every row.
            int action = MotionEventCompat.getActionMasked(event);

            long tmpTime = System.currentTimeMillis();
            // Every event within 300 ms of a tap is refused, so a press right after a click starts
            // nothing.
            if (tmpTime - mLastUpTime < 300) {//消除action_down和action_up同时执行时影响
                return false;
            }
            if (action == MotionEvent.ACTION_DOWN) { // 按下
                // A press on another slot is ignored while one is already in progress.
                if (mTouchView != null && mTouchView != v) {
                    return false;
                }
                mDowntime = System.currentTimeMillis();
                // Empty slots carry no tag; refusing their down event means the rest of that
                // gesture is not delivered here.
                if (v.getTag(R.id.tag_data) == null) {
                    return false;
                } else {
                    mTouchSticker = (StickerDto)v.getTag(R.id.tag_data);
                    mTouchView = v;

                    if (!TextUtils.isEmpty(mTouchSticker.getPhoto())) { // 有图才显示预览窗口
                        mShowPreviewHandler.sendEmptyMessageDelayed(0, 400);
                    }
                }

            } else if (action == MotionEvent.ACTION_UP) { // 抬起

                long duration = System.currentTimeMillis() - mDowntime;
                // A hold of 300 ms or more, which may have shown the preview at 400 ms, only
                // closes it. mLastUpTime is updated only after a tap.
                if (duration < 300 && mTouchSticker != null) { // 点击
                    onStickerClick(mTouchSticker);
                    mLastUpTime = System.currentTimeMillis();
                }
                // Up and cancel both reset the press state, drop any pending preview message and
                // close the popup.
                mDowntime = 0;
                mShowPreviewHandler.removeMessages(0);
                mTouchSticker = null;
                mTouchView = null;
                if (mPreviewWindow != null && mPreviewWindow.isShowing()) {
                    mPreviewWindow.dismiss();
                }
            } else if (action == MotionEvent.ACTION_CANCEL) { // 取消
                mDowntime = 0;
                mShowPreviewHandler.removeMessages(0);
                mTouchSticker = null;
                mTouchView = null;
                if (mPreviewWindow != null && mPreviewWindow.isShowing()) {
                    mPreviewWindow.dismiss();
                }
            }

            return true;
        }
    };


    public StickerAdapter(Context ctx) {
        mContext = ctx;
    }

    private void onStickerClick(StickerDto stickerDto) {
        if (mOnStickerClickListener != null) {
            mOnStickerClickListener.onStickerClick(stickerDto);
        }
    }

    public void setOnStickerClickListener(OnStickerClickListener l) {
        mOnStickerClickListener = l;
    }


    /**
     * 设置Section数据
     *
     * @param lastData 最近表情数据
     * @param favData  收藏表情数据
     */
    public void setSectionDataList(List<StickerDto> lastData, List<StickerDto> favData) {
        this.mLastStickers = lastData;
        this.mFavStickers = favData;
        // Row counts are computed only here, so positions follow the lists as they were when this
        // was called.
        this.mLastStickerCount = getStickerItemCount(mLastStickers);
        this.mFavStickerCount = getStickerItemCount(mFavStickers);

        notifyDataSetChanged();
    }

    /**
     * 与GridView同样的效果，因为StickerAdapter要做成多Section形式
     */
    private int getStickerItemCount(List list) {
        // Rounds up: 7 stickers give 7 / 3 = 2, plus 1 for the remainder, so 3 rows; a null or
        // empty list gives 0.
        int num = 0;
        if (list != null && list.size() > 0) {
            num = list.size() / NUM_COLMN;
            if (list.size() % NUM_COLMN != 0) {
                num ++;
            }
        }

        return num;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Any type other than TYPE_STICKER gets the shop holder.
        if (viewType == TYPE_STICKER) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.layout_sticker_column, parent, false);
            return new StickerViewHolder(view, mTouchListener);
        } else { // SHOP
            return new ShopViewHolder(mContext, LayoutInflater.from(mContext).inflate(R.layout.layout_sticker_recommond, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof StickerViewHolder) {
            // Left padding in dp is 9 on the first row, 30 on the first favourite row to separate
            // the sections, and 0 elsewhere. With no recent rows mLastStickerCount is 0, so
            // position 0 takes the first branch and gets 9.
            int paddingLeft = 0;
            if (position == 0) {
                paddingLeft = 9;
            } else if (position == mLastStickerCount) {
                paddingLeft = 30;
            }
            ((StickerViewHolder)holder).onBindData(getItemData(position), paddingLeft);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Every position past the sticker rows is the shop entry, and getItemCount allows exactly
        // one such position.
        if (position < (mLastStickerCount + mFavStickerCount)) {
            return TYPE_STICKER;
        } else {
            return TYPE_SHOP;
        }
    }

    /**
     * With both lists empty the count is 1, the shop entry alone.
     */
    @Override
    public int getItemCount() {
        // ItemCount为每个Section的表情行数总和 + 跳转商城的视图
        return mLastStickerCount + mFavStickerCount + 1;
    }

    /**
     * Returns the recent section's row count, which is also the position of the first favourite
     * row.
     */
    public int getLastStickerCount() {
        return mLastStickerCount;
    }

    /**
     * Returns the up-to-3 stickers of a row as a subList view of the section list. For example,
     * with 7 recent and 5 favourite stickers (3 + 2 rows), position 2 gives recent items 6..6, and
     * position 4 gives favRow 1, which is favourites 3..4. The shop position returns null.
     */
    public List<StickerDto> getItemData(int position) {
        if (position < 0) {
            return null;
        }
        if (position < mLastStickerCount) {
            return mLastStickers.subList(position * NUM_COLMN, Math.min((position + 1) * NUM_COLMN, mLastStickers.size()) );
        } else {
            int favRow = position - mLastStickerCount;
            if (favRow < mFavStickerCount) {
                return mFavStickers.subList(favRow * NUM_COLMN, Math.min((favRow + 1) * NUM_COLMN, mFavStickers.size()) );
            } else {
                return null;
            }
        }
    }

    private static class StickerViewHolder extends RecyclerView.ViewHolder {
        /**
         * Slot i shows sticker i of the row, and viewId lists the slot ids in that order.
         */
        private SimpleDraweeView[] simpleDraweeViews = new SimpleDraweeView[NUM_COLMN];
        private int[] viewId = {R.id.sticker_item_iv1, R.id.sticker_item_iv2, R.id.sticker_item_iv3};
        private View mRootview;

        public StickerViewHolder(View itemView, View.OnTouchListener touchListener) {
            super(itemView);
            mRootview = itemView.findViewById(R.id.sticker_cloumn_ll);
            // Each slot reads its sticker from its R.id.tag_data tag when the shared touch
            // listener fires.
            for (int i = 0; i < viewId.length; i++) {
                simpleDraweeViews[i] = (SimpleDraweeView)itemView.findViewById(viewId[i]);
                simpleDraweeViews[i].setOnTouchListener(touchListener);
            }
        }

        public void onBindData(List<StickerDto> stickers, int paddingLeft) {
            for (int i = 0; i < NUM_COLMN; i++) {
                // Slots past the end of a short row, or every slot when stickers is null, are
                // cleared and untagged so the touch listener ignores them.
                if (stickers != null && stickers.size() - 1 >= i) { // [0, size - 1]
                    StickerDto sticker = stickers.get(i);
                    simpleDraweeViews[i].setTag(R.id.tag_data, sticker);
                    // Only an http thumbnail URL is loaded: from the cached file if it exists,
                    // otherwise from the network while caching starts. Any other URL clears the
                    // image but leaves the tag set.
                    String url = StickerUtils.getStickerIconSmallSizeUrl(sticker.getImageUri()); // 缩略图
                    if (!TextUtils.isEmpty(url) && StringUtils.isHttpUrl(url)) {
                        File cachefile = SDCacheUtils.getCacheImageFile(url);
                        if (cachefile != null && cachefile.exists()) {
                            simpleDraweeViews[i].setImageURI(FileUtils.fromFile(cachefile));
                        } else {
                            simpleDraweeViews[i].setImageURI(url);
                            SDCacheUtils.cacheImageData(url);
                        }
                    } else {
                        LogUtils.e(TAG, "error on no photo resource");
                        simpleDraweeViews[i].setImageURI("");
                    }
                } else {
                    simpleDraweeViews[i].setImageURI("");
                    simpleDraweeViews[i].setTag(R.id.tag_data, null);
                }
            }

            // Right padding is always 9 dp; both sides are converted with the application context.
            mRootview.setPadding(DisplayUtils.dip2px(SameApplication.getAppContext(), paddingLeft), 0, DisplayUtils.dip2px(SameApplication.getAppContext(), 9), 0);
        }
    }

    private static class ShopViewHolder extends RecyclerView.ViewHolder {
        public ShopViewHolder(final Context context, View itemView) {
            super(itemView);
            // The shop area's layout params are widened in place to the full screen width.
            View emptyLayout = itemView.findViewById(R.id.sticker_empty_more_iv);
            ViewGroup.LayoutParams param = emptyLayout.getLayoutParams();
            param.width = DisplayUtils.getScreenWidth(context);

            // Tapping opens the sticker store page in WebViewActivity.
            emptyLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    WebViewActivity.start(context, Urls.HTML_STICKER_STORE, null);
                }
            });
        }
    }

    /**
     * Called by mTouchListener when a slot is released within 300 ms of being pressed.
     */
    public interface OnStickerClickListener {
        void onStickerClick(StickerDto sticker);
    }
}
