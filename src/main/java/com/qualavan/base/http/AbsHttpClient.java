/*
 * Base for HTTP clients that create API proxies and run Flowable requests off the main thread;
 * newInstance always gives a RetrofitHttpClient.
 */
package com.qualavan.base.http;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;

import common.AppContext;

import org.reactivestreams.Subscriber;

import app.util.NetworkUtils;
import app.util.StorageUtils2;
import app.share.ToastUtils2;

public abstract class AbsHttpClient {

   public void subscribe(Flowable observable, Subscriber subscriber) {
      // Being offline only shows a toast; the request is still subscribed below.
      if (!NetworkUtils.isConnected(AppContext.context)) {
         ToastUtils2.showToast(AppContext.context, "网络异常，快检查一下！");
      }
      // Work and cancellation run on the io scheduler, and callbacks arrive on the main thread.
      observable.subscribeOn(Schedulers.io())
         .unsubscribeOn(Schedulers.io())
         .observeOn(AndroidSchedulers.mainThread())
         .subscribe(subscriber);

   }

   public abstract <T> T create(Class<T> cls);

   public File getCacheFile(){
      return StorageUtils2.getDataCacheDir();
   }

   public static AbsHttpClient newInstance(String baseUrl) {
      return new RetrofitHttpClient(baseUrl);
   }
}
