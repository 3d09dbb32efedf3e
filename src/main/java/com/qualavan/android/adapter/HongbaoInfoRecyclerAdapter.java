/*
 * Shows the details of one hongbao as a RecyclerView list. Position 0 is a header row, positions
 * 1..n are one row per entry of recipients, and position n+1 is a footer row. getItemViewType
 * derives the row kind from the position and getItemCount. onCreateViewHolder inflates the
 * matching layout, and onBindViewHolder fills it from the single HongbaoInfoDto given to the
 * constructor. The constructor computes once which receiver row carries the highest claimed
 * amount. The current user is matched by user id from LocalUserInfoUtils to show their own amount
 * in the header.
 */
package com.qualavan.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.qualavan.android.R;
import com.qualavan.android.activity.WebViewActivity;
import com.qualavan.android.bean.HongbaoStatusDto;
import app.share.ChannelUtils;
import app.display.DisplayUtils;
import app.share.ImageUtils;
import com.qualavan.android.utils.LocalUserInfoUtils;
import com.qualavan.android.utils.StringUtils;
import com.qualavan.android.utils.TimeUtils;

import me.jessyan.art.http.imageloader.svg.SvgSimpleDraweeView;

public class HongbaoInfoRecyclerAdapter<T extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<T> {

    /**
     * Row view types. Header and footer are placed by position alone, and every position between
     * them is a receiver row.
     */
    public static final int TYPE_FOOTER = 3;
    public static final int TYPE_RECEIVER = 2;
    public static final int TYPE_HEADER = 1;

    /**
     * Avatar edge lengths in dp, turned into pixels with DisplayUtils.dip2px before being put into
     * the image URLs: 33 for receiver rows and 90 for the payer in the header.
     */
    public static final int AVATAR_SMALL_WIDTH = 33;
    public static final int AVATAR_BIG_WIDTH = 90;

    private HongbaoStatusDto.HongbaoInfoDto mHongbaoInfoDto;
    private Context mContext;
    private LayoutInflater mInflater;

    /**
     * Adapter position, not list index, of the receiver with the largest claimed_amount. It stays
     * 1 when there are no recipients; that is then the footer position, but isRicher is only
     * consulted for receiver rows.
     */
    private int mTheRicher = 1;

    public HongbaoInfoRecyclerAdapter(Context context, HongbaoStatusDto.HongbaoInfoDto dto) {
        mContext = context;
        mHongbaoInfoDto = dto;
        mInflater = LayoutInflater.from(context);
        // Must run after mHongbaoInfoDto is assigned, since it reads the recipients list.
        caculateRicherMan();
    }

    /**
     * Scans recipients for the largest claimed_amount and stores its index plus one to skip the
     * header row. The strict less-than keeps the first of equal maxima: amounts 50, 120, 120 give
     * index 1 and mTheRicher 2, so the second receiver row gets the marker. A null dto or a null
     * or empty list leaves the default.
     */
    private void caculateRicherMan() {
        if (mHongbaoInfoDto != null && mHongbaoInfoDto.recipients != null && mHongbaoInfoDto.recipients.size() > 0) {
            int index = 0;
            for (int i = 1; i < mHongbaoInfoDto.recipients.size(); i++) {
                index = mHongbaoInfoDto.recipients.get(index).claimed_amount < mHongbaoInfoDto.recipients.get(i).claimed_amount ? i : index;
            }
            mTheRicher = index + 1;
        }
    }

    /**
     * Returns the first recipient whose id equals the logged-in user's id, or null when no entry
     * matches or there are no recipients; getMyUserInfo is called again for each entry compared.
     */
    private HongbaoStatusDto.HongbaoUserInfoDto findMyself(){
        if (mHongbaoInfoDto != null && mHongbaoInfoDto.recipients != null && mHongbaoInfoDto.recipients.size() > 0) {
            for (HongbaoStatusDto.HongbaoUserInfoDto dto : mHongbaoInfoDto.recipients){
                if (dto.id == LocalUserInfoUtils.getMyUserInfo().getUserId()){
                    return dto;
                }
            }
        }
        return null;
    }

    /**
     * Counts one row per recipient plus one header and one footer, so a hongbao with no recipients
     * still shows two rows. mHongbaoInfoDto must be non-null here.
     */
    @Override
    public int getItemCount() {
        return (mHongbaoInfoDto.recipients == null ? 0 : mHongbaoInfoDto.recipients.size()) + 1 + 1;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Each branch casts holder to the class that onCreateViewHolder built for the same view
        // type.
        if (getItemViewType(position) == TYPE_HEADER) {
            HeaderViewHolder headerViewHolder = (HeaderViewHolder)holder;
            headerViewHolder.payerTv.setText(mContext.getString(R.string.tv_hongbao_header_payer, mHongbaoInfoDto.payer.username));
            headerViewHolder.messageTv.setText(mHongbaoInfoDto.getMessage());

            // The group status line is only written when a recipient limit above zero is set;
            // otherwise the status view is left untouched.
            if(mHongbaoInfoDto.maximum_recipients > 0){
                int receivedCount = mHongbaoInfoDto.recipients==null?0:mHongbaoInfoDto.recipients.size();
                // For example, 2 claims against a limit of 5 give "2/5个红包".
                String statusText = receivedCount + "/" + mHongbaoInfoDto.maximum_recipients + "个红包";
                // Once the count reaches the limit, the latest claimed_at among recipients is
                // taken as the end. The span from created_at is appended through
                // TimeUtils.timeInterval: claims at 100, 160 and 130 with created_at 90 give 160 -
                // 90 = 70. Reaching this branch implies recipients is non-null, because the limit
                // is above zero and the count reached it.
                if(mHongbaoInfoDto.maximum_recipients <= receivedCount){
                    long endTimestamp = 0;
                    for (HongbaoStatusDto.HongbaoUserInfoDto dto : mHongbaoInfoDto.recipients){
                        if(dto.claimed_at > endTimestamp){
                            endTimestamp = dto.claimed_at;
                        }
                    }
                    long timeTaken = endTimestamp - mHongbaoInfoDto.created_at;
                    statusText += " " + TimeUtils.timeInterval(timeTaken) + "抢完";
                }
                headerViewHolder.mGroupHongbaoStatusTv.setText(statusText);
            }
            // payer.avatar is used as a format template that receives the pixel width and height
            // as ints, unlike receiver rows, which go through ImageUtils.formateImageUrl.
            headerViewHolder.avatarNiv.setImageURI(String.format(mHongbaoInfoDto.payer.avatar,
                    DisplayUtils.dip2px(mContext, AVATAR_BIG_WIDTH), DisplayUtils.dip2px(mContext, AVATAR_BIG_WIDTH)));

            // The own-amount block is shown only when the current user is among recipients.
            // claimed_amount is divided by 100 and shown with two decimals, so 1234 becomes 12.34.
            HongbaoStatusDto.HongbaoUserInfoDto dto = findMyself();
            if (dto != null){
                headerViewHolder.myMoneyLl.setVisibility(View.VISIBLE);
                headerViewHolder.myMoneyTv.setText(mContext.getString(R.string.my_balance_number, String.format("%.2f", dto.claimed_amount/100f)));
            }else {
                headerViewHolder.myMoneyLl.setVisibility(View.GONE);
            }
        }else if (getItemViewType(position) == TYPE_FOOTER){
            // The click handler is attached only for users among the recipients; for anyone else,
            // onCreateViewHolder has already hidden the link and its description.
            if (mHongbaoInfoDto.isRecipientsContainsCurrentUser()){
                FooterViewHolder footerViewHolder = (FooterViewHolder)holder;
                footerViewHolder.checkTv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        WebViewActivity.start(mContext, "https://shop.example/payment/payment-purse-detail-list.page_html#no-control", "明细");
                    }
                });
            }
        }else if (getItemViewType(position) == TYPE_RECEIVER){
            ReceiverViewHolder receiverViewHolder = (ReceiverViewHolder)holder;
            // Receiver rows start at position 1, so position - 1 is the index into recipients.
            HongbaoStatusDto.HongbaoUserInfoDto dto = mHongbaoInfoDto.recipients.get(position - 1);
            receiverViewHolder.receiverNameTv.setText(dto.username);

            // A claimed_at of zero or below hides the time; otherwise the value is scaled by 1000
            // before StringUtils.formatDate.
            if(dto.claimed_at <= 0) {
                receiverViewHolder.receiveTimeTv.setVisibility(View.GONE);
            } else {
                receiverViewHolder.receiveTimeTv.setVisibility(View.VISIBLE);
                receiverViewHolder.receiveTimeTv.setText(StringUtils.formatDate(dto.claimed_at * 1000L, "MM - dd HH:mm"));
            }

          // Amounts of zero or less hide the money view entirely.
          if (dto.claimed_amount > 0){
              receiverViewHolder.receiveMoneyTv.setVisibility(View.VISIBLE);
              receiverViewHolder.receiveMoneyTv.setText(ChannelUtils.formatNormalMoney(dto.claimed_amount));
          }else {
              receiverViewHolder.receiveMoneyTv.setVisibility(View.GONE);
            }

            // The marker icon is set or cleared on every bind because row views are recycled
            // between positions.
            if (isRicher(position)){
                receiverViewHolder.receiveMoneyTv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.hongbao_richer, 0, 0, 0);
            }else {
                receiverViewHolder.receiveMoneyTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            }

            receiverViewHolder.receiverAvatarNiv.setImageURI(ImageUtils.formateImageUrl(dto.avatar,
                    DisplayUtils.dip2px(mContext, AVATAR_SMALL_WIDTH), DisplayUtils.dip2px(mContext, AVATAR_SMALL_WIDTH)));
        }
    }

    /**
     * Builds one holder per known view type. Whether the footer shows its link and description is
     * decided here, once per created footer view, from the current recipients.
     */
    @Override
    public T onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_HEADER) {
            View view = mInflater.inflate(R.layout.layout_hongbao_info_header, parent, false);
            return (T)new HeaderViewHolder(view);
        } else if (viewType == TYPE_FOOTER) {
            View view = mInflater.inflate(R.layout.layout_hongbao_info_footer, parent, false);
            if(!mHongbaoInfoDto.isRecipientsContainsCurrentUser()){
                ((TextView)view.findViewById(R.id.hongbao_check_my_payments_tv)).setVisibility(View.GONE);
                ((TextView)view.findViewById(R.id.hongbao_footer_desc_tv)).setVisibility(View.GONE);
            }
            return (T)new FooterViewHolder(view);
        } else if (viewType == TYPE_RECEIVER) {
            View view = mInflater.inflate(R.layout.layout_hongbao_info_receiver, parent, false);
            return (T)new ReceiverViewHolder(view);
        } else {
            return null;
        }
    }

    /**
     * Header and footer checks come first. With no recipients the count is 2, so position 0 is the
     * header and 1 the footer. Receiver rows cover 1 to count - 2, and any position outside 0 to
     * count - 1 throws.
     */
    @Override
    public int getItemViewType(int position) {
        if (isHeader(position)) {
            return TYPE_HEADER;
        } else if (isFooter(position)) {
            return TYPE_FOOTER;
        } else if (position >= 0 && position < getItemCount() - 1) {
            return TYPE_RECEIVER;
        } else {
            throw new RuntimeException("WTF, un-know item type");
        }
    }


    public boolean isFooter(int position) {
        return position == getItemCount() - 1;
    }

    /**
     * Compares an adapter position, not a recipients index, against mTheRicher.
     */
    public boolean isRicher(int position) {
        return position == mTheRicher;
    }

    public boolean isHeader(int position) {
        return position == 0;
    }

    /**
     * Holds the four views of a receiver row, looked up once when the row is inflated.
     */
    public static class ReceiverViewHolder extends RecyclerView.ViewHolder {
        protected SvgSimpleDraweeView receiverAvatarNiv;
        protected TextView receiverNameTv;
        protected TextView receiveTimeTv;
        protected TextView receiveMoneyTv;

        public ReceiverViewHolder(View itemView) {
            super(itemView);
            receiverNameTv = (TextView)itemView.findViewById(R.id.hongbao_receiver_name_tv);
            receiveTimeTv = (TextView)itemView.findViewById(R.id.hongbao_receive_time_tv);
            receiveMoneyTv = (TextView)itemView.findViewById(R.id.hongbao_receive_money_tv);
            receiverAvatarNiv = (SvgSimpleDraweeView) itemView.findViewById(R.id.hongbao_receiver_avatar_niv);
        }
    }

    /**
     * myMoneyLl is the container toggled for the current user's amount, and mGroupHongbaoStatusTv
     * shows the claimed count and the finishing time.
     */
    public static class HeaderViewHolder extends RecyclerView.ViewHolder {
        protected SvgSimpleDraweeView avatarNiv;
        protected TextView payerTv;
        protected TextView messageTv;
        protected TextView myMoneyTv;
        protected View myMoneyLl;
        protected TextView mGroupHongbaoStatusTv;

        public HeaderViewHolder(View itemView) {
            super(itemView);
            payerTv = (TextView)itemView.findViewById(R.id.hongbao_payer_tv);
            messageTv = (TextView)itemView.findViewById(R.id.hongbao_message_tv);
            avatarNiv = (SvgSimpleDraweeView) itemView.findViewById(R.id.hongbao_payer_avatar_niv);
            myMoneyTv = (TextView)itemView.findViewById(R.id.my_hongbao_money_tv);
            myMoneyLl = itemView.findViewById(R.id.my_hongbao_ll);
            mGroupHongbaoStatusTv = (TextView) itemView.findViewById(R.id.hongbao_group_status_tv);
        }
    }

    /**
     * Only the link view is kept; its description view is hidden directly in onCreateViewHolder.
     */
    public static class FooterViewHolder extends RecyclerView.ViewHolder {
        protected TextView checkTv;
        public FooterViewHolder(View itemView) {
            super(itemView);
            checkTv = (TextView)itemView.findViewById(R.id.hongbao_check_my_payments_tv);
        }
    }
}
