/*
 * Holds a post draft of up to INDEX_MAX steps, stores it as one row of the post_draft SQLite table
 * and runs the steps one at a time. Each step either uploads a local file through QiniuUploader or
 * posts a JSON body to a URL, and its text result goes to the Listener. Before a step runs,
 * format() replaces ~[postN/path]~ placeholders in its url, path and data with values from other
 * steps' stored results. doWork never writes posts[i].result itself, so a step counts as done only
 * once its result is stored there. isFinished and getResult read those stored results.
 */
package com.qualavan.android.bean;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.qualavan.android.http.AbsHttp;
import com.qualavan.android.http.HttpAPI;
import com.qualavan.base.http.HttpError;
import com.qualavan.android.utils.StringUtils;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.share.GsonUtil;
import app.share.LogUtils;
import app.share.QiniuUploader;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PostDraftBean {

    private static final String TAG = "PostDraftBean";

    /**
     * Receives the outcome of one doWork call: onDone gets 0 on success, one of the negative codes
     * below for local failures, or the HttpError code of a failed request; changePostResult
     * delivers the step's result text just before a successful onDone.
     */
    public interface Listener {

        public static final int ERROR_POST_ALREADY_FINISH = -10001;

        public static final int ERROR_POST_ILLEGAL_ARGUMENT = -10002;

        public static final int ERROR_POST_UPLOAD_FAIL = -10003;

        public void onDone(int code, String message);

        public void onProgress(int progress);

        public void changePostResult(int index, String result);
    }

    /**
     * Row _id, set only by readFromCursor; toContentValues does not write it.
     */
    public int id;

    public String type;

    public String key;

    public String random_id;

    public String preview_pic;

    public String preview_title;

    /**
     * Class name getResult parses the final result into; empty, "string" or String's class name
     * returns the raw text.
     */
    public String result_class;

    /**
     * Not a post_draft column, so this and delete_on_fail survive only the Gson form from toString
     * and readFromString.
     */
    public int is_failed;

    public boolean delete_on_fail;

    /**
     * A data field whose value is exactly this marker is replaced by the step's file in
     * getPostData.
     */
    public static final String PATTERN_FILE = "~[FILE]~";

    static final Gson gson = GsonUtil.getGson();

    /**
     * The marker as a JSON string literal, because getPostData compares it with
     * JsonElement.toString(), which keeps the quotes.
     */
    static final String PATTERN_FILE_JSONVALUE = String.format("\"%s\"", PATTERN_FILE);

    /**
     * Group 1 is the step index and group 2 the path into that step's JSON result; the reluctant
     * group ends each placeholder at the first ]~, e.g. ~[post1/data/id]~ gives 1 and /data/id.
     */
    static final Pattern pattern = Pattern.compile(Pattern.quote("~[post") + "(\\d+)(.*?)" + Pattern.quote("]~"));

    static final Pattern patternArray = Pattern.compile(Pattern.quote("~[post_array") + "(\\d+)(.*?)" + Pattern.quote("]~"));

    /**
     * Also fixes the post0..post9 column set, so changing it changes the table schema.
     */
    public static final int INDEX_MAX = 10;

    public PostDraftSinglePost[] posts = new PostDraftSinglePost[INDEX_MAX];

    /**
     * URL prefixes that make createSingle build a plain POST step; any other URL gives an upload
     * step.
     */
    private static final ArrayList<String> postSingleUrls = new ArrayList<>();
    static {
        postSingleUrls.add(":same02-api:/sense/create");
        postSingleUrls.add("/channel/");
    }

    /**
     * Drops any existing post_draft table first, so stored drafts are lost, then adds the meta
     * columns and four columns per slot, post0_path through post9_result for INDEX_MAX 10.
     */
    public static void createPostDraftTable(SQLiteDatabase db) {
        db.execSQL("drop table if exists `post_draft`");
        StringBuilder b = new StringBuilder();
        b.append("create table if not exists `post_draft`(");

        b.append("type varchar,");
        b.append("key varchar,");
        b.append("random_id varchar,");
        b.append("preview_pic varchar,");
        b.append("preview_title varchar,");
        b.append("result_class varchar,");
        for (int i = 0; i < INDEX_MAX; i++) {
            final String prex = String.format("post%d", i);
            b.append(String.format("%s_path varchar,", prex));
            b.append(String.format("%s_url varchar,", prex));
            b.append(String.format("%s_data varchar,", prex));
            b.append(String.format("%s_result varchar,", prex));
        }

        // _id comes last so every earlier append can end with a comma.
        b.append("_id integer primary key autoincrement").append(")");
        String sql = b.toString();
        db.execSQL(sql);
    }

    /**
     * Runs step index once and reports exactly one onDone, preceded on success by
     * changePostResult.
     */
    private void doWork(HttpAPI.HttpAPIShortcuts api, final int index, final Listener listener) {
        PostDraftSinglePost sp = posts[index];
        LogUtils.logDebug(TAG, "dowork:"+GsonUtil.getGson().toJson(sp));
        if (null == sp || sp.isNull()) {
            listener.onDone(Listener.ERROR_POST_ILLEGAL_ARGUMENT, "SP NULL");
            return;
        }
        // Upload steps resolve placeholders only in path; the JSON of the returned UploadResultDto
        // becomes the step result.
        if(sp.is_upload) {
            File file = new File(format(sp.path));
            QiniuUploader.uploadFile(file, sp.server_key, new HttpAPI.Listener<UploadResultDto>() {

                public void onFail(HttpError e) {
                    super.onFail(e);
                    listener.onDone(Listener.ERROR_POST_UPLOAD_FAIL, e.message);
                }

                public void onProgress(int progress) {
                    LogUtils.logDebug(TAG, "onProgress:"+progress);
                    super.onProgress(progress);
                    listener.onProgress(progress);
                }

                public void onSuccess(UploadResultDto d, String msg) {
                    super.onSuccess(d, msg);
                    LogUtils.logDebug(TAG,"draf upload success and data = "+d.toString());
                    listener.changePostResult(index, GsonUtil.getGson().toJson(d));
                    listener.onDone(0,null);
                }
            });
            return;
        }
        // format returns null when a referenced step has no result yet or its path does not
        // resolve, so such a step fails here with FORMAT ERROR.
        String url = format(sp.url);
        String fp = format(sp.path);
        String data = format(sp.data);
        if (null == url || null == fp || null == data) {
            listener.onDone(Listener.ERROR_POST_ILLEGAL_ARGUMENT, "FORMAT ERROR");
            return;
        }
        // An empty path means the request carries no file.
        File file = StringUtils.isEmpty(fp) ? null : new File(fp);
        JsonElement jo = null;
        // Parsing comes before the :clear: check, so data must be valid JSON for those steps too.
        try {
            jo = new JsonParser().parse(data);
        } catch (Throwable t) {
            LogUtils.reportError(TAG, "data must be json: " + data, t);
            listener.onDone(Listener.ERROR_POST_ILLEGAL_ARGUMENT, "DATA FORMAT ERROR");
            return;
        }
        JsonObject o = null;
        if (jo != null && jo.isJsonObject()) {
            o = jo.getAsJsonObject();
        }
        // No request is sent: the text after the 7-character prefix goes to clearGetCache and "{}"
        // is recorded as the result.
        if(url.startsWith(":clear:")){
            String param = url.substring(7);
            LogUtils.logInfo(TAG, "clear cache: " + param);
            HttpAPI.clearGetCache(param);
            listener.changePostResult(index, "{}");
            listener.onDone(0, null);
            return;
        }
        // Returns null when data is not a JSON object; that is reported as a data format error.
        JSONObject postData = getPostData(o, file);
        if (null == postData) {
            listener.onDone(Listener.ERROR_POST_ILLEGAL_ARGUMENT, "DATA FORMAT ERROR");
            return;
        }
        api.postDTOTransparent(url, HttpAPI.jsonBody(postData.toString()), BaseDto.class, new HttpAPI.Listener<BaseDto>() {
            @Override
            public void onFail(HttpError e) {
                super.onFail(e);
                listener.onDone(e.code, e.message);
            }

            @Override
            public void onProgress(int progress) {
                super.onProgress(progress);
                listener.onProgress(progress);
            }

            @Override
            public void onSuccess(BaseDto d, String msg) {
                super.onSuccess(d, msg);
                // The raw response body, not the parsed BaseDto, becomes the result so
                // placeholders can reach any of its fields.
                listener.changePostResult(index, getState().responseBody);
                listener.onDone(0,null);
            }
        });
    }

    /**
     * Deletes each step's local file and the preview picture, falling back to deleteOnExit when a
     * delete fails; exceptions are swallowed so one bad path does not stop the rest. Paths are
     * used as stored, without placeholder substitution.
     */
    public void cleanup() {
        for (int i = 0; i < posts.length; i++) {
            PostDraftSinglePost sp = posts[i];
            if (sp != null && StringUtils.isNotEmpty(sp.path)) {
                File f = new File(posts[i].path);
                try {
                    if (f.delete()) {
                        continue;
                    }
                } catch (Throwable t) {
                }
                try {
                    f.deleteOnExit();
                } catch (Throwable t) {
                }
            }
        }
        if (StringUtils.isNotEmpty(preview_pic)) {
            File f = new File(preview_pic);
            try {
                if (f.delete()) {
                    return;
                }
            } catch (Throwable t) {
            }
            try {
                f.deleteOnExit();
            } catch (Throwable t) {
            }
        }
    }

    /**
     * Rebuilds data with each ~[postN/path]~ replaced by the value at path in step N's result;
     * null or empty input comes back unchanged. Returns null if step N or its result is missing,
     * the result is not JSON, or the path does not resolve. Arrays and objects go in as JSON text,
     * JSON null as null, primitives via getAsString, so strings arrive unquoted: with result
     * {"data":{"id":42,"name":"x"}}, the text {"id":~[post0/data/id]~,"n":"~[post0/data/name]~"}
     * becomes {"id":42,"n":"x"}.
     */
    @SuppressLint("UseSparseArrays")
    public String format(String data) {
        if(StringUtils.isEmpty(data)){
            return data;
        }
        Matcher m = pattern.matcher(data);
        // Per step index, keeps the parsed result under _root and each resolved path, so one
        // step's result is parsed once per call.
        Map<Integer, HashMap<String,JsonElement>> cache = new HashMap<>();
        StringBuilder finalString = new StringBuilder();
        int lastIndex = 0;
        while (m.find()) {
            finalString.append(data.substring(lastIndex, m.start()));
            int index = Integer.parseInt(m.group(1));
            String path = m.group(2);
            PostDraftSinglePost sp = posts[index];
            if (sp == null || sp.result == null) {
                return null;
            }
            // A placeholder with no path, such as ~[post0]~, makes the whole output that step's
            // raw result.
            if(StringUtils.isEmpty(path)){
                return sp.result;
            }
            HashMap<String,JsonElement> pathCache = cache.get(index);
            if(pathCache == null){
                pathCache = new HashMap<>();
                cache.put(index, pathCache);
            }
            JsonElement je = pathCache.get(path);
            if(je == null){
                JsonElement jsonRoot = pathCache.get("_root");
                if(jsonRoot == null) {
                    try {
                        jsonRoot = new JsonParser().parse(sp.result);
                    } catch (Throwable t) {
                        LogUtils.reportError(TAG, "parse result error: " + sp.result, t);
                        return null;
                    }
                    if(jsonRoot != null) {
                        pathCache.put("_root", jsonRoot);
                    }
                    else{
                        return null;
                    }
                }
                je = getJsonPart(jsonRoot, path);
                if(je == null){
                    return null;
                }
                pathCache.put(path, je);
            }
            if(je.isJsonArray() || je.isJsonObject()){
                finalString.append(je.toString());
            }
            else if(je.isJsonNull()){
                finalString.append("null");
            }
            else{
                finalString.append(je.getAsString());
            }
            lastIndex = m.end();
        }
        // Appends the text after the last placeholder; with no match the input is returned as is.
        finalString.append(data.substring(lastIndex));
        return finalString.toString();
    }

    /**
     * Takes the result of the highest-index non-empty step, which is still null if that step has
     * not run. Otherwise the class is loaded by name and the text parsed through AbsHttp; an
     * unknown class, a parse error or a non-Serializable type is logged and yields null.
     */
    public Serializable getResult() {
        String strJson = null;
        for(int i=posts.length-1; i>=0; i--){
            if(posts[i] != null && !posts[i].isNull()){
                strJson = posts[i].result;
                break;
            }
        }

        Serializable result = null;
        if(StringUtils.isEmpty(result_class) || result_class.equals("string") || result_class.equals(String.class.getName())){
            return strJson;
        }
        else{
            if(strJson == null){
                return result;
            }
            try {
                Class<?> c = Class.forName(result_class);
                result = (Serializable) AbsHttp.getInstance().parseData(strJson, c, false);
            } catch (Throwable t) {
                LogUtils.reportError(TAG, "getResult", t);
                t.printStackTrace();
            }
        }
        return result;
    }

    /**
     * True when every non-empty step has a non-empty result; a draft with no steps counts as
     * finished.
     */
    public boolean isFinished() {
        for (int i = 0; i < posts.length; i++) {
            PostDraftSinglePost p = posts[i];
            if(p != null && !p.isNull()) {
                if (StringUtils.isEmpty(posts[i].result)) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Every slot gets a new step object even when its columns are null, and such slots count as
     * empty through isNull; is_upload is re-derived from the URL by createSingle.
     */
    public void readFromCursor(Cursor c) {
        id = c.getInt(c.getColumnIndex("_id"));
        type = c.getString(c.getColumnIndex("type"));
        key = c.getString(c.getColumnIndex("key"));
        preview_pic = c.getString(c.getColumnIndex("preview_pic"));
        preview_title = c.getString(c.getColumnIndex("preview_title"));
        random_id = c
                .getString(c.getColumnIndex("random_id"));
        result_class = c.getString(c.getColumnIndex("result_class"));
        for (int i = 0; i < posts.length; i++) {
            String prex = String.format("post%d", i);
            String url = c.getString(c.getColumnIndex(String.format("%s_url",
                    prex)));
            String path = c.getString(c.getColumnIndex(String.format("%s_path",
                    prex)));
            String data = c.getString(c.getColumnIndex(String.format("%s_data",
                    prex)));
            String result = c.getString(c.getColumnIndex(String.format(
                    "%s_result", prex)));
            posts[i] = PostDraftSingleFactory.createSingle(url, path, data, result);
        }
    }

    /**
     * Null slots add no keys, so an update leaves their columns as they were; id, is_upload and
     * server_key are not written.
     */
    public ContentValues toContentValues() {
        ContentValues cv = new ContentValues();
        cv.put("type", type);
        cv.put("key", key);
        cv.put("preview_pic", preview_pic);
        cv.put("preview_title", preview_title);
        cv.put("random_id", random_id);
        cv.put("result_class", result_class);
        for (int i = 0; i < posts.length; i++) {
            PostDraftSinglePost post = posts[i];
            if (null != post) {
                String prex = String.format("post%d", i);
                cv.put(String.format("%s_result", prex), post.result);
                cv.put(String.format("%s_path", prex), post.path);
                cv.put(String.format("%s_url", prex), post.url);
                cv.put(String.format("%s_data", prex), post.data);
            }
        }
        return cv;
    }

    /**
     * Starts the lowest-index step that is non-empty and has a null result, one step per call:
     * with steps 0 and 1 set and only step 0 holding a result, step 1 runs. When none is pending,
     * onDone gets ERROR_POST_ALREADY_FINISH.
     */
    public void doWork(HttpAPI.HttpAPIShortcuts api, final Listener listener) {
        for (int i = 0; i < posts.length; i++) {
            PostDraftSinglePost p = posts[i];
            if(p != null && !p.isNull() && posts[i].result == null){
                doWork(api, i, listener);
                return;
            }
        }
        listener.onDone(Listener.ERROR_POST_ALREADY_FINISH, "ALREADY FINISHED");
    }

    /**
     * Gson JSON of the whole bean including posts, the form readFromString reads back.
     */
    @Override
    public String toString() {
        return gson.toJson(this);
    }

    /**
     * Skips leading slashes, uses the first segment as an array position or object key and
     * recurses on the rest; an empty path or one of only slashes returns jsonRoot. An out-of-range
     * index, missing key, non-numeric array segment or primitive with path left gives null, e.g.
     * "/items/1/id" on {"items":[{},{"id":7}]} returns 7.
     */
    public static JsonElement getJsonPart(JsonElement jsonRoot, String path) {

        if(StringUtils.isEmpty(path) || path.equals("/")){
            return jsonRoot;
        }
        int first = 0;
        while(first < path.length()) {
            if (path.charAt(first) != '/') {
                break;
            }
            ++first;
        }
        if(first >= path.length()){
            return jsonRoot;
        }

        int index = path.indexOf("/", first);
        String segment, rest = "";
        if(index < 0){
            segment = path.substring(first);
        }
        else{
            segment = path.substring(first, index);
            // rest keeps its leading slash, which the next call strips.
            rest = path.substring(index);
        }
        if(jsonRoot.isJsonArray()){
            try{
                int pos = Integer.parseInt(segment);
                JsonArray array = jsonRoot.getAsJsonArray();
                if(pos >= array.size() || pos < 0){
                    LogUtils.logError(TAG, "invalid array index: " + path + " " + jsonRoot.toString());
                    return null;
                }
                return getJsonPart(array.get(pos), rest);
            }
            catch(Throwable t){
                LogUtils.reportError(TAG, "error access array: " + path + " " + jsonRoot.toString(), t);
            }
        }
        if(jsonRoot.isJsonObject()){
            JsonObject o = jsonRoot.getAsJsonObject();
            if(o.has(segment)){
                return getJsonPart(o.get(segment), rest);
            }
            else{
                LogUtils.logError(TAG, "invalid object key: " + path + " " + jsonRoot.toString());
                return null;
            }
        }
        LogUtils.logError(TAG, "unsupported type: " + path + " " + jsonRoot.toString());
        return null;
    }

    /**
     * Converts a Gson object into an org.json body. Empty keys are dropped; a value equal to the
     * file marker becomes a file field when file exists and is readable, otherwise the marker text
     * is sent. JSON null becomes "", arrays and objects are re-parsed as org.json values and other
     * primitives are sent as strings. Returns null only when o is null.
     */
    public static JSONObject getPostData(JsonObject o, File file) {
        if(o == null){
            return null;
        }
        JSONObject postData = new JSONObject();
        Set<Map.Entry<String,JsonElement>> entrySet = o.entrySet();
        Iterator<Map.Entry<String,JsonElement>> it = entrySet.iterator();
        while(it.hasNext()){
            try{
                Map.Entry<String,JsonElement> e = it.next();
                if(StringUtils.isEmpty(e.getKey())){
                    continue;
                }
                if(e.getValue() != null && PATTERN_FILE_JSONVALUE.equals(e.getValue().toString()) && file != null && file.exists() && file.canRead()){
                    String fileName = file.getName().replaceAll("\\[[^\\]]*\\]", ""); // strip bracketed tags from the file name
                    // If stripping leaves nothing, e.g. for a name of [a], the default field
                    // naming is used.
                    if(StringUtils.isNotEmpty(fileName)){
                        postData.put(e.getKey(), HttpAPI.getFilePostField(file, fileName, null));
                    }
                    else{
                        postData.put(e.getKey(), HttpAPI.getFilePostField(file));
                    }
                }
                else if(e.getValue() == null || e.getValue().isJsonNull()){
                    postData.put(e.getKey(), "");
                }
                else if(e.getValue().isJsonArray()){
                    postData.put(e.getKey(), new JSONArray(e.getValue().getAsJsonArray().toString()));
                }
                else if(e.getValue().isJsonObject()){
                    postData.put(e.getKey(), new JSONObject(e.getValue().getAsJsonObject().toString()));
                }
                else{
                    postData.put(e.getKey(), e.getValue().getAsString());
                }
            }
            catch(JSONException ex){
                ex.printStackTrace();
            }
        }
        return postData;
    }

    public static class PostDraftSingleFactory {

        /**
         * An upload step unless url starts with one of the getPostSingleUrls prefixes; a url
         * beginning with /channel/ gives a POST step, while a null or empty url keeps is_upload
         * true.
         */
        public static PostDraftSinglePost createSingle(String url, String path, String data, String result) {
            PostDraftSinglePost post = new PostDraftSinglePost();
            post.url = url;
            post.path = path;
            post.data = data;
            post.result = result;
            post.is_upload = true;
            if (StringUtils.isNotEmpty(url)) {
                for (String prex : (ArrayList<String>) getPostSingleUrls()) {
                    if (url.startsWith(prex)) {
                        post.is_upload = false;
                    }
                }
            }
            return post;
        }

        /**
         * path is the local file and server_key the key passed to QiniuUploader.
         */
        public static PostDraftSinglePost createUploadSingle(String path, String server_key) {
            PostDraftSinglePost post = new PostDraftSinglePost();
            post.path = path;
            post.server_key = server_key;
            post.is_upload = true;
            return post;
        }

        /**
         * path is "" rather than null so isNull and the null checks in doWork accept this step.
         */
        public static PostDraftSinglePost createSenseCreateSingle(String url, String data) {
            PostDraftSinglePost post = new PostDraftSinglePost();
            post.url = url;
            post.data = data;
            post.path = "";
            post.is_upload = false;
            return post;
        }
    }

    /**
     * Rewinds before the first row so every row is read whatever the cursor's position; the cursor
     * is left open. Null only for a null cursor.
     */
    public static List<PostDraftBean> parseData(Cursor cursor) {
        if (cursor == null) {
            return null;
        }
        List<PostDraftBean> result = new ArrayList<PostDraftBean>();
        cursor.moveToPosition(-1);
        while (cursor.moveToNext()) {
            PostDraftBean bean = new PostDraftBean();
            bean.readFromCursor(cursor);
            result.add(bean);
        }
        return result;
    }

    /**
     * Null for empty input.
     */
    public static PostDraftBean readFromString(String data) {
        if(StringUtils.isEmpty(data)){
            return null;
        }
        PostDraftBean result = gson.fromJson(data, PostDraftBean.class);
        return result;
    }

    /**
     * One step: url, path and data may hold placeholders, and result holds the stored result text,
     * null until the step has run.
     */
    public static class PostDraftSinglePost {
        public String url;
        public String path;
        public String data;
        public String result;
        public boolean is_upload;
        public String server_key;

        private PostDraftSinglePost() {
        }

        /**
         * A POST step needs a non-empty url and non-null path and data, an upload step a non-empty
         * path; a slot read from all-null columns is an upload with no path, so it is empty.
         */
        public boolean isNull() {
            boolean isNullUp = (!is_upload) && (StringUtils.isEmpty(url) || path==null || data == null);
            isNullUp |= is_upload && StringUtils.isEmpty(path);
            return isNullUp;
        }
    }

    /**
     * Returns the static list itself, so changes through it affect createSingle.
     */
    public static ArrayList getPostSingleUrls() {
        return postSingleUrls;
    }
}
