/*
 * Job base that serves a value from a local source when one exists and otherwise falls back to a
 * network fetch. On subscription, create's Flowable calls localData. A non-null result is emitted
 * and reaches success through onNext. A null result triggers netData instead, which emits nothing
 * on this stream. The stream then completes, and anything thrown by localData or netData reaches
 * fail through onError.
 */
package com.qualavan.base.job;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableOnSubscribe;

public abstract class AllDataJob<O> extends BaseJob<O> {

    public abstract void success(O o);

    public abstract void fail(Throwable e);

    public abstract O localData();

    public abstract void netData();

    @Override
    public void onComplete() {

    }

    @Override
    public void onError(Throwable t) {
        fail(t);
    }

    @Override
    public void onNext(O o) {
        if (o != null) {
            success(o);
        }
    }

    @Override
    public Flowable create() {
        return Flowable.create(new FlowableOnSubscribe<O>() {
            @Override
            public void subscribe(FlowableEmitter<O> emitter) throws Exception {
                O data = localData();
                if (data != null) {
                    emitter.onNext(data);
                } else {
                    netData();
                }
                emitter.onComplete();
            }
        }, BackpressureStrategy.BUFFER);
    }

}
