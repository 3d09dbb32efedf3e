/*
 * Picks an HTTP backend, caches one instance per backend and turns JSON response text into typed
 * objects. init reads a stored switch into the static LIB selector, and getInstance and
 * StateFactory both branch on LIB, so LIB should be set before either runs. parseData accepts
 * either raw cached JSON or a server envelope holding a code and a data or results payload. It
 * returns one object, a List, or null on any failure.
 */
package com.qualavan.android.http;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.qualavan.android.bean.ApiV3ResponseError;
import com.qualavan.android.bean.BaseDto;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.share.GsonUtil;
import app.share.LogUtils;
import app.share.PreferencesUtils;
import app.share.UpdateHelper;

public abstract class AbsHttp {

    public static final int GET = 0;
    public static final int POST = 1;
    public static final int DELETE = 3;

    /**
     * Timeouts are protected statics so subclasses can read or adjust them; the file value works
     * out to 5 * 60 * 1000 = 300000.
     */
    protected static int TIME_OUT_GET = 10000;
    protected static int TIME_OUT_POST = 12000;
    protected static int TIME_OUT_FILE = 5 * 60 * 1000;
    /**
     * Holds the backends already created, keyed by the LIB value in force when each was built, so
     * changing LIB later yields a separate instance.
     */
    private static HashMap<Integer, AbsHttp> sInstances = new HashMap<>();

    public static class StateFactory {
        public static <T> HttpAPI.State<T> createInstance() {
            if (LIB == LIB_VOLLEY) {
                return new VolleyHttp.VolleyState<>();
            } else if (LIB == LIB_OK) {
                return new OkHttp.OkState<>();
            }
            // Reached only when LIB holds neither backend constant.
            return null;
        }
    }

    public static AbsHttp getInstance() {
        if (sInstances.containsKey(LIB)) {
            return sInstances.get(LIB);
        } else {
            AbsHttp http = null;
            if (LIB == LIB_VOLLEY) {
                http = new VolleyHttp();
            } else if (LIB == LIB_OK) {
                http = new OkHttp();
            }
            if (http != null) {
                http.prepare();
                sInstances.put(LIB, http);
            }
            return http;
        }
    }

    private static final String TAG = "AbsHttp";

    private final static int LIB_VOLLEY = 1;
    private final static int LIB_OK = 2;

    /**
     * Default backend; init overwrites it from preferences.
     */
    public static int LIB = LIB_OK;

    public abstract void prepare();

    public abstract void cancel(Object tag);

    public static void init(Context context) {
        boolean useBackupLib = PreferencesUtils.getBoolean(context,
                "SWITCH_BACKUP_LIB", false);
        if (useBackupLib) {
            LIB = LIB_OK;
        } else {
            LIB = LIB_VOLLEY;
        }
        // getInstance already prepares an instance it creates, so on first use prepare runs twice,
        // and on later calls it re-prepares the cached backend.
        getInstance().prepare();
    }

    public static String getAPIUserAgent() {
        // A version code of 57 gives "same/57".
        return "same/" + UpdateHelper.getVersionCode();
    }

    public <T> T parseData(String stringData, Class<?> c, boolean isCache) {
        if (TextUtils.isEmpty(stringData)) {
            LogUtils.logInfo(TAG, "stringData empty");
            return null;
        }
        T result = null;
        try {
            Gson gson = GsonUtil.getGson();

            // shortcut for string
            if (c == String.class) {
                return (T) stringData;
            }

            // The check compares characters, so text whose first three characters equal this
            // sequence has them stripped before parsing.
            if (stringData.length() >= 3
                    && "\u00ef\u00bb\u00bf".equals(stringData.substring(0, 3))) {
                // remove BOM
                stringData = stringData.substring(3);
            }

            JsonElement dd = new JsonParser().parse(stringData);

            // Cached data has no envelope: an object maps to one c instance, an array to a List of
            // c, and anything else throws and ends as null.
            if (isCache) {
                if (dd.isJsonObject()) {
                    result = (T) gson.fromJson(dd, c);
                } else if (dd.isJsonArray()) {
                    JsonArray array = dd.getAsJsonArray();
                    List<T> resultList = new ArrayList<>(array.size());

                    for (int i = 0; i < array.size(); i++) {
                        resultList.add((T) gson.fromJson(array.get(i), c));
                    }

                    result = (T) resultList;
                } else {
                    throw new Exception("error paring cached data");
                }
            } else {
                // Fresh responses must be a JSON object; getAsJsonObject throws otherwise, and the
                // catch turns that into null.
                JsonObject jo = dd.getAsJsonObject();

                // A missing code counts as success, so a body with only data still parses.
                int code = 0;
                if (jo.has("code")) {
                    code = jo.get("code").getAsInt();
                }

                if (code != 0) {
                    if (jo.has("detail")) {
                        String detail = jo.get("detail").getAsString();
                    } else if (jo.has("error")) {
                        ApiV3ResponseError error = gson.fromJson(jo.getAsJsonObject("error"), ApiV3ResponseError.class);
                        String errorMsg = error.message;
                    }
                }

                if (code == 0 && jo.has("data")) {
                    JsonElement data = jo.get("data");
                    // If data is not an object and results exists, results replaces it;
                    // {"code":0,"data":[],"results":{...}} yields results parsed as c.
                    if (data.isJsonObject() == false && jo.has("results")) {
                        data = jo.get("results");
                    }

                    if (data.isJsonObject()) {
                        result = (T) gson.fromJson(data, c);
                        // BaseDto results also keep the raw data element.
                        if (result instanceof BaseDto) {
                            ((BaseDto) result).jsonReponse = data;
                        }
                    } else if (data.isJsonArray()) {
                        JsonArray array = data.getAsJsonArray();

                        List<T> dtoList = new ArrayList<>(array.size());
                        for (int i = 0; i < array.size(); i++) {
                            dtoList.add((T) gson.fromJson(array.get(i), c));
                        }

                        result = (T) dtoList;
                    } else if (!data.isJsonNull()) {
                        throw new Exception("error paring cached data");
                    }
                }
            }
        } catch (Exception e) {
            // Every failure is logged and swallowed, so callers only see null; T is an unchecked
            // cast and must match c or List of c.
            LogUtils.logDebug(TAG, " Error parsing data: " + e.toString());
        }
        return result;
    }
}
