/*
 * Lists a channel's check-in records, rendering every row with one of three renderers chosen by
 * the channel's mode: a spacer, a text card or an image card. The adapter holds the shared state
 * that the renderers read through their adapter reference: the channel config used for text
 * summaries, and a time range whose rows get a marker line. setChannelConfig sets the mode,
 * setItems swaps the records and clears the range, and setRange marks records afterwards; both
 * setters refresh the list. A long press on a row can, for the current user on the history screen,
 * delete the record on the server and reload the history.
 */
package app.adapter;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.draggable.library.extension.ImageViewerHelper;
import com.qualavan.android.activity.BaseActivity;
import com.qualavan.android.activity.ChannelCardHistoryActivity;
import com.qualavan.android.bean.BaseDto;
import com.qualavan.android.bean.CardHistoryItemDto;
import com.qualavan.android.bean.ChannelDetailConfigDto;
import com.qualavan.android.http.HttpAPI;
import com.qualavan.android.utils.StringUtils;
import com.qualavan.android.widget.SquareRelativeLayout;
import com.qualavan.android.widget.genericViewRenderer.AbstractViewHolder;
import com.qualavan.android.widget.genericViewRenderer.AbstractViewRenderer;
import com.qualavan.android.widget.genericViewRenderer.AbstractViewRendererGroup;
import com.qualavan.android.R;

import java.util.List;

import app.cache.CacheWriter;
import app.cache.ImageLoaderHolder;
import app.share.DensityUtils;
import app.share.DialogUtils;
import app.share.ImageUtils;

/**
 * 聊天打卡记录列表Adapter
 */

public class CardHistoryAdapter extends BaseAdapter {
    public List<CardHistoryItemDto> items;
    public Context context;
    /**
     * Read by TextCardRenderer to build the summary. When it is null, text rows show "?".
     */
    public ChannelDetailConfigDto channelConfig;
    public CardRendererGroup rendererGroup;

    /**
     * 打卡记录范围起点
     */
    public long rangeStart;

    /**
     * 打卡记录范围终点
     */
    public long rangeEnd;
    /**
     * Selects the renderer. 0 is spacer, 1 is text and 2 is image, matching the holder types
     * below. It is 0 when no config is set.
     */
    public int channelMode;


    public CardHistoryAdapter(Context context, List<CardHistoryItemDto> items){
        this.context = context;
        this.items = items;
        // The renderer group is an inner class so that it can read context and channelMode from
        // this adapter.
        rendererGroup = new CardRendererGroup();
    }





    public void setChannelConfig(ChannelDetailConfigDto channelConfig) {
        this.channelConfig = channelConfig;
        if(channelConfig != null){
            this.channelMode = channelConfig.mode;
        }else{
            this.channelMode = 0;
        }

    }

    public void setItems(List<CardHistoryItemDto> items) {
        // A range of -1 to -1 marks nothing, because no time can be both at least -1 and below -1.
        // A new list therefore starts unmarked until setRange is called. The default 0 to 0 before
        // any setItems behaves the same way.
        this.rangeStart = -1;
        this.rangeEnd = -1;
        this.items = items;
        notifyDataSetChanged();
    }



    /**
     * Rows whose created_at lies in [rangeStart, rangeEnd) get the marker, and the refresh redraws
     * them.
     */
    public void setRange(long rangeStart, long rangeEnd) {
        this.rangeStart = rangeStart;
        this.rangeEnd = rangeEnd;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items == null ? 0: items.size();
    }

    @Override
    public Object getItem(int position) {
        return items == null ? null:items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // items is not null-checked here because getCount returns 0 when it is null, so no row is
        // ever requested.
        return rendererGroup.renderView(position, items.get(position), convertView, parent);
    }

    public static class SpacerCardRenderer extends BaseCardRenderer {

        @Override
        public String getHolderType() {
            // Holder types must match the strings that CardRendererGroup.getType returns, which
            // are channelMode as text.
            return "0";
        }

        @Override
        public View createView(int position, ViewGroup parent, CardHistoryItemDto dto) {
            return inflater.inflate(R.layout.card_history_item_spacer, parent, false);
        }
    }


    public static class TextCardRenderer extends BaseCardRenderer{

        @Override
        public void configViewHolder(CardViewHolder viewHolder, View convertView) {
            super.configViewHolder(viewHolder, convertView);
            viewHolder.contentText = (TextView)convertView.findViewById(R.id.content);
            viewHolder.timeText = (TextView)convertView.findViewById(R.id.time);
            // Opaque mid-gray in ARGB. It is set once per holder because the color does not vary
            // by row.
            viewHolder.timeText.setTextColor(0xFF808080);
            viewHolder.dateText = (TextView)convertView.findViewById(R.id.date);
        }

        @Override
        public void updateView(final int position, final CardViewHolder holder) {
            // The base call sets the short time and date first. When created_at is positive, this
            // method then overwrites them with the full date and time.
            super.updateView(position, holder);
            // Shown when there is no content, or no channel config to summarise it with.
            String content = "?";
            if(holder.data != null && holder.data.content != null){
                final ChannelDetailConfigDto channel = ((CardHistoryAdapter)mAdapter).channelConfig;
                if(channel != null){
                    content = holder.data.content.getScalarSummary(channel);
                }


                if(holder.data.created_at > 0){
                    final String s = StringUtils.formatTime(holder.data.created_at + "", "yyyy-MM-dd,hh:mm aa");
                    // The pattern puts a comma between date and time. The text before the comma
                    // goes to the date view and the text after it goes to the time view.
                    int jIdx = s.indexOf(',');
                    holder.dateText.setText(s.substring(0, jIdx));
                    holder.timeText.setText(s.substring(jIdx+1));
                }
            }
            holder.contentText.setText(content);
        }

        @Override
        public String getHolderType() {
            return "1";
        }

        @Override
        public View createView(int position, ViewGroup parent, CardHistoryItemDto dto) {
            return inflater.inflate(R.layout.card_history_item_text, parent, false);
        }
    }

    public static class ImageCardRenderer extends BaseCardRenderer {

        @Override
        public void configViewHolder(CardViewHolder viewHolder, View convertView) {
            super.configViewHolder(viewHolder, convertView);
            // The row root must be a SquareRelativeLayout, or this cast throws.
            SquareRelativeLayout layout = (SquareRelativeLayout)viewHolder.convertView;
            layout.setColumnCount(1);
            viewHolder.imageView = convertView.findViewById(R.id.image);
        }

        @Override
        public void updateView(final int position, final CardViewHolder holder) {
            super.updateView(position, holder);
            // With no image value, the image is hidden but keeps its space (INVISIBLE) rather than
            // collapsing.
            if(holder.data == null || holder.data.content == null || StringUtils.isEmpty(holder.data.content.value1)){
                holder.imageView.setVisibility(View.INVISIBLE);
                holder.imageView.setOnClickListener(null);
                holder.convertView.setOnClickListener(null);
            }else{
                holder.imageView.setVisibility(View.VISIBLE);
                // The image view is 120dp square in pixels, and the cloud URL requests that same
                // size.
                int size = DensityUtils.dp(mContext, 120);
                holder.imageView.setImageUrl(ImageUtils.buildCloudImageUrlSized(holder.data.content.value1, size, size),
                        ImageLoaderHolder.getInstance(mContext).getImageLoader());
                // The viewer opens on a click anywhere on the row. When the image is empty, the
                // row's click handler is cleared as well.
                holder.convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ImageViewerHelper.INSTANCE.showSimpleImage(mContext, holder.data.content.value1, "", v, false);
                    }
                });
            }
        }

        @Override
        public String getHolderType() {
            return "2";
        }

        @Override
        public View createView(int position, ViewGroup parent, CardHistoryItemDto dto) {
            return inflater.inflate(R.layout.card_history_item_image, parent, false);
        }

    }


    /**
     * Base for all three renderers. It binds the marker line, date, time and last-row divider, and
     * it installs the long-press delete.
     */
    public static abstract class BaseCardRenderer extends AbstractViewRenderer<CardHistoryItemDto, CardViewHolder>{

        @Override
        public void configViewHolder(CardViewHolder viewHolder, View convertView) {
            viewHolder.markerView = convertView.findViewById(R.id.marker_line);
            viewHolder.dateText = (TextView)convertView.findViewById(R.id.date);
            viewHolder.timeText = (TextView)convertView.findViewById(R.id.time);
            viewHolder.lastItemDivider = convertView.findViewById(R.id.divider);
        }

        /**
         * Half-open range check. With rangeStart 100 and rangeEnd 200, created_at values of 100
         * and 199 are in range but 200 is not. holder.data must be non-null, which updateView
         * checks before calling this.
         */
        public boolean isInRange(CardViewHolder holder){
            CardHistoryAdapter adapter = (CardHistoryAdapter)mAdapter;
            return holder.data.created_at >= adapter.rangeStart && holder.data.created_at < adapter.rangeEnd;
        }

        @Override
        public void updateView(final int position, CardViewHolder holder) {
            // A holder without data keeps whatever its recycled view last showed.
            if(holder.data == null){
                return ;
            }
            // created_at is passed to StringUtils.formatTime as a string. The time is upper-cased
            // so the AM/PM marker reads in capitals.
            holder.timeText.setText(StringUtils.formatTime(holder.data.created_at + "", "hh:mm a").toUpperCase());
            holder.dateText.setText(StringUtils.formatTime(holder.data.created_at + "", "MM-dd"));
            if(isInRange(holder)){
                holder.markerView.setVisibility(View.VISIBLE);
            }else{
                holder.markerView.setVisibility(View.GONE);
            }

            // Only layouts that contain the divider have it; null means there is nothing to
            // toggle.
            if(holder.lastItemDivider != null){
                // The last row hides its divider but keeps its space. For example, with 5 rows,
                // position 4 is the last.
                if(position >= mAdapter.getCount() - 1){
                    holder.lastItemDivider.setVisibility(View.INVISIBLE);
                }else{
                    holder.lastItemDivider.setVisibility(View.VISIBLE);
                }
            }

            // The listener reads holder.data at click time, so on a recycled row it acts on the
            // record that row shows at that moment.
            holder.convertView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if(mContext instanceof ChannelCardHistoryActivity){
                        ChannelCardHistoryActivity activity = (ChannelCardHistoryActivity) mContext;
                        // Deletion is offered only on the history screen and only when
                        // isCurrentUser is true. Elsewhere the long press is still consumed, but
                        // nothing happens.
                        if(activity.isCurrentUser()){
                            DialogUtils.showDialog(mContext, mContext.getString(R.string.confirm_delete_card), null,
                                    new DialogUtils.DialogButton[]{new DialogUtils.DialogButton() {
                                        @Override
                                        public void onClick(Dialog dialog) {
                                            ((BaseActivity)mContext).getHttpAPIShortcuts().postEmptyDTOTransparent(String.format("/punch/record/%s/destroy", holder.data.id), null, new HttpAPI.Listener<BaseDto>() {
                                                @Override
                                                public void onSuccess(BaseDto dto, String msg) {
                                                    super.onSuccess(dto, msg);
                                                    ((ChannelCardHistoryActivity)mContext).refreshHistory();
                                                }
                                            });
                                            // Runs right after the request is sent, not after it
                                            // succeeds.
                                            CacheWriter.write();
                                        }
                                        @Override
                                        public String getTitle() {
                                            return mContext.getString(R.string.ensure);
                                        }
                                    }, null});
                        }
                    }
                    // Returning true consumes the long press so that no click follows it.
                    return true;
                }
            });
        }


    }
    /**
     * One holder type serves all the renderers. Fields that a layout lacks stay null, because
     * findViewById finds nothing for them.
     */
    public static class CardViewHolder extends AbstractViewHolder<CardHistoryItemDto>{
        public TextView dateText;
        public TextView timeText;
        public View markerView;
        /**
         * 状态卡片 文字打卡
         */
        public TextView contentText;
        /**
         * 图片卡片 图片打卡
         */
        public NetworkImageView imageView;
        /**
         * 最后一项分隔线
         */
        public View lastItemDivider;
    }

    public class CardRendererGroup extends AbstractViewRendererGroup<CardHistoryItemDto> {
        @Override
        public AbstractViewRenderer<?, ?>[] getViewRenderers() {
            return new AbstractViewRenderer<?, ?>[]{
                    AbstractViewRenderer.creator(context, (CardHistoryAdapter)CardHistoryAdapter.this, CardViewHolder.class, SpacerCardRenderer.class),
                    AbstractViewRenderer.creator(context, (CardHistoryAdapter)CardHistoryAdapter.this, CardViewHolder.class, TextCardRenderer.class),
                    AbstractViewRenderer.creator(context, (CardHistoryAdapter)CardHistoryAdapter.this, CardViewHolder.class, ImageCardRenderer.class)
            };
        }

        @Override
        public String getType(CardHistoryItemDto item) {
            // Every row gets the same type, since the type depends only on channelMode and not on
            // the item. Changing the mode switches the renderer for all rows.
            return channelMode + "";
        }
    }
}
