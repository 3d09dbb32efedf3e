/*
 * Builds one Retrofit instance on an OkHttp client from the static factory, with Gson parsing and
 * RxJava 2 call adapting, and creates API proxies from it.
 */
package com.qualavan.base.http;

import com.google.gson.Gson;

import java.io.File;

import okhttp3.Cache;
import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

import logging.AppLog;

import app.util.StorageUtils2;

public class RetrofitHttpClient
   extends AbsHttpClient {

   /**
    * Must be assigned before the first instance is built, since the constructor calls it without a
    * null check.
    */
   public static IOkHttpFactory factory;
   protected Retrofit           retrofit;
   protected OkHttpClient       okHttpClient;
   private static final String  TAG = "BaseHttpHelper";

   public RetrofitHttpClient(String baseUrl) {

      File cacheFile = StorageUtils2.getDataCacheDir();
      // Without a cache directory the client is built uncached; otherwise a 10 MiB (10,485,760
      // byte) disk cache in that directory is passed in.
      if (cacheFile == null) {
         okHttpClient = factory.createClient(baseUrl);
      } else {
         AppLog.debug(TAG, "cacheFile " + cacheFile.toString());
         //10Mb cache
         Cache cache = new Cache(cacheFile, 1024 * 1024 * 10);
         okHttpClient = factory.createClient(cache, baseUrl);
      }
      AppLog.debug(TAG, "url " + baseUrl);
      retrofit = new Retrofit.Builder().baseUrl(baseUrl)
         .callFactory(okHttpClient)
         .addConverterFactory(GsonConverterFactory.create(new Gson()))
         .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
         .build();
   }

   @Override
   public <T> T create(Class<T> cls) {
      return retrofit == null ? null : retrofit.create(cls);
   }
}
