/*
 * Helpers for finding the current process's name, drawing random ints in a range, and building
 * UUID-based file names.
 */
package app.share;

import android.app.ActivityManager;
import android.content.Context;
import android.text.TextUtils;

import com.qualavan.android.utils.StringUtils;
import com.yl.lib.privacy_proxy.PrivacyProxyCall;

import java.util.Random;
import java.util.UUID;

public class ProcessUtils {

    /**
     * 获取当前运行的进程名称
     */
    public static final String getProcessName(Context context) {
        // Polls the running-process list every 100 ms until an entry with this process's pid and a
        // non-empty name appears, so the calling thread blocks until then. An interrupt is printed
        // and polling continues.
        ActivityManager am = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE));
        String processName = null;
        // 循环直到获取到当前进程名
        while(true) {
            for (ActivityManager.RunningAppProcessInfo next : PrivacyProxyCall.Proxy.getRunningAppProcesses(am)) {
                if(next.pid == android.os.Process.myPid()) {
                    processName = next.processName;
                    break;
                }
            }

            if (!TextUtils.isEmpty(processName)) {
                return processName;
            }
            try { Thread.sleep(100L); }
            catch (InterruptedException e) { e.printStackTrace(); }
        }
    }

    public static Random random;
    /**
     * Returns a value in [min, max). randomInt(5, 10) is nextInt(5) + 5, so 5 to 9. max must
     * exceed min, because nextInt throws for a bound of zero or less. The generator is created on
     * first use.
     */
    public static int randomInt(int min, int max) {
        if (random == null) { random = new Random(System.currentTimeMillis()); }
        return random.nextInt(max - min) + min;
    }

    /**
     * 获取唯一的文件名
     */
    public static String uniqueFileName(String ext) {
        // A dot is added only when the extension lacks one, so "jpg" and ".jpg" both give
        // "<uuid>.jpg". An extension with no text gives the bare UUID.
        String fname = UUID.randomUUID().toString();
        if (StringUtils.hasText(ext)) {
            if (ext.startsWith(".")) {
                fname += ext;
            } else {
                fname += "." + ext;
            }
        }
        return fname;
    }

}
