/*
 * Shows a list of bank cards in a RecyclerView, followed by one footer row that is present even
 * when the card list is null or empty. getItemCount adds one slot to the card count and isFooter
 * marks the last slot. getItemViewType, onCreateViewHolder and onBindViewHolder all branch on that
 * test, so card positions map straight onto list indexes. Card rows get their bank name, card
 * number, a fixed type label and a 33 by 33 bank icon loaded through the shared image loader.
 * setData swaps the list and triggers a full rebind.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.toolbox.NetworkImageView;
import com.qualavan.android.R;
import com.qualavan.android.bean.BankCardListDto.BankCardItemDto;

import java.util.List;

import app.cache.ImageLoaderHolder;
import app.share.ImageUtils;

/**
 * The holders built in onCreateViewHolder are cast to T unchecked, so T has to be a common
 * supertype of CardViewHolder and FooterViewHolder, such as RecyclerView.ViewHolder.
 */
public class BankCardAdapter<T extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<T> {
    public Context context;
    public LayoutInflater inflater;
    public List<BankCardItemDto> cards;
    /**
     * TYPE_CARD and TYPE_FOOTER are the two view type codes that getItemViewType returns and
     * onCreateViewHolder checks.
     */
    public static int TYPE_CARD = 1;
    public static int TYPE_FOOTER = 2;

    public BankCardAdapter(Context context, List<BankCardItemDto> cards ) {
        this.context = context;
        this.cards = cards;
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * Returns null for the footer slot instead of indexing past the list; any other position reads
     * cards directly, so it must be below cards.size().
     */
    public BankCardItemDto getCard(int position){
        if(isFooter(position)){
            return null;
        }else{
            return cards.get(position);
        }
    }


    @Override
    public void onBindViewHolder(T holder, int position) {
        if (!isFooter(position)) {
            BankCardItemDto item = cards.get(position);
            // The cast holds because getItemViewType gave every non-footer position TYPE_CARD, so
            // its holder came from the CardViewHolder branch.
            CardViewHolder cardViewHolder = (CardViewHolder) holder;
            cardViewHolder.bankName.setText(item.bank.name);
            cardViewHolder.cardNumber.setText(item.card_number);
            cardViewHolder.cardType.setText("储蓄卡");

            cardViewHolder.bankIcon.setImageUrl(
                    ImageUtils.buildCloudImageUrlSized(item.bank.icon, 33, 33),
                    ImageLoaderHolder.getInstance(context).getImageLoader());

            // hide the divider on the last card before the footer
            if(position == getItemCount() -2){
                // With three cards the item count is 4, the footer sits at position 3, and
                // position 2 is the only card whose divider is hidden; the else branch turns the
                // divider back on for a recycled holder that was last bound at that position.
                cardViewHolder.divider.setVisibility(View.GONE);
            }else{
                cardViewHolder.divider.setVisibility(View.VISIBLE);
            }


        }
    }

    @Override
    public T onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_CARD) {
            View v = inflater.inflate(R.layout.view_bank_card_item_card, parent, false);
            return (T) new CardViewHolder(v);
        } else if (viewType == TYPE_FOOTER) {
            View v = inflater.inflate(R.layout.view_bank_card_item_footer, parent, false);
            return (T) new BankCardAdapter.FooterViewHolder(v);
        }
        // Reached only when the view type is neither of the two codes above.
        throw new RuntimeException("WTF, unknow CardsViewHolder type");
    }

    public void setData(List<BankCardItemDto> cards) {
        this.cards = cards;
        notifyDataSetChanged();
    }

    public final boolean isFooter(int position) {
        // The footer is always the last slot, so with a null or empty list position 0 is the
        // footer and no card is bound.
        return position == getItemCount() - 1;
    }

    @Override
    public int getItemCount() {
        return cards != null ? cards.size() + 1 : 1;
    }

    @Override
    public int getItemViewType(int position) {
        return isFooter(position) ? TYPE_FOOTER : TYPE_CARD;
    }

    public static class CardViewHolder extends RecyclerView.ViewHolder {
        public View itemView;
        public TextView bankName;
        public TextView cardNumber;
        public TextView cardType;
        public NetworkImageView bankIcon;
        public View divider;

        public CardViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            this.bankName = (TextView) itemView.findViewById(R.id.tv_bank_name);
            this.cardNumber = (TextView) this.itemView.findViewById(R.id.tv_bank_number);
            this.cardType = (TextView) this.itemView.findViewById(R.id.tv_bank_type);
            this.bankIcon = (NetworkImageView) this.itemView.findViewById(R.id.view_image);
            this.divider = (View) this.itemView.findViewById(R.id.divider);

        }
    }

    public static class FooterViewHolder extends RecyclerView.ViewHolder {

        public FooterViewHolder(View itemView) {
            super(itemView);
        }
    }
}
