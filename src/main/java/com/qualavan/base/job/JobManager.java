/*
 * Runs jobs by keeping one HTTP client per base URL, building a job's Flowable on first run and
 * subscribing the job to it. execute goes through the client's subscribe (offline toast, io work,
 * main-thread callbacks), while executeBase and subscribe use no client and only set schedulers.
 */
package com.qualavan.base.job;

import com.qualavan.base.http.AbsHttpClient;

import io.reactivex.Flowable;
import io.reactivex.Scheduler;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;

import org.reactivestreams.Subscriber;

public class JobManager {

    /**
     * Keyed by base URL; the first request for a URL creates and stores its client, and later
     * requests reuse it.
     */
    public HashMap<String, AbsHttpClient> clients = new HashMap<>();

    public static class Holder {
        public static JobManager INSTANCE;

        public static JobManager getInstance() {
            if (INSTANCE == null) {
                synchronized (Holder.class) {
                    if (INSTANCE == null) {
                        INSTANCE = new JobManager();
                    }
                }
            }
            return INSTANCE;
        }
    }

    public static JobManager getInstance() {
        return Holder.getInstance();
    }

    public AbsHttpClient getClient(String baseUrl) {
        if (clients.containsKey(baseUrl)) {
            return clients.get(baseUrl);
        } else {
            AbsHttpClient client = AbsHttpClient.newInstance(baseUrl);
            clients.put(baseUrl,client);
            return client;
        }
    }

    public void execute(ParamJob job) {
        if (job == null) {
            return;
        }
        // The Flowable is built once via createAndFilter and reused when the same job is executed
        // again.
        if (job.getObservable() == null) {
            job.setObservable(job.createAndFilter());
        }
        getClient(job.getBaseUrl()).subscribe(job.getObservable(), job);
    }

    public void executeBase(BaseJob job){
        if (job.getObservable() == null) {
            job.setObservable(job.create());
        }
        subscribe(job.getObservable(), job,null,null);
    }

    public void subscribe(Flowable observable, Subscriber subscriber,Scheduler subscribeOn, Scheduler observeOn) {
        // A null subscribeOn means io and a null observeOn means the main thread; executeBase
        // relies on both defaults.
        if(subscribeOn == null){
            subscribeOn = Schedulers.io();
        }
        if(observeOn == null){
            observeOn = AndroidSchedulers.mainThread();
        }
        observable.subscribeOn(subscribeOn)
                .observeOn(observeOn)
                .subscribe(subscriber);
    }
}
