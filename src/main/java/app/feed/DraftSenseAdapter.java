/*
 * Lists a channel's pending draft posts ahead of its senses, then one empty-state row past the
 * last sense. Positions below the draft count are draft rows (view type -100) bound by
 * bindDraftHolder. Later positions are shifted by that count into senseItems. Draft rows talk to
 * SendDraftService through runWhenReady, whose task receives the service Handler: cancel sends
 * what 3 and resend sends what 4, each carrying the draft's random_id. Each bound sense id is
 * added to pendingIds, which flushPendingDrafts sends to the service as one snapshot and then
 * empties. The empty state is built on first need and cached in emptyState, and view type choice,
 * holder creation and binding all read it.
 */
package app.feed;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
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
import com.qualavan.android.http.HttpAPI;
import com.qualavan.android.service.SendDraftService;
import com.qualavan.android.widget.DraftProgressBar;
import com.qualavan.android.widget.music.MusicWidgetView;
import com.qualavan.android.widget.sense.CommonSenseViewCreator;
import com.qualavan.android.widget.sense.ViewHolder.BaseRecyclerViewHolder;
import com.qualavan.android.widget.sense.ViewHolder.DraftViewHolder;
import com.qualavan.android.widget.sense.ViewHolder.SenseViewHolder;

import java.util.HashSet;

import app.cache.ImageLoaderHolder;
import app.share.BitmapUtils;

public class DraftSenseAdapter extends ChannelSenseAdapter {
    /**
     * Gives the empty row its description when the host is a ChannelInfoActivity; it may be null,
     * and then no description is set.
     */
    public final ChannelDetailTabContentDto tabContent;
    public final int unsetPosition = -1;
    public final View placeholderView = null;
    /**
     * Built from the adapter context in both constructors and used only to inflate draft rows.
     */
    public final LayoutInflater inflater;

    public DraftSenseAdapter(CommonSenseViewCreator.SenseListOwner owner, ChannelDetailDto channelDetail, MusicWidgetView musicWidgetView, HttpAPI.HttpAPIShortcuts httpApi, ChannelDetailTabContentDto tabContent) {
        super(owner, channelDetail, musicWidgetView, httpApi);
        // The context comes from the superclass constructor, so it has to run first.
        inflater = LayoutInflater.from(context);
        this.tabContent = tabContent;
    }

    /**
     * Setting emptyState here makes getEmptyState return this object as given and skip building
     * its default.
     */
    public DraftSenseAdapter(CommonSenseViewCreator.SenseListOwner owner, ChannelDetailDto channelDetail, MusicWidgetView musicWidgetView, HttpAPI.HttpAPIShortcuts httpApi, ChannelDetailTabContentDto tabContent, ChannelSenseDto.Empty emptyState) {
        super(owner, channelDetail, musicWidgetView, httpApi);
        inflater = LayoutInflater.from(context);
        this.tabContent = tabContent;
        this.emptyState = emptyState;
    }

    @Override
    public void requestGc() {
        // Only a hint to the runtime; nothing in this adapter waits on the result.
        System.gc();
    }

    @Override
    public void flushPendingDrafts() {
        // The anonymous task needs the outer instance to reach the private flushPendingIds once
        // the service hands over its Handler.
        final DraftSenseAdapter self = this;
        SendDraftService.runWhenReady(new SendDraftService.HandlerTask() {

            @Override
            public void onHandlerReady(Handler handler) {
                self.flushPendingIds(handler);
            }
        });

    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so an id follows the slot, not the item, when drafts are
        // added or removed.
        return position;
    }

    // Hands a copy of the collected sense ids to the service (what = 11, arg1 = 11) and resets the set
    private void flushPendingIds(Handler handler) {
        Message msg = handler.obtainMessage(11, 11, -1);
        // A copy is sent because pendingIds is cleared on the next lines; the handler keeps the
        // snapshot taken at this moment.
        msg.obj = new HashSet(pendingIds);
        handler.sendMessage(msg);
        pendingIds.clear();
    }

    @Override
    public ChannelSenseDto.Empty getEmptyState() {
        // Built once; later calls return the cached object, so a context or tabContent that
        // changes afterwards has no effect.
        if (null == emptyState) {
            emptyState = new ChannelSenseDto.Empty();
            // User and homepage screens get the no-more-data text. Channel screens get the channel
            // category and tab, plus the tab's own description if present. Any other host gets a
            // bare Empty.
            if (context instanceof UserInfoActivity || context instanceof NewHomepageActivity) {
                emptyState.text = context.getString(R.string.no_more_data);
            } else if (context instanceof ChannelInfoActivity) {
                ChannelInfoActivity cia = (ChannelInfoActivity) context;
                emptyState.specialCate = cia.getChannelCate();
                emptyState.specialType = cia.getContentTab();
                if (null != tabContent && null != tabContent.getEmpty_description()) {
                    emptyState.text = tabContent.getEmpty_description();
                }
            }
        }
        return emptyState;
    }

    // Draft rows come first with view type -100; a position past the senses gets the empty type -999
    @Override
    public int getItemViewType(int position) {
        // Example: 2 drafts and 3 senses give positions 0–1 → -100, 2–4 → the senses' own types,
        // and 5 → -999.
        int draftCount =  (draftItems == null)?0:draftItems.size();
        int senseCount =  (senseItems == null)?0:senseItems.size();
        if(position < draftCount){
            return -100;
        } else{
            int index = position - draftCount;
            if(position >= 0 && index < senseCount){
                return senseItems.get(index).getSenseViewType();
            }
            return -999;
        }
    }

    @Override
    public BaseRecyclerViewHolder onCreateViewHolder(ViewGroup view, int viewType) {
        // Every type but -100, including the empty type -999, is built by a sense view creator.
        if (viewType != -100) {
            return createSenseHolder(view, viewType);
        }
        return createDraftHolder(view);
    }

    public final BaseRecyclerViewHolder createSenseHolder(ViewGroup view, int viewType) {
        CommonSenseViewCreator creator;
        // The empty row has no real sense type, so its creator is looked up from the empty state
        // object, as bindSenseHolder does.
        if (viewType == -999) {
            creator = viewCreatorGroup.getCreator(getEmptyState());
        } else {
            creator = viewCreatorGroup.getCreator(viewType);
        }
        return creator.createViewHolder(view, viewType);
    }

    public final BaseRecyclerViewHolder createDraftHolder(ViewGroup parent) {
        // Inflated against the parent for layout params but not attached, because RecyclerView
        // adds the view itself.
        View emitterView = inflater.inflate(R.layout.draft_sense_item, parent, false);
        // Tagged -100 to match the draft type returned by getItemViewType.
        DraftViewHolder holder = new DraftViewHolder(emitterView,-100);
        holder.mSensePreview = (FrameLayout) emitterView.findViewById(R.id.sense_preview);
        holder.mSensePreviewIv = (ImageView) emitterView.findViewById(R.id.sense_preview_iv);
        holder.mSensePreviewNiv = (NetworkImageView) emitterView.findViewById(R.id.sense_preview_niv);
        holder.mSenseCancelSendingTv = emitterView.findViewById(R.id.sense_cansel_sending_tv);
        holder.mSenseSendingTv = (TextView) emitterView.findViewById(R.id.sense_sending_tv);
        holder.mSenseSendFailedTv = (TextView) emitterView.findViewById(R.id.sense_send_failed_tv);
        holder.mSenseResendTv = emitterView.findViewById(R.id.sense_resend_tv);
        holder.mSensePreviewTv = (TextView) emitterView.findViewById(R.id.sense_preview_tv);
        holder.mSenseIndicatorFailed = emitterView.findViewById(R.id.sense_indicator_failed);
        holder.mSenseSendingProgressBar = (DraftProgressBar) emitterView.findViewById(R.id.sense_sending_progress_bar);
        return holder;
    }

    public final void bindDraftHolder(final DraftViewHolder holder, final int position) {
        // The raw adapter position indexes draftItems directly, which works because drafts take
        // the first positions.
        final PostDraftBean draft = draftItems.get(position);
        // The progress bar is keyed by the draft's random_id and the channel category, or -1 when
        // there is no channelDetail.
        holder.mSenseSendingProgressBar.start(draft.random_id,channelDetail != null?channelDetail.getCate():-1);
        if (!TextUtils.isEmpty(draft.preview_pic)) {
            // A preview that doesn't start with http is treated as a local file and decoded to the
            // feed_image_size square. A URL goes through the shared Volley ImageLoader, and only
            // the matching image view is shown.
            if (!draft.preview_pic.startsWith("http")) {
                int bitmapSize = (int) SameApplication.getAppContext().getResources().getDimension(R.dimen.feed_image_size);
                Bitmap small_bmp = BitmapUtils.decodeSampledBitmap(draft.preview_pic, null, true, bitmapSize, bitmapSize);
                holder.mSensePreviewIv.setImageBitmap(small_bmp);
                holder.mSensePreviewNiv.setVisibility(View.GONE);
                holder.mSensePreviewIv.setVisibility(View.VISIBLE);
            } else {
                holder.mSensePreviewNiv.setImageUrl(draft.preview_pic, ImageLoaderHolder.getInstance(SameApplication.instance).getImageLoader());
                holder.mSensePreviewNiv.setVisibility(View.VISIBLE);
                holder.mSensePreviewIv.setVisibility(View.GONE);
            }
            holder.mSensePreview.setVisibility(View.VISIBLE);
        } else {
            holder.mSensePreview.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(draft.preview_title)) {
            holder.mSensePreviewTv.setVisibility(View.VISIBLE);
            holder.mSensePreviewTv.setText(draft.preview_title);
        } else {
            holder.mSensePreviewTv.setVisibility(View.GONE);
        }
        // The id is stored on the view so the click handler reads it from the view when clicked.
        holder.mSenseCancelSendingTv.setTag(draft.random_id);
        holder.mSenseCancelSendingTv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View view) {
                SendDraftService.runWhenReady(new SendDraftService.HandlerTask() {

                    @Override
                    public void onHandlerReady(Handler handler) {
                        // Cancel is what 3, arg1 21, with the draft id as obj, and it is sent
                        // before the row is removed locally.
                        Message msg = handler.obtainMessage(3, 21, -1);
                        msg.obj = view.getTag();
                        handler.sendMessage(msg);
                    }
                });
                // The position was captured at bind time; if the list no longer has that index,
                // only the service message goes out.
                if (draftItems == null || draftItems.size() <= 0 || draftItems.size() <= position) {
                    return;
                }
                draftItems.remove(position);
                // A full refresh rebinds every row, so the remaining drafts get fresh positions in
                // their listeners.
                notifyDataSetChanged();
            }
        });
        // Any nonzero is_failed shows the failed look with a resend button bound to this draft's
        // id.
        if (draft.is_failed != 0) {
            holder.mSenseSendingTv.setVisibility(View.GONE);
            holder.mSenseSendFailedTv.setVisibility(View.VISIBLE);
            holder.mSenseSendingProgressBar.setVisibility(View.GONE);
            holder.mSenseIndicatorFailed.setVisibility(View.VISIBLE);
            holder.mSenseResendTv.setVisibility(View.VISIBLE);
            holder.mSenseResendTv.setTag(draft.random_id);
            holder.mSenseResendTv.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(final View view) {
                    // The row switches to the sending look and restarts its progress bar at once,
                    // before the service handles the resend.
                    holder.mSenseSendingTv.setVisibility(View.VISIBLE);
                    holder.mSenseSendFailedTv.setVisibility(View.GONE);
                    holder.mSenseSendingProgressBar.setVisibility(View.VISIBLE);
                    holder.mSenseSendingProgressBar.
                            start(draft.random_id,channelDetail!=null?channelDetail.getCate():-1);
                    holder.mSenseIndicatorFailed.setVisibility(View.GONE);
                    holder.mSenseResendTv.setVisibility(View.GONE);
                    SendDraftService.runWhenReady(new SendDraftService.HandlerTask() {
                        @Override
                        public void onHandlerReady(Handler handler) {
                            // Resend is what 4 with the draft id as obj; its arg values are unused
                            // -1s.
                            Message msg = handler.obtainMessage(4, -1, -1);
                            msg.obj = view.getTag();
                            handler.sendMessage(msg);
                        }
                    });
                }
            });
        } else {
            // A draft that has not failed shows the sending look, so a recycled holder never keeps
            // the failed views.
            holder.mSenseSendingTv.setVisibility(View.VISIBLE);
            holder.mSenseSendFailedTv.setVisibility(View.GONE);
            holder.mSenseSendingProgressBar.setVisibility(View.VISIBLE);
            holder.mSenseIndicatorFailed.setVisibility(View.GONE);
            holder.mSenseResendTv.setVisibility(View.GONE);
        }
        // Only the last draft row gets a 5dp bottom gap. For example, density 3 gives (int)(15 +
        // 0.5) = 15px and density 1.5 gives (int)(7.5 + 0.5) = 8px.
        if (position == draftItems.size() - 1) {
            float densityMultiplier = context.getResources()
                    .getDisplayMetrics().density;
            int bottomPadding = (int) (5f * densityMultiplier + 0.5f);
            holder.itemView.setPadding(0, 0, 0, bottomPadding);
        } else {
            // Reset so a recycled holder that was once the last draft drops the gap.
            holder.itemView.setPadding(0, 0, 0, 0);
        }
    }

    public final void bindSenseHolder(SenseViewHolder holder, int position) {
        if(null != draftItems){
            // With 2 drafts, adapter position 3 becomes sense index 1.
            position = position - draftItems.size();
        }
        ChannelSenseDto sense;
        // An index outside senseItems binds the empty state instead of a sense.
        if (senseItems != null && senseItems.size() > position && position >= 0) {
            sense = senseItems.get(position);
            if (null != pendingIds && sense != null) {
                // Ids are stored as strings in a set, so repeated binds of one sense count once
                // until the next flush.
                pendingIds.add("" + sense.id);
            }
        } else {
            sense = getEmptyState();
        }
        // The creator follows the holder's view type, not the data; the empty row's is chosen from
        // the empty state, as createSenseHolder chose the creator that built the holder.
        CommonSenseViewCreator creator = holder.getViewType() == -999
                ? viewCreatorGroup.getCreator(getEmptyState()) : viewCreatorGroup.getCreator(holder.getViewType());
        // The creator gets the index relative to senseItems, not the adapter position.
        creator.updateView(position, holder, sense);
    }

    @Override
    public void onBindViewHolder(BaseRecyclerViewHolder holder, int position) {
        // A holder of neither class is left unbound.
        if(holder instanceof DraftViewHolder){
            bindDraftHolder((DraftViewHolder)holder,position);
        } else if(holder instanceof SenseViewHolder) {
            bindSenseHolder((SenseViewHolder)holder, position);
        }

    }
}
