/*
 * Lists the channels the user created, each row showing an icon, the channel name, a review status
 * and a formatted creation time. getView inflates a row once, caches its child views in a
 * ViewHolder tag and rebinds them for each position. The status text and icon are chosen from the
 * item's verify and is_active flags.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.qualavan.android.R;
import com.qualavan.android.bean.MyCreateChannelItemDto;
import com.qualavan.android.utils.StringUtils;

import java.util.List;

import app.share.DensityUtils;
import app.share.ImageUtils;

public class MyChannelAdapter extends BaseAdapter {

    public Context context;
    /**
     * Stored as given; null gives zero rows.
     */
    public List<MyCreateChannelItemDto> items;
    public LayoutInflater inflater;


    public static class ViewHolder {
        public SimpleDraweeView icon;
        public TextView name;
        public TextView status;
        public TextView createdTime;
        public ImageView statusIcon;
    }

    public MyChannelAdapter(Context context, List<MyCreateChannelItemDto> items){
        this.context = context;
        this.items = items;
        this.inflater = LayoutInflater.from(context);
    }

    public void setItems(List<MyCreateChannelItemDto> items){
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Every view passed back here was inflated by this method with a ViewHolder tag, so the
        // cast holds.
        if (convertView != null) {
            holder = (ViewHolder) convertView.getTag();
        } else {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.activity_my_channel_item, null);

            holder.icon = (SimpleDraweeView) convertView.findViewById(R.id.cover);
            holder.name = (TextView) convertView.findViewById(R.id.description);
            holder.status = (TextView) convertView.findViewById(R.id.videos);
            holder.statusIcon = (ImageView) convertView.findViewById(R.id.iv_update);
            holder.createdTime = (TextView) convertView.findViewById(R.id.created_time);
            convertView.setTag(holder);
        }
        MyCreateChannelItemDto item = items.get(position);
        // A null item leaves a reused row showing its previous content.
        if(item != null){
            holder.icon.setImageURI(
                    ImageUtils.buildCloudImageUrlSized(item.getIcon(), DensityUtils.dp2px(context, 44), DensityUtils.dp2px(context, 44)));
            holder.name.setText(item.getName());
            // verify 0 shows the in-review text whatever is_active is; verify 1 with is_active 0
            // shows the upload-pending text and review icon; verify 1 with is_active 1 shows the
            // success text and pass icon. Any other combination sets neither, so a reused row
            // keeps its earlier status.
            if(item.getVerify() == 0){
                holder.status.setText(R.string.text_check_ing);
                holder.statusIcon.setImageResource(R.drawable.channel_state_verify_reviewed);
            }else if(item.getVerify() == 1 && item.getIs_active() == 0){
                holder.status.setText(R.string.text_checking_upload);
                holder.statusIcon.setImageResource(R.drawable.channel_state_verify_review);
            }else if(item.getVerify() == 1 && item.getIs_active() == 1){
                holder.status.setText(R.string.text_upload_success);
                holder.statusIcon.setImageResource(R.drawable.channel_state_verify_pass);
            }
            // created_at is turned into a string by concatenation before StringUtils.formatTime
            // receives it.
            holder.createdTime.setText(StringUtils.formatTime(context,"" + item.getCreated_at()));
        }
        return convertView;
    }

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
        return 0;
    }
}
