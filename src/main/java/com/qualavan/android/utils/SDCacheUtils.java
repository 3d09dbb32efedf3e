/*
 * Keeps files on external storage named by the MD5 of a URL: video downloads, HTML pages from a
 * fixed set of hosts, JSON or string data, and raw bytes. Downloads go through Volley requests,
 * and a static map of video requests still in progress lets callers ask whether a video is
 * loading. A server config with a new web cache version wipes the web cache directory on a
 * background thread, while clearCache prunes the temp and video directories by age. Readers return
 * null when the directory, URL or file is missing.
 */
package com.qualavan.android.utils;

import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.JsonElement;
import com.qualavan.android.app.SameApplication;
import com.qualavan.android.bean.BaseDto;
import com.qualavan.android.bean.ServerConfigDto;
import com.qualavan.android.http.HttpAPI;
import com.qualavan.base.http.HttpError;
import com.qualavan.android.http.SameFileRequest;
import com.qualavan.android.http.VolleyHttp;
import com.qualavan.base.utils.SdStorageUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;

public class SDCacheUtils
{
	private static final String TAG = "SDCacheUtils";

	/**
	 * Ages in milliseconds: 7 days is 604,800,000 ms and 2 days is 172,800,000 ms. The l suffix
	 * keeps the product in long arithmetic.
	 */
	private static final long TEMP_FILE_CACHE_TIME = 1000l * 60 * 60 * 24 * 7; //文件缓存7天
	private static final long TEMP_VIDEO_CACHE_TIME = 1000l * 60 * 60 * 24 * 2; //视频缓存2天
	/**
	 * A page is cached only if its URL authority equals one of these exactly; a subdomain or a
	 * port in the authority does not match.
	 */
	private static final String[] CACHE_WEB_AUTHORITY = new String[]{"site.example", "site01.example", "resource.site01.example"};

	/**
	 * Maps each URL to its video request in progress. An entry is added before the request is
	 * queued and removed in either callback, and every access synchronizes on the map itself.
	 */
	private static HashMap<String, SameFileRequest> mLoadingRequest = new HashMap<String, SameFileRequest>();

	public static void handleServerConfig(final ServerConfigDto configDto)
	{
		// Only a version that differs from the stored one (default 0) clears the cache. The new
		// version is saved first, so a later config with the same number does nothing.
		if (configDto != null && configDto.web != null)
		{
			int cacheVersion = configDto.web.cache_version;
			if (getCacheVersion() != cacheVersion)
			{
				saveCacheVersion(cacheVersion);

				new Thread(new Runnable()
				{
					@Override
					public void run()
					{
						int count = 0;
						File htmlDir = SdStorageUtils.getWebCacheDir();
						if (htmlDir != null && htmlDir.exists())
						{
							// Only direct children are deleted, and File.delete fails on non-empty
							// subdirectories; count includes only successful deletes.
							File[] files = htmlDir.listFiles();
							if (files != null && files.length > 0)
							{
								for (File file : files)
								{
									if (file.delete())
									{
										count += 1;
									}
								}
							}
						}

						LogUtils.d(TAG, "handleServerConfig clear cache " + count);
					}
				}).start();
			}
		}
	}

	// == begin video cache ==
	public static File getVideoCacheFile(String url)
	{
		File cacheDir = null;
		if (StringUtils.isEmpty(url) || (cacheDir = SdStorageUtils.getVideoCacheDir()) == null)
		{
			return null;
		}
		// The file is named by the MD5 of the full URL, so URLs that differ only in their query
		// get separate files. getVideoCachePath builds the same name, and cacheVideo writes to
		// that path.
		String md5Name = MD5Util.Md5(url);
		File file = new File(cacheDir, md5Name);
		if (file != null && file.exists())
		{
			LogUtils.d(TAG, "getWebCacheFile success " + md5Name);
			return file;
		}
		return null;
	}

	public static String getVideoCachePath(String videoUrl)
	{
		// Returns a path whether or not a file exists there.
		return new File(SdStorageUtils.getVideoCacheDir(), MD5Util.Md5(videoUrl)).getAbsolutePath();
	}

	public static boolean isVideoRequesting(String videoUrl)
	{
		synchronized (mLoadingRequest)
		{
			return mLoadingRequest.containsKey(videoUrl);
		}
	}

	public static void cacheVideo(final String url, final HttpAPI.Listener<File> listener)
	{
		if (!TextUtils.isEmpty(url))
		{
			// The listener gets success only when the response file exists; a missing file or a
			// Volley error is reported as an HttpError with code 0. The map entry is removed after
			// the listener runs.
			SameFileRequest request = new SameFileRequest(url, new Response.Listener<File>()
			{
				@Override
				public void onResponse(File response)
				{
					boolean success = response != null && response.exists();
					if (listener != null)
					{
						if (success)
						{
							listener.onSuccess(response, null);
						} else
						{
							listener.onFail(new HttpError(0, null));
						}
					}

					synchronized (mLoadingRequest)
					{
						mLoadingRequest.remove(url);
					}
				}
			}, new Response.ErrorListener()
			{
				@Override
				public void onErrorResponse(VolleyError error)
				{
					if (listener != null)
					{
						listener.onFail(new HttpError(0, error != null ? error.getMessage() : null));
					}

					synchronized (mLoadingRequest)
					{
						mLoadingRequest.remove(url);
					}
				}
			}, getVideoCachePath(url));

			// Registered before queuing, so isVideoRequesting returns true from this point on. A
			// second call for the same URL replaces the map entry and queues another request.
			synchronized (mLoadingRequest)
			{
				mLoadingRequest.put(url, request);
			}
			VolleyHttp.addRequest(request, "cache" + url);
		}
	}
	// == end video cache ==


	// == begin web cache ==
	private static String handleWebCacheUrl(String url)
	{
		// Drops the fragment, so page.html#top becomes page.html and URLs that differ only after #
		// share one cache file.
		if (!TextUtils.isEmpty(url) && url.contains("#"))
		{
			url = url.substring(0, url.indexOf("#"));
		}
		return url;
	}

	private static boolean isWebUrlNeedCache(String webUrl)
	{
		if (!TextUtils.isEmpty(webUrl))
		{
			Uri uri = Uri.parse(webUrl);
			String host = uri.getAuthority();
			for (String cacheHost : CACHE_WEB_AUTHORITY)
			{
				if (cacheHost.equals(host))
				{
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Deletes any old file first, then writes; a failed write is only printed.
	 */
	public static void cacheBytesData(String url, byte[] data) {
		File file = new File(SdStorageUtils.getDataCacheDir(), MD5Util.Md5(url));
		if(file != null && file.exists()) {
			//如果存在则删除文件
			file.delete();
		}
		try {
			FileUtils.writeBytes(file, data);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}


	/**
	 * Returns null when no file exists; read errors go to the caller.
	 */
	public static byte[] getByteData(String url) throws IOException {
		File file = new File(SdStorageUtils.getDataCacheDir(), MD5Util.Md5(url));
		if(file != null && file.exists()) {
			return FileUtils.readBytes(file);
		}
		return null;
	}

	public static void cacheWebHtml(final String url)
	{
		if (!TextUtils.isEmpty(url))
		{
			final String cacheUrl = handleWebCacheUrl(url);
			if (isWebUrlNeedCache(cacheUrl))
			{
				LogUtils.d(TAG, "cacheWebHtml " + cacheUrl);
				// The request fetches the original URL, but the file is named after cacheUrl with
				// no fragment, matching getWebCacheFile. The file is written inside
				// parseNetworkResponse on Volley's worker thread, so nothing is delivered to a
				// caller.
				Request<String> request = new Request<String>(Request.Method.GET, url, null)
				{
					@Override
					protected Response<String> parseNetworkResponse(NetworkResponse response)
					{
						// A not-modified response leaves any existing file as it is.
						if (!response.notModified && response.data != null)
						{
							File htmlDir = SdStorageUtils.getWebCacheDir();
							if (htmlDir != null)
							{
								String md5Name;
								File cacheFile;
								try
								{
									md5Name = MD5Util.Md5(cacheUrl);
									cacheFile = new File(htmlDir, md5Name);
									FileOutputStream output = new FileOutputStream(cacheFile);
									output.write(response.data, 0, response.data.length);
									output.close();
								} catch (IOException e)
								{
									e.printStackTrace();
								}
							}
						}
						return null;
					}

					@Override
					protected void deliverResponse(String response)
					{

					}
				};
				VolleyHttp.addRequest(request, "cache" + url);
			}
		}
	}

	public static File getWebCacheFile(String url)
	{
		File htmlDir = null;
		// The host is checked before the fragment is stripped; a fragment does not change the
		// authority, so the result is the same.
		if ((htmlDir = SdStorageUtils.getWebCacheDir()) == null || !isWebUrlNeedCache(url))
		{
			return null;
		}
		String md5Name = MD5Util.Md5(handleWebCacheUrl(url));
		File cacheFile = new File(htmlDir, md5Name);
		if (cacheFile != null && cacheFile.exists())
		{
			LogUtils.d(TAG, "getWebCacheFile success " + md5Name);
			return cacheFile;
		}
		return null;
	}
	// == end web cache ==

	/**
	 * 缓存URL字符串数据
	 * @param url  要缓存数据的URL
	 */
	public static void cacheUrlData(final String url){
		if (SdStorageUtils.getDataCacheDir() == null) {
			return;
		}
		
		if(TextUtils.isEmpty(url)){
			return;
		}
		
		// Writes the toString form of the parsed JSON element under the URL's MD5, the same name
		// getCacheStringData reads.
		SameApplication.sameApp.httpShortcuts.getEmptyDto(url, new HttpAPI.Listener<BaseDto>(){
			@Override
			public void onSuccessRaw(JsonElement rawDto, String rawJson)
			{
				super.onSuccessRaw(rawDto, rawJson);
				File htmlDir = SdStorageUtils.getDataCacheDir();
				if (htmlDir != null)
				{
					String md5Name;
					File cacheFile;
					try
					{
						md5Name = MD5Util.Md5(url);
						cacheFile = new File(htmlDir, md5Name);
						FileOutputStream output = new FileOutputStream(cacheFile);
						output.write(rawDto.toString().getBytes());
						output.close();
						
					} catch (IOException e)
					{
						e.printStackTrace();
					}
				}
			}
		});
	}

	/**
	 * 以URL为键缓存字符串数据
	 * @param url  缓存数据对应的URL
	 */
	public static void cacheStringData(String url, String rawStr){
		// A null or empty URL or text does nothing; otherwise FileOutputStream overwrites any
		// existing file.
		if(StringUtils.isEmpty(rawStr) || StringUtils.isEmpty(url)){
			return;
		}

		File htmlDir = SdStorageUtils.getDataCacheDir();
		if (htmlDir != null)
		{
			String md5Name;
			File cacheFile;
			try
			{
				md5Name = MD5Util.Md5(url);
				cacheFile = new File(htmlDir, md5Name);
				FileOutputStream output = new FileOutputStream(cacheFile);
				output.write(rawStr.getBytes());
				output.close();
			} catch (IOException e)
			{
				e.printStackTrace();
			}
		}

	}

	public static String getCacheStringData(String url){
		if (SdStorageUtils.getDataCacheDir() == null) {
			return null;
		}

		if(TextUtils.isEmpty(url)){
			return null;
		}

		File htmlDir = SdStorageUtils.getDataCacheDir();
		if (htmlDir != null)
		{
			String md5Name;
			File cacheFile;
			try
			{
				md5Name = MD5Util.Md5(url);
				cacheFile = new File(htmlDir, md5Name);
				// Reads what cacheStringData or cacheUrlData wrote; an IOException is printed and
				// null is returned.
				return FileUtils.readTextFile(cacheFile);
			} catch (IOException e)
			{
				e.printStackTrace();
			}
		}

		return null;
	}




	public static void cacheImageData(final String url){
		if (SdStorageUtils.getDataCacheDir() == null) {
			return;
		}

		if(TextUtils.isEmpty(url)){
			return;
		}

		Request<Byte[]> request = new Request<Byte[]>(Request.Method.GET, url, null)
		{
			@Override
			protected Response<Byte[]> parseNetworkResponse(NetworkResponse response)
			{
				// A null response deletes the existing file for this URL; otherwise the body bytes
				// replace it. No result is delivered to a caller.
				File cacheFile = new File(SdStorageUtils.getDataCacheDir(), MD5Util.Md5(url));
				if (response == null) { //  如果返回为空 则删除当前的文件
					if (cacheFile.exists()) {
						cacheFile.delete();
					}
				} else{
					try {
						FileUtils.writeBytes(cacheFile, response.data);
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				return null;
			}

			@Override
			protected void deliverResponse(Byte[] response)
			{
				//nothing
			}
		};

		VolleyHttp.addRequest(request, "cache" + url);
	}


	/**
	 * Uses the same MD5 name as cacheImageData and cacheBytesData, so files from either can be
	 * found here.
	 */
	public static File getCacheImageFile(String url){
		File file = null;
		if(SdStorageUtils.getDataCacheDir() != null && !TextUtils.isEmpty(url)) {
			file = new File(SdStorageUtils.getDataCacheDir(), MD5Util.Md5(url));
			if (file.exists()) {
				return file;
			}
		}
		return null;
	}




	private static void saveCacheVersion(int cacheVersion)
	{
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(SameApplication.sameApp);
		// commit writes synchronously, so the new version is stored before the delete thread
		// starts.
		sp.edit().putInt("web_version", cacheVersion).commit();
	}

	private static int getCacheVersion()
	{
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(SameApplication.sameApp);
		// Returns 0 when nothing has been saved, so a server version of 0 never triggers a clear
		// on a fresh install.
		return sp.getInt("web_version", 0);
	}

	public static void clearCache()
	{
		new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				LogUtils.d(TAG, "clearCache");
				// Passes the 7-day limit for both temp directories and the 2-day limit for the
				// video directory.
				FileUtils.deleteRecursiveOverstepTime(new File(SdStorageUtils.getTempDir()), TEMP_FILE_CACHE_TIME);
				FileUtils.deleteRecursiveOverstepTime(new File(SdStorageUtils.getTempHideDir()), TEMP_FILE_CACHE_TIME);
				FileUtils.deleteRecursiveOverstepTime(SdStorageUtils.getVideoCacheDir(), TEMP_VIDEO_CACHE_TIME);
			}
		}).start();
	}
}
