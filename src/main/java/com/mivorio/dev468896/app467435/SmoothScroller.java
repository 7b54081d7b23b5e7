/*
 * Moves the pull-to-refresh header from startY to endY over about 190 ms. It reposts itself on the
 * handler every 16 ms and sets the host's header scroll from an accelerate-decelerate curve each
 * time. stop() ends the loop by clearing the running flag and removing the pending post.
 */
package com.mivorio.dev468896.app467435;

import android.os.Handler;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;

final class SmoothScroller implements Runnable {
    private long startTime;

	private int currentY;
	final PullToRefreshBase host;
	private final int endY;
	private final Interpolator interpolator;
	private boolean running;
	private final int startY;
	private final Handler handler;

	public SmoothScroller(PullToRefreshBase host, Handler handler, int startY, int endY) {
		this.host = host;
		this.running = true;
		this.startTime = -1L;
		this.currentY = -1;
		this.handler = handler;
		this.startY = startY;
		this.endY = endY;
		this.interpolator = new AccelerateDecelerateInterpolator();
	}

	/**
	 * Stops the scroll and removes pending callbacks.
	 */
	public final void stop() {
		this.running = false;
		// Removing the callback cancels a post already queued, so no further frame runs after
		// stop.
		this.handler.removeCallbacks(this);
	}

	/**
	 * Scroll logic to simulate a smooth scroll
	 */
	public final void run() {
		// The first run only records the start time and schedules the next frame, without moving
		// the header.
		if (this.startTime == -1L) {
      this.startTime = System.currentTimeMillis();

		} else {
			long elapsedTime = System.currentTimeMillis() - this.startTime;
			// progress of a 190 ms scroll, scaled to 0..1000
			long progress = Math.max(Math.min(elapsedTime * 1000L / 190L, 1000L), 0L);
			int scrollYDistance = this.startY - this.endY;

			// Example: startY 0, endY -100, 95 ms elapsed. Progress is 500, the curve gives 0.5,
			// the delta is 50 and currentY is -50.
			int deltaChanged = Math.round(scrollYDistance * this.interpolator.getInterpolation(progress / 1000.0F));
			this.currentY = this.startY - deltaChanged;

			this.host.setHeaderScroll(this.currentY);
		}
		// Stops once currentY reaches endY, which it does when progress reaches 1000 and the curve
		// returns 1.0.
		if ( (!this.running) || (this.endY == this.currentY)) return;
		this.handler.postDelayed(this, 16L);
	}
}
