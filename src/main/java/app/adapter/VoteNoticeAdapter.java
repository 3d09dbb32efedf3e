/*
 * Shows vote notifications in a ListView that mixes two row kinds, section headers and vote rows.
 * The type field of each VoteNoticeDto picks the kind, 1 meaning header and anything else vote.
 * getView inflates the matching layout, caches its child views in the matching holder and passes
 * it to bindHeader or bindVote. Vote rows show the voter's avatar, which opens their profile, an
 * optional photo, the username, the chosen option and the vote title. setNotices swaps the whole
 * list and refreshes.
 */
package app.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.qualavan.android.R;
import com.qualavan.android.activity.UserInfoActivity;
import com.qualavan.android.bean.ChoicesItemDto;
import com.qualavan.android.bean.VoteInfoDto;
import com.qualavan.android.bean.VoteNoticeDto;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import app.share.DensityUtils;
import app.share.ImageUtils;

import me.jessyan.art.http.imageloader.svg.SvgSimpleDraweeView;

public class VoteNoticeAdapter extends BaseAdapter {

    public List<VoteNoticeDto> notices;

    public LayoutInflater inflater;
    public Context context;

    /**
     * Empty common base so the two holder kinds share one supertype.
     */
    public static class BaseViewHolder2 {
    }

    public static class HeaderViewHolder extends BaseViewHolder2{

        /**
         * Layout inflated for rows whose type is 1.
         */
        public static int getLayoutId() {
            return R.layout.vote_notice_item_header;
        }

        public TextView titleView;
        public TextView countView;
    }

    public static class VoteViewHolder extends BaseViewHolder2{

        /**
         * Layout inflated for rows of any other type.
         */
        public static int getLayoutId() {
            return R.layout.vote_notice_item_vote;
        }

        public SvgSimpleDraweeView avatar;
        public View photoContainer;
        public SvgSimpleDraweeView photo;
        public TextView username;
        public TextView choiceText;
        public TextView titleText;
        public ImageView badge;
    }

    public final Map<String, Adapter> adapters =
                                      new LinkedHashMap<String, Adapter>();

    public VoteNoticeAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    public final void bindHeader(final HeaderViewHolder holder, VoteNoticeDto item) {
        holder.titleView.setText(item.header_name);
        int size = item.size;
        // A size of zero shows a single space rather than "(0)"; a size of 5 shows " (5)".
        if(size == 0 ){
            holder.countView.setText(" ");
        }else{
            holder.countView.setText(" (" + size + ")");
        }
    }

    public final void bindVote(final VoteViewHolder holder, final VoteNoticeDto item) {
        // set avatar: 33dp
        int size = DensityUtils.dp2px(context, 33);
        holder.avatar.setImageURI(ImageUtils.buildCloudImageUrlSized(item.getAvatar(), size,size));
        // The tap opens the profile of the notice's user, reading id and name from this item.
        holder.avatar.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                UserInfoActivity.launch(context, item.getUser_id(), item.getUsername());
            }
        });
        // set photo: 48dp
        if (!TextUtils.isEmpty(item.getPhoto())) {
            // A photo is loaded only for a non-empty URL; otherwise the container is collapsed so
            // no stale photo from a recycled row shows.
            size = DensityUtils.dp2px(context, 48);
            holder.photo.setImageURI(ImageUtils.buildCloudImageUrlSized(item.getPhoto(), size,size));
            holder.photoContainer.setVisibility(View.VISIBLE);
        } else {
            holder.photoContainer.setVisibility(View.GONE);
        }

        holder.username.setText(item.getUsername());

        VoteInfoDto vote = item.getVote();
        // choose is a 1-based index into the choices, so choose 2 reads choices.get(1).
        int choose = item.getChoose();
        if (vote != null) {
            int my_choice = vote.getMy_choice();
            List<ChoicesItemDto> choices = vote.getChoices();
            // The lookup uses choose - 1, so the bounds check keeps choose within the list.
            if (choices != null && choose >= 1 && choices.size() >= choose) {
                ChoicesItemDto choice = choices.get(choose - 1);

                String text = context.getResources().getString(R.string.text_vote_feed_vote_choose);
                holder.choiceText.setText(" " + text + "["+choice.getTitle()+"]");
            }
            // The title is set even when no choice matched; in that case choiceText keeps what a
            // recycled row last showed.
            holder.titleText.setText(vote.getTitle());
        } else {
            // Without a vote both texts are cleared so a recycled row shows no stale vote.
            holder.choiceText.setText("");
            holder.titleText.setText("");
        }
    }

    public void setNotices(List<VoteNoticeDto> notices) {
        this.notices = notices;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return notices == null ? 0 : notices.size();
    }

    @Override
    public Object getItem(int position) {
        // notices is indexed directly, so it must be non-null and the position in range.
        return notices.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // ListView expects every view type to lie in 0..1 for a count of 2, so each notice's type
        // must be 0 or 1.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // The dto's type is returned unchanged and doubles as the ListView view type.
        return notices.get(position).type;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final VoteNoticeDto listItem = notices.get(position);
        if (getItemViewType(position) == 1) {
            HeaderViewHolder holder;
            // ListView only hands back a convertView of the same view type, so the tag here is a
            // HeaderViewHolder, and a VoteViewHolder in the other branch.
            if (convertView != null) {
                holder = (HeaderViewHolder) convertView.getTag();
            } else {
                holder = new HeaderViewHolder();
                convertView = inflater.inflate(HeaderViewHolder.getLayoutId(), null);

                holder.titleView = (TextView) convertView.findViewById(R.id.title);
                holder.countView = (TextView) convertView.findViewById(R.id.count);

                convertView.setTag(holder);
            }
            bindHeader(holder, listItem);
        } else {
            VoteViewHolder holder;
            if (convertView != null) {
                holder = (VoteViewHolder) convertView.getTag();
            } else {
                holder = new VoteViewHolder();
                convertView = inflater.inflate(VoteViewHolder.getLayoutId(), null);

                holder.avatar = (SvgSimpleDraweeView) convertView.findViewById(R.id.avatar);
                // The container is what bindVote shows or hides; the photo image sits inside it.
                holder.photoContainer = convertView.findViewById(R.id.photo_container);
                holder.photo = (SvgSimpleDraweeView) convertView.findViewById(R.id.photo);
                holder.username = (TextView) convertView.findViewById(R.id.username);
                holder.choiceText = (TextView) convertView.findViewById(R.id.choice);
                holder.titleText = (TextView) convertView.findViewById(R.id.title);
                holder.badge = (ImageView) convertView.findViewById(R.id.iv_update);
                convertView.setTag(holder);
            }
            bindVote(holder, listItem);
        }
        return convertView;
    }

}
