/*
 * Title bar that inflates a layout with a back button, title, subtitle, title image, two
 * right-hand menu buttons, a bottom line and two custom-view containers, sets them up from XML
 * attributes, and routes back and menu clicks to a SameTitleBarListener. Each button's icon and
 * text are kept in paired fields, and every icon or text setter reads the partner field to choose
 * the gap between text and drawable, so the outcome depends on which was set first. With no
 * listener, back finishes the hosting Activity when the context is one, and menu taps do nothing.
 * The show/hide methods swap the custom containers against the title view.
 */
package com.qualavan.android.v2.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.qualavan.android.R;
import com.qualavan.android.utils.StringUtils;

import app.share.DensityUtils;

/**
 * 通用TitleBar
 */
public class SameTitleBarView extends FrameLayout implements View.OnClickListener {

    /**
     * Set as this view's tag in initView, so the bar can be found with findViewWithTag.
     */
    public static final String COMM_TITLE_BAR_TAG = "comm_titlebar";
    /**
     * Back icon last applied; setBackText adds a text gap only while this is non-null.
     */
    private Drawable backIconDrawable = null;
    private View bottomLine;
    /**
     * Starts as "", but initView never sets it, so it stays "" until setBackText is called.
     */
    private CharSequence backText = "";
    private TextView backView; // 返回键

    private Drawable menuIconDrawable = null;
    private Drawable menuIconDrawable2 = null;
    /**
     * Starts as "", but initView replaces it with TypedArray.getText, which returns null when the
     * attribute is missing.
     */
    private CharSequence titleText = "";
    /**
     * Like titleText, null after construction when menuText is not given in XML; the null checks
     * below rely on that.
     */
    private CharSequence menuText = ""; // 操作按钮的文字描述
    private CharSequence menuText2 = ""; // 右侧操作按钮2
    private TextView menuView2;
    private TextView mTitleView; //带图片标题视图
    private ImageView titlebarImg; //图片；
    /**
     * Only setIsHideBack changes this, and constructors run initView first, so it is false during
     * initView.
     */
    private boolean isHideBack;
    private FrameLayout mCustomCenterViewContainer;
    // 自定义View容器
    private FrameLayout mCustomViewContainer;
    private Resources mResources;
    private TextView menuView;
    /**
     * Gap of 10dp between text and icon, used for the back button and menu2.
     */
    private int menuDrawablePadding = 0;
    /**
     * Gap of 8dp between text and icon, used only for the first menu button.
     */
    private int menuRightDrawablePadding = 0;
    private Context mContext;
    private View mCustomView;
    /**
     * Both fields are looked up with R.id.skinTitlebarRoot, so they refer to the same layout.
     */
    private RelativeLayout skinTitlebarRoot, rootView;
    private SameTitleBarListener sameTitleBarListener;
    private TextView mSubTitleView;

    public SameTitleBarView(Context context) {
        super(context);
        initView(context, null);
    }

    public SameTitleBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    public SameTitleBarView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context, attrs);
    }

    /**
     * Static accessors used by the touch listeners in initView to reach the buttons through the
     * outer instance.
     */
    public static TextView getMenuViewOf(SameTitleBarView mSameTitleBar) {
        return mSameTitleBar.menuView;
    }

    public static TextView getMenu2ViewOf(SameTitleBarView mSameTitleBar) {
        return mSameTitleBar.menuView2;
    }

    /**
     * Reads the styleable attributes, recycles the TypedArray, inflates the layout, then applies
     * icons before texts so that each text setter sees the icon already stored.
     */
    @SuppressLint({"ResourceAsColor", "ClickableViewAccessibility"})
    private void initView(Context context, AttributeSet attrs) {
        mContext = context;
        mResources = mContext.getResources();

        TypedArray ta = mContext.obtainStyledAttributes(attrs,
                R.styleable.SameTitleBarView);
        // -1 marks an absent resource; setBackIcon(int) and setMenuIcon(int) skip that value.
        int backIconResId = ta.getResourceId(R.styleable.SameTitleBarView_backIcon, -1);
        int menuIconResId = ta.getResourceId(R.styleable.SameTitleBarView_menuIcon, -1);
        int menuIcon2ResId = ta.getResourceId(R.styleable.SameTitleBarView_menuIcon2, -1);
        titleText = ta.getText(R.styleable.SameTitleBarView_titleText);
        menuText = ta.getText(R.styleable.SameTitleBarView_menuText);
        menuText2 = ta.getText(R.styleable.SameTitleBarView_menuText2);
        // 0 means no height was given, and the layout's own height is then kept.
        int barHeight = (int) ta.getDimension(R.styleable.SameTitleBarView_barHeight, 0);
        ta.recycle();

        setTag(COMM_TITLE_BAR_TAG);
        LayoutInflater.from(mContext).inflate(R.layout.widget_titlebar_with_menu_2017, this);
        rootView = (RelativeLayout) findViewById(R.id.skinTitlebarRoot);
        bottomLine = findViewById(R.id.bottomLine);
        rootView.setBackgroundColor(mContext.getResources().getColor(R.color.default_background_color_2017));

        if (barHeight != 0) {
            // LayoutParams resolves to FrameLayout.LayoutParams, so this cast works only while
            // rootView's parent is a FrameLayout.
            LayoutParams params = (LayoutParams) rootView.getLayoutParams();
            params.height = barHeight;
            rootView.setLayoutParams(params);
        }
        bottomLine.setBackgroundResource(R.color.list_view_line_1);
        mCustomCenterViewContainer = (FrameLayout) findViewById(R.id.custom_center_view_container);
        mCustomViewContainer = (FrameLayout) findViewById(R.id.custom_view_container);
        backView = (TextView) findViewById(R.id.back);
        skinTitlebarRoot = (RelativeLayout) findViewById(R.id.skinTitlebarRoot);
        menuDrawablePadding =DensityUtils.dpToPx(10.0F);
        menuRightDrawablePadding =DensityUtils.dpToPx(8.0F);
        menuView = (TextView) findViewById(R.id.menu);
        menuView2 = (TextView) findViewById(R.id.menu2);
        backView.setOnClickListener(this);
        menuView.setOnClickListener(this);
        menuView2.setOnClickListener(this);
        // Handles the touch itself: each non-UP event marks the button pressed, and UP clears it
        // and calls performClick, which reaches onClick. Returning true consumes all events.
        // Android skips this listener while the button is disabled, so setMenuEnabled(false) stops
        // these clicks.
        menuView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    getMenuViewOf(SameTitleBarView.this).setPressed(false);
                    getMenuViewOf(SameTitleBarView.this).performClick();
                } else {
                    getMenuViewOf(SameTitleBarView.this).setPressed(true);
                }
                return true;
            }
        });
        // Same press-and-click handling as above, for the second menu button.
        menuView2.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    getMenu2ViewOf(SameTitleBarView.this).setPressed(false);
                    getMenu2ViewOf(SameTitleBarView.this).performClick();
                } else {
                    getMenu2ViewOf(SameTitleBarView.this).setPressed(true);
                }
                return true;
            }
        });
        if (backIconResId != -1) {
            setBackIcon(backIconResId);
        } else {
            // isHideBack is still false at this point, so with no backIcon attribute the default
            // back drawable is applied.
            if (!isHideBack) {
                backIconDrawable = mResources
                        .getDrawable(R.drawable.comm_back_2018);
                setBackIcon(backIconDrawable);
            } else {
                hideBackButton();
            }
        }
        // With -1 these calls do nothing, and the menu buttons keep the layout's visibility until
        // a text or icon arrives.
        setMenuIcon(menuIconResId);
        setMenuIcon2(menuIcon2ResId);

        // setMenuText runs after setMenuIcon, so both see the text and icon from XML. For example,
        // with both given, setMenuIcon and then setMenuText each set the 8dp gap and make the
        // button visible.
        if (menuText != null) {
            setMenuText(menuText);
        }

        if (menuText2 != null) {
            setMenuText2(menuText2);
        }


        titlebarImg = ((ImageView) findViewById(R.id.imgTitleView));
        mTitleView = ((TextView) findViewById(R.id.textTitle));
        // When a title is given, the title image becomes INVISIBLE, which keeps its space in the
        // layout; otherwise the layout defaults stay.
        if (mTitleView != null && titleText != null) {
            mTitleView.setText(titleText);
            titlebarImg.setVisibility(View.INVISIBLE);
        }
        mSubTitleView = (TextView) findViewById(R.id.subTitle);
    }



    @Override
    public void dispatchWindowVisibilityChanged(int visibility) {
        super.dispatchWindowVisibilityChanged(visibility);
    }

    public View getBottomLine() {
        return bottomLine;
    }

    public View getCustomView() {
        return mCustomView;
    }

    /**
     * Looks the button up again by id; this returns the same view as the menuView field.
     */
    public TextView getMenuView() {
        return (TextView) findViewById(R.id.menu);
    }

    /**
     * Overrides View.getRootView to return the inner bar layout instead of the top of the window's
     * view hierarchy.
     */
    @Override
    public View getRootView() {
        return rootView;
    }

    public RelativeLayout getSkinTitlebarRoot() {
        return skinTitlebarRoot;
    }

    public TextView getTitleView() {
        return mTitleView;
    }

    /**
     * Only hides the button; setBackIcon or setBackText show it again.
     */
    public void hideBackButton() {
        backView.setVisibility(View.GONE);
    }

    /**
     * Puts the title back and hides the center container with INVISIBLE, so its size still counts
     * in layout.
     */
    public void hideCustomCenterView() {
        mCustomCenterViewContainer.setVisibility(View.INVISIBLE);
        mTitleView.setVisibility(View.VISIBLE);
    }

    /**
     * Shows the title again even if the custom center view is still showing.
     */
    public void hideCustomView() {
        mCustomViewContainer.setVisibility(View.INVISIBLE);
        mTitleView.setVisibility(View.VISIBLE);

    }

    public boolean isMenu2Enabled() {
        return menuView2.isEnabled();
    }

    public boolean isMenu2Selected() {
        return menuView2.isSelected();
    }

    public boolean isMenuEnabled() {
        return menuView.isEnabled();
    }

    public boolean isMenuSelected() {
        return menuView.isSelected();
    }

    /**
     * Dispatches by view id. A set listener replaces the default back behaviour, which finishes
     * the Activity only when the context is one.
     */
    @Override
    public void onClick(View view) {
        int mID = view.getId();
        if (mID == R.id.back) {
            if (sameTitleBarListener != null) {
                sameTitleBarListener.backListener(view);
            } else if (getContext() instanceof Activity) {
                // 默认实现，点击返回键退出当前Activity
                ((Activity) getContext()).finish();
            }
        } else if (mID == R.id.menu) {
            if (sameTitleBarListener != null) {
                sameTitleBarListener.menuListener(view);
            }
        } else if (mID == R.id.menu2) {
            if (sameTitleBarListener != null) {
                sameTitleBarListener.menu2Listener(view);
            }
        }

    }

    /**
     * 设置返回键icon
     */
    public void setBackIcon(int drawableRes) {
        // -1 is ignored, so the current icon stays.
        if (drawableRes != -1) {
            setBackIcon(getResources().getDrawable(drawableRes));
        }
    }

    /**
     * 设置返回键文字
     */
    public void setBackText(CharSequence text) {
        // Adds the 10dp gap only when the text is non-empty and a back icon is stored, always sets
        // a 20dp left padding, and shows the view even if isHideBack was set.
        this.backText = text;

        backView.setText(backText);
        if (this.backText != null && !"".equals(this.backText)
                && backIconDrawable != null) {
            backView.setCompoundDrawablePadding(menuDrawablePadding);
        } else {
            backView.setCompoundDrawablePadding(0);
        }
        backView.setPadding(DensityUtils.dpToPx(20.0F), 0, 0, 0);
        backView.setVisibility(View.VISIBLE);
    }

    public void setBackTextColor(int color){
        backView.setTextColor(color);
    }

    @Override
    public void setBackgroundColor(int color) {
        rootView.setBackgroundColor(color);
    }

    public void setBottomLineColor(int color){
        bottomLine.setBackgroundColor(color);
    }

    public void setButtomLineVisibility(int visibility) {
        // Finds the same view that the bottomLine field holds.
        View bottomLine = findViewById(R.id.bottomLine);
        bottomLine.setVisibility(visibility);
    }

    /**
     * Adds the specified view into the root view in the <code>layoutParams</code>.
     *
     * @param view Adds to root layout
     * @param layoutParams Parameters for provided view.
     */
    public void setCustomCenterView(View view, FrameLayout.LayoutParams layoutParams) {
        // Replaces any earlier child, but does not change visibility or mCustomView;
        // showCustomCenterView is needed to display it.
        if (mCustomCenterViewContainer != null) {
            if (mCustomCenterViewContainer.getChildCount() > 0) {
                mCustomCenterViewContainer.removeAllViews();
            }
            mCustomCenterViewContainer.addView(view, layoutParams);
        }
    }

    /**
     * Adds the provide layout to titlebar
     *
     * @param view Layout needs add to titlebar
     */
    public void setCustomView(View view) {
        // Fills the container with MATCH_PARENT for both width and height.
        setCustomView(view, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
    }

    /**
     * Replaces any earlier child and records the view for getCustomView; call showCustomView to
     * display it.
     */
    public void setCustomView(View view, FrameLayout.LayoutParams layoutParams) {
        if (mCustomViewContainer != null) {
            if (mCustomViewContainer.getChildCount() > 0) {
                mCustomViewContainer.removeAllViews();
            }
            mCustomViewContainer.addView(view, layoutParams);
            mCustomView = view;
        }
    }

    /**
     * 设置是否隐藏返回键
     */
    public void setIsHideBack(boolean isHideBack ){
        // Passing false does not show the back button again; it only updates the flag.
        this.isHideBack = isHideBack;
        if( isHideBack ){
            backView.setVisibility(View.GONE);
        }

    }

    public void setMenu2Enabled(boolean enabled) {
        menuView2.setEnabled(enabled);
    }

    /**
     * 设置第二个按钮是否选中。
     *
     * @param selected true ：选中。 false ：不选中。
     */
    public void setMenu2Selected(boolean selected) {
        menuView2.setSelected(selected);
    }

    public void setMenu2Visible(int visibility) {
        menuView2.setVisibility(visibility);
    }

    /**
     * 设置是否启用第一个按钮。
     *
     * @param enabled true ：启用。 false ：禁用。
     */
    public void setMenuEnabled(boolean enabled) {
        menuView.setEnabled(enabled);
    }

    /**
     * 设置第一个按钮是否选中。
     *
     * @param selected true ：选中。 false ：不选中。
     */
    public void setMenuSelected(boolean selected) {
        menuView.setSelected(selected);
    }

    /**
     * 设置右侧操作按钮的icon，默认为空
     */
    public void setMenuIcon(int drawableRes) {
        // -1 is ignored, so the menu button keeps its icon and visibility.
        if (drawableRes != -1) {
            setMenuIcon(getResources().getDrawable(drawableRes));
        }
    }

    /**
     * 设置右侧操作按钮2的icon
     */
    public void setMenuIcon2(int drawableRes) {
        // -1 is ignored, as in setMenuIcon(int).
        if (drawableRes != -1) {
            setMenuIcon2(getResources().getDrawable(drawableRes));
        }
    }

    /**
     * 设置右侧操作按钮的icon2，默认为空
     */
    public void setMenuIcon2(
            Drawable drawable) {
        // A non-null icon goes on the right of the text at 14sp and shows the button, with a 10dp
        // gap only when menuText2 is non-empty. A null icon clears the drawables, sets 16sp and
        // keeps the button visible only when StringUtils.isBlank reports its text as non-blank.
        menuIconDrawable2 = drawable;
        if (menuIconDrawable2 != null) {
            menuView2.setCompoundDrawablesWithIntrinsicBounds(null, null,
                    menuIconDrawable2, null);
            if (menuText2 != null && !"".equals(menuText2)) {
                menuView2.setCompoundDrawablePadding(menuDrawablePadding);
            } else {
                menuView2.setCompoundDrawablePadding(0);
            }
            menuView2.setTextSize( 14);
            menuView2.setVisibility(View.VISIBLE);
        } else {
            menuView2.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            menuView2.setTextSize( 16);
            menuView2.setVisibility(StringUtils
                    .isBlank(menuView2.getText().toString()) ? View.GONE : View.VISIBLE);
        }
    }


    /**
     * 设置右侧操作按钮2的icon，不改变按钮可见性
     */
    public void setMenuIcon2Theme(
            Drawable drawable) {
        // Same as setMenuIcon2, but visibility is left alone and clearing the icon sets 17sp
        // rather than 16sp.
        menuIconDrawable2 = drawable;
        if (menuIconDrawable2 != null) {
            menuView2.setCompoundDrawablesWithIntrinsicBounds(null, null,
                    menuIconDrawable2, null);
            if (menuText2 != null && !"".equals(menuText2)) {
                menuView2.setCompoundDrawablePadding(menuDrawablePadding);
            } else {
                menuView2.setCompoundDrawablePadding(0);
            }
            menuView2.setTextSize( 14);
        } else {
            menuView2.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            menuView2.setTextSize(17);
        }
    }

    /**
     * 设置右侧操作按钮的icon，不改变按钮可见性
     */
    public void setMenuIconTheme(
            Drawable drawable) {
        // Same icon handling as setMenuIcon, with the 8dp gap, but without touching visibility or
        // padding.
        menuIconDrawable = drawable;
        if (menuIconDrawable != null) {
            menuView.setCompoundDrawablesWithIntrinsicBounds(null, null,
                    menuIconDrawable, null);
            if (menuText != null && !"".equals(menuText)) {
                menuView.setCompoundDrawablePadding(menuRightDrawablePadding);
            } else {
                menuView.setCompoundDrawablePadding(0);
            }
            menuView.setTextSize( 14);
        } else {
            menuView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            menuView.setTextSize( 16);
        }
    }

    public void setMenuTextColor(int color){
        menuView.setTextColor(color);

    }

    public void setMenuVisible(int visibility) {
        menuView.setVisibility(visibility);
    }

    public void setSameTitleBarListener(
            SameTitleBarListener sameTitleBarListener) {
        this.sameTitleBarListener = sameTitleBarListener;
    }

    /**
     * 设置右侧操作按钮的文字
     */
    public void setMenuText(CharSequence text) {
        // The 8dp gap needs both non-empty text and a stored icon; the button is always shown,
        // even for null or empty text.
        this.menuText = text;

        menuView.setText(menuText);
        if (this.menuText != null && !"".equals(this.menuText)
                && menuIconDrawable != null) {
            menuView.setCompoundDrawablePadding(menuRightDrawablePadding);
        } else {
            menuView.setCompoundDrawablePadding(0);
        }
        menuView.setVisibility(View.VISIBLE);
    }

    public void setMenuText2(CharSequence text) {
        // Mirrors setMenuText for menu2 with the 10dp gap; it also always shows the button.
        this.menuText2 = text;
        menuView2.setText(menuText2);
        if (this.menuText2 != null && !"".equals(this.menuText2)
                && menuIconDrawable2 != null) {
            menuView2.setCompoundDrawablePadding(menuDrawablePadding);
        } else {
            menuView2.setCompoundDrawablePadding(0);
        }
        menuView2.setVisibility(View.VISIBLE);
    }

    public void setSubTitle(String subTitle) {
        // An empty subtitle hides it and enlarges the title to 20sp; otherwise the title shrinks
        // to 16sp. Either branch overrides an earlier setTitleTextSize.
        if (StringUtils.isEmpty(subTitle)) {
            mSubTitleView.setVisibility(View.GONE);
            mTitleView.setTextSize(20);
        } else {
            mTitleView.setTextSize(16);
            mSubTitleView.setVisibility(View.VISIBLE);
            mSubTitleView.setText(subTitle);
        }
    }

    public void setTitleBarText(String titleText) {
        // null is ignored; otherwise the image is hidden with INVISIBLE, as in initView.
        if (mTitleView != null && titleText != null) {
            mTitleView.setText(titleText);
            titlebarImg.setVisibility(View.INVISIBLE);
        }
    }

    public void setTitleTextColor(int color){
        mTitleView.setTextColor(color);
    }
    public void setTitleTextSize(int size){
        mTitleView.setTextSize(size);
    }

    public void setTitlebarImgVisible(int visibility) {
        this.titlebarImg.setVisibility(visibility);
        invalidate();
    }

    /**
     * The title becomes INVISIBLE, so it keeps its space behind the center view.
     */
    public void showCustomCenterView() {
        mCustomCenterViewContainer.setVisibility(View.VISIBLE);
        mTitleView.setVisibility(View.INVISIBLE);

    }

    public void showCustomView() {
        mCustomViewContainer.setVisibility(View.VISIBLE);
        mTitleView.setVisibility(View.INVISIBLE);

    }

    private void startAniimation() {
    }

    /**
     * Null clears the drawables and keeps the button only when its text is not blank. A non-null
     * icon sits to the right of the text and shows the button; both branches give a 10dp gap.
     */
    public void setBackIcon(Drawable icon) {
        backIconDrawable = icon;
        if (icon == null) {
            backView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            backView.setVisibility(StringUtils.isBlank(backView.getText().toString()) ? View.GONE : View.VISIBLE);
        } else {
            backView.setCompoundDrawablesWithIntrinsicBounds(null, null, icon,
                    null);
            if (this.backText != null && !"".equals(this.backText)) {
                backView.setCompoundDrawablePadding(menuDrawablePadding);
            } else {
                backView.setCompoundDrawablePadding(DensityUtils.dpToPx(10.0F));
            }
            backView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Null clears the icon, sets 16sp and hides the button when StringUtils.isBlankText reports
     * blank text. Otherwise the icon is shown at 14sp with an 8dp gap. With no text, the padding
     * becomes 5dp on the right only, and a later setMenuText does not undo it.
     */
    public void setMenuIcon(Drawable icon) {
        menuIconDrawable = icon;
        if (icon == null) {
            menuView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);

            menuView.setTextSize( 16);
            menuView.setVisibility(
                    StringUtils.isBlankText(menuView.getText().toString()) ? View.GONE : View.VISIBLE);
        } else {
            menuView.setCompoundDrawablesWithIntrinsicBounds(null, null,
                    icon, null);
            if (this.menuText != null && !"".equals(this.menuText)) {
                menuView.setCompoundDrawablePadding(menuRightDrawablePadding);
            } else {
                menuView.setCompoundDrawablePadding(0);
                menuView.setPadding(0, 0, DensityUtils.dpToPx(5.0F), 0);
            }
            menuView.setTextSize( 14);
            menuView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * All three methods are called only from onClick; setting an implementation replaces the
     * default back-finishes-Activity behaviour.
     */
    public interface SameTitleBarListener {
        void backListener(View v);

        void menu2Listener(View v);

        void menuListener(View v);
    }
}
