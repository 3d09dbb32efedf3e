/*
 * Periodic ticker built on Flowable.interval, whose ticks 0, 1, 2... arrive every interval
 * seconds, with the first after one interval. onNext either counts up, passing the tick to
 * countdown, or counts down, passing maxTime minus the tick. When the limit is reached, it calls
 * finish and cancels the subscription that BaseJob holds.
 */
package com.qualavan.base.job;

import com.qualavan.base.log.LogUtil;

import io.reactivex.Flowable;

import java.util.concurrent.TimeUnit;

public abstract class IntervalJob extends BaseJob<Long> {
    /**
     * Value of maxTime meaning no limit; the limit checks skip it, so finish is never called.
     */
    public static final int UNLIMIT_TIME = -1;

    private long interval;
    private long maxTime;

    private boolean type = false;//  true 累加直到最大时间, false 倒数方式；到达时都触发结束接口

    public abstract void countdown(long time);

    public abstract void finish(long time);

    public IntervalJob(long interval, long maxTime, boolean type) {
        this.interval = interval;
        this.maxTime = maxTime;
        this.type = type;
    }

    // 默认 type 是倒数方式
    public IntervalJob(long interval, long maxTime) {
        this(interval, maxTime, false);
    }

    // 不限时长
    public IntervalJob(long interval) {
        // type counts up here, so with UNLIMIT_TIME the job goes on forever, reporting the
        // elapsed ticks.
        this.interval = interval;
        this.maxTime = UNLIMIT_TIME;
        this.type = true;
    }

    @Override
    public Flowable create() {
        // The unit here is seconds, whereas DelayJob uses milliseconds.
        Flowable<Long> observable = Flowable.interval(interval, TimeUnit.SECONDS);
        return observable;
    }

    @Override
    public void onError(Throwable t) {
        LogUtil.d(TAG, "IntervalJob->onError");
    }

    @Override
    public void onComplete() {
        LogUtil.d(TAG, "IntervalJob->onComplete");
    }

    @Override
    public void onNext(Long aLong) {
        if (type) {
            // Count-up example with maxTime 3: ticks 0, 1 and 2 call countdown(0), countdown(1)
            // and countdown(2), then tick 3 calls finish(3) and stops the stream.
            if (maxTime != UNLIMIT_TIME && aLong >= maxTime) {
                finish(maxTime);
                getSubscription().cancel();
            } else {
                countdown(aLong);
            }
        } else {//倒数
            // Count-down example with maxTime 3: ticks 0, 1 and 2 call countdown(3), countdown(2)
            // and countdown(1), then tick 3 calls finish(0) and stops the stream.
            if (maxTime != UNLIMIT_TIME && maxTime - aLong <= 0) {
                finish(0);
                getSubscription().cancel();
            } else {
                countdown(maxTime - aLong);
            }
        }
    }

}
