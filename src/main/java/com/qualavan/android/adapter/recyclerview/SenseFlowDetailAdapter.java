/*
 * Maps list positions to rows: drafts first with view type -100, then sense items with the view
 * type each dto reports, and -999 for the empty placeholder. Draft rows are inflated and bound
 * here, and their cancel and resend buttons queue messages to SendDraftService. Sense rows and the
 * empty row are created and filled by creators that mCreators looks up. Binding a sense row adds
 * its id to mSenseViewIdSet, which postSendViewId later hands off.
 */
package com.qualavan.android.adapter.recyclerview;

import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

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
import com.qualavan.android.widget.sense.CommonSenseViewCreator;
import com.qualavan.android.widget.sense.ViewHolder.BaseRecyclerViewHolder;
import com.qualavan.android.widget.sense.ViewHolder.DraftViewHolder;
import com.qualavan.android.widget.sense.ViewHolder.SenseViewHolder;

import java.util.HashSet;
import java.util.List;

public class SenseFlowDetailAdapter extends SenseFlowBaseAdapter {
    private static final String TAG = SenseFlowDetailAdapter.class.getSimpleName();

    public static final String TYPE_UNKNOW = "-1";

    public static final int USER_AVATAR_WIDTH = 33;
    public static final int CHANNEL_ICON_WIDTH = 44;
    public static final int SAVE_MONEY_PRODUCT_ICON_WIDTH = 55;
    public static final int MOVIE_COVER_WIDTH = 134;
    public static final int SONG_COVER_WIDTH = 150;

    /** 用于保存viewholder 的type-key和其它一些信息的tag-key */
    public static final int KEY_TYPE = R.string.key_type;
    public static final int KEY_VIEW_HOLDER = R.string.key_view_holder;
    
    /**
     * Final and set to -1 in every constructor, so getCurDeletePos always returns -1.
     */
    private final int mCurDeletePos; //用于记录当前要删除的position
    /**
     * Final and set to null in every constructor, so getCurDeleteView always returns null.
     */
    private final View mCurDeleteParentView; // 用于记录当前要删除的view

    private final LayoutInflater mInflater;
    private final ChannelDetailTabContentDto mTabContent;


    public SenseFlowDetailAdapter(
            @NonNull CommonSenseViewCreator.SenseListOwner senseListOwner,
            ChannelDetailDto detail,
            final MusicWidgetView widgetView,
            HttpAPI.HttpAPIShortcuts httpAPIShortcuts,
            ChannelDetailTabContentDto tabContent) {
        super(senseListOwner, detail, widgetView, httpAPIShortcuts);

        mCurDeletePos = -1;
        mCurDeleteParentView = null;
        // mContext comes from the base constructor, which must run first for the inflater to have
        // a context.
        mInflater = LayoutInflater.from(mContext);
        mTabContent = tabContent;
    }

    public SenseFlowDetailAdapter(
            @NonNull CommonSenseViewCreator.SenseListOwner senseListOwner,
            ChannelDetailDto detail,
            final MusicWidgetView widgetView,
            HttpAPI.HttpAPIShortcuts httpAPIShortcuts,
            ChannelDetailTabContentDto tabContent,
            ChannelSenseDto.Empty emptyDto) {
        super(senseListOwner, detail, widgetView, httpAPIShortcuts);

        mCurDeletePos = -1;
        mCurDeleteParentView = null;
        mInflater = LayoutInflater.from(mContext);
        mTabContent = tabContent;
        // Assigned after super so getEmptySenseDto returns this dto instead of building one;
        // passing null falls back to the lazy build.
        mEmptyDto = emptyDto;
    }

    public SenseFlowDetailAdapter(
            @NonNull CommonSenseViewCreator.SenseListOwner senseListOwner,
            ChannelDetailDto detail,
            final MusicWidgetView widgetView,
            HttpAPI.HttpAPIShortcuts httpAPIShortcuts
            ) {
        // Delegates with a null tab content, so the empty row never gets a tab-specific
        // description.
        this(senseListOwner,detail, widgetView, httpAPIShortcuts, null);
    }

    /**
     *
     * @param position  item position
     */
    @Override
    public Object getItem(int position) {
        // Positions below the draft count map to drafts, and the rest are shifted by that count:
        // with 2 drafts, position 3 reads mItems index 1.
        if (mDrafts != null && position < mDrafts.size()) {
            return mDrafts.get(position);
        } else if (mItems != null) {
            int itemPosition = (mDrafts == null) ? position : position - mDrafts.size();
            return mItems.get(itemPosition);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids move whenever rows are inserted or removed ahead of
        // an item.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        int type;
        // Example: 1 draft and 2 items give type -100 at position 0 and the items' own types at 1
        // and 2. With both lists empty, the single placeholder position 0 finds no item and gets
        // -999.
        int draftSize = mDrafts == null ? 0 : mDrafts.size();
        if (position < draftSize) {
            type = -100;
        } else {
            int itemCount = mItems == null ? 0 : mItems.size();
            int itemPosition = position - draftSize;
            type = (itemPosition >= 0 && itemPosition < itemCount) ? mItems.get(itemPosition).getSenseViewType() : -999;
        }
        return type;
    }

    @NonNull
    @Override
    public BaseRecyclerViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Type -100 uses the draft layout; every other type, including -999, is built by a
        // creator.
        switch (viewType) {
            case -100:
                return createDraftViewHolder(parent);
            default:
                return createSenseViewHolder(parent, viewType);
        }
    }

    private BaseRecyclerViewHolder createDraftViewHolder(ViewGroup parent) {
        // Inflated with attachToRoot false because RecyclerView attaches the row itself. The child
        // views are cached in the holder so binding needs no lookups.
        View v = mInflater.inflate(R.layout.layout_sense_draft_item, parent, false);
        DraftViewHolder holder = new DraftViewHolder(v, -100);

        holder.mSensePreview = (FrameLayout) v.findViewById(R.id.draft_preview);
        holder.mSensePreviewIv = (ImageView) v.findViewById(R.id.draft_preview_iv);
        holder.mSensePreviewNiv = (NetworkImageView) v.findViewById(R.id.draft_preview_niv);
        holder.mSenseCancelSendingTv = v.findViewById(R.id.sense_cancel_sending_tv);
        holder.mSenseSendingTv = (TextView) v.findViewById(R.id.sense_sending_tv);
        holder.mSenseSendFailedTv = (TextView) v.findViewById(R.id.sense_send_failed_tv);
        holder.mSenseResendTv = v.findViewById(R.id.sense_re_send_tv);
        holder.mSensePreviewTv = (TextView) v.findViewById(R.id.draft_preview_title_tv);
        holder.mSenseIndicatorFailed = v.findViewById(R.id.sense_indicator_failed);
        holder.mSenseSendingProgressBar = (DraftProgressBar)v.findViewById(R.id.sense_indicator_sending);
        return holder;
    }

    private BaseRecyclerViewHolder createSenseViewHolder(ViewGroup parent, int viewType) {
        CommonSenseViewCreator senseViewCreator;
        // For the placeholder type, the creator is looked up from the empty dto object rather than
        // from the type number.
        if (viewType == -999) {
            senseViewCreator = mCreators.getCreator(getEmptySenseDto());
        } else {
            senseViewCreator = mCreators.getCreator(viewType);
        }
        return senseViewCreator.createViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull BaseRecyclerViewHolder holder, int position) {
        // Holders that are neither draft nor sense holders are left unbound.
        if (holder instanceof DraftViewHolder) {
            onBindDraftViewHolder((DraftViewHolder)holder, position);
        } else if (holder instanceof SenseViewHolder){
            onBindSenseViewHolder((SenseViewHolder)holder, position);
        }
    }


    private void onBindSenseViewHolder(@NonNull SenseViewHolder holder, int position) {
        int draftSize = mDrafts == null ? 0 : mDrafts.size();
        // Example: with 2 drafts, list position 2 becomes item index 0.
        int itemPosition = position - draftSize;

        // 列表下标包含了草稿篇数,但是data却不包含,所以这里减去草稿数
        int type = holder.getViewType();
        ChannelSenseDto senseDto;
        // Reads mItems in every case except one: itemPosition is 0 and the list is null or empty,
        // which makes the row the empty placeholder.
        if ((mItems != null && mItems.size() > itemPosition) || itemPosition != 0) {
            senseDto = mItems.get(itemPosition);
            if (mSenseViewIdSet != null && senseDto != null) {
                // Stored as a string; because it is a set, rebinding the same item on scroll
                // records its id only once.
                mSenseViewIdSet.add(senseDto.id + "");
            }
        } else {
            senseDto = getEmptySenseDto();
        }
        // The creator is chosen by the holder's view type and receives the item index, which
        // excludes drafts.
        mCreators.getCreator(type).updateView(itemPosition, holder, senseDto);
    }

    @Override
    protected ChannelSenseDto.Empty getEmptySenseDto() {
        if (mEmptyDto == null) {
            mEmptyDto = new ChannelSenseDto.Empty();
            if (mContext instanceof UserInfoActivity || mContext instanceof NewHomepageActivity) {
                mEmptyDto.text = mContext.getString(R.string.empty_content_profile);
            } else if (mContext instanceof ChannelInfoActivity) {
                mEmptyDto.specialCate = ((ChannelInfoActivity) mContext).getChannelCate();
                mEmptyDto.specialType = ((ChannelInfoActivity) mContext).getContentTab();
                if (mTabContent != null && mTabContent.getEmpty_description() != null) {
                    mEmptyDto.text = mTabContent.getEmpty_description();
                }
            }
        }
        return mEmptyDto;
    }

    private void onBindDraftViewHolder(@NonNull DraftViewHolder holder, final int position) {
        // Drafts come first, so the list position is also the draft index.
        final PostDraftBean entity = mDrafts.get(position);
        // The progress bar is keyed by the draft's random_id and the channel category, using -1
        // when there is no channel detail.
        holder.mSenseSendingProgressBar.start(entity.random_id, mChannelDetail != null ? mChannelDetail.getCate() : -1);
        if (!TextUtils.isEmpty(entity.preview_pic)) {
            // A preview not starting with "http" is treated as a local file path and decoded down
            // to the preview size; otherwise it is loaded through the Volley image loader. Only
            // one of the two image views is left visible.
            if (!entity.preview_pic.startsWith("http")) {
                // The dimension resource is converted to pixels and truncated to an int, then used
                // as both width and height.
                int size = (int) (SameApplication.getAppContext().getResources().getDimension(R.dimen.sense_draft_preview_size));
                holder.mSensePreviewIv.setImageBitmap(ImageUtils.decodeBitmapFromFile(entity.preview_pic, null, true, size, size));
                holder.mSensePreviewNiv.setVisibility(View.GONE);
                holder.mSensePreviewIv.setVisibility(View.VISIBLE);
            } else {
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

        // The tag is read at click time, so the cancel message carries the random_id from this
        // view's most recent bind.
        holder.mSenseCancelSendingTv.setTag(entity.random_id);
        // Setting a new listener on every bind replaces the one left from the holder's previous
        // row.
        holder.mSenseCancelSendingTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SendDraftService.addHandlerProcessor(new SendDraftService.HandlerProcessor() {
                    @Override
                    public void procceed(Handler h) {
                        h.sendMessage(h.obtainMessage(3, 21, -1, v.getTag()));
                    }
                });

                // position was captured at bind time, so a draft list changed since then can
                // remove a different draft; the size check only keeps the index in range.
                if (mDrafts != null && mDrafts.size() > 0) {
                    if (mDrafts.size() > position) {
                        mDrafts.remove(position);
                        notifyDataSetChanged();
                    }
                }
            }
        });

        // Any non-zero is_failed shows the failed state with a resend button; otherwise the sending
        // state is restored and resend is hidden.
        if (entity.is_failed != 0) {
            holder.mSenseSendingTv.setVisibility(View.GONE);
            holder.mSenseSendFailedTv.setVisibility(View.VISIBLE);
            holder.mSenseSendingProgressBar.setVisibility(View.GONE);
            holder.mSenseIndicatorFailed.setVisibility(View.VISIBLE);
            holder.mSenseResendTv.setVisibility(View.VISIBLE);
            holder.mSenseResendTv.setTag(entity.random_id);
            holder.mSenseResendTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only the views switch to the sending state here; entity.is_failed is left
                    // unchanged, so the next bind still follows that field.
                    holder.mSenseSendingTv.setVisibility(View.VISIBLE);
                    holder.mSenseSendFailedTv.setVisibility(View.GONE);
                    holder.mSenseSendingProgressBar.setVisibility(View.VISIBLE);
                    holder.mSenseSendingProgressBar.start(entity.random_id, mChannelDetail != null ? mChannelDetail.getCate() : -1);
                    holder.mSenseIndicatorFailed.setVisibility(View.GONE);
                    holder.mSenseResendTv.setVisibility(View.GONE);
                    SendDraftService.addHandlerProcessor(new SendDraftService.HandlerProcessor() {
                        @Override
                        public void procceed(Handler h) {
                            // Sends the random_id stored in this view's tag at click time.
                            h.sendMessage(h.obtainMessage(4, -1, -1, v.getTag()));
                        }
                    });
                }
            });
        } else {
            // Recycled holders may still show the failed state from an earlier row, so every view
            // is reset explicitly.
            holder.mSenseSendingTv.setVisibility(View.VISIBLE);
            holder.mSenseSendFailedTv.setVisibility(View.GONE);
            holder.mSenseSendingProgressBar.setVisibility(View.VISIBLE);
            holder.mSenseIndicatorFailed.setVisibility(View.GONE);
            holder.mSenseResendTv.setVisibility(View.GONE);
        }
        // Only the last draft gets a bottom padding of 5dp, rounded: at density 3 that is 15.5,
        // truncated to 15 px. Other rows are reset to 0 because holders are reused.
        if (position == mDrafts.size() - 1) {
            int padding = (int) (mContext.getResources().getDisplayMetrics().density * 5 + 0.5f);
            holder.itemView.setPadding(0, 0, 0, padding);
        } else {
            holder.itemView.setPadding(0, 0, 0, 0);
        }
    }

    @Override
    public void postSendViewId() {
        // Same hand-off as the base version: the set is copied inside the processor, then cleared
        // so a fresh set starts.
        SendDraftService.addHandlerProcessor(h -> {
            h.sendMessage(h.obtainMessage(11, 11, -1, new HashSet<>(mSenseViewIdSet)));
            mSenseViewIdSet.clear();
        });
    }

    /**
     * 用于获取当前删除的view
     */
    public View getCurDeleteView() {
        return mCurDeleteParentView;
    }

    public int getCurDeletePos() {
        return mCurDeletePos;
    }

    @Override
    public void release() {
        // Only requests a garbage collection, like the base version.
        System.gc();

    }
}
