/*
 * Loads one alchemy chip goods item, the user's chip balance and the chosen purchase quantity, and
 * reports them to the fragment through framework Message objects. requestData first shows any
 * cached goods, then either stops there or fetches the wallet balance and then the goods details,
 * in that order. setBuyNum and buy act on the shared fields mGoodsBean, mPieceCnt and mBuyNum.
 * Each change ends in updateOptData, which works out the total cost and whether the balance covers
 * it. The network callbacks check isDestroyed before touching state, except the error handlers.
 */
package com.qualavan.android.v2.module.wwj.chipinfo.presenter;

import com.qualavan.android.v2.manager.ProfileManager;
import com.qualavan.android.v2.module.wwj.bean.AlchemyChipBean;
import com.qualavan.android.v2.module.wwj.bean.UserWalletDto;
import com.qualavan.android.v2.module.wwj.chipinfo.model.AlchemyChipInfoRepository;
import com.qualavan.android.v2.module.wwj.chipinfo.ui.fragment.AlchemyChipInfoFragment;
import com.qualavan.android.v2.module.wwj.net.AlchemyJobSet;
import com.qualavan.android.v2.module.wwj.net.WwjHttpJobSet;
import com.qualavan.base.bean.BaseObject;
import com.qualavan.base.job.JobCenter;

import me.jessyan.art.di.component.AppComponent;
import me.jessyan.art.mvp.BasePresenter;
import me.jessyan.art.mvp.Message;
import me.jessyan.rxerrorhandler.core.RxErrorHandler;

public class AlchemyChipInfoPresenter extends BasePresenter<AlchemyChipInfoRepository> {


    private RxErrorHandler mErrorHandler;


    // 碎片数量
    private int mPieceCnt = 0;

    // 购买数量
    private int mBuyNum = 1;

    /**
     * 数据
     */
    private AlchemyChipBean mGoodsBean;

    public AlchemyChipInfoPresenter(AppComponent appComponent) {
        // The repository comes from the app's repository manager rather than being built here, so
        // it is reached through mModel.
        super(appComponent.repositoryManager().createRepository(AlchemyChipInfoRepository.class));
        mErrorHandler = appComponent.rxErrorHandler();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mErrorHandler = null;
    }


    /**
     * 请求数据
     *
     * @param message
     * @param id
     */
    public void requestData(final Message message, final int id) {
        // Cache lookup by goods id; mModel may be null, in which case nothing cached is shown.
        mGoodsBean = mModel != null ? mModel.getGoods(id) : null;
        if (mGoodsBean != null) {
            message.what = AlchemyChipInfoFragment.MSG_UPDATE_INFO;
            message.obj = mGoodsBean;
            // arg1 carries the VIP flag as 1 or 0, which the fragment compares against 1.
            message.arg1 = isHasVipPrice() ? 1 : 0;
            // The non-recycling send is used because this same message is filled and sent again
            // further down.
            message.handleMessageToTargetUnrecycle();
        }


        // Starts from the locally known chip count so the first buy-info update has a balance
        // before the wallet request returns.
        mPieceCnt = ProfileManager.getInstance().myChip();

        // A cached bean with at least one preview image counts as complete, so no network request
        // is made; otherwise the wallet and the goods details are both fetched.
        if (mGoodsBean != null && mGoodsBean.getImages() != null && mGoodsBean.getImages().size() > 0) {
            updateOptData(message, true);
        } else {
            updateOptData(message, false);

            // 请求碎片
            JobCenter.getInstance().netRequest(new WwjHttpJobSet.UserWalletHttpJob() {

                @Override
                public void onError(Throwable e) {
                    // A failed wallet request still goes on to load the goods details, keeping the
                    // locally known chip count.
                    requestChipInfo(message, id);
                }

                @Override
                public void onSuccess(UserWalletDto data) {
                    mPieceCnt = data.getPiece_cnt();
                    updateOptData(message, false);
                    requestChipInfo(message, id);
                }
            });
        }


    }

    /**
     * Fetches the goods details, caches them in the repository and sends three updates in order:
     * the goods info, the quantity selector setup, then the buy info.
     */
    private void requestChipInfo(final Message message, final int id) {
        // 请求碎片详情
        JobCenter.getInstance().netRequest(new AlchemyJobSet.GetRoomInfoJob(id) {
            @Override
            public void onSuccess(AlchemyChipBean.Wrapper data) {
                // Callbacks can arrive after the view is gone; returning early avoids sending
                // messages to a destroyed target.
                if (AlchemyChipInfoPresenter.this.isDestroyed()) {
                    return;
                }
                if (data.room != null) {
                    mModel.add(data.room);
                    mGoodsBean = data.room;

                    message.what = AlchemyChipInfoFragment.MSG_UPDATE_INFO;
                    message.obj = mGoodsBean;
                    // Recomputed after mGoodsBean is replaced, since the VIP check reads the new
                    // bean's vip price.
                    message.arg1 = isHasVipPrice() ? 1 : 0;
                    message.handleMessageToTargetUnrecycle();

                    message.what = AlchemyChipInfoFragment.MSG_INIT_NUM;
                    message.obj = mBuyNum;
                    // The selector is set up with mBuyNum as the current value, 1 in arg1 and the
                    // stock count from getCount in arg2.
                    message.arg1 = 1;
                    message.arg2 = mGoodsBean.getCount();
                    message.handleMessageToTargetUnrecycle();

                    updateOptData(message, true);
                }
            }

            @Override
            public void onError(Throwable e) {
                message.handleMessageToTarget();
            }
        });
    }

    /**
     * 设置购买数量
     *
     * @param message
     * @param number
     */
    public void setBuyNum(Message message, int number) {
        mBuyNum = number;
        // Recalculates the total and the enough-chips flag for the new quantity; for example 3
        // items at 20 chips each need 60.
        updateOptData(message, true);
    }

    /**
     * 下单购买
     *
     * @param message
     */
    public void buy(final Message message, final int goodsId) {
        message.getTarget().showLoading();
        // Orders mBuyNum units of the goods; the quantity is read when the job is built, so later
        // changes do not affect this order.
        JobCenter.getInstance().netRequest(new AlchemyJobSet.SynthesisJob(goodsId, mBuyNum) {
            @Override
            public void onNext(BaseObject baseObject) {
                if (AlchemyChipInfoPresenter.this.isDestroyed()) {
                    return;
                }
                // Only a non-null, successful result refreshes the chip balance; a null result
                // shows the network message and any other failure shows the server's own message.
                if (baseObject != null && baseObject.isSucceed()) {
                    // 刷新碎片
                    updateChip(message);
                } else {
                    message.getTarget().showMessage(baseObject == null ? "兑换失败，请检查网络" : baseObject.getMsg());
                }
                // Loading is hidden after the result is handled, whether or not the order
                // succeeded.
                message.getTarget().hideLoading();
            }

            @Override
            public void onError(Throwable e) {
                message.getTarget().hideLoading();
                message.getTarget().showMessage("兑换失败，请检查网络");
                message.handleMessageToTarget();
            }
        });


    }

    /**
     * 更新我的碎片
     *
     * @param message
     */
    private void updateChip(final Message message) {

        // 请求碎片
        JobCenter.getInstance().netRequest(new WwjHttpJobSet.UserWalletHttpJob() {

            @Override
            public void onSuccess(UserWalletDto data) {
                if (AlchemyChipInfoPresenter.this.isDestroyed()) {
                    return;
                }
                mPieceCnt = data.getPiece_cnt();
                // The refreshed balance is pushed to the view together with the unchanged quantity
                // and total.
                updateOptData(message, true);
            }


            @Override
            public void onError(Throwable e) {
                message.handleMessageToTarget();
            }
        });


    }

    /**
     * 发送更新数据信息
     *
     * @param message
     * @param needRecycle
     */
    public void updateOptData(Message message, boolean needRecycle) {
        // Without goods data the message is still sent but keeps whatever what and payload it
        // already had.
        if (mGoodsBean != null) {
            // The VIP price is used only when isHasVipPrice holds, otherwise the general price.
            int price = isHasVipPrice() ? mGoodsBean.getVip_price() : mGoodsBean.getGeneral_price();

            message.what = AlchemyChipInfoFragment.MSG_BUY_INFO;
            // Payload is quantity, total cost, chip balance and whether the balance covers the
            // total; with 2 items at 30 chips and a balance of 50, the total is 60 and the flag is
            // false.
            message.objs = new Object[]{mBuyNum, mBuyNum * price, mPieceCnt, mPieceCnt >= mBuyNum * price};
        }

        // Callers pass false when the message will be reused for another send, and true when this
        // is its last use.
        if (needRecycle) {
            message.handleMessageToTarget();
        } else {
            message.handleMessageToTargetUnrecycle();
        }

    }

    /**
     * 是否有会员价
     *
     * @return
     */
    private boolean isHasVipPrice() {
        // Requires both a positive VIP price on the goods and a VIP user; a VIP price of 0 means
        // the general price applies.
        return mGoodsBean != null && mGoodsBean.getVip_price() > 0
                && ProfileManager.getInstance().isWwjVip();
    }
}
