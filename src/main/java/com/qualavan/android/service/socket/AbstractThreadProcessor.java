/*
 * Runs one job at a time on its own HandlerThread. process() creates the thread when needed, marks
 * the job busy and calls start(). Subclasses post codes with sendMessage(), and processMessage()
 * handles them on that thread. Calling endProcess() clears the queue, quits the thread and reports
 * the result through end(). While busy, further process() calls return at once.
 */
package com.qualavan.android.service.socket;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

/**
 * 启动类似异步操作
 *
 */
public abstract class AbstractThreadProcessor {

    protected ProcessListener mListener;
    private HandlerThread mThread;
    private Handler mHandler;

    private boolean isProcessing = false;
    private final String mThreadName;

    public AbstractThreadProcessor() {
        // The default thread name is the creation time in milliseconds.
        this.mThreadName = String.valueOf(System.currentTimeMillis());
    }

    public AbstractThreadProcessor(String threadName) {
        this.mThreadName = threadName;
    }

    public boolean isProcessing() {
        return isProcessing;
    }

    public synchronized void process(ProcessListener listener) {
        if (isProcessing()) {
            return;
        }

        // A thread is created on first use, and again after endProcess() has quit and dropped the
        // previous one.
        if (mThread == null || !mThread.isAlive()) {
            initThread();
        }

        // A null listener keeps whichever listener was set before.
        if (listener != null) {
            this.mListener = listener;
        }
        setProcessing(true);
        start();
    }

    private void initThread() {
        mThread = new HandlerThread(mThreadName);
        mThread.start();
        mHandler = new ProcessHandler(mThread.getLooper());
    }

    private void setProcessing(boolean progressing) {
        this.isProcessing = progressing;
    }

    protected abstract void start();

    public void destroy() {
        mThread = null;
        mListener = null;
    }

    private class ProcessHandler extends Handler {
        public ProcessHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            processMessage(msg);
        }
    }

    protected abstract void processMessage(Message msg);

    /**
     * Only valid between process() and endProcess(), while mHandler is set.
     */
    protected void sendMessage(int what) {
        mHandler.sendMessage(mHandler.obtainMessage(what));
    }

    protected synchronized void endProcess(boolean successed) {
        // reset
        if (!isProcessing()) {
            return;
        }

        if (mHandler != null) {
            // Removing queued messages first stops pending work from reaching processMessage()
            // after the job ends.
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }

        if (mThread != null) {
            mThread.quit();
            mThread = null;
        }

        setProcessing(false);
        // end() runs after the busy flag is cleared, so it can start process() again.
        end(successed);
    }

    protected abstract void end(boolean successed);

    public interface ProcessListener {
        void onStart();

        void onEnd(boolean successed);
    }
}
