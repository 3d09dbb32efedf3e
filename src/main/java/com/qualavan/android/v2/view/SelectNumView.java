/*
 * A counter widget with a minus button, a number and a plus button that keeps an integer inside an
 * inclusive range and disables each button once the value reaches that end. Every path that can
 * change the value (add, sub, initNum, setNum) redraws the text and button states first and then
 * reports the value to the listener, even when a bound stopped the change.
 */
package com.qualavan.android.v2.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qualavan.android.R;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

public class SelectNumView extends LinearLayout{

    @BindView(R.id.btn_sub)
    ImageView mBtnSub;

    @BindView(R.id.btn_add)
    ImageView mBtnAdd;

    @BindView(R.id.tv_num)
    TextView mTvNum;

    private int mNum = 0;

    /**
     * Inclusive bounds. They stay 0 and 200 until initNum sets others.
     */
    private int mLimitStart = 0;
    private int mLimitEnd = 200;

    private onNumChangeListener mListener;

    public SelectNumView(Context context) {
        super(context);
        init(context, null);
    }

    private void init(Context context, AttributeSet attrs){
        LayoutInflater.from(context).inflate(R.layout.layout_num_select, this);
        ButterKnife.bind(this);

        // The first draw shows 0 with the minus button disabled, since 0 > 0 is false for the
        // default start.
        updateView();
    }

    public SelectNumView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public SelectNumView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    private void onNumChange(){
        if(mListener != null){
            mListener.onNumChange(mNum);
        }
    }

    private void updateView(){
        mTvNum.setText(String.valueOf(mNum));
        mBtnSub.setEnabled(mNum > mLimitStart);
        mBtnAdd.setEnabled(mNum < mLimitEnd);
    }

    @OnClick(R.id.btn_add)
    public void add(){
        // At the upper bound the value stays the same, but the view is redrawn and the listener is
        // still called.
        if(mNum < mLimitEnd) {
            mNum++;
        }
        updateView();
        onNumChange();
    }

    public void initNum(int num, int limitStart, int limitEnd){
        mLimitStart = limitStart;
        mLimitEnd = limitEnd;

        //容错处理
        num = Math.min(num, limitEnd);
        // The upper limit is applied first, then the lower. For example, 250 with limits 0..200
        // becomes 200. If start is above end, as in 5..3, any num ends at 5, so start wins.
        num = Math.max(num, limitStart);

        mNum = num;
        updateView();
        onNumChange();
    }

    @OnClick(R.id.btn_sub)
    public void sub(){
        if(mNum > mLimitStart) {
            mNum--;
        }
        updateView();
        onNumChange();
    }

    public int getNum(){
        return mNum;
    }

    public void setListener(onNumChangeListener listener){
        mListener = listener;
    }

    public interface onNumChangeListener{
        void onNumChange(int num);
    }

    /**
     * Keeps the current limits, so the new value is clamped to them and the listener fires.
     */
    public void setNum(int num) {
        initNum(num,mLimitStart,mLimitEnd);
    }
}
