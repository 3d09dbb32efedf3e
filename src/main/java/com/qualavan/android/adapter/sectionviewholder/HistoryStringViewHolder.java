/*
 * Shows up to four history strings in fixed text views split across two containers, and hides
 * dividers and containers according to how many strings there are. One listener shared by all four
 * views reports a tap as a one-element list holding the tapped text.
 */
package com.qualavan.android.adapter.sectionviewholder;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.qualavan.android.R;
import com.qualavan.android.adapter.sectionview.BaseViewHolder;
import com.qualavan.android.adapter.sectionview.SectionEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 历史记录ViewHolder
 */
public class HistoryStringViewHolder extends BaseViewHolder<List<String>>{
    private View mDivideOne, mDivideTwo;
    private View mContainerOne, mContainerTwo;
    /**
     * TV_IDS is static, so it is already set when this instance field is created, despite being
     * declared below.
     */
    private TextView[] mTxtTvs = new TextView[TV_IDS.length];
    private static final int[] TV_IDS = new int[]{
            R.id.history_tv1, R.id.history_tv2, R.id.history_tv3, R.id.history_tv4
    };

    public HistoryStringViewHolder(Context context, ViewGroup parent) {
        super(context, parent, R.layout.item_string_history);
        final View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mSection == null || mSection.clickListener == null
                        || !(v instanceof TextView))
                    return;
                // A new list holding only the tapped text is sent, not the row's whole list, with
                // the row's position.
                List<String> data = new ArrayList<>();
                data.add(((TextView) v ).getText().toString());
                mSection.clickListener.onItemClick(v,
                        data, mPos);
            }
        };
        for(int i = 0; i < TV_IDS.length; i++){
            mTxtTvs[i] = (TextView) itemView.findViewById(TV_IDS[i]);
            mTxtTvs[i].setOnClickListener(clickListener);
        }
        mDivideOne = itemView.findViewById(R.id.divide_one);
        mDivideTwo = itemView.findViewById(R.id.divide_two);
        mContainerOne = itemView.findViewById(R.id.history_ll_one);
        mContainerTwo = itemView.findViewById(R.id.history_ll_two);
    }

    @Override
    public void onBindData(int pos, int sectionPos, SectionEntity<List<String>> section) {
        super.onBindData(pos, sectionPos, section);
        int count;
        if (mData == null) {
            count = 0;
        } else {
            count = mData.size();
        }
        // Strings past the fourth are ignored, and slots with no string are cleared so recycled
        // rows show no old text.
        for (int i = 0; i < TV_IDS.length; i++) {
            if (i < count) {
                mTxtTvs[i].setText(mData.get(i));
            } else {
                mTxtTvs[i].setText(null);
            }
        }
        // With 0 strings both containers are hidden. With 1 or 2 strings only the first container
        // shows, and divide one is visible only at 1. With 3 strings both containers show and
        // divide two is visible, while 4 strings hide divide two.
        mDivideOne.setVisibility(count > 1 ? View.INVISIBLE : View.VISIBLE);
        mDivideTwo.setVisibility(count == 3 ? View.VISIBLE : View.INVISIBLE);
        mContainerOne.setVisibility(count >=1 ? View.VISIBLE : View.GONE);
        mContainerTwo.setVisibility(count >=3 ? View.VISIBLE : View.GONE);
    }
}
