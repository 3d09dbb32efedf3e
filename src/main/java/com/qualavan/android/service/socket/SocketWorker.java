/*
 * Base for background jobs that process Android Message objects on their own HandlerThread. start
 * creates the thread and handler when none is alive, marks the worker running and calls doWork on
 * the caller's thread. sendWhat queues messages that WorkerHandler hands to processMessage on the
 * worker thread. stop drops pending messages, quits the thread and then calls onStop; start is
 * ignored while running and stop while not running.
 */
package com.qualavan.android.service.socket;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

/**
 * Runs work on its own HandlerThread; start and stop are synchronized so running, thread and
 * handler change together.
 */
public abstract class SocketWorker {
    public final String threadName;
    public HandlerThread thread;
    public Handler handler;
    public Listener listener;
    public boolean running = false;

    public SocketWorker() {
        // The default thread name is the creation time in milliseconds, as a string.
        this.threadName = String.valueOf(System.currentTimeMillis());
    }

    public SocketWorker(String threadName) {
        this.threadName = threadName;
    }

    public abstract void doWork();

    public abstract void processMessage(Message msg);

    public abstract void onStop(boolean notify);

    /**
     * Clears thread and listener, but not handler or the running flag.
     */
    public void reset() {
        this.thread = null;
        this.listener = null;
    }

    public synchronized void stop(boolean notify) {
        if (!isRunning()) {
            return;
        }

        if (handler != null) {
            // Pending messages are dropped before the quit, so none are processed after stop.
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }

        if (thread != null) {
            thread.quit();
            thread = null;
        }

        setRunning(false);
        // onStop runs after running is false, so a start call made from it is not ignored.
        onStop(notify);
    }

    public interface Listener {
        void onStart();

        void onEnd(boolean success);
    }

    public boolean isRunning() {
        return running;
    }

    public synchronized void start(Listener listener) {
        if (isRunning()) {
            return;
        }

        // A quit or missing thread is replaced with a fresh one, so a stopped worker can be
        // started again.
        if (thread == null || !thread.isAlive()) {
            startThread();
        }

        // A null listener keeps the one from the previous run.
        if (listener != null) {
            this.listener = listener;
        }

        setRunning(true);
        // doWork runs on the calling thread while the lock is held; work meant for the worker
        // thread has to go through sendWhat.
        doWork();
    }

    public final void setRunning(boolean running) {
        this.running = running;
    }

    public final void startThread() {
        thread = new HandlerThread(threadName);
        thread.start();
        handler = new WorkerHandler(thread.getLooper());
    }

    public void sendWhat(int what) {
        // Valid only after start and before stop; handler is null otherwise.
        handler.sendMessage(handler.obtainMessage(what));
    }

    public class WorkerHandler extends Handler {
        public WorkerHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            processMessage(msg);
        }
    }
}
