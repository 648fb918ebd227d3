package com.melvanor.picturequotes.view;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

/**
 * Follows the fingers on a view: how one finger, or the middle of two, moves, how the distance
 * and the angle between two fingers change, and whether a touch begins a double tap.
 */
public class CustomTouch {

	/**
	 * The touch at one event.
	 */
	public static class PointInfo {
		/** The finger, or the middle between the first two. */
		public float x, y;
		/** Between the first two fingers, the angle in degrees; 0 with one finger. */
		public float distance, angle;
		public int count;

		private void set(MotionEvent event) {
			count = event.getPointerCount();
			x = event.getX(0);
			y = event.getY(0);
			distance = 0;
			angle = 0;
			if (count > 1) {
				float dx = event.getX(1) - x, dy = event.getY(1) - y;
				x += dx / 2;
				y += dy / 2;
				distance = (float) Math.hypot(dx, dy);
				angle = (float) Math.toDegrees(Math.atan2(dy, dx));
			}
		}
	}

	private PointInfo mPrevious = new PointInfo(), mCurrent = new PointInfo();
	private final int mDoubleTapSlop;
	private long mLastDownTime;
	private float mLastDownX, mLastDownY;
	private boolean mDoubleTap;

	CustomTouch(Context context) {
		mDoubleTapSlop = ViewConfiguration.get(context).getScaledDoubleTapSlop();
	}

	/**
	 * Takes the next event and gives the touch as it now stands.
	 */
	PointInfo update(MotionEvent event) {
		PointInfo previous = mCurrent;
		mCurrent = mPrevious;
		mPrevious = previous;
		mCurrent.set(event);
		if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
			mDoubleTap = event.getEventTime() - mLastDownTime <= ViewConfiguration.getDoubleTapTimeout()
					&& Math.hypot(mCurrent.x - mLastDownX, mCurrent.y - mLastDownY) <= mDoubleTapSlop;
			// The tap that ends a double tap does not begin another
			mLastDownTime = mDoubleTap ? 0 : event.getEventTime();
			mLastDownX = mCurrent.x;
			mLastDownY = mCurrent.y;
		}
		return mCurrent;
	}

	boolean isDoubleTap() {
		return mDoubleTap;
	}

	/**
	 * The moves below count only between events with as many fingers, so that a finger landing
	 * or lifting moves nothing.
	 */
	private boolean isSameFingers() {
		return mCurrent.count == mPrevious.count;
	}

	float getDx() {
		return isSameFingers() ? mCurrent.x - mPrevious.x : 0;
	}

	float getDy() {
		return isSameFingers() ? mCurrent.y - mPrevious.y : 0;
	}

	float getScale() {
		return isSameFingers() && mPrevious.distance > 0 ? mCurrent.distance / mPrevious.distance : 1;
	}

	float getRotation() {
		return isSameFingers() && mCurrent.count > 1 ? mCurrent.angle - mPrevious.angle : 0;
	}
}
