/*
 * Routes logging through android.util.Log, with debug and info output shown only when debugEnabled
 * is set, and passes every message to sendRemote. logApiError turns a failed HTTP call into an
 * HttpRequestLogDto and hands it to ApiErrorLogTask. On a background thread, writeApiErrorLog
 * appends it as one JSON line to a log file. The file is deleted once it exceeds 5 MiB, and is
 * gzipped while on a mobile connection.
 */
package app.share;

import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.google.gson.Gson;
import com.qualavan.android.app.SameApplication;
import com.qualavan.android.bean.HttpRequestLogDto;
import com.qualavan.android.http.HttpAPI;
import com.qualavan.android.widget.WebViewCommonHandlers;

import app.util.NetworkUtils;
import app.util.StorageUtils2;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import com.qualavan.android.utils.LocalUserInfoUtils;

public class LogUtils {

	public static final String TAG = "";

	/**
	 * Gates only the logcat output of debug and info messages; error messages and sendRemote calls
	 * happen regardless.
	 */
	public static boolean debugEnabled = false;
	public static File apiErrorLogFile = null;
    public static File compressedLogFile = null;
	public static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	public static final Gson gson = GsonUtil.getGson();

	// level: 1 调试, 3 信息, 5 错误
	public static void logAtLevel(String tag, String message, Throwable thrown, int level) {
		// Level 5 is error, 1 is debug and 3 is info; any other level logs nothing. Only the error
		// level passes the throwable on.
		switch (level) {
		case 5:
			Log.e(tag, message, thrown);
			break;
		case 1:
			Log.d(tag, message);
			break;
		case 3:
			Log.i(tag, message);
			break;
		default:
			break;
		}
	}

	public static void reportDebug(String tag, String message, Throwable thrown) {
		if (debugEnabled) {
			String m = message;
			int c = 0;
			// Long messages go out as at most four 3000-character pieces and then the rest. 14000
			// characters gives four pieces and a 2000-character tail, while 20000 leaves an
			// 8000-character tail in one piece.
			while (m != null && m.length() > 3000 && c < 4) {
				logAtLevel(tag, m.substring(0, 3000), thrown, 1);
				m = m.substring(3000);
				c++;
			}
			logAtLevel(tag, m, thrown, 1);
		}

		String remoteLogMsg = message;
		// The remote copy is cut to its first 5000 characters.
		if (!TextUtils.isEmpty(message) && message.length() > 5000)
			remoteLogMsg = message.substring(0, 5000);

		sendRemote(org.apache.log4j.Level.DEBUG, tag, remoteLogMsg, thrown);
	}

	public static void reportError(String tag, String message, Throwable t) {
		logAtLevel(tag, message, t, 5);

		sendRemote(org.apache.log4j.Level.ERROR, tag, message, t);
	}

	public static String stackTraceToString(Throwable e) {
		if (e == null) {
			return "";
		} else {
			try {
				StringWriter sw = new StringWriter();
				PrintWriter pw = new PrintWriter(sw);
				e.printStackTrace(pw);
				pw.close();
				return sw.toString();
			} catch (Exception ee) {
				return "";
			}
		}
	}

	public static void sendRemote(org.apache.log4j.Level p, String tag, Object msg, Throwable t) {

	}

	public static void logInfo(String tag, String message) {
		if (debugEnabled)
			logAtLevel(tag, message, null, 3);

		String remoteLogMsg = message;

		if (!TextUtils.isEmpty(message) && message.length() > 5000)
			remoteLogMsg = message.substring(0, 5000);

		sendRemote(org.apache.log4j.Level.INFO, tag, remoteLogMsg, null);
	}

	public static void reportWebViewRequest(WebViewCommonHandlers.WebViewStringRequest request, NetworkResponse response, int statusCode, String m, String apiErrMsg) {

	}

	public static void logApiError(HttpAPI.State state, NetworkResponse response, int code, String message,
			Throwable exception) {
		// A null exception gives an empty stack trace string.
		String stackTrace = stackTraceToString(exception);

		HttpRequestLogDto httpRequestLogDto = new HttpRequestLogDto();
		httpRequestLogDto.android_exception = stackTrace;
		httpRequestLogDto.resp_body = message;
		httpRequestLogDto.error_code = code;
		httpRequestLogDto.url = state.getUrl();
		if (state.getOriginParams() != null) {
			httpRequestLogDto.req_params = state.getOriginParams();
		}

		boolean isMobile = NetworkUtils.isMobile(SameApplication.instance);
		boolean isWifi = NetworkUtils.isWifi(SameApplication.instance);
		// Each branch takes the address from SameApplication.getIpAddress; mobile is checked
		// before wifi, and only the fallback sets connection to "Unknown".
		if (isMobile) {
			httpRequestLogDto.connection = "";
			httpRequestLogDto.ip = SameApplication.instance
					.getIpAddress();
		} else if (isWifi) {
			httpRequestLogDto.connection = "";
			httpRequestLogDto.ip = SameApplication.instance
					.getIpAddress();
		} else {
			httpRequestLogDto.connection = "Unknown";
			httpRequestLogDto.ip = SameApplication.instance
					.getIpAddress();
		}

		/**
		 * 服务器返回的statusCode
		 */
		httpRequestLogDto.status_code = response == null ? 0
				: response.statusCode;
		/**
		 * GET, POST, PUT, DELETE
		 */
		if (state.method == Request.Method.GET) {
			httpRequestLogDto.method = "GET";
		} else if (state.method == Request.Method.POST) {
			httpRequestLogDto.method = "POST";
		} else if (state.method == Request.Method.DELETE) {
			httpRequestLogDto.method = "DELETE";
		} else if (state.method == Request.Method.PUT) {
			httpRequestLogDto.method = "PUT";
		} else {
			httpRequestLogDto.method = "UNKNOWN";
		}
		// The file write runs in an AsyncTask, keeping disk I/O off the calling thread. An
		// AsyncTask must be started on the main thread.
		ApiErrorLogTask task = new ApiErrorLogTask();
		task.execute(httpRequestLogDto);
	}

	/**
	 * 记录api error
	 */
	public static int saveApiErrorLog(HttpRequestLogDto httpRequestLogDto) {
		return writeApiErrorLog(httpRequestLogDto);
	}

	/**
	 * 将 API 错误记录追加写入日志文件，返回结果码
	 */
	public static int writeApiErrorLog(HttpRequestLogDto httpRequestLogDto) {
		// Returns 0 for a null DTO, a serialization failure or no log directory, 10 after a
		// successful append, and 11 when the write throws IOException.
		if (httpRequestLogDto == null)
			return 0;

		String jsonData = "";

		try {
			jsonData = gson.toJson(httpRequestLogDto);
		} catch (Exception e) {
			logInfo("LogUtils", "error serialize HttpRequestLogDto " + e);
			return 0;
		}

		logInfo(TAG, "记录 API 错误日志：" + jsonData);

		File appLogDir = StorageUtils2.getLogDir();
		if (appLogDir == null)
			return 0;

		// The file object is created once and kept in a static field for later writes.
		if (apiErrorLogFile == null) {
			apiErrorLogFile = new File(appLogDir, "log_" + "apierror");
		}

		// Above 5 MiB the whole file is deleted and recreated below, so its earlier entries are
		// lost.
		if (apiErrorLogFile.exists() && apiErrorLogFile.length() > 1024 * 1024 * 5) {
			// 大于 5m,删除文件
			logInfo(TAG, "日志太大了，删除日志文件 " + apiErrorLogFile.getAbsolutePath());
			try {
				apiErrorLogFile.delete();
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (apiErrorLogFile.exists() && apiErrorLogFile.length() > 1) {
            // Files larger than 1 byte are gzipped to log.gz in the same directory only while the
            // device is on a mobile network; a compression failure is printed and the append still
            // goes ahead.
            if (NetworkUtils.isMobile(SameApplication.instance)) {
                // 压缩日志文件
                compressedLogFile = new File(apiErrorLogFile.getParent(), "log.gz");
                logInfo(TAG, "开始上传API错误日志");
                try {
                    GzipUtil.gzipFile(apiErrorLogFile, compressedLogFile, true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

		if (!apiErrorLogFile.exists()) {
			try {
				apiErrorLogFile.createNewFile();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		Date now = new Date();
		// Each line is the user id, the app version code and the current time, then " | " and the
		// JSON.
		String logMessage = LocalUserInfoUtils.getInstance().getUserId() + " "
				+ "Android(" + UpdateHelper.getVersionCode() + "" + dateFormat.format(now)
				+ " | " + jsonData;

		try {
			FileWriter fw = new FileWriter(apiErrorLogFile, true);
			BufferedWriter bw = new BufferedWriter(fw);
			bw.write(logMessage);
			bw.newLine();
			bw.close();
			fw.close();
			return 10;
		} catch (IOException e) {
			e.printStackTrace();
			return 11;
		}
	}

	public static void logDebug(String tag, String msg) {
		reportDebug(tag, msg, null);
	}

	public static void logError(String tag, String msg) {
		reportError(tag, msg, null);
	}

	public static void logErrorWithThrowable(String tag, Throwable e) {
		reportError(tag, null, e);
	}

	public static class ApiErrorLogTask extends
			AsyncTask<HttpRequestLogDto, Void, Integer> {

		@Override
		public Integer doInBackground(HttpRequestLogDto... params) {
			// 9527 is returned when no DTO is passed, in place of a writeApiErrorLog result.
			if (params == null || params.length < 1) {
				return 9527;
			}
			HttpRequestLogDto httpRequestLogDto = params[0];
			if (httpRequestLogDto != null)
				return saveApiErrorLog(httpRequestLogDto);
			return 9527;
		}

		@Override
		public void onPostExecute(Integer result) {

		}
	}
}
