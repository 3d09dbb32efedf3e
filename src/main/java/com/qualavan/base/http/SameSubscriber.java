/*
 * Subscriber that requests exactly one item when subscribed; any further item needs a request
 * through getSubscription.
 */
package com.qualavan.base.http;

import org.reactivestreams.Subscriber;
import org.reactivestreams.Subscription;

public abstract class SameSubscriber<T> implements Subscriber<T> {

   private Subscription subscription;

   @Override
   public abstract void onError(Throwable error);

   @Override
   public abstract void onComplete();

   @Override
   public abstract void onNext(T response);

   @Override
   public void onSubscribe(Subscription subscription) {
      // The subscription is stored after request(1), so an onNext delivered during that call sees
      // getSubscription return null.
      subscription.request(1);
      this.subscription = subscription;
   }

   public Subscription getSubscription() {
      return subscription;
   }
}
