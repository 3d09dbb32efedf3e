/*
 * Binds a list of channel-section entries into two kinds of list rows. Header rows show a section
 * title and an optional arrow; channel rows show an icon, a name, a play-count or announcement
 * line and a category icon. getView picks the kind from each entry's type, reuses a recycled view
 * through the holder kept in its tag, and hands off to bindHeader or bindChannel. The public
 * context, inflater, items and readIds fields must be set before the list asks for views.
 */
package app.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qualavan.android.R;

import com.facebook.drawee.view.SimpleDraweeView;
import com.qualavan.android.activity.ChannelInfoActivity;
import com.qualavan.android.activity.RecommendFragment;
import com.qualavan.android.activity.UpdateActivity;
import com.qualavan.android.app.SameApplication;
import com.qualavan.android.bean.ChannelSectionDetailDto;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.List;

import app.channel.ChannelCategories;
import app.share.ChannelUtils;
import app.share.DensityUtils;
import app.share.ImageUtils;

public class ChannelSectionAdapter3 extends BaseAdapter {
    public Context context;
    public LayoutInflater inflater;
    public List<ChannelSectionDetailDto> items;
    /**
     * Ids of announcements already read; bindChannel shows an announcement only when its id is
     * absent here, so this list must be non-null once any entry carries an announcement.
     */
    public List<Long> readIds;

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return items == null ? null : items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so item ids cannot tell rows apart.
        return 0;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // The view type is whatever the entry's type field holds; getView builds a view only for
        // -1 and 0.
        return items.get(position).getType();
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        final ChannelSectionDetailDto dto = items.get(position);
        // Type -1 is a section header, type 0 a channel row
        if (getItemViewType(position) == -1) {
            HeaderViewHolder holder;
            if (view != null) {
                // A recycled view of this type already carries the HeaderViewHolder stored in its
                // tag when it was first inflated below.
                holder = (HeaderViewHolder) view.getTag();
            } else {
                holder = new HeaderViewHolder();
                view = inflater.inflate(R.layout.channel_cell, null);
                holder.titleView = (TextView) view.findViewById(R.id.channel_list_title);
                holder.arrowView = (TextView) view.findViewById(R.id.arrow);
                view.setTag(holder);
            }

            bindHeader(holder, dto);
        } else if (getItemViewType(position) == 0){
            ChannelViewHolder holder;
            if (view != null) {
                holder = (ChannelViewHolder) view.getTag();
            } else {
                holder = new ChannelViewHolder();
                view = inflater.inflate(R.layout.channel_section_item2, null);
                holder.iconView = (SimpleDraweeView) view.findViewById(R.id.channel_pic);
                holder.nameView = (TextView) view.findViewById(R.id.channel_name);
                holder.timesView = (TextView) view.findViewById(R.id.channel_times);
                holder.cateIcon = (ImageView) view.findViewById(R.id.cate_icon);
                holder.divider = (ImageView) view.findViewById(R.id.divider);
                view.setTag(holder);
            }
            bindChannel(holder, dto);
        }
        return view;
    }

    /**
     * Fills a channel row, requesting the icon as a 44dp square converted to pixels. The line
     * under the name is one of four things: the raw times text for the placeholder id, an unread
     * announcement's title, nothing when times is "0", or the formatted play count.
     */
    public final void bindChannel(ChannelViewHolder holder, ChannelSectionDetailDto dto) {
        if (dto != null) {
            int size = DensityUtils.dip2px(context, 44);
            String url = ImageUtils.buildCloudImageUrlSized(dto.getIcon(), size, size);
            holder.iconView.setImageURI(url);
            holder.nameView.setText(dto.getName());

            // Both ids are turned into strings before comparing, so the test matches on the
            // printed value whatever their numeric types; for example, 5 and 5L both print "5".
            if (("" + RecommendFragment.INVALID_ID).equals("" + dto.getId())) {
                holder.timesView.setText(dto.getTimes());
            } else {
                if (dto.getConfig() != null && dto.getConfig().announcement != null && !readIds.contains(dto.getConfig().announcement.id)) {
                    holder.timesView.setText(dto.getConfig().announcement.title);
                    // Each branch below resets the name view's margins, height and gravity because
                    // the holder is recycled. Skipping one would keep the layout of whichever row
                    // used this view before.
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.nameView.getLayoutParams();
                    params.setMargins(0, DensityUtils.dip2px(context, 6), 0, 0);
                    params.height = 0;
                    holder.nameView.setLayoutParams(params);
                    holder.nameView.setGravity(Gravity.BOTTOM);
                } else {
                    // A times value of "0" empties the line and lets the name fill the row height,
                    // centred vertically.
                    if ("0".equals(dto.getTimes())) {
                        holder.timesView.setText("");
                        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.nameView.getLayoutParams();
                        params.setMargins(0, 0, 0, 0);
                        params.height = ViewGroup.LayoutParams.MATCH_PARENT;
                        holder.nameView.setLayoutParams(params);
                        holder.nameView.setGravity(Gravity.CENTER_VERTICAL);
                    } else {
                        // The play_times string is formatted with the raw times text as its
                        // argument.
                        String timesTxt = context.getString(R.string.play_times, dto.getTimes());
                        holder.timesView.setText(timesTxt);
                        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.nameView.getLayoutParams();
                        params.setMargins(0, DensityUtils.dip2px(context, 6), 0, 0);
                        params.height = 0;
                        holder.nameView.setLayoutParams(params);
                        holder.nameView.setGravity(Gravity.BOTTOM);
                    }
                }
            }

            holder.cateIcon.setImageResource(ChannelUtils.parseIconRes(dto.getCate()));
        }
    }

    /**
     * Fills a header row with the entry's name. For the placeholder id the arrow is hidden;
     * otherwise it is shown and gets a new click listener, replacing any listener a recycled view
     * had.
     */
    public final void bindHeader(HeaderViewHolder holder, final ChannelSectionDetailDto dto) {
        holder.titleView.setText(dto.getName());
        if (RecommendFragment.INVALID_ID.intValue() == dto.getId()) {
            holder.arrowView.setVisibility(View.GONE);
        } else {
            holder.arrowView.setVisibility(View.VISIBLE);
            holder.arrowView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    // A header whose name equals the txt_update string opens the update screen.
                    // Any other header opens the channel info page for its id and logs an
                    // event_view_channel analytics event tagged with this adapter's class name.
                    if (context.getString(R.string.txt_update).equals(dto.getName())) {
                        context.startActivity(new Intent(context, UpdateActivity.class));
                    } else {
                        String action = dto.getCate();
                        if (TextUtils.isEmpty(action)) {
                            action = ChannelCategories.DEFAULT_CATEGORY;
                        }
                        ChannelInfoActivity.start(context, dto.getId());
                        HashMap<String, String> map = new HashMap<>();
                        map.put("key_event_activity", ChannelSectionAdapter3.class.getName());
                        MobclickAgent.onEvent(SameApplication.instance, "event_view_channel", map);
                    }
                }
            });
        }
    }

    /**
     * Views of one channel row, looked up once at inflation and kept in the row's tag.
     */
    public static class ChannelViewHolder extends BaseChannelViewHolder {
        public SimpleDraweeView iconView;
        public TextView nameView;
        public TextView timesView;
        public ImageView cateIcon;
        public ImageView divider;
    }

    /**
     * Empty common parent of both holder types.
     */
    public static class BaseChannelViewHolder {
    }

    public static class HeaderViewHolder extends BaseChannelViewHolder {
        public TextView arrowView;
        public TextView titleView;
    }
}
