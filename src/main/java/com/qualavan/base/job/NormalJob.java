/*
 * Runs arbitrary work in run when the stream is subscribed, then emits a single 0 so that callback
 * fires through onNext. With JobCenter.postRunnable's defaults, run executes on the io scheduler
 * and callback on the main thread. Errors and completion are ignored, so if run throws, callback
 * never runs.
 */
package com.qualavan.base.job;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableOnSubscribe;

public abstract class NormalJob extends BaseJob {
    public void run() {

    }

    public void callback() {

    }

    @Override
    public void onError(Throwable t) {

    }

    @Override
    public void onComplete() {

    }

    @Override
    public void onNext(Object o) {
        callback();
    }

    @Override
    public Flowable create() {
        Flowable observable = Flowable.create(new FlowableOnSubscribe<Integer>() {
            @Override
            public void subscribe(FlowableEmitter<Integer> emitter) throws Exception {
                run();
                emitter.onNext(0);
                emitter.onComplete();
            }
        }, BackpressureStrategy.BUFFER);

        return observable;
    }
}
