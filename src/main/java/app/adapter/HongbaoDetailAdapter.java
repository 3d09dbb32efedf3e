/*
 * Shows a hongbao's detail as a list with one header row, one row per recipient and one footer
 * row, so the row count is the number of recipients plus two. The header shows the payer, the
 * message, a count of claimed against maximum recipients, the time taken once every slot is
 * claimed, and the current user's own amount if they are a recipient. Recipient rows map position
 * p to recipients[p - 1]. The row holding the largest claim is found once at construction and
 * marked with a lucky icon. The footer's wallet link is shown and wired only when the current user
 * is among the recipients.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.qualavan.android.activity.WebViewActivity;
import com.qualavan.android.bean.HongbaoStatusDto.HongbaoInfoDto;
import com.qualavan.android.bean.HongbaoStatusDto.HongbaoUserInfoDto;
import com.qualavan.android.utils.StringUtils;
import com.qualavan.android.R;

import app.share.DensityUtils;
import app.share.ChannelUtils;
import app.share.ImageUtils;
import com.qualavan.android.utils.LocalUserInfoUtils;
import app.share.DurationFormatter;
import me.jessyan.art.http.imageloader.svg.SvgSimpleDraweeView;

/**
 * 红包详情列表适配
 */

public class HongbaoDetailAdapter<T extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<T> {
    public Context context;
    /**
     * Shared by every row. getItemCount reads its recipients, so it must be non-null once the list
     * asks for rows.
     */
    public HongbaoInfoDto hongbaoInfo;

    /**
     * 手气最佳位置
     */
    public int luckiestPosition = 1;
    public LayoutInflater inflater;

    public HongbaoDetailAdapter(Context context, HongbaoInfoDto hongbaoInfo){
        this.context = context;
        this.hongbaoInfo = hongbaoInfo;
        this.inflater = LayoutInflater.from(context);
        // Computed once here. If the recipients change later, calculateLuckiest must be called
        // again for the icon to move.
        calculateLuckiest();
    }


    public final void calculateLuckiest() {
        if(hongbaoInfo != null && hongbaoInfo.recipients != null && hongbaoInfo.recipients.size() > 0){
            int index = 0;
            // Keeps the earliest index of the largest claimed_amount, because only a strictly
            // larger amount replaces it. For example, amounts 5, 9, 9 give index 1, so
            // luckiestPosition becomes 2 once the header row is counted.
            for(int i = 1;i < hongbaoInfo.recipients.size(); i++){
                if(hongbaoInfo.recipients.get(index).claimed_amount < hongbaoInfo.recipients.get(i).claimed_amount){
                    index = i;
                }
            }
            // Adds one for the header row so the value is an adapter position. With no recipients
            // it stays 1, which is then the footer, so no recipient row is ever marked.
            luckiestPosition = index + 1;
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 is always the header, the last position is the footer, and everything in
        // between is a recipient. Because the footer is checked before the body range, the body
        // test never sees the last position. Positions outside 0 to count-1 throw.
        if(isHeader(position)){
            return 1;
        }else if(isFooter(position)){
            return 3;
        }else if(position >= 0 && position < getItemCount() - 1){
            return 2;
        }else {
            throw new RuntimeException("WTF, un-know item type");
        }
    }



    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        final int type = getItemViewType(position);
        if(type == 1){
            HongbaoHeaderHolder holder = (HongbaoHeaderHolder)viewHolder;
            holder.titleView.setText(context.getString(R.string.send_hongbao_title, hongbaoInfo.payer.username));
            holder.messageView.setText(hongbaoInfo.getMessage());
            if(hongbaoInfo.maximum_recipients > 0){
                // A null recipient list is counted as zero.
                int recipients = hongbaoInfo.recipients == null ? 0:hongbaoInfo.recipients.size();
                String countText = recipients + "/" + hongbaoInfo.maximum_recipients + "个红包";
                // When every slot is taken, the latest claimed_at minus created_at gives the time
                // taken. The loop needs recipients to be non-null, which holds here because a
                // positive maximum can only be reached by a list with at least one entry.
                if(hongbaoInfo.maximum_recipients <= recipients){
                    long lastTime = 0;
                    for (HongbaoUserInfoDto item: hongbaoInfo.recipients) {
                        if(item.claimed_at > lastTime){
                            lastTime = item.claimed_at;
                        }
                    }
                    countText +=  " " + DurationFormatter.formatDuration(lastTime - hongbaoInfo.created_at) + "抢完";
                }
                holder.amountText.setText(countText);
            }
            // The payer's avatar string is used as a format pattern, and it receives the 90dp size
            // in pixels for both width and height.
            holder.avatarView.setImageURI(String.format(hongbaoInfo.payer.avatar, DensityUtils.dp(context, 90), DensityUtils.dp(context, 90)));
            HongbaoUserInfoDto self = findCurrentUserRecipient();
            if(self != null){
                holder.amountContainer.setVisibility(View.VISIBLE);
                // claimed_amount is divided by 100 and shown with two decimals, so 1234 becomes
                // "12.34".
                holder.countText.setText(context.getString(R.string.detail_hongbao_amount, String.format("%.2f", self.claimed_amount/100.0f)));
            }else{
                holder.amountContainer.setVisibility(View.GONE);
            }

        }else if(getItemViewType(position) == 3){
            // The listener is attached only for recipients. For anyone else, the link itself was
            // already hidden when the footer holder was created.
            if(hongbaoInfo.isRecipientsContainsCurrentUser()){
                ((HongbaoFooterHolder)viewHolder).detailLink.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        WebViewActivity.start(HongbaoDetailAdapter.this.context, "https://wallet.example/payment/payment-purse-detail-list.html#no-control", "明细");
                    }
                });
            }
        }else if(getItemViewType(position) == 2){
            final HongbaoRecipientHolder holder = (HongbaoRecipientHolder)viewHolder;
            // Subtracting one skips the header row, so position 1 shows recipients[0].
            HongbaoUserInfoDto dto = hongbaoInfo.recipients.get(position - 1);
            holder.nameText.setText(dto.username);

            // A claimed_at of zero or less hides the time. Otherwise it is scaled by 1000 before
            // StringUtils.formatMillis formats it.
            if(dto.claimed_at <= 0){
                holder.timeText.setVisibility(View.GONE);
            }else{
                holder.timeText.setVisibility(View.VISIBLE);
                holder.timeText.setText(StringUtils.formatMillis(dto.claimed_at * 1000, "MM - dd HH:mm"));
            }
            if(dto.claimed_amount > 0){
                holder.amountText.setVisibility(View.VISIBLE);
                holder.amountText.setText(ChannelUtils.formatMoney(dto.claimed_amount));
            }else{
                holder.amountText.setVisibility(View.GONE);
            }

            // The lucky icon sits to the left of the amount. Other rows clear it so that recycled
            // views do not keep it.
            if(isLuckiest(position)){
                holder.amountText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_hongbao_lucky, 0, 0, 0);
            }else{
                holder.amountText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            }


            holder.avatarView.setImageURI(ImageUtils.buildCloudImageUrlSized(dto.avatar, DensityUtils.dp(context, 33), DensityUtils.dp(context, 33)));
        }
    }

    public final HongbaoUserInfoDto findCurrentUserRecipient() {
        if(hongbaoInfo != null && hongbaoInfo.recipients != null && hongbaoInfo.recipients.size() > 0){
            for (HongbaoUserInfoDto recipient: hongbaoInfo.recipients) {
                // Matches each recipient's id against the local user's id and returns the first
                // match. It returns null when nothing matches or the list is empty.
                if(recipient.id == LocalUserInfoUtils.getLocalUser().getUserId()){
                    return recipient;
                }
            }
        }
        return null;
    }

    @Override
    public T onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        if(viewType == 1){
            View header = inflater.inflate(R.layout.view_hongbao_detail_header, parent, false);
            holder = new HongbaoHeaderHolder(header);
        }else if(viewType == 3){
            View footer = inflater.inflate(R.layout.view_hongbao_list_footer, parent, false);
            // The visibility of the link and its tip is fixed when the footer view is created, not
            // on each bind.
            if(!hongbaoInfo.isRecipientsContainsCurrentUser()){
                footer.findViewById(R.id.hongbao_detail_purse_link).setVisibility(View.GONE);
                footer.findViewById(R.id.hongbao_detail_purse_link_tip).setVisibility(View.GONE);
            }
            holder = new HongbaoFooterHolder(footer);
        }else if(viewType == 2){
            View recipient = inflater.inflate(R.layout.view_hongbao_recipient_item, parent, false);
            holder = new HongbaoRecipientHolder(recipient);
        }
        // Unchecked cast to the adapter's holder type. A view type other than 1, 2 or 3 yields
        // null.
        return (T)holder;
    }

    public boolean isLuckiest(int pos){
        return pos == luckiestPosition;
    }

    public boolean isHeader(int pos){
        return pos == 0;
    }

    public boolean isFooter(int pos){
        return pos == getItemCount() - 1;
    }

    @Override
    public int getItemCount() {
        // Always at least 2, because header and footer rows surround the recipients.
        return (hongbaoInfo.recipients == null ? 0:hongbaoInfo.recipients.size()) + 1 + 1;
    }

    public static class HongbaoHeaderHolder extends RecyclerView.ViewHolder{
        public TextView titleView;
        public TextView messageView;
        public SvgSimpleDraweeView avatarView;
        public View amountContainer;
        public TextView amountText;
        public TextView countText;

        public HongbaoHeaderHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.hongbao_detail_title);
            messageView = itemView.findViewById(R.id.hongbao_detail_msg);
            avatarView = itemView.findViewById(R.id.hongbao_detail_avatar);
            amountText = itemView.findViewById(R.id.hongbao_detail_amount_title);
            amountContainer = itemView.findViewById(R.id.hongbao_detail_amount_container);
            countText  = itemView.findViewById(R.id.hongbao_detail_count);
        }
    }

    public static class HongbaoFooterHolder extends RecyclerView.ViewHolder{
        public TextView detailLink;

        public HongbaoFooterHolder(View itemView) {
            super(itemView);
            detailLink = itemView.findViewById(R.id.hongbao_detail_purse_link);
        }
    }


    public static class HongbaoRecipientHolder extends RecyclerView.ViewHolder{
        public TextView nameText;
        public TextView timeText;
        public TextView amountText;
        public SvgSimpleDraweeView avatarView;

        public HongbaoRecipientHolder(View itemView) {
            super(itemView);
            nameText = itemView.findViewById(R.id.hongbao_recipient_name);
            timeText = itemView.findViewById(R.id.hongbao_recipient_time);
            amountText = itemView.findViewById(R.id.hongbao_recipient_amount);
            avatarView = itemView.findViewById(R.id.hongbao_recipient_avatar);
        }
    }


}
