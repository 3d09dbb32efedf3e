/*
 * Base for background jobs that are their own Subscriber: create supplies the Flowable, JobManager
 * stores it via setObservable and subscribes the job to it.
 */
package com.qualavan.base.job;

import io.reactivex.Flowable;
import io.reactivex.Scheduler;
import io.reactivex.schedulers.Schedulers;

import org.reactivestreams.Subscriber;
import org.reactivestreams.Subscription;

import logging.AppLog;

public abstract class BaseJob<T> implements Subscriber<T> {

   public static final String TAG                   = "Job";
   /**
    * Cached stream; JobManager calls create only while this is null, so setting it back to null
    * makes the next run rebuild it.
    */
   private Flowable observable;
   private Scheduler scheduler                      = Schedulers.io();
   private Subscription subscription;

   @Override
   public void onSubscribe(Subscription subscription) {
      AppLog.debug(TAG, "BaseJob->onSubscribe");
      // Requests without bound, so every emitted item arrives with no further request calls.
      subscription.request(Long.MAX_VALUE);
      this.subscription = subscription;
   }

   public abstract Flowable<T> create();

   public Scheduler getScheduler() {
      return scheduler;
   }

   public void setScheduler(Scheduler scheduler) {
      this.scheduler = scheduler;
   }

   public Flowable getObservable() {
      return observable;
   }

   public void setObservable(Flowable observable) {
      this.observable = observable;
   }

   public Subscription getSubscription() {
      return subscription;
   }

   public void setSubscription(Subscription subscription) {
      this.subscription = subscription;
   }

}
