/*
 * Provides tagged logging helpers on top of android.util.Log, keeps a JSON-line record of failed
 * HTTP requests in an API-error file, and packs the log directory's files into a zip. Debug and
 * info output reaches logcat only while DEBUG is true, while errors always print; before reaching
 * filelog, messages are cut to 5000 characters. A request failure flows from logAPIError into an
 * HttpRequestLogDto, then through a WriteApiFileTask on a background thread to writeApiLog2File,
 * which appends one line per failure. The apiLogFile field is created lazily by whichever of
 * writeApiLog2File or getLogZip runs first, and both then use the same file.
 */
package com.qualavan.android.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;

import androidx.core.app.ActivityCompat;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.google.gson.Gson;
import com.qualavan.android.app.SameApplication;
import com.qualavan.android.bean.HttpRequestLogDto;
import com.qualavan.android.http.HttpAPI;
import com.qualavan.android.widget.WebViewCommonHandlers;
import app.util.NetworkUtils;
import com.qualavan.base.utils.SdStorageUtils;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.apache.log4j.Level;
import app.share.ConfigUtils;
import app.share.PreferencesUtils;

public class LogUtils {

    public static final String TAG = "LogUtils";

    private static final String FILE_LOG_DEFAULT = "log_1.log";

    private static final String FILE_LOGS_ZIP = "logs.zip";

    private static final String FILE_LOGS_LAST_ZIP = "logs_last.zip";

    private static final String FILE_LOG_UPLOAD = "logcal_log.gz";

    private static final String FILE_API_LOG_UPLOAD = "log.gz";

    private static final String FILE_LOG_APIERROR = "log_apierror";
    public static final String UPLOAD_URL_LOCAL = "http://log.vendor.example/report/debug.php";
    public static final String UPLOAD_URL_API = "http://log.vendor.example/report/event.php";

    public static final String NAME_TYPE_DEBUG = "debug";
    public static final String NAME_TYPE_INFO = "info";
    /**
     * Severity codes passed to Log(); TYPE_DEBUG, TYPE_INFO and TYPE_ERROR map to Log.d, Log.i
     * and Log.e. Any other value prints nothing.
     */
    public static final String NAME_TYPE_ERROR = "error";

    /**
     * 5 * 1024 * 1024 = 5,242,880 bytes; once the API-error file is longer than this, it is
     * deleted before the next line is appended.
     */
    public static final int MAX_LOG_FILE_SIZE = 5 * 1024 * 1024;
    /**
     * A byte count, so any API-error file longer than 1 byte that is still under the maximum
     * qualifies for the gzip copy on Wi-Fi.
     */
    public static final int UPLOAD_LOG_FILE_SIZE = 1;

    public static final int TYPE_DEBUG = 1;
    public static final int TYPE_INFO = 3;
    public static final int TYPE_ERROR = 5;

    /**
     * Gates only logcat output from i and d; e prints regardless, and every helper still passes
     * its message to filelog.
     */
    public static boolean DEBUG = false;


    /**
     * Formats the timestamp in each API-error line as yyyy-MM-dd HH:mm:ss.
     */
    private final static SimpleDateFormat dateFormatStd = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");


    private static void Log(String tag, String msg, Throwable tr, int type) {
        switch (type) {
            case TYPE_DEBUG:
                // The Throwable is dropped for debug and info and forwarded only on the error
                // branch.
                Log.d(tag, msg);
                break;
            case TYPE_INFO:
                Log.i(tag, msg);
                break;
            case TYPE_ERROR:
                Log.e(tag, msg, tr);
                break;
        }
    }


    /**
     * Prints to logcat only when DEBUG is set, but always hands the message to filelog; a null or
     * empty message passes through untruncated.
     */
    public static void i(String tag, String message) {
        if (DEBUG) {
            Log(tag, message, null, TYPE_INFO);
        }
        String msg = message;
        if (!TextUtils.isEmpty(msg) && msg.length() > 5000) {
            msg = msg.substring(0, 5000);
        }
        filelog(Level.INFO, tag, msg, null);
    }

    public static void e(String tag, String msg) {
        e(tag, msg, null);
    }

    public static void e(String tag, Throwable tr) {
        // Passes a null message, so only the Throwable carries information.
        e(tag, null, tr);
    }

    /**
     * Every e overload ends here, so errors print without checking DEBUG.
     */
    public static void e(String tag, String msg, Throwable tr) {
        Log(tag, msg, tr, TYPE_ERROR);

        filelog(Level.ERROR, tag, msg, tr);
    }

    public static void e(String tag, String msg, boolean report) {
        e(tag ,msg);
    }

    public static void d(String tag, String message) {
        d(tag, message, null);
    }

    /**
     * With DEBUG set, prints at most four 3000-character chunks and then the rest in one call: a
     * 10000-character message prints 3000, 3000, 3000 and 1000, while a 20000-character message
     * prints four chunks of 3000 and then an 8000-character remainder.
     */
    public static void d(String tag, String message, Throwable tr) {
        if (DEBUG) {
            String msg = message;
            int i = 0;
            while (msg != null && msg.length() > 3000 && i < 4) {
                Log(tag, msg.substring(0, 3000), tr, TYPE_DEBUG);
                msg = msg.substring(3000);
                i++;
            }
            Log(tag, msg, tr, TYPE_DEBUG);
        }
        // Truncation for filelog starts again from the original message, independent of the
        // chunking above.
        String msg = message;
        if (!TextUtils.isEmpty(msg) && msg.length() > 5000) {
            msg = msg.substring(0, 5000);
        }
        filelog(Level.DEBUG, tag, msg, tr);
    }

    private static void filelog(Level level, String tag, Object message, Throwable tr) {
    }

    /**
     * Captures printStackTrace output as a string; a null throwable, or any exception while
     * printing, yields an empty string.
     */
    public static String getStackTraceText(Throwable throwable) {
        try {
            if (throwable == null) {
                return "";
            }
            StringWriter writer = new StringWriter();
            PrintWriter printWriter = new PrintWriter(writer);
            throwable.printStackTrace(printWriter);
            printWriter.close();
            String stacktrace = writer.toString();
            return stacktrace;
        } catch (Exception e) {
            return "";
        }
    }

    public static void initLogger() {
    }

    /**
     * 把网络请求错误记录入日志，所有的错误都异步写到同一个文件里
     */
    public static void logAPIError(HttpAPI.State state, NetworkResponse response, int errPc, String errMsg, Throwable errData) {
        // A null errData becomes an empty android_exception.
        String stack_trace_text = getStackTraceText(errData);

        HttpRequestLogDto item = new HttpRequestLogDto();
        item.android_exception = stack_trace_text;
        item.resp_body = errMsg;
        item.error_code = errPc;
        item.url = state.getUrl();

        // Without origin parameters, req_params keeps whatever default HttpRequestLogDto gives it.
        if (state.getOriginParams() != null) {
            item.req_params = state.getOriginParams();
        }

        // Wi-Fi is tested first, so it wins if both checks are true; the IP is read the same way
        // on every branch and only the connection label changes.
        boolean isWifi = NetworkUtils.isWifi(SameApplication.sameApp);
        boolean is3G = NetworkUtils.is3G(SameApplication.sameApp);
        if (isWifi) {
            item.connection = "WiFi";
            item.ip = SameApplication.sameApp.getIpAddress();
        } else if (is3G) {
            item.connection = "3G";
            item.ip = SameApplication.sameApp.getIpAddress();
        } else {
            item.connection = "Unknown";
            item.ip = SameApplication.sameApp.getIpAddress();
        }

        // A null response is recorded as status 0.
        item.status_code = response == null ? 0 : response.statusCode;
        // Maps Volley's integer method codes to names; any method other than the four listed is
        // recorded as UNKNOWN.
        if (state.method == Request.Method.GET) {
            item.method = "GET";
        } else if (state.method == Request.Method.POST) {
            item.method = "POST";
        } else if (state.method == Request.Method.DELETE) {
            item.method = "DELETE";
        } else if (state.method == Request.Method.PUT) {
            item.method = "PUT";
        } else {
            item.method = "UNKNOWN";
        }

        // A new task is needed for each error because an AsyncTask instance can be executed only
        // once; the file I/O runs off the calling thread.
        WriteApiFileTask writeApiFileTask = new WriteApiFileTask();
        writeApiFileTask.execute(item);
    }

    private static final Gson mGson = GsonHelper.getGson();

    /**
     * Return codes of writeApiLog2File; its own early exits return 0, while CODE_UNKNOW comes from
     * the task when it receives no DTO.
     */
    public static final int CODE_NORMAL = 10;
    public static final int CODE_IO_EXCEPTION = 11;
    public static final int CODE_UNKNOW = 9527;    // 未知内部错误

    /**
     * Cached after first use and shared with getLogZip; uploadApiFile is the gzip target named
     * FILE_API_LOG_UPLOAD in the same directory.
     */
    private static File apiLogFile;
    private static File uploadApiFile;

    /**
     * Wraps writeApiLog2File for background execution; onPostExecute does not use the result code.
     */
    static class WriteApiFileTask extends AsyncTask<HttpRequestLogDto, Void, Integer> {
        @Override
        protected Integer doInBackground(HttpRequestLogDto... params) {
            if (params == null || params.length < 1) {
                return CODE_UNKNOW;
            }
            HttpRequestLogDto request = params[0];
            if (request == null) {
                return CODE_UNKNOW;
            }

            return writeApiLog2File(request);
        }

        @Override
        protected void onPostExecute(Integer result) {

        }
    }

    /**
     * 把请求的日志写进日志文件
     */
    private static int writeApiLog2File(HttpRequestLogDto request) {

        if (request == null) {
            return 0;
        }

        String jsonStr;
        try {
            // A serialization failure is logged through i and nothing is written.
            jsonStr = mGson.toJson(request);
        } catch (Exception e) {
            i(TAG, "error serialize HttpRequestLogDto " + e);
            return 0;
        }
        i(TAG, "记录 API 错误日志：" + jsonStr);

        // With no log directory there is nowhere to write, so the call returns 0.
        File logDir = SdStorageUtils.getLogDir();
        if (logDir == null) {
            return 0;
        }
        // The File is built only once, so later calls keep the directory that was seen first.
        if (apiLogFile == null) {
            apiLogFile = new File(logDir, FILE_LOG_APIERROR);
        }
        // 如果日志文件大于 5M，就直接删除
        if (apiLogFile.exists() && apiLogFile.length() > (MAX_LOG_FILE_SIZE)) {
            // After deletion, the creation step below makes a fresh empty file, so the current
            // line becomes its first entry.
            i(TAG, "日志太大了，删除日志文件 " + apiLogFile.getAbsolutePath());
            try {
                apiLogFile.delete();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (apiLogFile.exists() && apiLogFile.length() > UPLOAD_LOG_FILE_SIZE) {
            // The gzip copy is made only on Wi-Fi; a compression failure is printed and the append
            // still happens.
            if (NetworkUtils.isWifi(SameApplication.sameApp)) {
                uploadApiFile = new File(apiLogFile.getParent(), FILE_API_LOG_UPLOAD);
                i(TAG, "开始上传API错误日志");
                try {
                    GZipUtils.compress(apiLogFile, uploadApiFile, true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        // Guarantees the file exists after a deletion or on the first write.
        if (!apiLogFile.exists()) {
            try {
                apiLogFile.createNewFile();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        Date datetime = new Date();
        // Line format is userId Android(versionCode) E timestamp | json, with the serialized DTO
        // on the same line.
        String contentLine = LocalUserInfoUtils.getInstance().getUserId() + " Android(" + VersionUtils.getVersionCode() + ")" + " E " + dateFormatStd.format(datetime) + " | " + jsonStr;
        FileWriter fw;
        BufferedWriter bw;

        try {
            // Append mode keeps earlier entries; closing the BufferedWriter flushes the line to
            // disk.
            fw = new FileWriter(apiLogFile, true);
            bw = new BufferedWriter(fw);
            bw.write(contentLine);
            bw.newLine();
            bw.close();
            fw.close();
            return CODE_NORMAL;
        } catch (IOException e) {

            e.printStackTrace();
        }

        // Reached only when opening or writing the file threw IOException.
        return CODE_IO_EXCEPTION;
    }


    public static void logApiError(WebViewCommonHandlers.WebViewStringRequest request, NetworkResponse response, int errPc, String errMsg, String errData) {
    }

    /**
     * 为了 Instabug 调试，获取一些用户信息.
     */
    public static String getUserDataForInstabug() {
        // Builds the summary one key = value per line, logs it through d, and returns the same
        // text.
        StringBuilder builder = new StringBuilder();
        builder.append("UserId = ").append(LocalUserInfoUtils.getUserID());
        builder.append("\nDEVICE = ").append(SameApplication.getDeviceUuid());
        builder.append("\nNetwork = ").append(NetworkUtils.getNetworkState(SameApplication.getInstance()));
        builder.append("\nIP = ").append(NetworkUtils.getIPAddress(true));
        builder.append("\nWIFI IP = ").append(NetworkUtils.getWifiIP(SameApplication.getInstance()));
        // True only when ConfigUtils.TING_YUN is set and the SWITCH_TINGYUN_HTTP preference, which
        // defaults to on, is also on.
        builder.append("\nTYING_YUN = ").append(ConfigUtils.TING_YUN && PreferencesUtils.isSwitchOn(SameApplication.getInstance(), "SWITCH_TINGYUN_HTTP", true));
        builder.append("\nCHANNEL = ").append(ConfigUtils.getAppChannelName());
        builder.append("\nSCREEN = ").append(getScreenInfo());
        builder.append("\n");

        d(TAG, builder.toString());
        return builder.toString();
    }

    /**
     * 获取一些常用的手机信息
     */
    private static String getSameVersionInfo(Context context) {
        // Returns "no permission" unless READ_PHONE_STATE is granted; version stays empty if the
        // package lookup fails.
        String version = "";
        String result = "no permission";
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {

            TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // Called only inside the permission check because reading the device id requires
            // READ_PHONE_STATE.
            String deviceId = manager.getDeviceId();

            try {
                PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                if (pi != null) {
                    version = pi.versionName + "(" + pi.versionCode + ")";
                }
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            result = Build.VERSION.SDK_INT + "(" + Build.VERSION.RELEASE + ") Model " + Build.MODEL + " MANUFACTURER " + Build.MANUFACTURER +
                    "\nDevice " + Build.DEVICE + " DISPLAY " + Build.DISPLAY +
                    "\nVersion name " + version +
                    "\nDevice id " + deviceId +
                    "\nLocale " + Locale.getDefault().toString() + ".\n";
        }
        return result;
    }


    private static String getScreenInfo() {
        DisplayMetrics dm = SameApplication.sameApp.getResources().getDisplayMetrics();
        // Reports pixel size, density values and physical x/y dpi of the default display metrics.
        return "xh:" + dm.widthPixels + "x" + dm.heightPixels
                + " density:" + dm.density
                + " densityDpi:" + dm.densityDpi
                + " scaledDensity:" + dm.scaledDensity
                + " dpi:" + dm.xdpi + "x" + dm.ydpi;
    }

    private static File firenze;

    /**
     * 每次获取日志的时候，把一些手机的基本信息写进文件
     */
    private static File writeUserDataFile() {
        // Appends rather than overwrites, so the file grows on each call until getLogZip deletes
        // it after zipping.
        java.io.File logDir = SdStorageUtils.getLogDir();
        if (logDir == null) {
            return null;
        }

        File userdata = new File(logDir, "userdata.log");
        FileWriter fw;
        BufferedWriter bw;
        try {
            fw = new FileWriter(userdata, true);
            bw = new BufferedWriter(fw);
            bw.write(getSameVersionInfo(SameApplication.getInstance()));
            bw.newLine();
            bw.write(getUserDataForInstabug());
            bw.newLine();
            bw.close();
            fw.close();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Because the return sits in finally, the file is returned even when writing failed,
            // and any exception raised in the try is discarded.
            return userdata;
        }
    }

    private static File uploadFile;

    /**
     * Gathers whichever of the local log, API-error file and freshly written user-data file exist,
     * zips them into logs.zip and deletes the sources; returns null when the directory is missing
     * or no file exists.
     */
    public static File getLogZip() {
        File logDir = SdStorageUtils.getLogDir();
        if (logDir == null) {
            return null;
        }
        List<File> listLogs = new ArrayList<File>(0);

        // 本地日志
        File localLog = new File(SdStorageUtils.getLogDir(), FILE_LOG_DEFAULT);
        // Only files that exist are added, so the zip can hold one, two or three entries.
        if (localLog.exists()) {
            listLogs.add(localLog);
        }

        // api 错误日志
        if (apiLogFile == null) {
            // Same lazy initialisation as writeApiLog2File, so both refer to the same file.
            apiLogFile = new File(SdStorageUtils.getLogDir(), FILE_LOG_APIERROR);
        }
        if (apiLogFile.exists()) {
            listLogs.add(apiLogFile);
        }

        // Written here so that each zip carries current device and user details.
        File userData = writeUserDataFile();
        if ((userData != null) && (userData.exists())) {
            listLogs.add(userData);
        }

        if (listLogs.size() > 0) {
            File mFileZip = new File(SdStorageUtils.getLogDir(), FILE_LOGS_ZIP);
            String[] logs = new String[listLogs.size()];
            for (int i = 0; i < listLogs.size(); i++) {
                logs[i] = listLogs.get(i).getAbsolutePath();
            }
            try {
                FileUtils.zip(logs, mFileZip.getAbsolutePath());
                // Sources are deleted only after zip returns normally; on IOException they are
                // kept, the error is logged, and the same zip path is still returned.
                for (int i = 0; i < listLogs.size(); i++) {
                    listLogs.get(i).delete();
                }
                initLogger();
            } catch (IOException e) {
                e(TAG, e);
            }
            return mFileZip;
        } else {
            return null;
        }
    }
}
