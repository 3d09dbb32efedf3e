/*
 * Volley request that downloads a URL into a file. The response body is written to "<target>.temp"
 * and then renamed to the target. The target is either an explicit cache file path or a name made
 * from a hash of the URL inside a hidden temp directory. Parsing runs on Volley's worker threads
 * under one static lock, so only one body is written at a time, and the resulting File reaches the
 * caller through deliverResponse. getFilePath lets other code compute where a URL's file will land
 * without making a request.
 */
package com.qualavan.android.http;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.HttpHeaderParser;
import com.qualavan.android.utils.StringUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import app.share.HashUtils;
import app.share.LogUtils;

import app.util.StorageUtils2;

public class SameFileRequest extends Request<File> {
	/** Socket timeout in milliseconds for file requests */
	private static final int IMAGE_TIMEOUT_MS = 1000;

	/** Default number of retries for file requests */
	private static final int IMAGE_MAX_RETRIES = 2;

	/** Default backoff multiplier for file requests */
	private static final float IMAGE_BACKOFF_MULT = 2f;

	/**
	 * Suffix for the partly written file, so an interrupted write never leaves a file at the final
	 * path.
	 */
	private static final String TAG_TEMP_FILE = ".temp";

	private final Response.Listener<File> mListener;

	private String mCacheFilePath;
	private String mUrl;

	/** Lock so that only one response is written to disk at a time (to avoid OOMs) */
	private static final Object sDecodeLock = new Object();

	/**
	 * Shared by all requests and resolved once, on the first constructor call or getFilePath call.
	 */
	private static String diskCachePath;

	/**
	 * Creates a new file request whose result is stored in the disk cache directory.
	 * 
	 * @param url
	 *            URL of the file
	 * @param listener
	 *            Listener to receive the downloaded file
	 * @param errorListener
	 *            Error listener, or null to ignore errors
	 */
	public SameFileRequest(String url, Response.Listener<File> listener,
			Response.ErrorListener errorListener) {

		this(url, listener, errorListener, null);

	}

	/**
	 * Creates a new file request.
	 * 
	 * @param url
	 *            URL of the file
	 * @param listener
	 *            Listener to receive the downloaded file
	 * @param errorListener
	 *            Error listener, or null to ignore errors
	 * @param cacheFilePath
	 *            The cache file path where the result file will be located, or empty to use the
	 *            disk cache directory
	 */
	public SameFileRequest(String url, Response.Listener<File> listener,
			Response.ErrorListener errorListener, String cacheFilePath) {

		super(Method.GET, url, new WeakReferenceErrorListener(errorListener));
		// DefaultRetryPolicy grows the timeout on each retry by the timeout times the multiplier,
		// so the three attempts wait 1000, 3000 and 9000 ms.
		setRetryPolicy(new DefaultRetryPolicy(IMAGE_TIMEOUT_MS, IMAGE_MAX_RETRIES,
				IMAGE_BACKOFF_MULT));
		mListener = new WeakReferenceListener<File>(listener);
		if (diskCachePath == null) {
			diskCachePath = StorageUtils2.getHiddenTempDir();
		}
		this.mCacheFilePath = cacheFilePath;
		this.mUrl = url;
	}

	/**
	 * The real work of parseNetworkResponse: writes the body to a temp file and renames it.
	 */
	private Response<File> doParse(NetworkResponse response) {
		byte[] data = response.data;
		File result = null;
		// With cacheFilePath "/sdcard/a.mp3", for example, the temp file is "/sdcard/a.mp3.temp";
		// with no path it is the URL's hash plus ".temp" in diskCachePath.
		File tempFile = getTempFile(getUrl());
		String tempFilePath = tempFile.getAbsolutePath();
		boolean success = true;
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(tempFilePath);
			// Volley already holds the whole body in memory, so it is written in a single call.
			fos.write(data);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			success = false;
		} catch (IOException e) {
			e.printStackTrace();
			success = false;
		} finally {
			if (fos != null) {
				try {
					fos.close();
					fos = null;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		// A failed write deletes the partial temp file, so no stale ".temp" file is left behind.
		if (success == false) {
			if (tempFile.exists()) {
				tempFile.delete();
			}
			return Response.error(new ParseError(response));
		}
		result = getResultFile(getUrl());
		// Only a true result from File.renameTo counts as success; otherwise the temp file is
		// deleted and a ParseError is reported.
		if (tempFile.renameTo(result) == false) {
			LogUtils.logDebug(TAG, "rename file error");
			if (tempFile.exists()) {
				tempFile.delete();
			}
			return Response.error(new ParseError(response));
		}

		// Cache headers are parsed so that Volley can cache this response entry as it does for
		// other requests.
		return Response.success(result, HttpHeaderParser.parseCacheHeaders(response));
	}

	@Override
	public void deliverResponse(File response) {
		mListener.onResponse(response);
	}

	@Override
	public Response<File> parseNetworkResponse(NetworkResponse response) {
		// Serialize all parsing on a global lock to reduce concurrent heap usage.
		synchronized (sDecodeLock) {
			try {
				return doParse(response);
			} catch (OutOfMemoryError e) {
				// An OutOfMemoryError becomes a ParseError, so the error listener is called
				// instead of the worker thread failing.
				VolleyLog.e("Caught OOM for %d byte download file, url=%s", response.data.length,
						getUrl());
				return Response.error(new ParseError(e));
			}
		}
	}

	private static final String TAG = "SameFileRequest";

	public static String getFilePath(String url) {
		if (diskCachePath == null) {
			diskCachePath = StorageUtils2.getHiddenTempDir();
		}
		return new File(new File(diskCachePath), getCacheKey(url)).getAbsolutePath();
	}

	/**
	 * A null URL gets the current time in milliseconds as its name, so two such calls give
	 * different keys.
	 */
	private static String getCacheKey(String url) {
		if (url == null) {
			return System.currentTimeMillis() + "";
		}
		String cacheKey = HashUtils.hexDigest(url);
		return cacheKey;
	}

	private File getResultFile(String url) {
		return StringUtils.isEmpty(mCacheFilePath) ? new File(diskCachePath, getCacheKey(url))
				: new File(mCacheFilePath);
	}

	private File getTempFile(String url) {
		return StringUtils.isEmpty(mCacheFilePath) ? new File(diskCachePath, getCacheKey(url)
				+ TAG_TEMP_FILE) : new File(mCacheFilePath + TAG_TEMP_FILE);
	}

}
