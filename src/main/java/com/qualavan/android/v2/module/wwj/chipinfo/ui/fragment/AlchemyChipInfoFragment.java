/*
 * Shows one chip goods item and lets the user pick a quantity and exchange chips for it. The
 * activity is opened through start with the goods id in the arguments. initViews reads that id,
 * sets up the blurred header that fades in while scrolling, and asks the presenter for data.
 * handleMessage then receives the presenter's results and fills in the goods details, the quantity
 * selector, the total cost, the chip balance and the state of the buy button. Taps on the buy
 * button and changes to the quantity go back to the presenter, whose replies come back through
 * handleMessage.
 */
package com.qualavan.android.v2.module.wwj.chipinfo.ui.fragment;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;

import butterknife.BindView;
import butterknife.BindViews;
import butterknife.OnClick;

import com.qualavan.android.R;
import com.qualavan.android.app.SameApplication;
import app.display.DisplayUtils;
import com.qualavan.android.utils.StatusBarUtil;
import com.qualavan.android.utils.StringUtils;
import com.qualavan.android.utils.ViewUtils;
import com.qualavan.android.v2.base.BaseFragment;
import com.qualavan.android.v2.meida.ImageLoaderUtils;
import com.qualavan.android.v2.module.wwj.bean.AlchemyChipBean;
import com.qualavan.android.v2.module.wwj.chipinfo.presenter.AlchemyChipInfoPresenter;
import com.qualavan.android.v2.view.BlurringView;
import com.qualavan.android.v2.view.SelectNumView;
import com.qualavan.android.v2.view.fragmentcontainer.CommFragmentActivity;

import java.util.List;

import me.jessyan.art.mvp.IView;
import me.jessyan.art.mvp.Message;
import me.jessyan.art.utils.ArtUtils;
import me.jessyan.art.utils.Preconditions;

public class AlchemyChipInfoFragment extends BaseFragment<AlchemyChipInfoPresenter> implements IView {


    /**
     * Message what codes shared with the presenter, which sets them on the messages it sends here.
     */
    public final static int MSG_UPDATE_CHIP = 1; // 更新碎片数量
    public final static int MSG_UPDATE_INFO = 2; // 更新数据信息
    public final static int MSG_UPDATE_ALL_CHIP = 3; // 更新当前购买数量对应的碎片数量
    public static final int MSG_BUY_INFO = 4; // 更新购买信息
    public static final int MSG_UPDATE_NUM = 5; // 更新购买数量
    public static final int MSG_INIT_NUM = 6; // 初始化购买数量


    // 屏幕滚动进行交互
    private int mScrollY = 0;


    @BindView(R.id.blurring_view)
    BlurringView mBlurringView;


    @BindView(com.qualavan.android.R.id.scrollView)
    NestedScrollView mScrollView;

    // 封面
    @BindView(R.id.goods_cover)
    ImageView mIvCover;

    // 标签
    @BindView(R.id.goods_label)
    TextView mTvLabel;

    // 信息标题
    @BindView(R.id.goods_tv_info)
    TextView mTvInfo;

    // 价格
    @BindView(R.id.goods_tv_price)
    TextView mTvPrice;

    /**
     * 会员价格标签
     */
    @BindView(R.id.goods_vip)
    View mViewVipLable;

    // VIP价格
    @BindView(R.id.goods_tv_vip_price)
    TextView mTvVipPrice;

    @BindView(R.id.goods_tv_inventory)
    TextView mTvInventory;

    // 详情预览
    @BindViews({R.id.goods_img_one, R.id.goods_img_two, R.id.goods_img_three})
    List<ImageView> mImgs;

    // 详情介绍
    @BindView(R.id.goods_tv_dsp)
    TextView mTvDsp;

    /**
     * 信息
     */
    @BindView(R.id.goods_info_content)
    View mGoodsInfoContent;

    /**
     * 购买
     */
    @BindView(R.id.buy_ll_num)
    View mBuyContainer;

    @BindView(R.id.buy_btn_opt)
    Button mBtnBuy;

    /**
     * 购买数量
     */
    @BindView(R.id.buy_num)
    public SelectNumView mSltNumView;

    /**
     * 当前购买所需碎片数
     */
    @BindView(R.id.buy_tv_all_price)
    TextView mTvAllPrice;


    /**
     * 我的碎片
     */
    @BindView(R.id.buy_tv_my_chip)
    TextView mTvMyChip;


    /**
     * 是否需要刷新
     */
    private boolean mNeedInvalidate = true;

    /**
     * Cached header offset, computed lazily by getMarginTop; 0 means not yet computed.
     */
    private int mGoodsInfoMarginTop = 0;

    protected static final String ARGS_GOODS_ID = "goods_id";
    private int mGoodsId;




    public static AlchemyChipInfoFragment newInstance() {
        return new AlchemyChipInfoFragment();
    }

    public static final void start(Context context, int goodsId) {
        Bundle bundle = new Bundle();
        bundle.putInt(ARGS_GOODS_ID, goodsId);
        // The goods id travels in the bundle under ARGS_GOODS_ID, where initViews reads it back.
        CommFragmentActivity.start(context, 1, bundle);
    }


    @Override
    public int getLayoutId() {
        return R.layout.fragment_chip_goods_info;
    }

    @Override
    public AlchemyChipInfoPresenter obtainPresenter() {
        return new AlchemyChipInfoPresenter(ArtUtils.obtainAppComponentFromContext(getActivity()));
    }


    @Override
    public void initViews() {
        // Requires arguments set by start; without a bundle getArguments returns null here.
        mGoodsId = getArguments().getInt(ARGS_GOODS_ID);

        // Each quantity change goes to the presenter, which answers with a fresh buy-info message.
        mSltNumView.setListener(num -> getPresenter().setBuyNum(obtainMessage(), num));

        // Pushes the info panel down by the computed margin so the cover image shows above it.
        ViewUtils.INSTANCE.setViewMargin(mGoodsInfoContent, false, 0, 0, getMarginTop(), 0);

        ViewUtils.INSTANCE.setViewSize(mBlurringView, DisplayUtils.getScreenWidth(getActivity()), DisplayUtils.getScreenHeight(getActivity()));
        // The blur overlay covers the whole screen and starts fully transparent over the cover
        // image.
        mBlurringView.setBlurredView(mIvCover);
        mBlurringView.setAlpha(0f);

        mScrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            private int lastScrollY = 0;
            // The fade distance is taken once, when the listener is created, and equals the info
            // panel's top margin.
            private int fadeRange = getMarginTop();

            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // The alpha is only updated while the previous scroll position was inside the fade
                // range; once scrolling passes it, the overlay stays at its last alpha.
                if (lastScrollY < fadeRange) {
                    scrollY = Math.min(fadeRange, scrollY);
                    mScrollY = scrollY > fadeRange ? fadeRange : scrollY;
                    // For example a fade range of 600 and a scroll of 300 gives alpha 0.5.
                    mBlurringView.setAlpha(1f * mScrollY / fadeRange);
                }

                lastScrollY = scrollY;

                // One redraw of the blur after each cover load, so the overlay picks up the new
                // bitmap on the next scroll.
                if (mNeedInvalidate) {
                    mNeedInvalidate = false;
                    mBlurringView.invalidate();
                }

            }
        });

        // Requested last, after the views and listeners it reports to are set up.
        getPresenter().requestData(obtainMessage(), mGoodsId);
    }

    @Override
    public void lazyFetchData() {

    }

    @Override
    public void showMessage(String message) {
        Preconditions.checkNotNull(message);
        ArtUtils.snackbarText(message);
    }

    @Override
    public void handleMessage(Message message) {
        Preconditions.checkNotNull(message);
        // Codes with no case here are ignored.
        switch (message.what) {
            case MSG_BUY_INFO:
                // objs comes from the presenter's updateOptData as quantity, total, balance and
                // the enough flag; index 0 is not read here.
                updateAllChip(((Integer) message.objs[1]));
                updateChip(((Integer) message.objs[2]));
                updateOptBtn(((Boolean) message.objs[3]));
                break;
            case MSG_UPDATE_CHIP:
                updateChip(message.arg1);
                break;
            case MSG_UPDATE_INFO:
                updateView((AlchemyChipBean) message.obj, message.arg1 == 1);
                break;
            case MSG_UPDATE_ALL_CHIP:
                updateAllChip(message.arg1);
                break;
            case MSG_INIT_NUM:
                // Current value, then arg1 and arg2, where the presenter puts 1 and the stock
                // count.
                mSltNumView.initNum((Integer) message.obj, message.arg1, message.arg2);
                break;
        }
    }

    /**
     * 返回
     */
    @OnClick(R.id.back)
    public void back() {
        getActivity().finish();
    }


    @OnClick(R.id.buy_btn_opt)
    public void onClickBuy() {
        // The first tap only reveals the quantity panel; the second tap hides it and places the
        // order.
        if (mBuyContainer.getVisibility() == View.GONE) {
            mBuyContainer.setVisibility(View.VISIBLE);
        } else {
            mBuyContainer.setVisibility(View.GONE);
            // The order goes out with the presenter's current quantity, not a value read from the
            // view.
            getPresenter().buy(obtainMessage(), mGoodsId);
        }
    }


    /**
     * 更新按钮
     *
     * @param enough
     */
    public void updateOptBtn(final boolean enough) {
        mBtnBuy.setEnabled(enough);
        if (enough) {
            // With enough chips the label reads as confirm while the quantity panel is open, and
            // as convert while it is hidden.
            if (mBuyContainer.getVisibility() == View.VISIBLE) {
                mBtnBuy.setText(R.string.goods_ensure);
            } else {
                mBtnBuy.setText(R.string.goods_convert);
            }
        } else {
            mBtnBuy.setText(R.string.goods_not_enough);
        }
    }

    /**
     * 更新所有碎片显示
     *
     * @param allprice
     */
    public void updateAllChip(int allprice) {
        mTvAllPrice.setText(String.valueOf(allprice));
    }

    /**
     * 更新碎片
     *
     * @param chip
     */
    private void updateChip(int chip) {
        mTvMyChip.setText(String.valueOf(chip));
    }

    /**
     * 更新视图
     *
     * @param bean
     * @param isVip
     */
    private void updateView(AlchemyChipBean bean, boolean isVip) {
        if (bean == null) {
            return;
        }

        // The cover is requested as a square as wide as the screen.
        final int width = DisplayUtils.getScreenWidth(SameApplication.getApplication());
        ImageLoaderUtils.displayImage(bean.getCover(), width, width, new ImageLoaderUtils.ILoadCallback() {
            @Override
            public void start(Drawable placeholder) {

            }

            @Override
            public void finish(Bitmap resource) {
                mIvCover.setImageBitmap(resource);
                // Marks the blur as stale so the scroll listener redraws it on the next scroll.
                mNeedInvalidate = true;
            }

            @Override
            public void failed(Drawable errorDrawable) {

            }
        });
        // Points the blur at the cover view again after a new bean arrives.
        mBlurringView.setBlurredView(mIvCover);
        if (StringUtils.isNotEmpty(bean.getTag())) {
            mTvLabel.setVisibility(View.VISIBLE);
            mTvLabel.setText(bean.getTag());
        } else {
            mTvLabel.setVisibility(View.GONE);
        }
        mTvInfo.setText(bean.getName());
        mTvPrice.setText(String.valueOf(bean.getGeneral_price()));
        if (isVip) {
            mTvVipPrice.setText(String.valueOf(bean.getVip_price()));
            mTvVipPrice.setVisibility(View.VISIBLE);
            mViewVipLable.setVisibility(View.VISIBLE);
        } else {
            mTvVipPrice.setText("");
            mTvVipPrice.setVisibility(View.GONE);
            mViewVipLable.setVisibility(View.GONE);
        }

        // Shows the stock count taken from the bean's getCount.
        mTvInventory.setText(String.format("库存 : %d件", bean.getCount()));
        mTvDsp.setText(bean.getDescription());

        // Fills the preview slots in order and hides the unused ones; with two images, the first
        // two show and the third is gone.
        for (int i = 0; i < mImgs.size(); i++) {
            if (bean.getImages() != null && bean.getImages().size() > i) {
                mImgs.get(i).setVisibility(View.VISIBLE);
                ImageLoaderUtils.displayImage(bean.getImages().get(i), mImgs.get(i));
            } else {
                mImgs.get(i).setVisibility(View.GONE);
            }
        }
    }

    /**
     * Computes the header offset once and caches it, recomputing only while the stored value is
     * still 0 or less.
     */
    private int getMarginTop() {
        if (mGoodsInfoMarginTop <= 0) {
            int statusBarHeight = StatusBarUtil.getStatusBarHeight(getActivity());
            if (statusBarHeight > 0) {
                // With a status bar the offset is screen width minus dip2px(60) minus the status
                // bar height; if width is 1080, dip2px(60) is 180 and the bar is 72, that gives
                // 828. Without one it is width minus dip2px(90).
                mGoodsInfoMarginTop = DisplayUtils.getScreenWidth(getActivity()) - DisplayUtils.dip2px(60) - statusBarHeight;
            } else {
                mGoodsInfoMarginTop = DisplayUtils.getScreenWidth(getActivity()) - DisplayUtils.dip2px(90);
            }
        }
        return mGoodsInfoMarginTop;
    }

}
