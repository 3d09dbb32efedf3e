/*
 * Shows avatars of people currently playing in a vertical pager that moves forward every two
 * seconds, with a count label beside it. The constructor inflates the layout, creates the
 * presenter and an adapter over the presenter's avatar list, then asks the presenter to load data.
 * It passes a Message aimed at this view, so the presenter answers through handleMessage: code 0
 * runs update and code -1 hides the view. update either hides the view or shows the count and
 * feeds the adapter, then turns the loop on or off. The loop is a runnable on a Handler. It is
 * removed on detach and posted again on attach if the loop was still active.
 */
package com.qualavan.android.v2.module.wwj.ui;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.qualavan.android.R;
import com.qualavan.android.adapter.AvatarPagerAdapter;
import com.qualavan.android.utils.LogUtils;
import com.qualavan.android.v2.module.wwj.contract.EggUserViewContract;
import com.qualavan.android.v2.module.wwj.presenter.EggUserListPresenter;
import com.qualavan.android.widget.VerticalViewPager;

import java.util.List;

import me.jessyan.art.mvp.Message;

public class EggUserView extends ConstraintLayout implements EggUserViewContract.View {
    private static final String TAG = "EggUserView";

    private VerticalViewPager mAvatarPager;
    private TextView mTvWwjPeople;
    private ConstraintLayout mClWwjTip;

    /**
     * Scratch value for the loop: each tick reads the pager's current page again, so a manual
     * swipe is respected.
     */
    private int currentItem;
    /** 切换间隔时间 */
    private int delayTime = 2000;
    /**
     * Gates the runnable, and records whether onAttachedToWindow should resume the loop.
     */
    private boolean isLooper;

    /**
     * A Handler created without a looper is bound to the looper of the thread that constructs the
     * view.
     */
    private Handler mHandler = new Handler();
    private final Runnable runnable = new Runnable() {

        @Override
        public void run() {
            // The runnable posts itself again only while the loop flag is set and the adapter
            // holds more than one page. After stopLoop, the next tick exits without posting, so
            // the loop ends within one delay. For example, at page 3 it moves to page 4 and runs
            // again 2000 ms later.
            if (isLooper && mAdapter != null && mAdapter.getCount() > 1) {
                currentItem = mAvatarPager.getCurrentItem();
                currentItem++;
                mAvatarPager.setCurrentItem(currentItem);
                mHandler.postDelayed(this, delayTime);
            }
        }
    };

    AvatarPagerAdapter mAdapter;

    EggUserListPresenter mPresenter;

    public EggUserView(Context context) {
        super(context);
        initViews(context);
    }

    public EggUserView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public void initViews(Context context) {
        LayoutInflater.from(context).inflate(R.layout.layout_egg_user, this);
        mClWwjTip = findViewById(R.id.rl_wwj_tip);
        mAvatarPager = findViewById(R.id.wwj_avatar);
        mTvWwjPeople = findViewById(R.id.tv_wwj_people);

        // The presenter must exist before the adapter, because the adapter is built over the
        // presenter's avatar list.
        mPresenter = EggUserListPresenter.newInstance();

        mAdapter = new AvatarPagerAdapter(context, mPresenter.getAvatarList());

        // The load request is sent before the pager gets its adapter. Its result comes back
        // through handleMessage with a code.
        mPresenter.loadData(getMessage());

        mAvatarPager.setAdapter(mAdapter);
        mAvatarPager.setPageMargin(12);
        mAvatarPager.setCurrentItem(0);
    }

    protected void update() {
        List<String> avatars = mPresenter.getAvatarList();
        // A count of zero or less hides the whole view and returns early, leaving the adapter and
        // the loop as they were.
        if (mPresenter.getCount() <= 0) {
            setVisibility(GONE);
            return;
        }

        // For example, a count of 5 shows "5 人正在扭".
        mTvWwjPeople.setText(mPresenter.getCount() + " 人正在扭");
        mTvWwjPeople.setVisibility(VISIBLE);

        mAdapter.setData(avatars);
        // The loop needs at least two avatars. A null list or a list with one avatar stops it.
        if (avatars != null && avatars.size() > 1) {
            startLoop();
        } else {
            stopLoop();
        }
    }

    @Override
    public void showMessage(String message) {
    }

    @Override
    public void handleMessage(Message message) {
        LogUtils.d(TAG, "handleMessage: " + message.what);
        switch (message.what) {
            case 0:
                update();
                break;
            case -1:
                setVisibility(GONE);
                break;
            default:
                break;
        }
    }

    private Message getMessage() {
        // The message targets this view, so the presenter's replies are delivered to
        // handleMessage.
        return Message.obtain(this);
    }

    private void startLoop() {
        isLooper = true;
        // Removing before posting keeps only one pending runnable, even though update and
        // onAttachedToWindow can each call this again.
        mHandler.removeCallbacks(runnable);
        mHandler.postDelayed(runnable, delayTime);
    }

    protected void stopLoop() {
        // This only clears the flag. A runnable already posted still fires once, sees the flag and
        // stops.
        isLooper = false;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The loop restarts only if it was running before detach, because detaching removes the
        // callback but keeps the flag.
        if (isLooper) {
            startLoop();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        mHandler.removeCallbacks(runnable);
        super.onDetachedFromWindow();
    }

}
