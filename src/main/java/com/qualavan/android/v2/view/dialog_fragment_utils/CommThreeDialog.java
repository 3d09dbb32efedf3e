/*
 * A dialog with a title, a scrollable message or a custom layout, a close icon and up to three
 * buttons. The constructors only store the title, message, layout id and flags. onCreate runs on
 * the first show(), and it inflates view_common_dialog, fills the views, wires the clicks and
 * sizes the window. Because of this, each method here that touches a view needs show() to have run
 * first. Button clicks go through onClick to the matching DialogInterface listener, or dismiss the
 * dialog when that listener is null.
 */
package com.qualavan.android.v2.view.dialog_fragment_utils;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.qualavan.android.R;

import app.share.DensityUtils;
import app.share.FrescoHelper;

/**
 * 自定义对话框
 **/
public class CommThreeDialog extends Dialog implements View.OnClickListener {

    private Button oneBtn, twoBtn, threeBtn;
    private TextView titleView, messageView;
    private String title;
    private DialogInterface.OnClickListener twoListener, oneListener, threeListener;
    private String message;
    private View rootView;
    private Context mContext;

    private ImageView closeImg;

    private View topLineView, bottomLineView;

    /**
     * 为 true 时隐藏第一个按钮
     */
    private boolean single;

    /**
     * Stays null unless a nonzero layout id was given. onCreate sets it.
     */
    private View customLayout;

    private FrameLayout commDialogRoot;
    private boolean isContentHtml = false;//message是否为html字符

    /**
     * 自定义布局的layout
     **/
    private int customLayoutResId = 0;

    public CommThreeDialog(Context context, String title, String message,
                           boolean single) {
        super(context, R.style.CommonDialog);
        this.title = title;
        this.message = message;
        this.single = single;
        mContext = context;
    }

    public CommThreeDialog(Context context, String title, int customLayoutResId,
                           boolean single) {
        super(context, R.style.CommonDialog);
        this.title = title;
        this.customLayoutResId = customLayoutResId;
        this.single = single;
        mContext = context;
    }

    public CommThreeDialog(Context context, String title, String message, int customLayoutResId,
                           boolean single) {
        super(context, R.style.CommonDialog);
        this.title = title;
        this.message = message;
        this.customLayoutResId = customLayoutResId;
        this.single = single;
        mContext = context;
    }

    public CommThreeDialog(Context context, String title, String message, boolean isContentHtml,
                           boolean single) {
        super(context, R.style.CommonDialog);
        this.title = title;
        this.message = message;
        this.single = single;
        mContext = context;
        this.isContentHtml = isContentHtml;
    }

    @Override
    public void show() {
        super.show();
    }

    /**
     * show params
     **/
    private void applyLayoutParams() {
        // Copying the current attributes keeps the window's other settings, so only width, height
        // and gravity are replaced.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.copyFrom(getWindow().getAttributes());
        // In landscape the width is based on screen height, and in portrait on screen width. For
        // example, 1080 gives 756 in landscape and 972 in portrait, after the int cast truncates.
        if (getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            params.width = (int) (DensityUtils.getScreenHeight(mContext) * 0.7);
        } else {
            params.width = (int) (DensityUtils.getScreenWidth(mContext) * 0.9); // 对话框总宽度 0.9是90%
        }
        // The window spans the full height and is centred horizontally.
        params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        params.gravity = Gravity.CENTER;
        getWindow().setAttributes(params);
    }

    public void hideButtons() {
        findViewById(R.id.ll_divider).setVisibility(View.GONE);
        bottomLineView.setVisibility(View.GONE);
    }

    public void showButtons() {
        findViewById(R.id.ll_divider).setVisibility(View.VISIBLE);
    }

    public void hideTitle() {
        titleView.setVisibility(View.GONE);
        topLineView.setVisibility(View.GONE);
    }

    public void showTitle() {
        titleView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        int vID = v.getId();
        // Button one passes which = 1, while buttons two and three both pass 0. A listener shared
        // by two and three cannot tell them apart by which. Once a listener is set, the dialog
        // stays open unless the listener dismisses it.
        if (vID == R.id.btn_one) {
            if (oneListener != null) {
                oneListener.onClick(CommThreeDialog.this, 1);
            } else {
                dismiss();
            }

        } else if (vID == R.id.btn_two) {
            if (twoListener != null) {
                twoListener.onClick(CommThreeDialog.this, 0);
            } else {
                dismiss();
            }
        } else if (vID == R.id.btn_three) {
            if (threeListener != null) {
                threeListener.onClick(CommThreeDialog.this, 0);
            } else {
                dismiss();
            }
        } else if (vID == R.id.img_close) {
            dismiss();
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Window features must be requested before setContentView adds content.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT)); //设置window背景透明
        rootView = LayoutInflater.from(getContext()).inflate(R.layout.view_common_dialog, null);
        setContentView(rootView);
        findViewById(R.id.comm_dialog_root).setOnClickListener(this);//拦截根布局点击
        commDialogRoot = findViewById(R.id.comm_dialog_root);
        titleView = findViewById(R.id.tv_title);
        messageView = findViewById(R.id.tv_message);
        closeImg = findViewById(R.id.img_close);
        closeImg.setOnClickListener(this);
        topLineView = findViewById(R.id.top_line);
        bottomLineView = findViewById(R.id.bottom_line);
        messageView.setMovementMethod(ScrollingMovementMethod.getInstance()); // 设置文本的滚动

        // The custom layout is added to custom_layout and the message view is hidden. A message
        // passed to the constructor is still set on that hidden view.
        if (customLayoutResId != 0) {
            customLayout = LayoutInflater.from(getContext()).inflate(customLayoutResId, null);
            FrameLayout frameLayout = findViewById(R.id.custom_layout);
            frameLayout.addView(customLayout);
            messageView.setVisibility(View.GONE);
        }

        // An empty or null title leaves titleView's text as it was inflated.
        if (!TextUtils.isEmpty(title))
            titleView.setText(title);
        if (message != null) {
            if (isContentHtml) {
                messageView.setText(Html.fromHtml(message));
            } else {
                messageView.setText(message);
            }
        }

        oneBtn = findViewById(R.id.btn_one);
        oneBtn.setOnClickListener(this);
        twoBtn = findViewById(R.id.btn_two);
        twoBtn.setOnClickListener(this);
        threeBtn = findViewById(R.id.btn_three);
        threeBtn.setOnClickListener(this);

        // The constructor's single flag hides button one and vertical_line_2 once, at creation.
        // Later changes to single do not rerun this.
        if (single) {
            oneBtn.setVisibility(View.GONE);
            findViewById(R.id.vertical_line_2).setVisibility(View.GONE);
        }

        // The size is computed once, using the orientation at creation time.
        applyLayoutParams();
    }

    @Override
    public void onDetachedFromWindow() {
        // After detaching, buttons one and two fall back to dismissing until new listeners are
        // set.
        super.onDetachedFromWindow();
        oneListener = null;
        twoListener = null;
    }

    /**
     * Count 2 hides button three and its line. Count 1 also hides button two and its line. Count 0
     * hides the whole row through hideButtons. Any other value changes nothing, and no count makes
     * hidden buttons visible again.
     */
    public void setButtonCount(int count) {
        if (count == 2) {
            threeBtn.setVisibility(View.GONE);
            findViewById(R.id.vertical_line_1).setVisibility(View.GONE);
        } else if (count == 1) {
            threeBtn.setVisibility(View.GONE);
            findViewById(R.id.vertical_line_1).setVisibility(View.GONE);
            twoBtn.setVisibility(View.GONE);
            findViewById(R.id.vertical_line_0).setVisibility(View.GONE);

        } else if (count == 0) {
            hideButtons();
        }
    }

    /**
     * Gives buttons one and two the opposite pair of colour resources to setRightButtonPositive.
     * The argument is not read.
     */
    public void setLeftButtonPositive(boolean isPositive) {
        twoBtn.setTextColor(mContext.getResources().getColor(R.color.blue_1a77ff));
        oneBtn.setTextColor(mContext.getResources().getColor(R.color.fff2));
    }

    public void setRightButtonPositive(boolean isPositive) {
        oneBtn.setTextColor(mContext.getResources().getColor(R.color.blue_1a77ff));
        twoBtn.setTextColor(mContext.getResources().getColor(R.color.fff2));
    }

    /**
     * This toggles button two and vertical_line_2, while the constructor's flag hides button one.
     * It also stores the flag, though onCreate has already read it.
     */
    public void showSingleButton(boolean single) {
        this.single = single;
        twoBtn.setVisibility(single ? View.GONE : View.VISIBLE);
        findViewById(R.id.vertical_line_2).setVisibility(single ? View.GONE : View.VISIBLE);
    }

    /**
     * 获取自定义布局
     */
    public View getCustomView() {
        return customLayout;
    }

    /**
     * Looked up on each call, so it returns null before onCreate.
     */
    public FrameLayout getCustomLayoutContainer() {
        return findViewById(R.id.custom_layout);
    }

    /***
     * 设置 message 的上/下图标
     ***/
    public void setDrawableTop(int resID) {
        // Passing 0 for the other sides removes any drawable there, so setDrawableTop and
        // setDrawableBottom replace each other rather than combine.
        messageView.setCompoundDrawablesWithIntrinsicBounds(0, resID, 0, 0);
    }

    public void setDrawableBottom(int resID) {
        messageView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, resID);
    }


    public Button getTwoButton() {
        return twoBtn;
    }

    public TextView getMessageView() {
        return messageView;
    }

    public void setTitleViewPadding(int left,int top,int right,int bottom){
        titleView.setPadding(left,top,right,bottom);
    }

    public void setMessageGravity(int gravity){
        messageView.setGravity(gravity);
    }

    public void setOneButtonText(String text) {
        this.oneBtn.setText(text);
    }

    public String getTwoButtonText() {
        return this.twoBtn.getText().toString();
    }

    public void setTwoButtonText(String text) {
        this.twoBtn.setText(text);
    }

    /**
     * Takes a colour value, not a resource id.
     */
    public void setTwoButtonBackgroundColor(int color) {
        twoBtn.setBackgroundColor(color);
    }


    public String getOneButtonText() {
        return this.oneBtn.getText().toString();
    }

    public String getThreeButtonText() {
        return this.threeBtn.getText().toString();
    }

    public void setThreeButtonText(String text) {
        this.threeBtn.setText(text);
    }

    public void setOneListener(DialogInterface.OnClickListener oneListener) {
        this.oneListener = oneListener;
    }

    public void setTwoListener(DialogInterface.OnClickListener twoListener) {
        this.twoListener = twoListener;
    }

    public void setThreeListener(DialogInterface.OnClickListener threeListener) {
        this.threeListener = threeListener;
    }

    public void hideMessageView() {
        messageView.setVisibility(View.GONE);
    }
    public void hideCloseImg() {
        closeImg.setVisibility(View.GONE);
    }

    /**
     * 关闭图片
     *
     * @return
     */
    public ImageView getCloseImg() {
        return closeImg;
    }


    public interface OnEventBack {
        void setOnEventBack();
    }
    /**
     * Replaces the root click listener set in onCreate. A tap on the root is ignored while
     * isFastClick reports a rapid repeat. Otherwise the callback runs first and the dialog then
     * dismisses. Call it after show(), because commDialogRoot is null before onCreate.
     */
    public void setDialogDismiss(OnEventBack onEventBack){
        commDialogRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (FrescoHelper.ImageToolsHelper.isFastClick()) {
                    return;
                }
                if(onEventBack!=null){
                    onEventBack.setOnEventBack();
                }
                CommThreeDialog.this.dismiss();
            }
        });
    }
}
