/*
 * Shows a two-page pager, an egg list and an alchemy list, under a custom action bar. The tab
 * indicator in that bar drives the pager, and its left and right buttons open the egg store and
 * the recharge screen. The host places the action bar through updateActionBar, but whichever of
 * initViews, updateWechat or updateActionBar runs first inflates it, and the others reuse it.
 * Visibility follows the profile's WeChat binding: unbound users see the binding prompt, bound
 * users see the pager and action bar. Main-thread events refresh the chip count and the binding
 * state, and the chip counter fades in only on the second page.
 */
package com.qualavan.android.v2.module.wwj.ui.fragment;

import android.animation.Animator;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.OnClick;

import com.qualavan.android.R;
import com.qualavan.android.activity.BandingWechatActivity;
import com.qualavan.android.http.HttpAPI;
import com.qualavan.android.service.socket.ProfileEvent;
import com.qualavan.android.utils.JumpUtil;
import com.qualavan.android.utils.LogUtils;
import com.qualavan.android.utils.ViewUtils;
import com.qualavan.android.v2.base.BaseFragment;
import com.qualavan.android.v2.base.OnUpdateActionBarListener;
import com.qualavan.android.v2.manager.ProfileManager;
import com.qualavan.android.v2.module.listfragment.ListCreator;
import com.qualavan.android.v2.module.wwj.adapter.WwjShopAdapter;
import com.qualavan.android.v2.module.wwj.contract.EggFragmentContract;
import com.qualavan.android.v2.module.wwj.mydoll.activity.MyEggsStoreActivity;
import com.qualavan.android.v2.module.wwj.recharge.bean.WwjWalletChangeEvent;
import com.qualavan.android.v2.module.wwj.ui.RechargeActivity;
import com.qualavan.android.v2.module.wwj.ui.TabPageIndicator;

import java.util.ArrayList;
import java.util.List;

import me.jessyan.art.mvp.Message;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class WwjFragment extends BaseFragment
        implements OnUpdateActionBarListener {
    private static final String TAG = "WwjFragment";

    protected HttpAPI.HttpAPIShortcuts mHttp = new HttpAPI.HttpAPIShortcuts();
    @BindView(R.id.wwj_viewpager)
    ViewPager mViewPager;
    @BindView(R.id.wwj_chip_right_container)
    View mChipCountView;
    @BindView(R.id.root_unband_wechat)
    View mViewUnbandWechat;


    private TabPageIndicator mIndicator;
    private WwjShopAdapter mWwjshopAdapter;
    private View mActionBarView;
    /**
     * Selected page index. It starts at 0, is updated by the page listener and is used to set the
     * indicator's page in initViews.
     */
    private int currentPosition = 0;

    public WwjFragment() {
        // Required empty public constructor
    }

    public static WwjFragment newInstance() {
        WwjFragment fragment = new WwjFragment();
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_wwj_shop;
    }

    @Override
    public void setData(Object data) {

    }

    @Override
    public boolean useEventBus() {
        return true;
    }

    @Override
    public void lazyFetchData() {

    }

    @Override
    public EggFragmentContract.Presenter obtainPresenter() {
        return null;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(WwjWalletChangeEvent event) {
        updateChip();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ProfileEvent event) {
        updateWechat();
    }

    @Override
    public void onResume() {
        super.onResume();
        LogUtils.d(TAG, "onResume");
        // The binding state is read again on every resume, so returning from the binding screen
        // picks up a new state.
        updateWechat();
    }

    private void updateWechat() {
        // Bound: the prompt is gone and the pager and action bar are visible. Unbound: the prompt
        // is visible, the pager is gone and the action bar is INVISIBLE, so it keeps its space
        // while its buttons are hidden.
        boolean isUserBandWx = ProfileManager.getInstance().isBandWx();
        if (mViewUnbandWechat != null) {
            mViewUnbandWechat.setVisibility(isUserBandWx ? View.GONE : View.VISIBLE);
        }
        if (mViewPager != null) {
            mViewPager.setVisibility(isUserBandWx ? View.VISIBLE : View.GONE);
        }
        FragmentActivity activity = getActivity();
        // The action bar may not exist yet if this runs before initViews or updateActionBar, and
        // it is built only when the host is an AppCompatActivity.
        if (mActionBarView == null && activity instanceof AppCompatActivity) {
            initActionBar((AppCompatActivity) activity);
        }

        if (mActionBarView != null) {
            mActionBarView.setVisibility(isUserBandWx ? View.VISIBLE : View.INVISIBLE);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void handleMessage(Message message) {

    }


    @Override
    public void initViews() {
        LogUtils.d(TAG, "initViews");
        List<BaseFragment> fragments = new ArrayList<>();
        // The order sets the page indices: 0 is the egg list and 1 is the alchemy list, the page
        // that shows the chip counter.
        fragments.add(ListCreator.createFragment(ListCreator.TYPE_EGG));
        fragments.add(ListCreator.createFragment(ListCreator.TYPE_ALCHEMY));

        mWwjshopAdapter = new WwjShopAdapter(getChildFragmentManager(), fragments);
        mViewPager.setAdapter(mWwjshopAdapter);

        FragmentActivity activity = getActivity();
        if (mActionBarView == null && activity instanceof AppCompatActivity) {
            initActionBar((AppCompatActivity) activity);
        }
        // The indicator lives inside the inflated action bar, not the fragment layout, so it can
        // be found only once that view exists.
        if (mActionBarView != null) {
            mIndicator = (TabPageIndicator) mActionBarView.findViewById(R.id.indicator);
        }

        mIndicator.setViewPager(mViewPager);
        //默认一行的，不均分
        ViewUtils.INSTANCE.setThemeTabPagerIndicator(mIndicator, TabPageIndicator.IndicatorMode.MODE_NOWEIGHT_EXPAND_SAME);
        // Restores the last selected page, which is 0 when the fragment is first created.
        mIndicator.setCurrentItem(currentPosition);  //设置显示的界面位置

        mIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                currentPosition = position;
                // Page 1 fades the chip counter in; any other page fades it out.
                if (currentPosition == 1) {
                    showChip();
                } else {
                    hideChip();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Fills in the counter text now, while it may still be hidden on page 0, so it is current
        // when page 1 appears.
        updateChip();
    }

    @OnClick(R.id.tv_goto_banding)
    public void gotoBanding() {
        Intent intent = new Intent(getActivity(), BandingWechatActivity.class);
        startActivity(intent);
    }

    public void initActionBar(AppCompatActivity activity) {
        // Inflated with a null parent, so it has no layout params until updateActionBar adds it
        // with match-parent width and wrap-content height.
        mActionBarView = LayoutInflater.from(activity).inflate(R.layout.actionbar_wwj_base_fragment, null);

        View.OnClickListener mOnClick =
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // One listener serves both buttons and dispatches on the view id: left
                        // opens MyEggsStoreActivity, right starts RechargeActivity.
                        switch (v.getId()) {
                            case R.id.base_ab_left_tv:
                                JumpUtil.from(getActivity()).jumpTo(MyEggsStoreActivity.class);
                                break;
                            case R.id.base_ab_right_tv:
                                RechargeActivity.start(getActivity());
                                break;
                        }
                    }
                };
        TextView mLTTvSub = (TextView) mActionBarView.findViewById(R.id.base_ab_left_tv);
        mLTTvSub.setOnClickListener(mOnClick);
        mLTTvSub.setVisibility(View.VISIBLE);
        mLTTvSub.setText("我的蛋柜");
        TextView mRTTvSub = (TextView) mActionBarView.findViewById(R.id.base_ab_right_tv);
        mRTTvSub.setOnClickListener(mOnClick);
        mRTTvSub.setVisibility(View.VISIBLE);
        mRTTvSub.setText("充值中心");
    }

    @Override
    public void updateActionBar(ViewGroup actionBar, AppCompatActivity activity) {
        LogUtils.d(TAG, "updateActionBar");
        // A null container is ignored, and the action bar view is not built.
        if (actionBar == null)
            return;
        if (mActionBarView == null) {
            initActionBar(activity);
        }

        if (mActionBarView != null) {
            // Removes whatever the host had in the bar, so only this fragment's view remains.
            actionBar.removeAllViews();
            actionBar.addView(mActionBarView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    private void showChip() {
        // The counter becomes visible when the animation starts, so the fade-in can be seen;
        // hideChip sets GONE only when its fade-out ends.
        mChipCountView.animate().alpha(1).setListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
                mChipCountView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animator) {

            }

            @Override
            public void onAnimationCancel(Animator animator) {
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
            }
        });
    }

    private void updateChip() {
        LogUtils.d(TAG, "updateChip");
        // The count is read from ProfileManager each time rather than kept in this class.
        TextView tView = (TextView) mChipCountView.findViewById(R.id.wwj_tv_chip_cnt);
        tView.setText(String.valueOf(ProfileManager.getInstance().myChip()));
    }

    private void hideChip() {
        mChipCountView.animate().alpha(0).setListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                mChipCountView.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationCancel(Animator animator) {
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
            }
        });
    }

}
