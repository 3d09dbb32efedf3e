/*
 * Caches the user's account balance as an integer in the channel preferences and turns it into
 * display text. fetchMyBalance asks the payment server for the balance and stores the new value
 * before the listener hears of it. getFormatMyBalance reads the cache back and formats it, so
 * callers that only need text never touch the network.
 */
package com.qualavan.android.utils;

import android.content.Context;

import com.qualavan.android.bean.MyBalanceDto;
import com.qualavan.android.http.HttpAPI;
import com.qualavan.base.http.HttpError;
import app.share.PreferencesUtils;

public class PaymentUtils {

    public static String formatMyBalance(int balance) {
        // Zero yields "0" rather than "0.00". Any other value is divided by 100 and shown with two
        // decimals in the default locale, so 1234 gives "12.34" and -5 gives "-0.05".
        if (balance == 0) {
            return "0";
        }
        return String.format("%.2f", balance / 100f);
    }

    public static String getFormatMyBalance(Context context) {
        int balance = PaymentUtils.getMyBalance(context);
        return formatMyBalance(balance);
    }

    public static int getMyBalance(Context context) {

        // Returns 0 when no balance has ever been stored.
        int balance = PreferencesUtils.getChannelPrefs(context).getInt("key_payment_my_balance", 0);
        return balance;
    }

    public static boolean setMyBalance(Context context, int balance) {

        // commit writes synchronously and reports whether the write succeeded.
        return PreferencesUtils.getChannelPrefs(context).edit().putInt("key_payment_my_balance", balance).commit();
    }

    public static void fetchMyBalance(final Context context, final OnMyBalanceListener listener) {
        new HttpAPI.HttpAPIShortcuts(context).getDTO(":payment:/app/account.php?action=getBalance", MyBalanceDto.class, new HttpAPI.Listener<MyBalanceDto>() {
            @Override
            public void onSuccess(MyBalanceDto data, String msg) {
                super.onSuccess(data, msg);
                // The cache is written before the listener runs, so getMyBalance called inside
                // onGetSuccessed already sees the new value.
                PaymentUtils.setMyBalance(context, data.balance);
                if (listener != null) {
                    listener.onGetSuccessed(data);
                }
            }

            @Override
            public void onFail(HttpError error) {
                super.onFail(error);
                if (listener != null) {
                    listener.onGetFailed(error.getServerErrorMsg());
                }
            }
        });
    }

    public interface OnMyBalanceListener {
        void onGetSuccessed(MyBalanceDto dto);

        void onGetFailed(String errMsg);
    }

}
