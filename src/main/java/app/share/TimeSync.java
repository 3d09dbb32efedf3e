/*
 * Keeps, for each server endpoint key, an estimate of the offset between the server clock and the
 * device clock. Each instance runs its own loop: syncOffset checks again every second while idle
 * and every 10 s after a request, but sends requests only while running is true. getServerTime
 * switches running on for 15 s through enableFor. Each response is blended into offset by
 * updateOffset, and getServerTime adds that offset to the device clock.
 */
package app.share;

import android.os.Handler;

import com.qualavan.android.app.SameApplication;
import com.qualavan.android.http.HttpAPI;
import com.qualavan.android.utils.StringUtils;

import java.util.HashMap;

public class TimeSync {
    public Handler handler = new Handler();
    public Runnable stopRunnable = new Runnable() {
        @Override
        public void run() {
            running = false;
        }
    };
    public boolean running = false;
    public String key = null;
    /**
     * Long.MAX_VALUE means no sample has arrived yet; getServerTime then adds 0.
     */
    public long offset = Long.MAX_VALUE;
    public TimeSync(String key) {
        this.key = key;
        // The constructor starts the polling loop, so every instance polls for as long as its
        // handler's looper runs.
        syncOffset();
    }
    public static HashMap<String, TimeSync> instances = new HashMap<>();

    /**
     * One instance per key, created on first request and kept in the static map from then on.
     */
    public static TimeSync getInstance(String key) {
        if (instances.containsKey(key)) {
            return instances.get(key);
        } else {
            instances.put(key, new TimeSync(key));
            return instances.get(key);
        }
    }
    public long getServerTime() {
        // Each read extends the window, so requests stop 15 s after the last call to
        // getServerTime.
        this.enableFor(15 * 1000);
        long serverTime = System.currentTimeMillis() + (offset == Long.MAX_VALUE ? 0 : offset);
        return serverTime;
    }
    public void syncOffset() {
        long checkPoint = 1000;
        // While idle or without a key, it only checks again after 1 s and sends nothing.
        if (!running || StringUtils.isEmpty(key)) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    syncOffset();
                }
            }, checkPoint);
            return;
        }
        final long requestStart = System.currentTimeMillis();
        SameApplication.instance
                .httpShortcuts.postDTOTransparent(key, null, TimeResponse.class, new HttpAPI.Listener<TimeResponse>() {
            @Override
            public void onSuccess(TimeResponse response, String msg) {
                long endTime = System.currentTimeMillis();
                super.onSuccess(response, msg);
                // Half the round trip is added, which assumes equal latency both ways. For
                // example, serverTime 1000 with a 200 ms round trip gives a sample of 1100.
                long deltT = endTime - requestStart;
                deltT = deltT >= 0 ? deltT : 0;
                updateOffset(response.serverTime + (deltT / 2));
            }
            @Override
            public void onDone() {
                super.onDone();
                long syncInterval = 10 * 1000;
                // The next sync is scheduled from onDone, so the loop keeps going after each
                // request.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        syncOffset();
                    }
                }, syncInterval);
            }
        });
    }

    public void enableFor(int millis) {
        running = true;
        // The pending stop is removed first, so the window restarts from now instead of ending
        // early.
        handler.removeCallbacks(stopRunnable);
        handler.postDelayed(stopRunnable, millis);
    }

    // 新的偏移量与已有偏移量各取一半
    public void updateOffset(long serverStamp) {
        long offset = serverStamp - System.currentTimeMillis();
        if (this.offset == Long.MAX_VALUE) {
            this.offset = offset;
        } else {
            // A new sample is averaged with the old offset. For example, an old offset of 400 and
            // a new one of 200 give 300.
            this.offset = (long)(offset * 0.5f + this.offset * 0.5f);
        }
    }
    public static class TimeResponse {
        public long serverTime;
    }

}
