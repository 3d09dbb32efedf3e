/*
 * Shows a history of morning card entries as list rows. It marks the row whose id equals
 * currentPlayId with a playing icon. Tapping a row's cover opens MorningCardPlayMusicActivity with
 * that entry's details. getView reuses rows through a MorningCardViewHolder kept in the row tag.
 * setCurrentPlayId and setItems both redraw the list, so the marker and row contents follow the
 * latest values.
 */
package app.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.qualavan.android.R;
import com.qualavan.android.activity.MorningCardPlayMusicActivity;
import com.qualavan.android.bean.MorningCardHistoryItemDto;
import com.qualavan.android.utils.StringUtils;

import java.util.List;

import app.cache.ImageLoaderHolder;
import app.share.LogUtils;

public class MorningCardHistoryAdapter extends BaseAdapter
{  
  public Context context;
  public List<MorningCardHistoryItemDto> items;

  public static final String TAG = "n0";



  public MorningCardHistoryAdapter(Context context, List<MorningCardHistoryItemDto> items)
  {
    super();
    this.context = context;
    this.items = items;
  }
  
  /**
   * Id of the entry to mark as playing; when it is null or matches no entry, no row shows the
   * icon.
   */
  public String currentPlayId;
  
  public void setCurrentPlayId(String musicId){
    LogUtils.logInfo(TAG, "setCurPlayItem to " + musicId);
    this.currentPlayId = musicId;
    this.notifyDataSetChanged();
  }
  
  /**
   * Swaps the backing list reference and redraws; a null list shows as zero rows.
   */
  public void setItems(List<MorningCardHistoryItemDto> items)
  {
    this.items = items;
    this.notifyDataSetChanged();
  }
  
  @Override
  public void finalize() throws Throwable {
    super.finalize();
  }


  @Override
  public int getCount()
  {
    // A null list yields zero rows, so getView is never asked for a position in it.
    return items == null ? 0 : items.size() ;
  }
  
  @Override
  public Object getItem(int position)
  {
    return items == null ? 0 : items.get(position);
  }
  
  @Override
  public long getItemId(int position)
  {
    // Every row reports id 0; the cover click listener carries the entry itself, so ids are not
    // needed to find it.
    return 0;
  }
  
  @Override
  public View getView(int position, View convertView, ViewGroup parent)
  {
    MorningCardViewHolder holder;
    
    if(convertView != null)
    {
      // Recycled rows already carry the holder attached when they were first inflated.
      holder = (MorningCardViewHolder) convertView.getTag();
    }
    else
    {
      holder = new MorningCardViewHolder();
      convertView = LayoutInflater.from(context).inflate(R.layout.fragment_awake_card_history_item_layout, null);
      holder.coverView = (NetworkImageView) convertView.findViewById(R.id.fragment_awake_card_img_imageView);
      holder.titleView = (TextView) convertView.findViewById(R.id.fragment_awake_card_item_title);
      holder.timeView = (TextView) convertView.findViewById(R.id.fragment_awake_card_item_time);
      holder.playingIcon = (ImageView) convertView.findViewById(R.id.fragment_awake_card_palying);
      convertView.setTag(holder);
    }

    final MorningCardHistoryItemDto item = items.get(position);
    
    if (item != null)
    {
      // Entries with an empty id are never marked. Visibility is set in both branches because a
      // recycled row may still show the icon from its previous entry.
      if(!TextUtils.isEmpty(item.getId()) && item.getId().equals(currentPlayId)){
        holder.playingIcon.setVisibility(View.VISIBLE);
      }else{
        holder.playingIcon.setVisibility(View.INVISIBLE);
      }
      
      // The cover is loaded through the image loader held by ImageLoaderHolder for this context.
      holder.coverView.setImageUrl(item.getCover(), ImageLoaderHolder.getInstance(context).getImageLoader());
      // A new listener is set on every bind and captures this position's item, so a recycled row
      // opens the entry it shows now.
      holder.coverView.setOnClickListener(new View.OnClickListener()
      {
        
        @Override
        public void onClick(View v)
        {
          Intent intent = new Intent(context, MorningCardPlayMusicActivity.class);
          Bundle bundle = new Bundle();
          bundle.putString("author",item.getAuthor());
          bundle.putString("title",item.getTitle());
          bundle.putString("cover", item.getCover());
          bundle.putString("music_id",item.getId());
          bundle.putString("album_name",item.getAlbum_name());
          bundle.putString("src",item.getSrc());
          bundle.putString("sense_id",item.getSense_id());
          // punch_id is a field read directly and sent as a long. channel_id is sent as the fixed
          // string "1702" for every entry.
          bundle.putLong("punch_id", item.punch_id);
          bundle.putString("channel_id", "1702");
          bundle.putString("created_at", item.getCreated_at());
          bundle.putBoolean("is_auto_play", false);
          intent.putExtras(bundle);
          context.startActivity(intent);
      }});
      
      // The same created_at value is formatted twice: the date part goes to the time view and the
      // clock part goes to the title view.
      holder.timeView.setText(StringUtils.formatDate(item.getCreated_at(), "yyyy-MM-dd"));
      holder.titleView.setText(StringUtils.formatDate(item.getCreated_at(), "hh:mm:ss"));
      
    }
    
    return convertView;
  }
  
  public static class MorningCardViewHolder
  {
    public ImageView playingIcon;
    public NetworkImageView coverView;
    public TextView titleView;
    public TextView timeView;
  }
}
