/*
 * Runs callback once after a delay given in milliseconds. create returns a Flowable.timer that
 * emits a single 0L and completes, and onNext forwards that emission to callback. Errors and
 * completion are only logged.
 */
package com.qualavan.base.job;

import com.qualavan.base.log.LogUtil;

import io.reactivex.Flowable;

import java.util.concurrent.TimeUnit;

public abstract class DelayJob extends BaseJob {

    private long delay;

    public abstract void callback();

    public DelayJob(long delay) {
        this.delay = delay;
    }

    @Override
    public void onNext(Object o) {
        callback();
    }

    @Override
    public void onError(Throwable t) {
        LogUtil.d(TAG, "DelayJob->onError");
    }

    @Override
    public void onComplete() {
        LogUtil.d(TAG, "DelayJob->onComplete");
    }

    @Override
    public Flowable create() {
        Flowable<Long> observable = Flowable.timer(delay, TimeUnit.MILLISECONDS);
        return observable;
    }
}
