/*
 * Feeds a channel's list with two kinds of rows: pending post drafts from mDrafts first, then
 * sense items from mItems, or a single empty-state row when there are no items. getView splits on
 * the draft count and sends draft rows to getDraftView. getDraftView binds a recycled
 * DraftViewHolder and wires cancel and resend clicks that queue messages to SendDraftService
 * through HandlerProcessor callbacks. Item rows are built by whichever creator mCreators picks for
 * each dto, and their ids collect in mSenseViewIdSet, which postSendViewId later hands to the same
 * service. Activated item holders are mapped to absolute ListView positions, so setListView must
 * be called before rows are bound for getPosInListView to find them.
 */
package com.qualavan.android.adapter;

import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.qualavan.android.R;
import com.qualavan.android.activity.ChannelInfoActivity;
import com.qualavan.android.activity.NewHomepageActivity;
import com.qualavan.android.activity.UserInfoActivity;
import com.qualavan.android.app.SameApplication;
import com.qualavan.android.bean.ChannelDetailDto;
import com.qualavan.android.bean.ChannelDetailTabContentDto;
import com.qualavan.android.bean.ChannelSenseDto;
import com.qualavan.android.bean.PostDraftBean;
import com.qualavan.android.cache.VolleyTool;
import com.qualavan.android.http.HttpAPI;
import com.qualavan.android.service.SendDraftService;
import app.share.ImageUtils;
import com.qualavan.android.widget.DraftProgressBar;
import com.qualavan.android.widget.music.MusicWidgetView;
import com.qualavan.android.widget.scrollcoordinator.ItemsProvider;
import com.qualavan.android.widget.sense.CommonSenseViewCreator;

import java.util.HashMap;

/**
 * 圈子详情adapter
 */
public class ChannelInfoDetailAdapter extends ChannelInfoBaseAdapter {
    private static final String TAG = "ChannelInfoDetailAdapter";
    public static final int SONG_COVER_WIDTH=150;
    public static final int MOVIE_COVER_WIDTH=134;
    public static final int USER_AVATAR_WIDTH=33;
	public static final int CHANNEL_ICON_WIDTH=44;
	public static final int SAVE_MONEY_PRODUCT_ICON_WIDTH=55;


    /**
     * Keys are view holders, not items, so the map grows with the number of distinct holders the
     * ListView creates rather than with the item count.
     */
    private HashMap<ItemsProvider.ActivetedListItem, Integer> mListItemHelper = new HashMap<ItemsProvider.ActivetedListItem, Integer>();

    private int mCurDeletePos = -1;
    private View mCurDeleteParentView = null;

    private LayoutInflater mInflater;

    private ChannelDetailTabContentDto mTabContent;

    /**
     * tabContent is consulted only for the empty-state text when the host is ChannelInfoActivity,
     * and it may be null.
     */
    public ChannelInfoDetailAdapter(CommonSenseViewCreator.SenseListOwner listOwner, ChannelDetailDto channelSenseHolder, MusicWidgetView musicWidgetView, HttpAPI.HttpAPIShortcuts httpAPI,
            ChannelDetailTabContentDto tabContent) {
        super(listOwner, channelSenseHolder, musicWidgetView, httpAPI);
        mInflater = LayoutInflater.from(mContext);
        mTabContent = tabContent;
    }

    /**
     * A supplied emptyDto is used as-is for the empty row, bypassing the per-activity defaults
     * that getView otherwise builds.
     */
    public ChannelInfoDetailAdapter(CommonSenseViewCreator.SenseListOwner listOwner, ChannelDetailDto channelSenseHolder, MusicWidgetView musicWidgetView, HttpAPI.HttpAPIShortcuts httpAPI,
            ChannelDetailTabContentDto tabContent, ChannelSenseDto.Empty emptyDto) {
        super(listOwner, channelSenseHolder, musicWidgetView, httpAPI);
        mInflater = LayoutInflater.from(mContext);
        mTabContent = tabContent;
        mEmptyDto = emptyDto;
    }

    /**
     * Passes a null tabContent, so the empty row falls back to the activity-based defaults without
     * a tab description.
     */
    public ChannelInfoDetailAdapter(CommonSenseViewCreator.SenseListOwner listOwner, ChannelDetailDto channelSenseHolder, MusicWidgetView musicWidgetView, HttpAPI.HttpAPIShortcuts httpAPI) {
        this(listOwner, channelSenseHolder, musicWidgetView, httpAPI, null);
    }

    /**
     * Ids equal adapter positions, so a row's id shifts whenever a draft is added or removed ahead
     * of it.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Caches a draft row's child views on the row's tag so that a recycled row skips findViewById.
     * getDraftView reuses a view only when its tag is this type, because item rows can be recycled
     * into this slot.
     */
    static class DraftViewHolder {
        FrameLayout mSensePreview;
        ImageView mSensePreviewIv;
        NetworkImageView mSensePreviewNiv;
        View mSenseCancelSendingTv;
        TextView mSenseSendingTv;
        TextView mSenseSendFailedTv;
        View mSenseResendTv;
        TextView mSensePreviewTv;
        View mSenseIndicatorFailed;
        DraftProgressBar mSenseSendingProgressBar;
    }

    @Override
    public Object getItem(int position) {
        // Drafts take the first mDrafts.size() positions and items follow, so position maps to
        // mItems[position - draftCount]. With 2 drafts, position 5 returns mItems[3].
        if (mDrafts != null && position < mDrafts.size()) {
            return mDrafts.get(position);
        } else if (mItems != null) {
            int draftCount = 0;
            if (mDrafts != null) {
                draftCount = mDrafts.size();
            }
            return mItems.get(position - draftCount);
        }
        return null;
    }

    /**
     * position here is a draft index; getView calls this only while it is below mDrafts.size().
     */
    View getDraftView(final int position, View view, ViewGroup parent) {

        final DraftViewHolder holder;
        if (view != null && view.getTag() != null && view.getTag() instanceof DraftViewHolder) {
            holder = (DraftViewHolder) view.getTag();
        } else {
            view = mInflater.inflate(R.layout.layout_sense_draft_item, null);
            holder = new DraftViewHolder();

            holder.mSensePreview = (FrameLayout) view.findViewById(R.id.draft_preview);
            holder.mSensePreviewIv = (ImageView) view.findViewById(R.id.draft_preview_iv);
            holder.mSensePreviewNiv = (NetworkImageView) view.findViewById(R.id.draft_preview_niv);
            holder.mSenseCancelSendingTv = (View) view.findViewById(R.id.sense_cancel_sending_tv);
            holder.mSenseSendingTv = (TextView) view.findViewById(R.id.sense_sending_tv);
            holder.mSenseSendFailedTv = (TextView) view.findViewById(R.id.sense_send_failed_tv);
            holder.mSenseResendTv = (View) view.findViewById(R.id.sense_re_send_tv);
            holder.mSensePreviewTv = (TextView) view.findViewById(R.id.draft_preview_title_tv);
            holder.mSenseIndicatorFailed = (View) view.findViewById(R.id.sense_indicator_failed);
            holder.mSenseSendingProgressBar = (DraftProgressBar) view.findViewById(R.id.sense_indicator_sending);

            view.setTag(holder);
        }
        final PostDraftBean entity = mDrafts.get(position);
        // The progress bar is restarted on every bind, keyed by the draft's random_id and the
        // channel category, or -1 when no channel detail is loaded.
        holder.mSenseSendingProgressBar.start(entity.random_id, mChannelDetail != null ? mChannelDetail.getCate() : -1);
        // An empty preview_pic hides the whole preview frame; otherwise exactly one of the two
        // image views is left visible.
        if (!TextUtils.isEmpty(entity.preview_pic)) {
            if (!entity.preview_pic.startsWith("http")) {// local image
                // Decodes the file with the sense_draft_preview_size dimension passed as both
                // width and height.
                int imageSize = (int)SameApplication.getAppContext().getResources().getDimension(R.dimen.sense_draft_preview_size);
                holder.mSensePreviewIv.setImageBitmap(ImageUtils.decodeBitmapFromFile(entity.preview_pic, null, true, imageSize, imageSize));
                holder.mSensePreviewNiv.setVisibility(View.GONE);
                holder.mSensePreviewIv.setVisibility(View.VISIBLE);
            } else {
                // Remote previews load through the shared Volley image loader.
                holder.mSensePreviewNiv.setImageUrl(entity.preview_pic, VolleyTool.getInstance(SameApplication.sameApp).getmImageLoader());
                holder.mSensePreviewNiv.setVisibility(View.VISIBLE);
                holder.mSensePreviewIv.setVisibility(View.GONE);
            }
            holder.mSensePreview.setVisibility(View.VISIBLE);
        } else {
            holder.mSensePreview.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(entity.preview_title)) {
            holder.mSensePreviewTv.setVisibility(View.VISIBLE);
            holder.mSensePreviewTv.setText(entity.preview_title);
        } else {
            holder.mSensePreviewTv.setVisibility(View.GONE);
        }

        // cancel sending.
        holder.mSenseCancelSendingTv.setTag(entity.random_id);
        // Cancelling queues a message for SendDraftService and removes the draft at the position
        // captured at bind time. The size check skips the removal if the list has already shrunk
        // below that index.
        holder.mSenseCancelSendingTv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View v) {
                SendDraftService.addHandlerProcessor(new SendDraftService.HandlerProcessor() {

                    @Override
                    public void procceed(Handler handler) {
                        // The draft's random_id travels as the message object, read back from the
                        // clicked view's tag set above.
                        handler.sendMessage(handler.obtainMessage(3, 21, -1, v.getTag()));
                    }
                });

                if (mDrafts != null && mDrafts.size() > 0 && mDrafts.size() > position) {
                    mDrafts.remove(position);
                    // Rebinding every visible row also refreshes the positions captured by the
                    // other rows' cancel listeners.
                    ChannelInfoDetailAdapter.this.notifyDataSetChanged();
                }

            }
        });

        // A nonzero is_failed switches the row to the failed state and shows resend. The else
        // branch restores the sending state and hides resend.
        if (entity.is_failed != 0) {
            holder.mSenseSendingTv.setVisibility(View.GONE);
            holder.mSenseSendFailedTv.setVisibility(View.VISIBLE);
            holder.mSenseSendingProgressBar.setVisibility(View.GONE);
            holder.mSenseIndicatorFailed.setVisibility(View.VISIBLE);
            holder.mSenseResendTv.setVisibility(View.VISIBLE);
            holder.mSenseResendTv.setTag(entity.random_id);
            // Resend flips this holder back to the sending state locally and restarts the progress
            // bar before queuing the message that carries the draft's random_id.
            holder.mSenseResendTv.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(final View v) {
                    holder.mSenseSendingTv.setVisibility(View.VISIBLE);
                    holder.mSenseSendFailedTv.setVisibility(View.GONE);
                    holder.mSenseSendingProgressBar.setVisibility(View.VISIBLE);
                    holder.mSenseSendingProgressBar.start(entity.random_id, mChannelDetail != null ? mChannelDetail.getCate() : -1);
                    holder.mSenseIndicatorFailed.setVisibility(View.GONE);
                    holder.mSenseResendTv.setVisibility(View.GONE);
                    SendDraftService.addHandlerProcessor(new SendDraftService.HandlerProcessor() {

                        @Override
                        public void procceed(Handler handler) {
                            handler.sendMessage(handler.obtainMessage(4, -1, -1, v.getTag()));
                        }
                    });
                }
            });
        } else {
            holder.mSenseSendingTv.setVisibility(View.VISIBLE);
            holder.mSenseSendFailedTv.setVisibility(View.GONE);
            holder.mSenseSendingProgressBar.setVisibility(View.VISIBLE);
            holder.mSenseIndicatorFailed.setVisibility(View.GONE);
            holder.mSenseResendTv.setVisibility(View.GONE);
        }

        // if it's the last position, set padding
        if (position == mDrafts.size() - 1) {
            // Converts 5dp to pixels with rounding: density 2.0 gives 10.5, which truncates to 10
            // px, and density 1.5 gives 8 px.
            float density = mContext.getResources().getDisplayMetrics().density;
            int p = (int) (5*density + 0.5f);
            view.setPadding(0, 0, 0, p);
        } else {
            // Padding is reset on other rows because a recycled view may still carry the bottom
            // padding of a former last draft.
            view.setPadding(0, 0, 0, 0);
        }

        return view;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // drafts are shown before the items
        if (mDrafts != null && mDrafts.size() > 0 && position < mDrafts.size()) {
            return getDraftView(position, convertView, parent);
        } else {
            if (mDrafts != null) {
                // From here on, position is an index into mItems.
                position -= mDrafts.size();
            }

            // Only position 0 with no item at that index reaches the empty-state branch; any other
            // position reads mItems directly.
            if ((mItems != null && mItems.size() > position) || position != 0) {
                ChannelSenseDto msgDto = mItems.get(position);

                if (mSenseViewIdSet != null && msgDto != null) {
                    // Each bound item's id is recorded as a string for postSendViewId to report.
                    mSenseViewIdSet.add("" + msgDto.id);
                }

                CommonSenseViewCreator creator = mCreators.getCreator(msgDto);
                convertView = creator.getView(position, msgDto, convertView, parent);

                // if it's the first position, set padding
                if (position == 0) {
                    float density = mContext.getResources().getDisplayMetrics().density;
                    int p = (int) (5*density + 0.5f);
                    // Uses the same 5dp-to-pixel rounding as the draft rows, applied as top
                    // padding on the first item only; other rows reset it so that recycled views
                    // don't keep it.
                    convertView.setPadding(0, p, 0, 0);
                } else {
                    convertView.setPadding(0, 0, 0, 0);
                }

                // The holder is read from the key_view_holder keyed tag, which is separate from
                // the plain tag that draft rows use for DraftViewHolder.
                Object tag = convertView.getTag(R.string.key_view_holder);
                if (mListView != null && tag != null && tag instanceof ItemsProvider.ActivetedListItem) {
                    // Maps each activated item holder to its absolute ListView position, drafts and
                    // header views included, for getPosInListView. Entries are only added or
                    // overwritten, never removed, so a recycled holder keeps its latest position.
                    mListItemHelper.put((ItemsProvider.ActivetedListItem) tag, position + (mDrafts != null ? mDrafts.size() : 0) + mListView.getHeaderViewsCount());
                }
            } else {
                // mEmptyDto wins when set. Otherwise a fresh Empty is built on each bind: user and
                // homepage hosts get profile text, and ChannelInfoActivity supplies the category,
                // the tab and an optional tab description. Any other host gets an Empty with none
                // of these fields set.
                ChannelSenseDto.Empty emptyDto = mEmptyDto;
                if (emptyDto == null) {
                    emptyDto = new ChannelSenseDto.Empty();
                    if (mContext instanceof UserInfoActivity || mContext instanceof NewHomepageActivity) {
                        emptyDto.text = mContext.getString(R.string.empty_content_profile);
                    } else if (mContext instanceof ChannelInfoActivity) {
                        ChannelInfoActivity activity = (ChannelInfoActivity) mContext;
                        emptyDto.specialCate = activity.getChannelCate();
                        emptyDto.specialType = activity.getContentTab();
                        if (mTabContent != null && mTabContent.getEmpty_description() != null) {
                            emptyDto.text = mTabContent.getEmpty_description();
                        }
                    }

                }
                CommonSenseViewCreator creator = mCreators.getCreator(emptyDto);
                convertView = creator.getView(position, emptyDto, convertView, parent);
            }
        }

        return convertView;
    }

    /**
     * Needed for getView to record ListView positions; the list's header view count is added to
     * every recorded position.
     */
    public void setListView(ListView lv) {
        this.mListView = lv;
    }

    /**
     * Queues a message whose object is mSenseViewIdSet itself, so ids added after this call are
     * still seen by whoever reads the message.
     */
    @Override
    public void postSendViewId() {
        SendDraftService.addHandlerProcessor(new SendDraftService.HandlerProcessor() {
            @Override
            public void procceed(Handler handler) {
                handler.sendMessage(handler.obtainMessage(11, 11, -1, mSenseViewIdSet));
            }
        });
    }

    public int getCurDeletePos() {
        return mCurDeletePos;
    }

    public View getCurDeleteView() {
        return mCurDeleteParentView;
    }

    /**
     * Only requests a garbage collection; no adapter state is cleared.
     */
    @Override
    public void release() {
        System.gc();
    }

    /**
     * Returns -1 for an item that was never bound by getView while a ListView was set.
     */
    @Override
    protected int getPosInListView(ItemsProvider.ActivetedListItem item) {
        if (mListItemHelper != null && mListItemHelper.containsKey(item)) {
            return mListItemHelper.get(item);
        }
        return -1;
    }
}
