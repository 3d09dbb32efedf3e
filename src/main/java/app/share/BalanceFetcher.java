/*
 * Caches the account balance as an int in the channel preferences, refreshes it from the payment
 * endpoint and formats it for display. fetchBalance saves a successful result before it calls the
 * callback, so getBalance and getBalanceText already return the new value inside onSuccess2.
 */
package app.share;

import android.content.Context;

import com.qualavan.android.bean.MyBalanceDto;
import com.qualavan.android.http.HttpAPI;
import com.qualavan.base.http.HttpError;

public class BalanceFetcher {
    public static boolean saveBalance(Context activity, int balance){
        // apply() writes to disk later, but the in-memory preferences change at once, so a
        // following getBalance sees the value; the result is always true.
        PreferencesUtils.getChannelPrefs(activity).edit().putInt("key_payment_my_balance", balance).apply();
        return true;
    }
    public static void fetchBalance(final Context context,final BalanceCallback callback){
        String url = ":payment:/app/account.php?action=getBalance";
        HttpAPI.HttpAPIShortcuts shortcuts = new HttpAPI.HttpAPIShortcuts(context);
        shortcuts.getDTO(url, MyBalanceDto.class, new HttpAPI.Listener<MyBalanceDto>() {
            @Override
            public void onSuccess(MyBalanceDto obj, String msg) {
                super.onSuccess(obj, msg);
                saveBalance(context, obj.balance);
                if (callback != null){
                    callback.onSuccess2(obj);
                }
            }

            @Override
            public void onFail(HttpError err) {
                super.onFail(err);
                if (callback != null){
                    callback.onFail2(err.getServerErrorMsg());
                }
            }
        });
    }
    public static String formatBalance(int balance){
        // Reads the int as hundredths in the default locale: 1234 gives 12.34 and 5 gives 0.05;
        // only zero skips formatting.
        return balance == 0 ? "0" : String.format("%.2f", balance / 100f);
    }
    public static String getBalanceText(Context activity){
        return formatBalance(getBalance(activity));
    }
    public static int getBalance(Context activity){
        return PreferencesUtils.getChannelPrefs(activity).getInt("key_payment_my_balance", 0);
    }
    public interface BalanceCallback{
        void onSuccess2(MyBalanceDto myBalanceDto);
        void onFail2(String err);
    }
}
