/*
 * Holds an ordered list of alternative options and remembers which one is selected. The index and
 * the time it was set are saved in a per-key SharedPreferences file named "Alternative." + key.
 * Index 0 is the default. resolveIndex reads the saved choice lazily and, when recoverTimeout is
 * positive, sets a non-default choice back to 0 once it is older than that timeout. getSelected
 * returns the option at the resolved index, and resetErrors clears the error counters.
 */
package app.share;

import android.content.Context;
import android.content.SharedPreferences;

import com.qualavan.android.app.SameApplication;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class ServerUrlList<T> {

    public int baseId = 0;
    public int recoverTimeout = 0; // milliseconds

    public List<T> options;

    /**
     * An indexSetAt of 0 means the saved state has been neither loaded nor set yet, and both
     * loadIndex and setIndex test for it.
     */
    public int currentIndex = 0;
    public long indexSetAt = 0;

    public String key;

    public String logTag = "Alternative";

    /**
     * resolveIndex, resetErrors and resetToDefault synchronize on this object. loadIndex and
     * setIndex take no lock themselves.
     */
    public Object lock = new Object();

    public int errorCount;
    public long errorTime;
    public long startTime = 0;

    public ServerUrlList(String key, int baseId, int recoverTimeout, T... options) {
        this.baseId = baseId;
        this.recoverTimeout = recoverTimeout;
        this.key = key;
        logTag += key;
        // Options are kept up to the first null, so (a, b, null, c) keeps only a and b. At least
        // one non-null option is needed, because loadIndex and resolveIndex divide by
        // options.size() for the modulo.
        int count = 0;
        while (count < options.length && options[count] != null) {
            count++;
        }

        if (count == 0) {
            Logger.logError(logTag, "count cannot be zero");
        }

        this.options = new ArrayList<T>();
        for (int i = 0; i < count; i++) {
            this.options.add(options[i]);
        }
    }

    public int loadIndex() {
        // Reads preferences only once. The stored index is reduced modulo the current option
        // count, so a saved 5 with 3 options gives 2. A missing timestamp defaults to now, which
        // starts the recovery clock at first load.
        if (indexSetAt == 0) {
            SameApplication application = SameApplication.instance;
            SharedPreferences preferences = application.getSharedPreferences("Alternative." + key,
                    Context.MODE_PRIVATE);
            currentIndex = preferences.getInt("currentIndex", 0) % options.size();
            indexSetAt = preferences.getLong("currentIndexSetAt", System.currentTimeMillis());
        }
        return currentIndex;
    }

    public long getIndexSetAt() {
        loadIndex();
        return indexSetAt;
    }

    public int setIndex(int index) {
        // Writes only when the index changes or nothing has been loaded yet, and commit writes
        // synchronously. Setting indexSetAt here also marks the state as loaded, so a later
        // loadIndex will not read preferences.
        if (index != currentIndex || indexSetAt == 0) {
            indexSetAt = System.currentTimeMillis();
            currentIndex = index;
            SameApplication application = SameApplication.instance;
            SharedPreferences preferences = application.getSharedPreferences("Alternative." + this.key,
                    Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = preferences.edit();
            editor.putInt("currentIndex", currentIndex);
            editor.putLong("currentIndexSetAt", indexSetAt);
            editor.commit();
        }
        return currentIndex;
    }

    public T getOptionAt(int index) {
        // With a single option the index is ignored. Otherwise the index wraps modulo the option
        // count.
        if (options.size() == 0) {
            return null;
        } else if (options.size() == 1) {
            return options.get(0);
        }

        return options.get(index % options.size());
    }

    public T getSelected() {
        return getOptionAt(resolveIndex() % options.size());
    }

    public int resolveIndex() {
        synchronized (lock) {
            // With recoverTimeout 600000, index 2 set at time T is kept until T+600000. The first
            // call after that resets it to 0 and persists the change.
            int index = loadIndex() % options.size();
            // a non-default choice older than recoverTimeout falls back to the default option
            if (index != 0 && recoverTimeout > 0 && getIndexSetAt() + recoverTimeout < System.currentTimeMillis()) {
                index = setIndex(0) % options.size();
                Logger.logInfo(logTag, "recover to default settings: " + getDefault());
            }
            return index;
        }
    }

    public void resetErrors() {
        synchronized (lock) {
            // The log line and the analytics event happen only when there was an error state to
            // clear, and the event is sent only when the network is available. The counters are
            // zeroed in every case.
            if (errorTime != 0 || errorCount != 0) {
                Logger.logInfo(logTag, "config recovered: " + loadIndex() + " " + getOptionAt(loadIndex()));
                if (SameApplication.isNetworkAvailable()) {
                    MobclickAgent.onEvent(SameApplication.instance, "config_recover_" + key);
                }
            }
            errorTime = 0;
            errorCount = 0;
        }
    }

    public void resetToDefault() {
        synchronized (lock) {
            setIndex(0);
        }
    }

    public T getDefault() {
        return getOptionAt(0);
    }
}
