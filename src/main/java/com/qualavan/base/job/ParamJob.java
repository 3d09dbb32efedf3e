/*
 * Job bound to a base URL that gathers parameters into a JSON request body and gets API proxies
 * from JobManager's client for that URL.
 */
package com.qualavan.base.job;

import com.qualavan.base.bean.BaseObject;

import io.reactivex.Flowable;

import java.util.HashMap;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONObject;

public abstract class ParamJob<O extends BaseObject> extends BaseJob<O> {

   protected static final int DEFAULT_LIMIT = 50;

   private HashMap<String, Object> params;

   @Override
   public void onComplete() {

   }

   @SuppressWarnings("unchecked") public <T> T getApi(Class<T> api) {
      return JobManager.getInstance().getClient(getBaseUrl()).create(api);
   }

   public abstract String getBaseUrl();

   /**
    * Creates the map on first use; a repeated key replaces its value, and this is returned for
    * chaining.
    */
   public ParamJob addParam(String key, Object value) {
      if (params == null) {
         params = new HashMap<>();
      }
      params.put(key, value);
      return this;
   }

   public RequestBody buildBody() {
      // Returns null when no parameter was added.
      return params != null ?
         RequestBody.create(MediaType.parse("application/json; charset=utf-8"), new JSONObject(params).toString()) : null;
   }


   /**
    * JobManager.execute builds the stream through this; by default it is create() unchanged.
    */
   public Flowable<O> createAndFilter() {
      return create();
   }
}
