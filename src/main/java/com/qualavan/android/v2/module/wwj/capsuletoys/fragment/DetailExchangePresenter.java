/*
 * Shows the total price for a count of eggs in coins and in chips, and sets which of the two
 * payment choices the user sees and which one starts selected. The selection state and the views
 * it touches come from ExchangeSltLayoutPresenter.
 */
package com.qualavan.android.v2.module.wwj.capsuletoys.fragment;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.qualavan.android.R;
import com.qualavan.android.v2.module.wwj.mydoll.presenter.ExchangeSltLayoutPresenter;

public class DetailExchangePresenter extends ExchangeSltLayoutPresenter implements View.OnClickListener{
    TextView mTitleRight;

    public DetailExchangePresenter(ViewGroup view) {
        super(view);
        mTitleRight = view.findViewById(R.id.detail_tv_exchange_right);
    }

    /**
     * Call this whenever the egg count or the prices change, because each call resets every
     * container and check mark.
     */
    public void update(int egg, int coinPrice, int chipPrice) {
        mTitleRight.setText(String.format("共%d个蛋品", egg));

        // Each total is clamped at zero, so a negative price counts as "not offered". For example,
        // egg=3, coinPrice=10, chipPrice=0 gives coin=30 and chip=0. Only the coin option is then
        // shown, without its check mark, and it is selected.
        int coin = Math.max(0, coinPrice*egg);
        int chip = Math.max(0, chipPrice*egg);
        mView.setVisibility(View.VISIBLE);
        mTvIcon.setText(String.format("%d币", coin));
        mTvChip.setText(String.format("%d块", chip));
        if(coin > 0 && chip == 0){
            mContainerIcon.setVisibility(View.VISIBLE);
            mCheckedIcon.setVisibility(View.GONE);
            mContainerChip.setVisibility(View.GONE);
            selectIcon(Selection.ICON);
        }else if( coin == 0 && chip> 0){
            mContainerIcon.setVisibility(View.GONE);
            mContainerChip.setVisibility(View.VISIBLE);
            mCheckedChip.setVisibility(View.GONE);
            selectIcon(Selection.CHIP);
        }else{
            mContainerIcon.setVisibility(View.VISIBLE);
            mContainerChip.setVisibility(View.VISIBLE);
            // An existing choice is kept, and coins become the default only when nothing is
            // selected yet.
            if(mSelection.equals(Selection.NULL)){
                selectIcon(Selection.ICON);
            }
            mCheckedChip.setVisibility(View.VISIBLE);
            mCheckedIcon.setVisibility(View.VISIBLE);
        }

    }
}
