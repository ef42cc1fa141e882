/*
 * Moves a ViewPager forward or back one page on a timer, wrapping around at either end, and pauses
 * while the user drags. start() posts the play Runnable after timeMillis. play() changes the page
 * and calls start() again, so the loop keeps going until stop() removes the pending callback. A
 * scroll-state listener restarts the timer when scrolling goes idle and stops it when a drag
 * begins.
 */
package com.telbetia.common_view.view;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

public class AutoPlayViewPager extends ViewPager {

	public enum Direction {
		LEFT, RIGHT
	}

	/**
	 * Delay in milliseconds between moves, 10 seconds by default. It is read when start() posts,
	 * so a new value applies from the next start().
	 */
	private long timeMillis = 10000;

	private Direction direction = Direction.LEFT;

	/**
	 * One shared Runnable instance, so removeCallbacks in stop() can find and cancel the one that
	 * was posted. It reads direction when it runs, not when it is posted.
	 */
	private Runnable play = new Runnable() {
		@Override
		public void run() {
			play(direction);
		}
	};

	public AutoPlayViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AutoPlayViewPager(Context context) {
		this(context, null);
	}

	public void start() {
		// Cancelling first keeps at most one tick pending. Repeated start() calls, from play() and
		// from idle events, would otherwise stack timers.
		stop();
		postDelayed(play, timeMillis);
	}

	public void stop() {
		removeCallbacks(play);
	}

	public void setTimeMillis(long timeMillis) {
		this.timeMillis = timeMillis;
	}

	public void setDirection(Direction direction) {
		this.direction = direction;
	}

	/**
	 * Example with count 3: LEFT from item 2 gives 3, which is >= 3, so it wraps to 0. RIGHT from
	 * item 0 gives -1, which wraps to 2. With no adapter, nothing is rescheduled and the loop
	 * ends.
	 */
	private void play(Direction direction) {
		PagerAdapter adapter = getAdapter();
		if (adapter != null) {
			int count = adapter.getCount();
			int currentItem = getCurrentItem();
			switch (direction) {
			case LEFT:
				if (++currentItem >= count) {
					currentItem = 0;
				}
				break;
			case RIGHT:
				if (--currentItem < 0) {
					currentItem = count - 1;
				}
				break;
			}
			setCurrentItem(currentItem);
			start();
		}
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		addOnPageChangeListener(new OnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int state) {
				switch (state) {
					// Idle after a swipe or an automatic move restarts the full delay.
					case SCROLL_STATE_IDLE : // 滑动结束，即切换完毕或者加载完毕
						start();
						break;
					case SCROLL_STATE_DRAGGING : // 手指按下，正在拖动
						stop();
						break;
				}
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageSelected(int position) {

			}
		});
	}
}
