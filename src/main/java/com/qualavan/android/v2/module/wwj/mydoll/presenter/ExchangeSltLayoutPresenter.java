/*
 * Looks up the coin and chip option rows in a given layout and keeps which one is picked. Each
 * row's click goes to onClick, which maps the tapped row to a Selection and hands it to
 * selectIcon; selectIcon stores it and sets the selected state of the two check-mark views so at
 * most one is marked.
 */
package com.qualavan.android.v2.module.wwj.mydoll.presenter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.qualavan.android.R;

/**
 * The pay-with picker of an exchange: a coin option and a chip option, each with its price and a
 * check mark; tapping an option selects it.
 */
public class ExchangeSltLayoutPresenter {

    /**
     * Which option is picked; NULL until one is.
     */
    public enum Selection {
        NULL, ICON, CHIP
    }

    protected ViewGroup mView;
    protected View mContainerIcon;
    protected View mContainerChip;
    protected TextView mTvIcon;
    protected TextView mTvChip;
    protected View mCheckedIcon;
    protected View mCheckedChip;
    /**
     * Stays NULL until a row is tapped or selectIcon is called; selectIcon(NULL) clears both check
     * marks.
     */
    protected Selection mSelection = Selection.NULL;

    /**
     * All six ids must exist in view, since the two row lookups are used at once to set listeners.
     */
    public ExchangeSltLayoutPresenter(ViewGroup view) {
        mView = view;
        mContainerIcon = view.findViewById(R.id.exchange_slt_ll_icon);
        mContainerChip = view.findViewById(R.id.exchange_slt_ll_chip);
        mTvIcon = view.findViewById(R.id.exchange_slt_tv_icon_value);
        mTvChip = view.findViewById(R.id.exchange_slt_tv_chip_value);
        mCheckedIcon = view.findViewById(R.id.exchange_slt_view_icon);
        mCheckedChip = view.findViewById(R.id.exchange_slt_view_chip);
        mContainerIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Goes through the public onClick, so a subclass that overrides it sees the tap.
                ExchangeSltLayoutPresenter.this.onClick(v);
            }
        });
        mContainerChip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ExchangeSltLayoutPresenter.this.onClick(v);
            }
        });
    }

    public void onClick(View v) {
        // Compares by identity; any other view leaves the selection as it is.
        if (v == mContainerIcon) {
            selectIcon(Selection.ICON);
        } else if (v == mContainerChip) {
            selectIcon(Selection.CHIP);
        }
    }

    /**
     * Marks the given option as picked and the other one as not.
     */
    public void selectIcon(Selection selection) {
        mSelection = selection;
        // Both marks are set every time, so picking one unmarks the other.
        mCheckedIcon.setSelected(selection == Selection.ICON);
        mCheckedChip.setSelected(selection == Selection.CHIP);
    }
}
