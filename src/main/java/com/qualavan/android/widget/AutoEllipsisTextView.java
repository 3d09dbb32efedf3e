/*
 * Shows text shortened with an ending ellipsis. setAutoText sets the full text, then after the
 * next layout measures the available width and replaces the text with an ellipsized copy fitting
 * two lines minus a reserved tail width. setAutoTextInListView instead flattens the text and
 * ellipsizes it at once to a width the caller supplies. mText keeps the latest raw text so a
 * pending layout callback can tell that newer text was set.
 */
package com.qualavan.android.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.ViewTreeObserver;

import androidx.appcompat.widget.AppCompatTextView;

import com.qualavan.android.R;

import java.util.regex.Pattern;

import app.share.LogUtils;

public class AutoEllipsisTextView extends AppCompatTextView {

    /**
     * Tail width reserved at the end of the last line; the constructor converts this 150 from dp
     * to pixels unless the layout attribute gives a positive value.
     */
    private int mEmptyWidth = 150;
    /**
     * Number of lines the ellipsized text may fill in setAutoText.
     */
    private int mDefLine = 2;

    private static final String TAG = "AutoEllipsisTextView";
    private String mText;

    public AutoEllipsisTextView(Context context) {
        // Passes null attributes, so the two-argument constructor falls back to the 150 dp
        // default.
        this(context, null);
    }

    public void setAutoText(CharSequence text) {
        if(text == null){
            mText = "";
        } else {
            mText = text.toString();
        }
        final String textFinal = mText;
        //无法监听setText方法，所以只能通过触发显示时来判断是否需要调整
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {//注册监听器
            @Override
            public void onGlobalLayout() {
                //获取最近一次设置的文本
                String currentText = getRawText(AutoEllipsisTextView.this);
                //文本已被再次设置时，不处理本次回调
                if (!currentText.equals(textFinal)) {
                    // Newer text set before this layout makes the callback stale, so it removes
                    // itself and leaves the newer text alone.
                    getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    return;
                }

                //需扣除的空白尾部 ，预留一个空格。
                int emptyWidth = getEmptyWidth(AutoEllipsisTextView.this);

                //存放处理后的文字内容
                String ellipsizeStr;

                TextPaint preparedPaint = getPaint();

                int defLine = getDefLine(AutoEllipsisTextView.this);
                //设置字体大小 保证法总宽度每行都一致
                preparedPaint.setTextSize(getTextSize());
                //TextUtils.TruncateAt.END表示在结尾添加省略号
                ellipsizeStr = (String) TextUtils.ellipsize(getRawText(AutoEllipsisTextView.this), preparedPaint, (defLine * (getWidth() - getPaddingLeft() - getPaddingRight())) - emptyWidth, TextUtils.TruncateAt.END);
                // Removing the listener before setText means the layout that setText triggers does
                // not run this callback again.
                getViewTreeObserver().removeGlobalOnLayoutListener(this);//既运行一次后销毁监听器，减少资源损耗
                LogUtils.logDebug(getLogTag(), "text:" + getRawText(AutoEllipsisTextView.this));
                LogUtils.logDebug(getLogTag(), "ellipsizeStr:" + ellipsizeStr);
                setText(ellipsizeStr);
            }
        });
        // The raw text is shown first so layout can measure the width; the listener then swaps in
        // the shortened text.
        setText(text);
        invalidate();
    }

    /**
     * 去掉制表符和换行后，按给定宽度截断文本并在结尾显示省略号
     */
    public void setAutoTextInListView(CharSequence text, int width) {
        String ellipsizeStr;
        if(text == null){
            setText("");
            return;
        }
        LogUtils.logDebug(TAG, "setAutoTextInListView:"+text.toString());
        mText = text.toString();
        // Tabs, carriage returns and line feeds are removed rather than replaced with spaces, so
        // "a\nb" becomes "ab".
        mText = Pattern.compile("\t|\r|\n").matcher(mText).replaceAll("");
        mText = mText.trim();
        // Unlike setAutoText, width is the caller's whole budget and no tail width is subtracted.
        ellipsizeStr = (String) TextUtils.ellipsize(mText, getPaint(), width, TextUtils.TruncateAt.END);
        LogUtils.logDebug(TAG, "ellipsizeStr:"+ellipsizeStr);
        setText(ellipsizeStr);
    }

    public AutoEllipsisTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.AutoEllipsisTextView);
        // Reads the styleable's first attribute as a pixel dimension, 0 when unset.
        int emptyWidth = (int) typedArray.getDimension(0, 0);
        typedArray.recycle();
        if (emptyWidth > 0) {
            mEmptyWidth = emptyWidth;
        } else {
            mEmptyWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, mEmptyWidth, context.getResources().getDisplayMetrics());
        }
    }

    /********************************* 用于内部类 ********************************************/

    static int getDefLine(AutoEllipsisTextView view) {
        return view.mDefLine;
    }

    static int getEmptyWidth(AutoEllipsisTextView view) {
        return view.mEmptyWidth;
    }

    static String getRawText(AutoEllipsisTextView view) {
        return view.mText;
    }

    static String getLogTag() {
        return TAG;
    }

}
