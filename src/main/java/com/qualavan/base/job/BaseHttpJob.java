/*
 * Base for HTTP jobs. Subclasses supply a base URL and a create() stream, and JobCenter subscribes
 * that stream through the client it caches for the URL. Request parameters collect in a lazily
 * created map, which buildBody turns into a JSON request body.
 */
package com.qualavan.base.job;

import com.qualavan.base.bean.BaseObject;

import io.reactivex.Flowable;

import java.util.HashMap;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONObject;

public abstract class BaseHttpJob<O extends BaseObject> extends BaseJob<O> {
    protected static final int DEFAULT_LIMIT = 50;
    private HashMap<String, Object> params;

    protected abstract String getBaseUrl();

    //父类调用这个的时候，多态将调用子类的实现方法
    protected <T> T getApi(Class<T> service) {
        return JobCenter.getInstance().getHttpClient(getBaseUrl()).create(service);
    }

    /**
     * Returns create() as is. JobCenter.netRequest calls this only while the job has no stream and
     * stores the result on the job.
     */
    public Flowable<O> createAndFilter() {
        Flowable observable = create();
        return observable;
    }

    /**
     * A repeated key overwrites the earlier value. Returns this so calls can be chained.
     */
    public BaseHttpJob addParam(String key, Object value) {
        if (params == null) {
            params = new HashMap<>();
        }
        params.put(key, value);
        return this;
    }

    /**
     * Returns null when addParam was never called. Otherwise it returns the whole map serialized
     * as one JSON object with the utf-8 JSON media type.
     */
    public RequestBody buildBody() {
        RequestBody requestBody = null;
        if (params != null) {
            MediaType jsonON = MediaType.parse("application/json; charset=utf-8");
            String strJson = new JSONObject(params).toString();
            requestBody = RequestBody.create(jsonON, strJson);
        }

        return requestBody;

    }

    @Override
    public void onComplete() {

    }
}
