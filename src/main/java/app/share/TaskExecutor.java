/*
 * Runs Runnables on a process-wide scheduled pool of two threads, reached through getInstance and
 * the lazily loaded SingletonHolder. It also holds a Handler bound to the main looper. Getting the
 * main looper works from any thread, so the first getInstance call may come from a background
 * thread.
 */
package app.share;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

public class TaskExecutor implements Executor {

	public ScheduledExecutorService scheduler = null;
	public Handler mainHandler = null;
	public HandlerThread handlerThread = null;

	public static class SingletonHolder {
		public static TaskExecutor instance = new TaskExecutor();

		public static TaskExecutor getInstance() {
			return instance;
		}
	}

	public TaskExecutor() {
		// execute forwards here, so at most two submitted tasks run at once and the rest wait in
		// the pool's queue.
		this.scheduler = Executors.newScheduledThreadPool(2);
		mainHandler = new Handler(Looper.getMainLooper());
		handlerThread = null;
	}

	public static TaskExecutor getInstance() {
		return SingletonHolder.getInstance();
	}

	@Override
	public void execute(Runnable command) {
		this.scheduler.execute(command);
	}

}
