/*
 * Splits a flat sticker list into ViewPager pages of 18 grid cells each, and can add one final
 * recommendation page that opens the sticker store web page. setStickers swaps in new data, may
 * put a special first entry in front for the MY_FAV and SHOP types, and makes every live page
 * rebuild through a countdown read by getItemPosition. instantiateItem cuts the slice for a
 * position into a new StickerGridAdapter and reuses the view of the last destroyed grid page.
 * Inside each grid, one touch listener per grid adapter turns a quick tap into an
 * OnStickerClickListener callback and a long press into a popup preview above the cell. Icons load
 * from a cached file when one exists; otherwise they load from the URL and a cache write is
 * requested.
 */
package com.qualavan.android.adapter.viewpager;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;

import androidx.core.view.MotionEventCompat;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.facebook.drawee.view.SimpleDraweeView;
import com.qualavan.android.R;
import com.qualavan.android.activity.WebViewActivity;
import com.qualavan.android.bean.StickerDto;
import com.qualavan.android.http.HttpAPI;
import com.qualavan.android.http.Urls;
import app.display.DisplayUtils;
import com.qualavan.android.utils.FileUtils;
import com.qualavan.android.utils.LogUtils;
import com.qualavan.android.utils.SDCacheUtils;
import com.qualavan.android.utils.StickerUtils;
import com.qualavan.android.utils.StringUtils;
import com.qualavan.android.utils.ViewUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StickerPagerAdapter extends PagerAdapter {
    private static final String TAG = "StickerPagerAdapter";
    /**
     * Page size used both to count pages and to cut each page's slice.
     */
    public static final int PAGER_CONTAIN_ITEM_COUNT = 18;
    private Context mContext;
    /**
     * 当前的表情类型
     */
    private StickerUtils.StickerType mStickerType;
    /**
     * The list passed in is changed in place: setStickers may insert the header sticker into it,
     * so the caller's list changes too.
     */
    private List<StickerDto> mStickerItems;
    /**
     * When true, getCount adds one page at the end, and instantiateItem fills it with the
     * recommendation layout.
     */
    private boolean mIsShowRecommendPage;

    /**
     * The header sticker is inserted only for a non-empty list whose first item is not already
     * that header. Calling this again with the same list therefore does not add a second header.
     * The type checked is the one fixed in the constructor.
     */
    public void setStickers(List<StickerDto> stickerItems,boolean isShowRecommendPage){
        mStickerItems = stickerItems;
        if(mStickerType == StickerUtils.StickerType.MY_FAV && mStickerItems != null && !mStickerItems.isEmpty() && !StickerUtils.isMyFavSettingSticker(mStickerItems.get(0))){
            mStickerItems.add(0,StickerUtils.getMyFavSettingSticker());
        }else if(mStickerType == StickerUtils.StickerType.SHOP && mStickerItems != null && !mStickerItems.isEmpty() && !StickerUtils.isShopMoreSticker(mStickerItems.get(0))){
            mStickerItems.add(0,StickerUtils.getShopMoreSticker());
        }
        mIsShowRecommendPage = isShowRecommendPage;
        notifyDataSetChanged();
    }

    public StickerUtils.StickerType getStickerType(){
        return mStickerType;
    }
    private HttpAPI.HttpAPIShortcuts mHttp;
    /**
     * 把当前页的Adapter根据position存放
     */
    private Map<Integer,StickerGridAdapter> mGridAdapterLists = new HashMap<>();

    public StickerPagerAdapter(Context context, StickerUtils.StickerType stickerType,List<StickerDto> stickers, HttpAPI.HttpAPIShortcuts httpAPI) {
        this(context,stickerType,stickers,httpAPI,false);
    }

    public StickerPagerAdapter(Context context, StickerUtils.StickerType stickerType, List<StickerDto> stickers, HttpAPI.HttpAPIShortcuts httpAPI, boolean isShowRecommendPage) {
        mContext = context;
        mStickerType = stickerType;
        mStickerItems = stickers;
        mHttp = httpAPI;
        mIsShowRecommendPage = isShowRecommendPage;
    }

    public void setOnStickerClickListener(OnStickerClickListener onStickerClickListener){
        mOnStickerClickListener = onStickerClickListener;
    }

    /**
     * Holds the view of the most recently destroyed grid page, so the next instantiateItem can
     * reuse it instead of inflating a new one.
     */
    private View mPager1;
    /**
     * Inflated once on first use and kept for the adapter's lifetime; it is never handed to
     * mPager1 for reuse.
     */
    private View mPagerRecommond;
    /**
     * Countdown of how many getItemPosition calls must still answer POSITION_NONE after a data
     * change.
     */
    private int mChildCount = 0;
    @Override
    public int getCount() {
        if(mStickerItems == null || mStickerItems.size() == 0){
            return mIsShowRecommendPage ? 1 : 0;
        }else{
            // Ceiling division plus the optional extra page, for example 40 stickers give 2 full
            // pages plus 1 partial page, plus 1 recommendation page, for 4.
            return mStickerItems.size() / PAGER_CONTAIN_ITEM_COUNT + (mStickerItems.size() % PAGER_CONTAIN_ITEM_COUNT > 0 ? 1 : 0) + (mIsShowRecommendPage ? 1 : 0);
        }
    }

    @Override
    public void notifyDataSetChanged() {
        // Set before super is called, because super makes the ViewPager query getItemPosition for
        // its live pages, and that method reads this countdown.
        mChildCount = getCount();
        super.notifyDataSetChanged();
    }

    @Override
    public int getItemPosition(Object object) {
        //刷新数据后，让现有的每一页都重新创建
        if (mChildCount > 0) {
            mChildCount--;
            return POSITION_NONE;
        }
        return super.getItemPosition(object);
    }


    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page's root view itself, so the key object and the view are
        // compared by identity.
        return view == object;
    }

    @Override
    public void startUpdate(View container) {

    }

    @Override
    public Object instantiateItem(View container, int position) {
        LogUtils.d(TAG,"instantiateItem " + position);
        long startTime = System.currentTimeMillis();
        View rootView = null;
        // The recommendation page always takes the last position, and only when the flag is on.
        if(mIsShowRecommendPage && position == getCount() - 1){
            //添加推荐页
            if(mPagerRecommond == null){
                mPagerRecommond = LayoutInflater.from(mContext).inflate(R.layout.layout_sticker_recommond,null);
            }
            rootView = mPagerRecommond;
            ((View)rootView.findViewById(R.id.sticker_empty_more_iv)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    WebViewActivity.start(mContext, Urls.HTML_STICKER_STORE,null);
                }
            });
        }else if(mStickerItems != null){
            // Takes the recycled view if there is one; it is cleared after use so one view is
            // never added twice.
            rootView = mPager1;
            if(rootView == null){
                rootView = LayoutInflater.from(mContext).inflate(R.layout.layout_sticker_pager_content,null);
            }
            GridView gridView = (GridView) rootView.findViewById(R.id.sticker_pager_gv);
            List<StickerDto> gridData = new ArrayList<>();
            // Example with 40 stickers: position 1 gives from 18 and to 35, and position 2 gives
            // from 36 and to 53, which is clamped to 39. A position past the data fails the range
            // check and gets an empty grid.
            int from = position * PAGER_CONTAIN_ITEM_COUNT;
            int to = from + PAGER_CONTAIN_ITEM_COUNT - 1;
            to = to >= mStickerItems.size() ? (mStickerItems.size() - 1) : to;
            if(from >= 0 && from < mStickerItems.size() && to >= 0 && to < mStickerItems.size()){
                for(int i = from;i<=to;i++){
                    gridData.add(mStickerItems.get(i));
                }
            }

            // A fresh grid adapter is built on every instantiate, so a reused view never shows the
            // old page's data.
            StickerGridAdapter gridAdapter = new StickerGridAdapter(mContext,gridData);
            gridView.setAdapter(gridAdapter);
            mGridAdapterLists.put(position,gridAdapter);
            mPager1 = null;
        }
        if(rootView != null){
            // If addView throws, the trace is printed and the view is still returned as the page
            // key.
            try {
                ((ViewPager)container).addView(rootView);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        long endTime = System.currentTimeMillis();
        LogUtils.d(TAG,"instantiateItem " + position + ", cost " + (endTime - startTime));
        // Null when there is no list and this is not the recommendation page.
        return rootView;
    }

    @Override
    public void destroyItem(View container, int position, Object object) {
        try {
            ((ViewPager) container).removeView((View) object);
            // Only grid pages go back into the reuse slot, since the recommendation view has its
            // own field.
            if(object != mPagerRecommond){
                mPager1 = (View) object;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void finishUpdate(View container) {

    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {

    }

    /**
     * No state is saved, and restoreState ignores what it is given, so pages are always rebuilt
     * from the current list.
     */
    @Override
    public Parcelable saveState() {
        return null;
    }

    public interface OnStickerClickListener{
        public void onStickerClick(StickerDto sticker);
    }

    private OnStickerClickListener mOnStickerClickListener;

    /**
     * Binds one page's slice of stickers to its GridView and owns the tap and preview handling for
     * those cells.
     */
    public class StickerGridAdapter extends BaseAdapter{
        private Context mContext;
        private List<StickerDto> mItems;
        /**
         * A null list becomes an empty one, so getCount and getItem never touch null.
         */
        public StickerGridAdapter(Context context,List<StickerDto> items){
            mContext = context;
            mItems = items;
            if(mItems == null){
                mItems = new ArrayList<>();
            }
        }

        public void setStickers(List<StickerDto> stickers){
            mItems = stickers;
            if(mItems == null){
                mItems = new ArrayList<>();
            }
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return mItems.size();
        }

        @Override
        public Object getItem(int position) {
            return mItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports the same id.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Done only for newly inflated cells: the icon view is kept as the tag, its size is
            // made square from a dimension resource, and the touch listener is attached once.
            // Recycled cells keep all of this.
            if(convertView == null){
                convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_sticker_item,null);
                View touchContainer = convertView;
                SimpleDraweeView iconSdv = (SimpleDraweeView) convertView.findViewById(R.id.sticker_item_iv);
                convertView.setTag(iconSdv);
                ViewGroup.LayoutParams layoutParams = iconSdv.getLayoutParams();
                layoutParams.width = (int) mContext.getResources().getDimension(R.dimen.chat_bottom_sticker_girdview_size);
                layoutParams.height = layoutParams.width;
                iconSdv.setLayoutParams(layoutParams);
                touchContainer.setOnTouchListener(mTouchListener);
            }
            SimpleDraweeView iconSdv = (SimpleDraweeView) convertView.getTag();
            // Reset on every bind because a recycled cell may now show a different sticker; the
            // touch listener reads the sticker from this tag.
            convertView.setTag(R.id.tag_data,mItems.get(position));
            iconSdv.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            // An empty or non-http URL only logs an error, and the image view is left as it was.
            String iconUrl = StickerUtils.getStickerIconSmallSizeUrl(mItems.get(position).getPhoto());
            if (!TextUtils.isEmpty(iconUrl) && StringUtils.isHttpUrl(iconUrl)) {
                File cachedFile = SDCacheUtils.getCacheImageFile(iconUrl);
                if (cachedFile != null && cachedFile.exists()) {
                    Uri uri = FileUtils.fromFile(cachedFile);
                    iconSdv.setImageURI(uri);
                } else {
                    iconSdv.setImageURI(iconUrl);
                    SDCacheUtils.cacheImageData(iconUrl);
                }
            } else {
                LogUtils.e(TAG, "error on no photo resource");
            }

            return convertView;
        }

        /**
         * Tap and long press are told apart by timing. A release within 300 ms of the press is a
         * tap; a hold of 400 ms shows the preview. A release between 300 and 400 ms does neither,
         * because the pending preview message is removed.
         */
        private View.OnTouchListener mTouchListener = new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent ev) {
                int action = MotionEventCompat.getActionMasked(ev);
                // For 300 ms after a reported tap, every event is refused by returning false,
                // which blocks quick repeat taps.
                if(System.currentTimeMillis() - mLastUpTime < 300){
                    return false;
                }
                if(action == MotionEvent.ACTION_DOWN){
                    // Only one cell is tracked at a time; a press on another cell while one is
                    // being held is refused.
                    if(mTouchView == null || mTouchView == v){
                        mDowntime = System.currentTimeMillis();
                        if(v.getTag(R.id.tag_data) == null){
                            return false;
                        }
                        mTouchSticker = (StickerDto) v.getTag(R.id.tag_data);
                        mTouchView = v;
                        if(!TextUtils.isEmpty(mTouchSticker.getPhoto())){
                            // The preview is only scheduled when the sticker has a photo; message
                            // 0 is the only message this handler uses.
                            mShowPreviewHandler.sendEmptyMessageDelayed(0,400);
                        }
                    }else{
                        return false;
                    }
                }else if(action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP){
                    // When the hold passes 300 ms, the release produces no click and only
                    // dismisses the preview and resets the state.
                    if(action == MotionEvent.ACTION_UP && (System.currentTimeMillis() - mDowntime) < 300 && mTouchSticker != null){
                        onStickerClick(mTouchSticker);
                        mLastUpTime = System.currentTimeMillis();
                    }
                    mDowntime = 0;
                    mShowPreviewHandler.removeMessages(0);
                    mTouchSticker = null;
                    mTouchView = null;
                    if(mPreviewWindow != null && mPreviewWindow.isShowing()){
                        mPreviewWindow.dismiss();
                    }
                }
                // All other events, such as moves, are consumed, so the cell keeps receiving the
                // rest of the gesture.
                return true;
            }
        };
        private PopupWindow mPreviewWindow;
        private long mDowntime;
        private long mLastUpTime;
        private StickerDto mTouchSticker;
        private View mTouchView;
        /**
         * The no-argument Handler binds to the looper of the thread that creates the adapter, and
         * the preview code here touches views.
         */
        private Handler mShowPreviewHandler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Both fields are cleared on release or cancel, so a message that is still
                // delivered shows nothing.
                if(mTouchSticker != null && mTouchView != null){
                    // The popup is a 175 dp square, created once and reused for later previews.
                    int windowSize = DisplayUtils.dip2px(mContext, 175f);
                    if(mPreviewWindow == null){
                        mPreviewWindow = new PopupWindow();
                        mPreviewWindow.setWidth(windowSize);
                        mPreviewWindow.setHeight(windowSize);
                        mPreviewWindow.setContentView(LayoutInflater.from(mContext).inflate(R.layout.popwin_sticker_preview,null));
                        mPreviewWindow.setOutsideTouchable(true);
                    }
                    int verticalPadding = DisplayUtils.dip2px(mContext, 10f);
                    int screenWidth = DisplayUtils.getScreenWidth(mContext);
                    int[] touchViewPosition = new int[2];
                    View windowContainer = mPreviewWindow.getContentView();
                    SimpleDraweeView previewSdv = (SimpleDraweeView) windowContainer.findViewById(R.id.iv_sticker_preview);
                    // The preview uses the full photo URL, not the small icon URL, and prefers its
                    // cached file when there is one.
                    File cachedFile = SDCacheUtils.getCacheImageFile(mTouchSticker.getPhoto());
                    Uri uri = Uri.parse(mTouchSticker.getPhoto());
                    if (cachedFile != null){
                        uri = FileUtils.fromFile(cachedFile);
                    }else{
                        SDCacheUtils.cacheImageData(mTouchSticker.getPhoto());
                    }
                    previewSdv.setController(ViewUtils.INSTANCE.createDraweeController(mContext, uri, null));
                    mTouchView.getLocationInWindow(touchViewPosition);
                    int touchViewWidth = mTouchView.getWidth();
                    // Example: window 525 px and cell 150 px give a gap of 187. A cell at x 100
                    // gives 100 minus 187, which is at most 0, so the left-aligned layout is used
                    // at x 100. Otherwise, if centering would cross the right screen edge, the
                    // window's right edge is lined up with the cell's. Anything else is centered.
                    // The top is the cell's top minus the window height plus 10 dp.
                    int gapOfTouchViewAndWindow = (windowSize - touchViewWidth) / 2;
                    if(touchViewPosition[0] - gapOfTouchViewAndWindow <= 0){
                        windowContainer.setBackgroundResource(R.drawable.bg_sticker_picker_left);
                        LogUtils.d(TAG,"show left at " + touchViewPosition[0] + ", " + (touchViewPosition[1] - windowSize + verticalPadding));
                        mPreviewWindow.showAtLocation(mTouchView,Gravity.NO_GRAVITY,touchViewPosition[0],touchViewPosition[1] - windowSize + verticalPadding);
                    }else if (touchViewPosition[0] + mTouchView.getWidth() + gapOfTouchViewAndWindow >= screenWidth){
                        windowContainer.setBackgroundResource(R.drawable.bg_sticker_picker_right);
                        LogUtils.d(TAG,"show right at " + (touchViewPosition[0] + mTouchView.getWidth() - windowSize) + ", " + (touchViewPosition[1] - windowSize + verticalPadding));
                        mPreviewWindow.showAtLocation(mTouchView,Gravity.NO_GRAVITY,touchViewPosition[0] + mTouchView.getWidth() - windowSize,touchViewPosition[1] - windowSize + verticalPadding);
                    }else{
                        windowContainer.setBackgroundResource(R.drawable.bg_sticker_picker_middle);
                        LogUtils.d(TAG,"show middle at " + (touchViewPosition[0] - gapOfTouchViewAndWindow) + ", " + (touchViewPosition[1] - windowSize + verticalPadding));
                        mPreviewWindow.showAtLocation(mTouchView,Gravity.NO_GRAVITY,touchViewPosition[0] - gapOfTouchViewAndWindow,touchViewPosition[1] - windowSize + verticalPadding);
                    }
                }
            }
        };

        /**
         * Forwards to the listener set on the outer pager adapter, if one is set; otherwise the
         * tap is dropped.
         */
        private void onStickerClick(StickerDto sticker) {
            if(mOnStickerClickListener != null){
                mOnStickerClickListener.onStickerClick(sticker);
            }
        }
    }
}
