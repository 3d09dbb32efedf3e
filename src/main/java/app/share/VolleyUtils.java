/*
 * Builds and starts a Volley RequestQueue over HurlStack, with four network dispatcher threads and
 * a 16 MiB disk cache in the "volley" folder of the app's cache dir.
 */
package app.share;

import android.content.Context;

import com.android.volley.Network;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;

import java.io.File;

public class VolleyUtils {
    public static DiskBasedCache diskCache = null;

    public static RequestQueue newRequestQueue(Context context) {
        File cacheDir = new File(context.getCacheDir(), "volley");

        HurlStack stack = new HurlStack();

        Network network = new BasicNetwork(stack);

        // The disk cache is created once and shared by every queue built afterwards, so later
        // contexts' cache dirs are not used. getDiskCache returns null until the first queue is
        // made.
        if (diskCache == null) {
            diskCache = new DiskBasedCache(cacheDir, 16 * 1024 * 1024);
        }

        final RequestQueue queue = new RequestQueue(diskCache, network, 4);
        queue.start();

        return queue;
    }

    public static DiskBasedCache getDiskCache() {
        return diskCache;
    }
}
