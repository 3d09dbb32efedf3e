/*
 * Stacks a text view over a tappable switch label and keeps the two in step. Every change of text
 * or of the expanded state goes through updateState. It sets the line limit, the ellipsis and the
 * switch label at once. Then, after the next layout, it shows or hides the switch depending on
 * whether the text overflows. A tap flips the shared expanded flag and tells the listener, while
 * expand changes the flag without telling it.
 */
package com.qualavan.android.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A text that shows at most COLLAPSED_LINES lines with a "全文" switch under it; tapping the switch
 * shows the whole text ("收起" folds it again). The switch is hidden when the text fits.
 */
public class CollapsibleTextView extends LinearLayout implements View.OnClickListener {

    private static final int COLLAPSED_LINES = 5;
    private static final String TEXT_EXPAND = "全文";
    private static final String TEXT_COLLAPSE = "收起";

    /**
     * The text body: updateState sets its line limit and ellipsis, so any values set on it
     * directly are overwritten on the next update.
     */
    private TextView mTextView;
    private TextView mSwitchView;
    /**
     * Kept across setDesc calls, so new text opens in whatever state the previous text was left
     * in.
     */
    private boolean mExpanded = false;
    private OnExpandedListener mExpandedListener;

    public interface OnExpandedListener {
        void onExpanded(boolean isExpanded);
    }

    public CollapsibleTextView(Context context) {
        super(context);
        init(context);
    }

    public CollapsibleTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setOrientation(VERTICAL);
        mTextView = new TextView(context);
        mTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        addView(mTextView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        mSwitchView = new TextView(context);
        mSwitchView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        mSwitchView.setTextColor(Color.parseColor("#FF5B7DB1"));
        // Stays hidden until the overflow check posted by updateState has measured the text.
        mSwitchView.setVisibility(GONE);
        mSwitchView.setOnClickListener(this);
        addView(mSwitchView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public TextView getTextView() {
        // Text set straight on this view skips updateState, so the switch is not re-checked;
        // setDesc sets the text and re-checks.
        return mTextView;
    }

    public void setExpandedListener(OnExpandedListener listener) {
        mExpandedListener = listener;
    }

    public void setDesc(CharSequence text, TextView.BufferType type) {
        mTextView.setText(text, type);
        updateState();
    }

    /** Sets the expanded state without telling the listener. */
    public void expand(boolean expanded) {
        mExpanded = expanded;
        updateState();
    }

    @Override
    public void onClick(View v) {
        mExpanded = !mExpanded;
        updateState();
        if (mExpandedListener != null) {
            // Called after updateState, so the listener gets the new state and the label already
            // matches it.
            mExpandedListener.onExpanded(mExpanded);
        }
    }

    private void updateState() {
        mTextView.setMaxLines(mExpanded ? Integer.MAX_VALUE : COLLAPSED_LINES);
        mTextView.setEllipsize(mExpanded ? null : TextUtils.TruncateAt.END);
        mSwitchView.setText(mExpanded ? TEXT_COLLAPSE : TEXT_EXPAND);
        // The line count is known only after layout
        mTextView.post(new Runnable() {
            @Override
            public void run() {
                int lines = mTextView.getLineCount();
                // Overflow means more than five lines are laid out (the expanded case) or the last
                // laid-out line is ellipsized (the collapsed case). For example, eight lines
                // collapsed end in an ellipsis and show the switch, while three lines never do. A
                // missing layout or zero lines counts as fitting.
                boolean overflow = mTextView.getLayout() != null && lines > 0
                        && (lines > COLLAPSED_LINES || mTextView.getLayout().getEllipsisCount(lines - 1) > 0);
                mSwitchView.setVisibility(overflow ? VISIBLE : GONE);
            }
        });
    }
}
