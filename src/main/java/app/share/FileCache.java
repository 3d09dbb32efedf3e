/*
 * Caches downloaded bytes and web pages on local storage, naming each file by HashUtils.hexDigest
 * of its URL, and removes stale entries. cacheResource stores generic resources in
 * StorageUtils2.getDataCacheDir(), and getCacheFile or readCacheFile read them back. cacheWebPage
 * stores pages from hosts in trustedHosts in getWebCacheDir(), keyed by the URL without its
 * fragment, and getWebCacheFile looks them up with the same key. Each download is a Volley request
 * whose parseNetworkResponse writes the file and returns null, and whose deliverResponse is empty.
 * handleServerConfig wipes the web cache when the server's cache version differs from the one
 * stored in preferences, and clearCache prunes temp and video folders by age.
 */
package app.share;

import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.qualavan.android.app.SameApplication;
import com.qualavan.android.bean.ServerConfigDto;
import com.qualavan.android.http.SameFileRequest;
import com.qualavan.android.http.VolleyHttp;

import app.util.StorageUtils2;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;

/**
 * 文件缓存帮助类
 */
public class FileCache {
    public static final String[] trustedHosts = {"qualavan.com", "same01.com", "resource.same01.com"};

    public static HashMap<String, SameFileRequest> pendingRequests = new HashMap<>();

    /**
     * Returns the file only if it already exists. Returns null when the data cache dir is
     * unavailable, the URL is empty, or nothing was cached for that URL.
     */
    public static File getCacheFile(String url) {
        if(null==StorageUtils2.getDataCacheDir()||TextUtils.isEmpty(url))
            return null;
        File file = new File(StorageUtils2.getDataCacheDir(), HashUtils.hexDigest(url));
        if (file.exists()) {
            return file;
        } else {
            return null;
        }
    }

    /**
     * Deletes any previous entry first, then writes the bytes. Write failures are only printed, so
     * the caller gets no signal that the entry is missing.
     */
    public static void writeCacheFile(String url, byte[] data) {
        File file = new File(StorageUtils2.getDataCacheDir(), HashUtils.hexDigest(url));
        if (file.exists()) {
            file.delete();
        }
        try {
            FileUtils.writeBytes(file, data);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null when no entry exists. FileUtils.readBytes catches its own I/O errors and
     * returns null, so a failed read also yields null rather than an exception.
     */
    public static byte[] readCacheFile(String url) throws IOException {
        File file = new File(StorageUtils2.getDataCacheDir(), HashUtils.hexDigest(url));
        if (file.exists()) {
            return FileUtils.readBytes(file);
        } else {
            return null;
        }
    }

    public static void cacheResource(final String url) {
        if (StorageUtils2.getDataCacheDir() == null) return;

        if (TextUtils.isEmpty(url)) return;

        // Volley calls parseNetworkResponse on one of its worker threads, so the file write
        // happens off the main thread. A null response removes any existing entry for the URL
        // instead of writing one.
        Request request = new Request<Byte[]>(Request.Method.GET, url, null) {
            @Override
            public Response<Byte[]> parseNetworkResponse(NetworkResponse response) {
                File file = new File(StorageUtils2.getDataCacheDir(), HashUtils.hexDigest(url));
                if (response == null) {
                    if (file.exists()) file.delete();
                } else {
                    try {
                        FileUtils.writeBytes(file, response.data);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                return null;
            }

            @Override
            public void deliverResponse(Byte[] response) {
            }
        };

        VolleyHttp.addRequest(request, "cache" + url);
    }

    public static void cacheWebPage(String url) {
        if (TextUtils.isEmpty(url)) return;
        // stripFragment
        final String strippedUrl = stripFragment(url);
        // is trusted url
        if (!isTrustedUrl(strippedUrl)) {
            return;
        }

        Logger.logDebug("SDCacheUtils", "cacheWebHtml " + strippedUrl);

        Request request = new Request<String>(Request.Method.GET, url, null) {

            @Override
            public Response<String> parseNetworkResponse(NetworkResponse networkResponse) {
                // A 304 or an empty body leaves the existing file untouched, so a previously
                // cached page stays usable.
                if (networkResponse.notModified || networkResponse.data == null) {
                    // do nothing
                } else {
                    File root = StorageUtils2.getWebCacheDir();
                    if (root != null) {
                        try {
                            String fileName = HashUtils.hexDigest(strippedUrl);
                            File file = new File(root, fileName);
                            FileOutputStream fos = new FileOutputStream(file);
                            fos.write(networkResponse.data, 0, networkResponse.data.length);
                            fos.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }

                return null;
            }

            @Override
            public void deliverResponse(String response) {
            }

        };

        VolleyHttp.addRequest(request, "cache" + url);
    }

    /**
     * Uses the same fragment-free hash as cacheWebPage. The authority is the same with or without
     * a fragment, so checking trust on the raw URL agrees with the check made before caching.
     */
    public static File getWebCacheFile(String url) {
        File root = StorageUtils2.getWebCacheDir();
        if (root != null && isTrustedUrl(url)) {
            String fileName = HashUtils.hexDigest(FileCache.stripFragment(url));
            File file = new File(root, fileName);
            if (file.exists()) {
                Logger.logDebug("SDCacheUtils", "getWebCacheFile success " + fileName);
                return file;
            }
        }
        return null;
    }

    /**
     * Builds the path in the video cache dir and returns it whether or not a file exists there.
     */
    public static String getCachePath(String url) {
        return new File(StorageUtils2.getVideoCacheDir(), HashUtils.hexDigest(url)).getAbsolutePath();
    }

    /**
     * 服务器配置更新回调
     */
    public static void handleServerConfig(ServerConfigDto config) {
        if (config != null && config.web != null) {
            final int cacheVersion = config.web.cache_version;
            // The stored version defaults to 0, so any non-zero server version triggers one clear
            // on first run. The new version is saved before the clear starts, so a repeat config
            // with the same version does not start a second clear.
            if (getWebVersion() != cacheVersion) {
                setWebVersion(cacheVersion);
                // 清空 WebCacheDir
                new Thread(new Runnable() {
                    public void run() {
                        int deleted = 0;
                        File root = StorageUtils2.getWebCacheDir();
                        if (root != null && root.exists()) {
                            File[] files = root.listFiles();
                            if (files != null && files.length > 0) {
                                // Only direct children are deleted. File.delete fails on a
                                // non-empty subdirectory, and such failures are not counted.
                                for (File file : files) {
                                    if (file.delete()) {
                                        deleted += 1;
                                    }
                                }
                            }
                        }
                        Logger.logDebug("SDCacheUtils", "handleServerConfig clear cache " + deleted);
                    }
                }).start();
            }
        }
    }

    public static void clearCache() {
        // Ages are in milliseconds. 7*24*60*60*1000 = 604,800,000 (one week) and 2*24*60*60*1000 =
        // 172,800,000 (two days), and both fit in int before they are widened to long.
        new Thread(new Runnable() {
            public void run() {
                Logger.logDebug("SDCacheUtils", "clearCache");
                // delete temp files over week
                FileUtils.deleteOlderThan(new File(StorageUtils2.getTempDir()), 7 * 24 * 60 * 60 * 1000);
                // delete hidden temp files over week
                FileUtils.deleteOlderThan(new File(StorageUtils2.getHiddenTempDir()), 7 * 24 * 60 * 60 * 1000);
                // delete videos older than 2 days
                FileUtils.deleteOlderThan(StorageUtils2.getVideoCacheDir(), 2 * 24 * 60 * 60 * 1000);
            }
        }).start();
    }

    public static String stripFragment(String url) {
        if (!TextUtils.isEmpty(url) && url.contains("#")) {
            url = url.substring(0, url.indexOf("#"));
        }
        return url;
    }

    public static boolean isTrustedUrl(String url) {
        if (!TextUtils.isEmpty(url)) {
            Uri uri = Uri.parse(url);
            String authority = uri.getAuthority();
            for (String host : trustedHosts) {
                if (host.equals(authority)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Kept in the default SharedPreferences under "web_version" and read with a default of 0.
     * setWebVersion uses apply, which writes to disk asynchronously, but later reads in this
     * process see the new value at once.
     */
    public static int getWebVersion() {
        SameApplication application = SameApplication.instance;
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(application);
        return preferences.getInt("web_version", 0);
    }

    public static void setWebVersion(int version) {
        SameApplication application = SameApplication.instance;
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(application);
        preferences.edit().putInt("web_version", version).apply();
    }
}
