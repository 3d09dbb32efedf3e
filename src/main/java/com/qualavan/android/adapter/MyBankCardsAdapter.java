/*
 * Backs a RecyclerView of saved bank cards that always ends with one extra footer row for adding a
 * new card. isFooterPosition ties position to view type: the last position is the footer, and
 * every earlier one indexes mBankCards directly. onCreateViewHolder picks the layout and holder
 * class by type, and onBindViewHolder casts back to MyBankCardViewHolder for card rows only.
 */
package com.qualavan.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.toolbox.NetworkImageView;
import com.qualavan.android.R;
import com.qualavan.android.bean.BankCardListDto;
import com.qualavan.android.cache.VolleyTool;
import app.share.ImageUtils;

import java.util.List;

/**
 * 银行卡管理界面 card list adapter
 */
public class MyBankCardsAdapter<T extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<T> {

    private Context mContext;
    private List<BankCardListDto.BankCardItemDto> mBankCards;
    private LayoutInflater mInflater;
    /**
     * View type ids returned by getItemViewType and matched in onCreateViewHolder; the two must
     * differ.
     */
    public static int ITEM_TYPE_NORMAL_CARD = 1;
    public static int ITEM_TYPE_ADD_NEW_CARD = 2;
    /**
     * Logo size passed to the image URL formatter as given, with no dp conversion.
     */
    public static final int BANK_LOGO_WIDTH = 33;

    public MyBankCardsAdapter(Context context, List<BankCardListDto.BankCardItemDto> cards) {
        mContext = context;
        mBankCards = cards;
        mInflater = LayoutInflater.from(mContext);
    }

    public void setData(List<BankCardListDto.BankCardItemDto> cards) {
        mBankCards = cards;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // One more than the card count, for the footer. A null list still yields the footer alone.
        // Example: 3 cards give 4 items, with the footer at 3.
        return mBankCards != null ? mBankCards.size() + 1 : 1;
    }

    @Override
    public int getItemViewType(int position) {
        return isFooterPosition(position) ? ITEM_TYPE_ADD_NEW_CARD : ITEM_TYPE_NORMAL_CARD;
    }

    @Override
    public void onBindViewHolder(T holder, final int position) {
        // the footer (add new bank card) needs no binding
        if (!isFooterPosition(position)) {
            final BankCardListDto.BankCardItemDto dto = mBankCards.get(position);
            MyBankCardViewHolder vh = (MyBankCardViewHolder) holder;
            vh.mBankNameTv.setText(dto.bank.name);
            vh.mCardNumberTv.setText(dto.card_number);
            vh.mCardTypeTv.setText("储蓄卡");
            String bankIcon = dto.bank.icon;//bank icon
            vh.mBankLogoNiv.setImageUrl(ImageUtils.formateImageUrl(bankIcon, BANK_LOGO_WIDTH, BANK_LOGO_WIDTH),
                    VolleyTool.getInstance(mContext).getmImageLoader());
            // getItemCount() - 2 is the last card, just above the footer, and its divider is
            // hidden. With 3 cards the count is 4: positions 0 and 1 show the divider and position
            // 2 hides it. Both branches set visibility because holders are recycled.
            if (position == getItemCount() - 2) {
                vh.mDivideLine.setVisibility(View.GONE);
            } else {
                vh.mDivideLine.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public T onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == ITEM_TYPE_NORMAL_CARD) {
            View v = mInflater.inflate(R.layout.layout_bank_card_item, parent, false);
            // The unchecked cast to T holds only when T is a supertype of both holder classes,
            // such as RecyclerView.ViewHolder itself.
            return (T) new MyBankCardViewHolder(v);
        } else if (viewType == ITEM_TYPE_ADD_NEW_CARD) {
            View v = mInflater.inflate(R.layout.layout_add_bank_card, parent, false);
            return (T) new AddBankViewHolder(v);
        } else {
            // getItemViewType returns only the two constants above, so any other type is a
            // programming error.
            throw new RuntimeException("WTF, unknow CardsViewHolder type");
        }
    }

    private boolean isFooterPosition(int position) {
        return position == getItemCount() - 1;
    }

    /**
     * Returns null for the footer, so callers can tell it apart from a card.
     */
    public BankCardListDto.BankCardItemDto getItem(int position) {
        if (isFooterPosition(position)) {
            return null;
        }

        return mBankCards.get(position);
    }

    public static class MyBankCardViewHolder extends RecyclerView.ViewHolder {
        public View mParentView;
        public TextView mBankNameTv;
        public TextView mCardNumberTv;
        public TextView mCardTypeTv;
        public NetworkImageView mBankLogoNiv;
        public View mDivideLine;

        public MyBankCardViewHolder(View view) {
            super(view);
            mParentView = view;
            mBankNameTv = (TextView) mParentView.findViewById(R.id.bank_name_tv);
            mCardNumberTv = (TextView) mParentView.findViewById(R.id.bank_card_number_tv);
            mCardTypeTv = (TextView) mParentView.findViewById(R.id.bank_card_type_tv);
            mBankLogoNiv = (NetworkImageView) mParentView.findViewById(R.id.bank_logo_niv);
            mDivideLine = mParentView.findViewById(R.id.divide_line);
        }
    }

    public static class AddBankViewHolder extends RecyclerView.ViewHolder {
        public AddBankViewHolder(View v) {
            super(v);
        }
    }
}
