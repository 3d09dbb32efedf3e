/*
 * Backs a pinned-header ListView with channel section rows, each showing an icon, a name and a
 * play-count line, and falls back to a single error row when there are no sections. getCount,
 * getItem and getView share one rule: positions below sections.size() are real rows, and anything
 * else is the placeholder built by EmptySenseViewCreator. The same object listens to scrolling and
 * forwards the first visible position to the PinnedHeaderListView, which drives
 * getPinnedHeaderState and configurePinnedHeader. configurePinnedHeader colours the two tab
 * buttons in the header according to the tab reported by the owning UserFragment.
 */
package app.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.qualavan.android.R;
import com.qualavan.android.activity.UserFragment;
import com.qualavan.android.bean.ChannelSectionDto;
import com.qualavan.android.bean.ChannelSenseDto;
import com.qualavan.android.widget.sense.EmptySenseViewCreator;
import com.qualavan.android.widget.swiperefresh.SwipeRefreshPinnedHeaderListView.PinnedHeaderAdapter;
import com.qualavan.android.widget.swiperefresh.SwipeRefreshPinnedHeaderListView.PinnedHeaderListView;

import java.util.List;

import app.share.DensityUtils;
import app.share.ImageUtils;
import app.share.PreferencesUtils;

import me.jessyan.art.http.imageloader.svg.SvgSimpleDraweeView;

/**
 * 频道栏目name,icon
 */
public class ChannelSectionAdapter2 extends BaseAdapter implements
        AbsListView.OnScrollListener, PinnedHeaderAdapter{

    /**
     * Null and empty both produce one placeholder row rather than an empty list.
     */
    public List<ChannelSectionDto> sections;
    public final Context context;
    public final UserFragment fragment;
    public final SharedPreferences prefs;
    /**
     * Builds the single load-error row shown when there are no sections.
     */
    public EmptySenseViewCreator emptyViewCreator = new EmptySenseViewCreator();

    /**
     * Looked up again on every configurePinnedHeader call and kept here; both stay null until a
     * header holding both ids has been configured.
     */
    public Button leftTab;
    public Button rightTab;


    public static class ViewHolder {
        public SvgSimpleDraweeView icon;
        public TextView title;
        public TextView count;
        public View divider;
        public ImageView badge;
    }


    public ChannelSectionAdapter2(Context context, UserFragment fragment, List<ChannelSectionDto> sections) {
        this.context = context;
        this.fragment = fragment;
        this.sections = sections;
        this.prefs = PreferencesUtils.getPreferences(context);
    }

    public void setSections(List<ChannelSectionDto> sections) {
        // The previous list is cleared in place before being replaced, unless the same list is
        // passed again, so other holders of a replaced list see it emptied.
        if(this.sections != null && this.sections != sections){
            this.sections.clear();
        }
        this.sections = sections;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Never returns zero: with null or empty sections the list still gets one row, which
        // getView turns into the load-error placeholder.
        return sections != null && sections.size() != 0 ? sections.size() : 1;
    }

    @Override
    public Object getItem(int position) {
        // Returns null for the placeholder position, so callers must check before casting to
        // ChannelSectionDto.
        if (sections != null && sections.size() > position) {
            return sections.get(position);
        } else {
            return null;
        }
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (sections != null && position < sections.size()) {
            ViewHolder holder;
            // A recycled view is reused only if its tag is a ViewHolder, so a view that came from
            // the placeholder branch, or one without a holder tag, is replaced by a freshly
            // inflated row.
            if (convertView != null && convertView.getTag() instanceof ViewHolder) {
                holder = (ViewHolder) convertView.getTag();
            } else {
                holder = new ViewHolder();
                View view = LayoutInflater.from(context).inflate(R.layout.item_channel_manage, parent, false);
                holder.icon = (SvgSimpleDraweeView) view.findViewById(R.id.cover);
                holder.title = (TextView) view.findViewById(R.id.description);
                holder.count = (TextView) view.findViewById(R.id.videos);
                holder.divider = (View) view.findViewById(R.id.divider);
                holder.badge = (ImageView) view.findViewById(R.id.iv_update);
                view.setTag(holder);
                convertView = view;
            }
            ChannelSectionDto dto = sections.get(position);
            if (dto != null) {
                // The badge is hidden on every bound row, overriding whatever a recycled row or
                // the layout had.
                holder.badge.setVisibility(View.GONE);
                // The icon is requested at 44dp converted to pixels on both sides, so the sized
                // URL follows the screen density.
                int len = DensityUtils.dp2px(context, 44);
                String iconUrl = ImageUtils.buildCloudImageUrlSized(dto.getIcon(), len, len);
                holder.icon.setImageURI(iconUrl);
                holder.title.setText(dto.getName());
                // A times value of exactly "0" shows an empty count; any other value, null
                // included, is formatted into the text_channel_xxxx string.
                if ("0".equals(dto.times)) {
                    holder.count.setText("");
                } else {
                    String text = context.getString(R.string.text_channel_xxxx, dto.times);
                    holder.count.setText(text);
                }
            }
            return convertView;
        } else {
            // Placeholder branch: a new error row is built on each call and convertView is not
            // reused.
            ChannelSenseDto.Empty sense = new ChannelSenseDto.Empty(context.getString(R.string.text_load_error));
            return emptyViewCreator.getView(position, sense, null, parent);
        }

    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    public final boolean isSectionHeader(int position){
        return false;
    }

    @Override
    public int getPinnedHeaderState(int position){
        // Positions 0 and 1 report state 0; because isSectionHeader returns false for every
        // position, every later position reports 1.
        if(getCount() == 0 || position <=1){
            return 0;
        }
        return isSectionHeader(position) ? 2 : 1;
    }


    @Override
    public void configurePinnedHeader(View headerView, final int position, int alpha) {
        // Both buttons are looked up on each call; if the header lacks either id, the colours are
        // left as they were.
        leftTab = (Button) headerView.findViewById(R.id.left_tab);
        rightTab = (Button) headerView.findViewById(R.id.right_tab);
        if(leftTab != null && rightTab != null){
            // When the fragment's current tab equals TAB_TIME the left tab is white and the right
            // grey; any other value swaps the two colours.
            if (UserFragment.TAB_TIME.equals(fragment.getCurrentTab())) {
                leftTab.setTextColor(context.getResources().getColor(R.color.white_solid_color));
                rightTab.setTextColor(context.getResources().getColor(R.color.grey_slight));
            } else {
                leftTab.setTextColor(context.getResources().getColor(R.color.grey_slight));
                rightTab.setTextColor(context.getResources().getColor(R.color.white_solid_color));
            }
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Only a PinnedHeaderListView receives the first visible position; other list types get no
        // header control from here.
        if (view instanceof PinnedHeaderListView) {
            ((PinnedHeaderListView) view).controlPinnedHeader(firstVisibleItem);
        }
    }
}
