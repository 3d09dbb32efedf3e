// Stand-in for SmartRefreshLayout 1.0.x (com.scwang.smartrefresh): lays out its content child with
// a header above and a footer below; pulling the content down past the header starts a refresh,
// pulling it up past the footer (at the end of the content) starts a load.
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import com.scwang.smartrefresh.header.MaterialHeader;
import com.scwang.smartrefresh.layout.api.DefaultRefreshFooterCreater;
import com.scwang.smartrefresh.layout.api.DefaultRefreshHeaderCreater;
import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

public class SmartRefreshLayout extends ViewGroup implements RefreshLayout {

    private static DefaultRefreshHeaderCreater sHeaderCreater;
    private static DefaultRefreshFooterCreater sFooterCreater;

    private enum State { NONE, PULL_DOWN, PULL_UP, REFRESHING, LOADING }

    private RefreshHeader mHeader;
    private RefreshFooter mFooter;
    private View mContent;
    private OnRefreshListener mRefreshListener;
    private OnLoadmoreListener mLoadmoreListener;
    private boolean mHeaderTranslationContent = true;
    private boolean mLoadmoreWhenContentNotFull;
    private boolean mNestedScroll;
    private boolean mLoadmoreFinished;
    private State mState = State.NONE;
    /** > 0 while the header shows, < 0 while the footer shows. */
    private int mOffset;
    private float mDownY;
    private final int mTouchSlop;

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public static void setDefaultRefreshHeaderCreater(DefaultRefreshHeaderCreater creater) {
        sHeaderCreater = creater;
    }

    public static void setDefaultRefreshFooterCreater(DefaultRefreshFooterCreater creater) {
        sFooterCreater = creater;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        setUp();
    }

    private void setUp() {
        if (mContent == null && getChildCount() > 0) {
            mContent = getChildAt(0);
        }
        if (mHeader == null) {
            mHeader = sHeaderCreater != null ? sHeaderCreater.createRefreshHeader(getContext(), this)
                    : new MaterialHeader(getContext());
            addView(mHeader.getView(), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
        if (mFooter == null) {
            mFooter = sFooterCreater != null ? sFooterCreater.createRefreshFooter(getContext(), this)
                    : new ClassicsFooter(getContext());
            addView(mFooter.getView(), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        setUp();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        int innerWidth = Math.max(0, width - getPaddingLeft() - getPaddingRight());
        int innerHeight = Math.max(0, height - getPaddingTop() - getPaddingBottom());
        int contentHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child == mContent) {
                int mode = MeasureSpec.getMode(heightMeasureSpec);
                child.measure(MeasureSpec.makeMeasureSpec(innerWidth, MeasureSpec.EXACTLY),
                        mode == MeasureSpec.UNSPECIFIED ? MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
                                : MeasureSpec.makeMeasureSpec(innerHeight, MeasureSpec.EXACTLY));
                contentHeight = child.getMeasuredHeight();
            } else {
                child.measure(MeasureSpec.makeMeasureSpec(innerWidth, MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            }
        }
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED) {
            height = contentHeight + getPaddingTop() + getPaddingBottom();
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = getPaddingLeft();
        int top = getPaddingTop();
        int bottom = b - t - getPaddingBottom();
        int contentShift = mOffset < 0 || mHeaderTranslationContent ? mOffset : 0;
        if (mContent != null) {
            mContent.layout(left, top + contentShift, left + mContent.getMeasuredWidth(),
                    top + contentShift + mContent.getMeasuredHeight());
        }
        if (mHeader != null) {
            View header = mHeader.getView();
            int headerBottom = top + Math.max(mOffset, 0);
            header.layout(left, headerBottom - header.getMeasuredHeight(), left + header.getMeasuredWidth(), headerBottom);
        }
        if (mFooter != null) {
            View footer = mFooter.getView();
            int footerTop = bottom + Math.min(mOffset, 0);
            footer.layout(left, footerTop, left + footer.getMeasuredWidth(), footerTop + footer.getMeasuredHeight());
        }
    }

    private int headerHeight() {
        return mHeader != null ? Math.max(mHeader.getView().getMeasuredHeight(), 1) : 1;
    }

    private int footerHeight() {
        return mFooter != null ? Math.max(mFooter.getView().getMeasuredHeight(), 1) : 1;
    }

    private boolean contentIsFull() {
        return mContent != null && (mContent.canScrollVertically(-1) || mContent.canScrollVertically(1));
    }

    private boolean canPullDown() {
        return mRefreshListener != null && mContent != null && !mContent.canScrollVertically(-1);
    }

    private boolean canPullUp() {
        return mLoadmoreListener != null && !mLoadmoreFinished && mContent != null
                && !mContent.canScrollVertically(1) && (mLoadmoreWhenContentNotFull || contentIsFull());
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (mState != State.NONE) {
                    return false;
                }
                float dy = ev.getY() - mDownY;
                if (dy > mTouchSlop && canPullDown()) {
                    mState = State.PULL_DOWN;
                    return true;
                }
                if (dy < -mTouchSlop && canPullUp()) {
                    mState = State.PULL_UP;
                    return true;
                }
                break;
            default:
                break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                return mState == State.NONE && (canPullDown() || canPullUp());
            case MotionEvent.ACTION_MOVE: {
                float dy = ev.getY() - mDownY;
                if (mState == State.NONE) {
                    if (dy > mTouchSlop && canPullDown()) {
                        mState = State.PULL_DOWN;
                    } else if (dy < -mTouchSlop && canPullUp()) {
                        mState = State.PULL_UP;
                    }
                }
                if (mState == State.PULL_DOWN) {
                    setOffset((int) Math.max(0, Math.min(dy / 2, headerHeight() * 2)));
                } else if (mState == State.PULL_UP) {
                    setOffset((int) Math.min(0, Math.max(dy / 2, -footerHeight() * 2)));
                }
                return true;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                release();
                return true;
            default:
                return true;
        }
    }

    private void release() {
        if (mState == State.PULL_DOWN && mOffset >= headerHeight()) {
            mState = State.REFRESHING;
            setOffset(headerHeight());
            mRefreshListener.onRefresh(this);
        } else if (mState == State.PULL_UP && -mOffset >= footerHeight()) {
            mState = State.LOADING;
            setOffset(-footerHeight());
            mFooter.onStateChanged(true, mLoadmoreFinished);
            mLoadmoreListener.onLoadmore(this);
        } else if (mState == State.PULL_DOWN || mState == State.PULL_UP) {
            mState = State.NONE;
            setOffset(0);
        }
    }

    /**
     * Offsets jump straight to the new value and are laid out at once in this stub. The library
     * animates the header and footer into place and back.
     */
    private void setOffset(int offset) {
        if (mOffset != offset) {
            mOffset = offset;
            requestLayout();
        }
    }

    public SmartRefreshLayout setOnRefreshListener(OnRefreshListener listener) {
        this.mRefreshListener = listener;
        return this;
    }

    public SmartRefreshLayout setOnLoadmoreListener(OnLoadmoreListener listener) {
        this.mLoadmoreListener = listener;
        return this;
    }

    @Override
    public SmartRefreshLayout setEnableHeaderTranslationContent(boolean enabled) {
        this.mHeaderTranslationContent = enabled;
        requestLayout();
        return this;
    }

    public SmartRefreshLayout setEnableLoadmoreWhenContentNotFull(boolean enabled) {
        this.mLoadmoreWhenContentNotFull = enabled;
        return this;
    }

    /**
     * This stub only sets the view's nested-scrolling flag, so the layout takes part in no nested
     * scroll. The library's layout acts as a nested scrolling parent and child.
     */
    public SmartRefreshLayout setEnableNestedScroll(boolean enabled) {
        this.mNestedScroll = enabled;
        setNestedScrollingEnabled(enabled);
        return this;
    }

    /** True: no more data, pulling up no longer loads. */
    public SmartRefreshLayout setLoadmoreFinished(boolean finished) {
        this.mLoadmoreFinished = finished;
        if (mFooter != null) {
            mFooter.onStateChanged(mState == State.LOADING, finished);
        }
        return this;
    }

    public SmartRefreshLayout finishRefresh() {
        return finishRefresh(true);
    }

    /**
     * This stub ignores success and closes the header at once. In the library, the header shows a
     * success or failure result and closes after a short delay.
     */
    public SmartRefreshLayout finishRefresh(boolean success) {
        if (mState == State.REFRESHING || mState == State.PULL_DOWN) {
            mState = State.NONE;
            setOffset(0);
        }
        return this;
    }

    public SmartRefreshLayout finishLoadmore() {
        if (mState == State.LOADING || mState == State.PULL_UP) {
            mState = State.NONE;
            setOffset(0);
            if (mFooter != null) {
                mFooter.onStateChanged(false, mLoadmoreFinished);
            }
        }
        return this;
    }
}
