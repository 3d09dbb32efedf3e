/*
 * Keeps per-user state for the signed-in Same account and its linked doll machine account, shared
 * through one static instance. onSameLogin sets the IM user id, starts the asynchronous doll
 * machine login job, and fetches and saves the Same profile when no WeChat account is bound. A
 * successful doll machine login fills mWwjProfile and posts WwjWalletChangeEvent. The wwj getters
 * read only from that holder, so they show nothing new until that reply arrives, and onSameLogOut
 * clears it. Balance, coupon and background music values come from BalanceFetcher, a plain field
 * and PreferenceManager.
 */
package com.qualavan.android.v2.manager;

import com.qualavan.android.app.SameApplication;
import com.qualavan.android.bean.ProfileUserInfoDto;
import com.qualavan.android.http.HttpAPI;
import com.qualavan.base.http.HttpError;
import com.qualavan.im.IMApi;

import android.content.Context;

import com.qualavan.android.v2.module.wwj.bean.UserWalletDto;
import com.qualavan.android.v2.module.wwj.bean.WwjLoginDto;
import com.qualavan.android.v2.module.wwj.manager.PreferenceManager;
import com.qualavan.android.v2.module.wwj.net.WwjHttpJobSet;
import com.qualavan.android.v2.module.wwj.recharge.bean.WwjWalletChangeEvent;
import com.qualavan.base.job.JobCenter;

import app.share.AccountManager;
import app.share.Logger;
import app.share.BalanceFetcher;

import org.greenrobot.eventbus.EventBus;

/**
 * 个人中心
 */
public class ProfileManager {

    /**
     * 商店优惠券是否可用
     */
    boolean mCouponEnable = false;
    private static final String TAG = "ProfileManager";

    /**
     * Created eagerly during class initialisation; getInstance always hands out this one object.
     */
    private static final ProfileManager sInstance = new ProfileManager();

    public static final ProfileManager getInstance() {
        return sInstance;
    }

    public ProfileManager() {
    }

    public interface RequestListener<T> {
        void onSuccess(T data);

        void onError(String message);
    }

    public void onSameProfileUpdate() {
    }

    /**
     * The userId argument only fills the profile path; the IM and doll machine logins read the id
     * from AccountManager instead. Order is IM id first, then the asynchronous doll machine login,
     * then the profile request.
     */
    public void onSameLogin(long userId) {
        otherNeedLogin();
        if (!isBandWx()) {
            // Example: userId 42 requests ":same02-api:/user/42/profile"; the reply is saved only
            // when it carries a user, so an empty reply leaves the stored profile as it was.
            SameApplication.getInstance().httpShortcuts.getDTO(String.format(":same02-api:/user/%s/profile", userId), ProfileUserInfoDto.class, new HttpAPI.Listener<ProfileUserInfoDto>() {
                @Override
                public void onSuccess(ProfileUserInfoDto data, String message) {
                    if (data != null && data.getUser() != null) {
                        AccountManager.getInstance().saveProfile(data);
                    }
                }

                @Override
                public void onFail(HttpError e) {

                }
            });
        }
    }

    public void onSameLogOut() {
        // Only the doll machine holder is reset; the coupon flag and the IM user id keep their
        // values.
        mWwjProfile.clear();
    }

    /**
     * 其他登陆回调通知
     */
    public void otherNeedLogin() {
        imStartLogin();
        wwjStartLogin();
    }

    /**
     * 娃娃机登录: the doll machine account of the signed-in Same account, kept in mWwjProfile.
     */
    private void wwjStartLogin() {
        // Sends the Same user id and token; the reply arrives on the job's callbacks, so
        // mWwjProfile stays empty until onSuccess runs.
        JobCenter.getInstance().netRequest(new WwjHttpJobSet.WwjLoginJob(AccountManager.getCurrentUserId(),
                AccountManager.getInstance().getToken(), null) {
            @Override
            public void onSuccess(WwjLoginDto data) {
                mWwjProfile.update(data);
                // Posted after the update so subscribers that read the wallet see the new values.
                EventBus.getDefault().post(new WwjWalletChangeEvent());
            }

            @Override
            public void onError(Throwable t) {
                // On failure mWwjProfile keeps its previous contents, so isWwjLogin keeps
                // reporting the previous state.
                Logger.logDebug(TAG, "wwj login fail: " + t);
            }
        });
    }

    /**
     * im 开始登录
     */
    private void imStartLogin() {
        IMApi.getApi().setUserId(AccountManager.getCurrentUserId());
    }

    public void setCouponEnable(boolean couponEnable) {
        mCouponEnable = couponEnable;
    }

    public boolean getCouponEnable() {
        return mCouponEnable;
    }

    /**
     * When this is true, onSameLogin skips the profile fetch.
     */
    public boolean isBandWx() {
        return AccountManager.getInstance().hasWechatAccount();
    }


    /**
     * Read through BalanceFetcher with the application context on every call; nothing is cached
     * here.
     */
    public int getBalance() {
        return BalanceFetcher.getBalance(SameApplication.getAppContext());
    }

    public String getFormatBalance() {
        return BalanceFetcher.getBalanceText(SameApplication.getAppContext());
    }

    public String getShareHost() {
        return "";
    }

    /**
     * The doll machine account of the current user: its token, wallet and user.
     */
    private final WwjProfile mWwjProfile = new WwjProfile();

    /**
     * Doll machine login state is judged only by whether the holder has a token.
     */
    public boolean isWwjLogin() {
        return mWwjProfile.hasToken();
    }

    public String getWwjToken() {
        return mWwjProfile.getToken();
    }

    public boolean isWwjVip() {
        return mWwjProfile.isVip();
    }

    /**
     * These "current user" getters return the doll machine account's values, not the Same
     * account's.
     */
    public long getCurUserId() {
        return mWwjProfile.getUserId();
    }

    public String getCurUserNickName() {
        return mWwjProfile.getNickName();
    }

    public String getCurUserAvator() {
        return mWwjProfile.getUserAvator();
    }

    public int myChip() {
        return mWwjProfile.myChip();
    }

    public int getWallet() {
        return mWwjProfile.getWallet();
    }

    public void updateWallet(UserWalletDto dto) {
        mWwjProfile.updateWallet(dto);
        // the wallet's screens (recharge centre, chip count) refresh on this event
        EventBus.getDefault().post(new WwjWalletChangeEvent());
    }

    /**
     * Reloads the doll machine wallet; a successful reply is stored by the job itself.
     */
    public void requestWwjWallet() {
        JobCenter.getInstance().netRequest(new WwjHttpJobSet.UserWalletHttpJob() {
            @Override
            public void onSuccess(UserWalletDto data) {
            }

            @Override
            public void onError(Throwable t) {
                Logger.logDebug(TAG, "requestWwjWallet fail: " + t);
            }
        });
    }

    /**
     * Whether the current Same account is a VIP.
     */
    public boolean isVip() {
        // Unlike isWwjVip, this reads the Same account's simple user from AccountManager.
        return AccountManager.getSimpleUser().isVip();
    }

    public boolean getSettingBackgroundMusic() {
        return PreferenceManager.getInstance().getSettingBackgroundMusic();
    }

    /**
     * Same result as getFormatBalance() but uses the caller's context instead of the application
     * context.
     */
    public String getFormatBalance(Context context) {
        return BalanceFetcher.getBalanceText(context);
    }

}
