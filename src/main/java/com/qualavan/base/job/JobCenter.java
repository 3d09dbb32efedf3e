/*
 * Central runner for jobs. It keeps one HTTP client per base URL, subscribes HTTP jobs through
 * those clients, and runs other jobs on RxJava schedulers. Each job's Flowable is created on the
 * first request and stored on the job, so later requests subscribe to the same stream again.
 * removeJob cancels the job's stored subscription. Access goes through a lazily created singleton.
 */
package com.qualavan.base.job;

import com.qualavan.base.http.AbsHttpClient;

import io.reactivex.Flowable;
import io.reactivex.Scheduler;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;

import org.reactivestreams.Subscriber;

public class JobCenter {
    private HashMap<String, AbsHttpClient> mHttpClients;

    public static class SingletonHolder {
        protected static JobCenter INSTANCE;

        /**
         * Creates the instance on the first call, taking the class lock only while the instance is
         * still null.
         */
        public static JobCenter getInstance() {

            if (INSTANCE == null) {
                synchronized (SingletonHolder.class) {
                    if (INSTANCE == null) {
                        INSTANCE = new JobCenter();
                    }
                }
            }

            return INSTANCE;
        }

    }

    public static JobCenter getInstance() {

        return SingletonHolder.getInstance();
    }

    private JobCenter() {
        mHttpClients = new HashMap<>();
    }


    /**
     * Returns the cached client for baseUrl, or creates one with AbsHttpClient.newInstance and
     * caches it, so jobs that share a base URL share a client.
     */
    public AbsHttpClient getHttpClient(String baseUrl) {
        if (mHttpClients.containsKey(baseUrl)) {
            return mHttpClients.get(baseUrl);
        }
        AbsHttpClient absHttpClient = AbsHttpClient.newInstance(baseUrl);
        mHttpClients.put(baseUrl, absHttpClient);
        return absHttpClient;
    }

    /**
     * Does nothing for a null job, and cancels the subscription only if the job has one.
     */
    public void removeJob(BaseJob job) {
        if (job != null) {
            if (job.getObservable() != null) {
                job.getObservable().unsubscribeOn(job.getScheduler());
            }
            if (job.getSubscription() != null) {
                job.getSubscription().cancel();
            }
        }
    }

    /**
     * Ignores a null job. The stream comes from createAndFilter only when the job has none yet, so
     * calling netRequest again for the same job reuses its stream.
     */
    public void netRequest(BaseHttpJob job) {
        if (job == null) {
            return;
        }
        if (job.getObservable() == null) {
            job.setObservable(job.createAndFilter());
        }
        AbsHttpClient httpClient = getHttpClient(job.getBaseUrl());
        httpClient.subscribe(job.getObservable(), job);
    }

    /**
     * Same as netRequest for the parameter jobs (data and list jobs), which carry their own base url.
     */
    public void netRequest(ParamJob job) {
        if (job == null) {
            return;
        }
        if (job.getObservable() == null) {
            job.setObservable(job.createAndFilter());
        }
        AbsHttpClient httpClient = getHttpClient(job.getBaseUrl());
        httpClient.subscribe(job.getObservable(), job);
    }

    /**
     * Builds the job's stream from create() on first use and runs it with both default schedulers.
     */
    public void postRunnable(BaseJob job) {
        if (job.getObservable() == null) {
            job.setObservable(job.create());
        }
        postRunnable(job.getObservable(), job, null, null);
    }

    /**
     * Same as the method above, but with the given subscribe scheduler; callbacks still default to
     * the main thread.
     */
    public void postRunnable(BaseJob job, Scheduler subscribeScheduler) {
        if (job.getObservable() == null) {
            job.setObservable(job.create());
        }
        postRunnable(job.getObservable(), job, subscribeScheduler, null);
    }

    /*
    在 subscribeScheduler 上执行，在 observeScheduler 上回调，默认分别为 io 线程和主线程
     */
    public void postRunnable(Flowable observable, Subscriber job, Scheduler subscribeScheduler, Scheduler observeScheduler) {
        if (subscribeScheduler == null) {
            subscribeScheduler = Schedulers.io();
        }
        if (observeScheduler == null) {
            observeScheduler = AndroidSchedulers.mainThread();
        }
        // subscribeOn decides where the upstream work, such as NormalJob.run, executes. observeOn
        // decides where onNext, onError and onComplete are delivered.
        observable.subscribeOn(subscribeScheduler)
                .observeOn(observeScheduler)
                .subscribe(job);

    }
}
