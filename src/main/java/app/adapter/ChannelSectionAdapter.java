/*
 * Binds a list of channel section entries to list rows and opens a channel's info screen when a
 * row is tapped. getView inflates each row once and keeps its child views in a ChannelViewHolder
 * stored as the row's tag. It also writes the current entry into that holder on every bind.
 * onItemClick reads the tag back to find which entry the tapped row shows, so the adapter works
 * only when it is also set as the list's item click listener.
 */
package app.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qualavan.android.R;
import com.qualavan.android.activity.ChannelInfoActivity;
import com.qualavan.android.activity.UpdateFragment;
import com.qualavan.android.app.SameApplication;
import com.qualavan.android.bean.ChannelSectionDetailDto;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.List;

import app.share.ChannelUtils;
import app.share.DensityUtils;
import app.share.ImageUtils;
import me.jessyan.art.http.imageloader.svg.SvgSimpleDraweeView;

public class ChannelSectionAdapter extends BaseAdapter implements AdapterView.OnItemClickListener
{
  public Context context;
  public List<ChannelSectionDetailDto> items;
  public LayoutInflater inflater;

  /**
   * Replaces the backing list reference and redraws; a null list is allowed and shows as zero rows
   * because getCount and getItem check for it.
   */
  public void setItems(List<ChannelSectionDetailDto> items)
  {
    this.items = items;
    this.notifyDataSetChanged();
  }

  public ChannelSectionAdapter(Context context, List<ChannelSectionDetailDto> items)
  {
    super();
    this.context = context;
    this.inflater = LayoutInflater.from(context);
    this.items = items;
  }

  public int getCount()
  {
    return items != null ? items.size() : 0;
  }

  public Object getItem(int position)
  {
    return items != null ? items.get(position) : null;
  }

  public long getItemId(int position)
  {
    // Every row reports id 0, so click handling identifies the entry through the row's tag rather
    // than the id argument.
    return 0;
  }

  public View getView(int position, View convertView, ViewGroup parent)
  {
    ChannelViewHolder holder;

    if (convertView != null)
    {
      // A recycled row already carries the holder set on it when it was first inflated.
      holder = (ChannelViewHolder)convertView.getTag();
    }
    else
    {
      holder = new ChannelViewHolder();
      // Passing the parent with attachToRoot false lets the row take layout params from the parent
      // while the list itself attaches it.
      convertView = inflater.inflate(R.layout.apk_app_item, parent, false);
      holder.iconView = (SvgSimpleDraweeView)convertView.findViewById(R.id.btn_icon);
      holder.nameView = (TextView)convertView.findViewById(R.id.app_name);
      holder.timesView = (TextView)convertView.findViewById(R.id.app_detail);
      holder.cateIconView = (ImageView)convertView.findViewById(R.id.app_category_icon);
      convertView.setTag(holder);
    }

    ChannelSectionDetailDto item = items.get(position);
    // The holder's item is refreshed on every bind, so a recycled row that is tapped opens the
    // entry it shows now, not the one it was created for.
    holder.item = item;

    if (item != null)
    {
      // The same converted 44dp size is used for both width and height when building the sized
      // icon URL.
      int imgSize = DensityUtils.dpToPx(context, 44.0f);
      String imgUrl = ImageUtils.getSizedImageUrl(item.getIcon(), imgSize, imgSize);
      holder.iconView.setImageURI(imgUrl);
      holder.nameView.setText(item.getName());

      // A count of exactly "0" hides the count text and lets the name fill the row height, centred
      // vertically. Both branches reset margins, height and gravity because a recycled row may
      // still carry the other branch's layout.
      if("0".equals(item.getTimes())) {
        holder.timesView.setText("");
        LinearLayout.LayoutParams nameLp = (LinearLayout.LayoutParams)holder.nameView.getLayoutParams();
        nameLp.setMargins(0,0,0,0);
        nameLp.height=LinearLayout.LayoutParams.MATCH_PARENT;
        holder.nameView.setLayoutParams(nameLp);
        holder.nameView.setGravity(Gravity.CENTER_VERTICAL);
      } else {
        // Otherwise the count is formatted into channel_signin_count, and the name gets height 0,
        // a 6dp top margin and bottom gravity so it sits above the count.
        String timeStr = context.getString(R.string.channel_signin_count, item.getTimes());
        holder.timesView.setText(timeStr);
        LinearLayout.LayoutParams nameLp = (LinearLayout.LayoutParams)holder.nameView.getLayoutParams();
        nameLp.setMargins(0,DensityUtils.dpToPx(context, 6.0f),0,0);
        nameLp.height=0;
        holder.nameView.setLayoutParams(nameLp);
        holder.nameView.setGravity(Gravity.BOTTOM);
      }

      holder.cateIconView.setImageResource(ChannelUtils.getCateIconRes(item.getCate()));
    }

    return convertView;
  }

  public void onItemClick(AdapterView<?> parent, View view, int position, long id)
  {
    if (view != null && view.getTag() != null)
    {
      ChannelViewHolder viewHolder = (ChannelViewHolder)view.getTag();

      // Rows bound to a null entry keep a null item and ignore taps.
      if (viewHolder.item == null) return;

      Intent intent = new Intent(context, ChannelInfoActivity.class);
      Bundle bundle = new Bundle();
      bundle.putLong("channel_id", viewHolder.item.getId());
      bundle.putString("channel_name", viewHolder.item.getName());
      bundle.putString("cate", viewHolder.item.getCate());
      intent.putExtras(bundle);
      context.startActivity(intent);

      // The analytics event is reported after the activity is started and tags the event with the
      // UpdateFragment class name.
      HashMap<String, String> hashMap = new HashMap<String, String>();
      hashMap.put("key_event_activity", UpdateFragment.class.getName());
      MobclickAgent.onEvent(SameApplication.instance, "event_view_channel", hashMap);
    }
  }

  public static class ChannelViewHolder
  {
    public ChannelSectionDetailDto item;
    public SvgSimpleDraweeView iconView;
    public TextView nameView;
    public TextView timesView;
    public ImageView cateIconView;
  }
}
