/*
 * List adapter for a channel's card history records, where one row layout is chosen for the whole
 * list by the channel config's mode. getView hands each item to a ViewRendererGroup, whose three
 * renderers extend ListViewRenderer and differ by layout: no input, a scalar summary, or a
 * picture. The shared base renderer fills the date and time and marks rows whose created_at falls
 * in the highlight range. It also hides the divider under the last row and lets the current user
 * delete a record by long click. When the host context is ChannelCardHistoryActivity, both
 * deletions and removeItem ask it to refresh its history.
 */
package com.qualavan.android.adapter;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.draggable.library.extension.ImageViewerHelper;
import com.qualavan.android.R;
import com.qualavan.android.activity.BaseActivity;
import com.qualavan.android.activity.ChannelCardHistoryActivity;
import com.qualavan.android.bean.BaseDto;
import com.qualavan.android.bean.CardHistoryItemDto;
import com.qualavan.android.bean.ChannelDetailConfigDto;
import com.qualavan.android.v2.DataStorage.MemoryCache;
import com.qualavan.android.cache.VolleyTool;
import com.qualavan.android.http.HttpAPI;
import com.qualavan.android.utils.DialogUtils;
import app.display.DisplayUtils;
import app.share.ImageUtils;
import com.qualavan.android.utils.StringUtils;
import com.qualavan.android.widget.SquareRelativeLayout;
import com.qualavan.android.widget.genericViewRenderer.AbstractViewHolder;
import com.qualavan.android.widget.genericViewRenderer.AbstractViewRenderer;
import com.qualavan.android.widget.genericViewRenderer.AbstractViewRendererGroup;

import java.util.List;

public class CardHistoryNormalAdapter  extends BaseAdapter {
    private Context mContext;
    private List<CardHistoryItemDto> mDatas;
    /**
     * Built in the constructor. The renderers read mMode, mConfig and the highlight bounds back
     * from this adapter.
     */
    ViewRendererGroup mRenderers;
    ChannelDetailConfigDto mConfig;
    /**
     * Start of the highlight range, inclusive. isHighlighted compares created_at against it.
     */
    private long mHighlightBegin;
    /**
     * End of the highlight range, exclusive.
     */
    private long mHighlightEnd;
    /**
     * Row mode taken from the config. The values 0, 1 and 2 equal the holder types of the
     * no-input, scalar and picture renderers.
     */
    private int mMode;

    public CardHistoryNormalAdapter(Context context, List<CardHistoryItemDto> dataList) {
        mContext = context;
        mDatas = dataList;
        mRenderers = new ViewRendererGroup();
    }

    public void setDatas(List<CardHistoryItemDto> dataList) {
        // Setting both bounds to -1 turns highlighting off, because created_at >= -1 and
        // created_at < -1 cannot both hold, so new data starts unhighlighted.
        this.mHighlightBegin = -1;
        this.mHighlightEnd = -1;
        mDatas = dataList;
        notifyDataSetChanged();
    }

    public void setConfig(ChannelDetailConfigDto config) {
        mConfig = config;
        if (mConfig != null) {
            // The mode is only stored here, and rows use it the next time they are bound.
            mMode = mConfig.mode;
        } else {
            // Without a config mode 0 is used, which matches the no-input renderer's holder type.
            mMode = 0;
        }
    }

    public void setHightlightRange(long begin, long end) {
        mHighlightBegin = begin;
        mHighlightEnd = end;
        notifyDataSetChanged();
    }

    public void removeItem(int position) {
        // Removes by index and shifts later rows up, so the backing list must be mutable.
        mDatas.remove(position);
        notifyDataSetChanged();
        if (mContext instanceof ChannelCardHistoryActivity) {
            ((ChannelCardHistoryActivity) mContext).refreshHistory();
        }
    }

    @Override
    public int getCount() {
        return mDatas == null ? 0 : mDatas.size();
    }

    @Override
    public Object getItem(int position) {
        return mDatas == null ? null : mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports the id 0.
        return 0;
    }

    @Override
    public View getView(final int position, View contentView, ViewGroup viewGroup) {
        return mRenderers.renderView(position, mDatas.get(position), contentView, viewGroup);
    }

    public class ViewRendererGroup extends AbstractViewRendererGroup<CardHistoryItemDto> {

        public ViewRendererGroup() {
        }

        @Override
        public AbstractViewRenderer<?, ?>[] getViewRenderers() {
            // The array index follows the mode: 0 is no-input, 1 is scalar and 2 is picture, the
            // same numbers each renderer returns from getHolderType.
            AbstractViewRenderer<?, ?>[] renderers =  new AbstractViewRenderer[3];
            renderers[0] = ListViewRenderer.creator(mContext, CardHistoryNormalAdapter.this, ListViewHolder.class, NoInputViewRenderer.class);
            renderers[1] = ListViewRenderer.creator(mContext, CardHistoryNormalAdapter.this, ListViewHolder.class, ScalarViewRenderer.class);
            renderers[2] = ListViewRenderer.creator(mContext, CardHistoryNormalAdapter.this, ListViewHolder.class, PictureViewRenderer.class);
            return renderers;
        }

        @Override
        public String getType(CardHistoryItemDto cardHistoryItemDto) {
            // Ignores the item, so all rows share the type derived from the current mode.
            return Integer.toString(mMode);

        }
    }



    /**
     * inputTv and image are only looked up by the scalar and picture renderers, and other
     * renderers leave them null.
     */
    public static class ListViewHolder extends AbstractViewHolder<CardHistoryItemDto> {
        TextView dateTv;
        TextView timeTv;
        TextView inputTv;
        View hightlightedView;
        NetworkImageView image;
        View divide_line_iv;
    }

    public abstract static class ListViewRenderer extends AbstractViewRenderer<CardHistoryItemDto, ListViewHolder> {
        @Override
        public void configViewHolder(final ListViewHolder holder, View view) {
            holder.hightlightedView = view.findViewById(R.id.highlighted);
            holder.dateTv = (TextView) view.findViewById(R.id.card_date_tv);
            holder.timeTv = (TextView) view.findViewById(R.id.card_time_tv);
            // divide_line_iv may be absent from a layout, and updateView checks for that.
            holder.divide_line_iv = view.findViewById(R.id.divide_line_iv);

        }

        @Override
        public void updateView(final int position, final ListViewHolder holder) {
            // A row without data keeps whatever text its recycled view already held.
            if (holder.data == null) {
                return;
            }
            // The same timestamp is formatted twice: once as a 12-hour time with its AM/PM marker
            // upper-cased, and once as month-day.
            holder.timeTv.setText(StringUtils.formatDate(holder.data.created_at + "", "hh:mm a").toUpperCase());
            holder.dateTv.setText(StringUtils.formatDate(holder.data.created_at + "", "MM-dd"));

            if (isHighlighted(holder)) {
                holder.hightlightedView.setVisibility(View.VISIBLE);
            } else {
                holder.hightlightedView.setVisibility(View.GONE);
            }

            if (holder.divide_line_iv != null) {
                // Example: with 5 rows, position 4 equals getCount() - 1, so its divider is hidden
                // but keeps its space.
                if (position >= mAdapter.getCount() - 1) {
                    holder.divide_line_iv.setVisibility(View.INVISIBLE);
                } else {
                    holder.divide_line_iv.setVisibility(View.VISIBLE);
                }
            }

            // Reset on every bind, so the listener deletes the record this row now holds.
            holder.convertView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (mContext instanceof ChannelCardHistoryActivity) {
                        // Deletion is only offered when the activity reports that the history
                        // belongs to the current user.
                        if (((ChannelCardHistoryActivity) mContext).isCurrentUser()) {
                            DialogUtils.showDialog(mContext, mContext.getString(R.string.tv_remove_punch_card_record), null, new DialogUtils.DialogButton[]{
                                    new DialogUtils.DialogButton() {
                                        @Override
                                        public String getTitle() {
                                            return mContext.getString(R.string.dialog_title_confirm_ok);
                                        }

                                        // Confirming posts a destroy request for the record's id,
                                        // and the history refreshes only after the server replies
                                        // with success.
                                        @Override
                                        public void onClick(Dialog dialog) {
                                            ((BaseActivity) mContext).getHttpAPIShortcuts().postEmptyDTOTransparent("/punch/record/" + holder.data.id + "/destroy", null, new HttpAPI.Listener<BaseDto>() {
                                                @Override
                                                public void onSuccess(BaseDto baseDto, String rawData) {
                                                    super.onSuccess(baseDto, rawData);
                                                    ((ChannelCardHistoryActivity) mContext).refreshHistory();
                                                }
                                            });
                                            //删除缓存
                                            MemoryCache.clearAllCache();
                                        }
                                    },
                                    null
                            });
                        }
                    }
                    // Returning true consumes the long click, so a click listener on the row does
                    // not also fire.
                    return true;
                }
            });
        }

        protected boolean isHighlighted(ListViewHolder holder) {
            final CardHistoryNormalAdapter adapter = (CardHistoryNormalAdapter) ListViewRenderer.this.mAdapter;
            // Half-open range: with begin 100 and end 200, created_at 100 is highlighted and 200
            // is not.
            return holder.data.created_at >= adapter.mHighlightBegin && holder.data.created_at < adapter.mHighlightEnd;
        }
    }

    public static class NoInputViewRenderer extends ListViewRenderer {
        public NoInputViewRenderer() {
        }

        @Override
        public View createView(int position, ViewGroup parent, CardHistoryItemDto itemDto) {

            final View view = inflater.inflate(R.layout.layout_card_history_noinput_list_item, parent, false);
            return view;
        }

        @Override
        public String getHolderType() {
            // Matches mode 0, which is also the mode used when no config is set.
            return Integer.toString(0);
        }
    }

    public static class ScalarViewRenderer extends ListViewRenderer {
        @Override
        public View createView(int position, ViewGroup parent, CardHistoryItemDto itemDto) {
            final View view = inflater.inflate(R.layout.layout_card_history_scalar_list_item, parent, false);
            return view;
        }

        @Override
        public void configViewHolder(ListViewHolder holder, View view) {
            super.configViewHolder(holder, view);
            holder.inputTv = (TextView) view.findViewById(R.id.card_input_tv);
            holder.timeTv = ((TextView) view.findViewById(R.id.card_time_tv));
            // Time text is drawn in opaque mid grey.
            holder.timeTv.setTextColor(0xFF808080);
            holder.dateTv = (TextView) view.findViewById(R.id.card_date_tv);
        }

        @Override
        public void updateView(int position, ListViewHolder holder) {
            super.updateView(position, holder);
            // Shown when the data, its content or the config is missing.
            String note = "?";
            if (holder.data != null && holder.data.content != null) {
                final CardHistoryNormalAdapter adapter = (CardHistoryNormalAdapter) ScalarViewRenderer.this.mAdapter;
                if (adapter.mConfig != null) {
                    // The summary needs the config, so the text stays "?" until setConfig has been
                    // called with one.
                    note = holder.data.content.getScalarSummary(adapter.mConfig);
                }

                // A zero or negative created_at keeps the date and time already set by the base
                // renderer.
                if (holder.data.created_at > 0) {
                    String nows = StringUtils.formatDate(holder.data.created_at + "", "yyyy-MM-dd,hh:mm aa");
                    // The pattern joins date and time with a comma, so splitting at the first
                    // comma puts the date before it and the time after it.
                    int n = nows.indexOf(',');
                    holder.dateTv.setText(nows.substring(0, n));
                    holder.timeTv.setText(nows.substring(n + 1));
                }

            }
            holder.inputTv.setText(note);
        }

        @Override
        public String getHolderType() {
            return Integer.toString(1);
        }
    }


    public static class PictureViewRenderer extends ListViewRenderer {

        @Override
        public View createView(int position, ViewGroup parent, CardHistoryItemDto itemDto) {
            final View view = inflater.inflate(R.layout.layout_card_history_picture_grid_item, parent, false);
            return view;
        }

        @Override
        public void configViewHolder(ListViewHolder holder, View view) {
            super.configViewHolder(holder, view);
            ((SquareRelativeLayout) holder.convertView).setColumnCount(1);
            holder.image = (NetworkImageView) view.findViewById(com.qualavan.android.R.id.image);
        }

        @Override
        public void updateView(int position, final ListViewHolder holder) {
            super.updateView(position, holder);
            if ( holder.data == null || holder.data.content == null || StringUtils.isEmpty(holder.data.content.value1)) {
                // INVISIBLE keeps the square cell's space, and clearing the click listener stops a
                // recycled cell from opening an earlier image.
                holder.image.setVisibility(View.INVISIBLE);
                holder.convertView.setOnClickListener(null);
            } else {
                holder.image.setVisibility(View.VISIBLE);
                // 120 dp is converted to pixels and used for both sides, which requests a square
                // thumbnail.
                final int width = DisplayUtils.dip2px(mContext, 120);
                holder.image.setImageUrl(ImageUtils.formateImageUrl(holder.data.content.value1, width, width), VolleyTool.getInstance(mContext).getmImageLoader());
                holder.convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                        // Opens the full image from the original value1 URL rather than the
                        // resized thumbnail URL, passing along the tapped view.
                        ImageViewerHelper.INSTANCE.showSimpleImage(mContext, holder.data.content.value1, "", v, false);
                    }
                });
            }
        }

        @Override
        public String getHolderType() {
            // Matches mode 2, so this renderer serves every row when the config's mode is 2.
            return Integer.toString(2);
        }
    }


}
