/*
 * Repeats a task on the main looper: start posts tick after interval, and each tick runs the task
 * and posts itself again while running is set. stop clears the flag and removes the pending post.
 */
package bradezo.animals.pack;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs a task on the main thread every interval while started.
 */
public class Timer {
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final Runnable task;
	private int interval;
	private boolean running = false;

	private final Runnable tick = new Runnable() {
		public void run() {
			if (!running)
				return;
			task.run();
			// Rescheduled after the task runs, so a slow task pushes later ticks back, and a new
			// interval takes effect from the next post.
			handler.postDelayed(this, interval);
		}
	};

	public Timer(int interval, Runnable task) {
		this.interval = interval;
		this.task = task;
	}

	public void setInterval(int interval) {
		this.interval = interval;
	}

	/**
	 * A second start while running changes nothing, so the ticks are never doubled.
	 */
	public void start() {
		if (running)
			return;
		running = true;
		handler.postDelayed(tick, interval);
	}

	public void stop() {
		running = false;
		handler.removeCallbacks(tick);
	}
}
