package app.broker;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * Turns flings on a view into swipes. Subclasses override the directions they act on: a fling
 * mostly sideways is a left or right swipe, a mostly vertical one is a swipe up (onSwipeTop,
 * onSwipeUp) or down (onSwipeBottom, onSwipeDown); a single tap is onTap.
 */
public class SwipeTouchListener implements View.OnTouchListener {
	private static final int MIN_DISTANCE = 100;
	private static final int MIN_VELOCITY = 100;

	private final GestureDetector detector = new GestureDetector(new GestureDetector.SimpleOnGestureListener() {
		@Override
		public boolean onDown(MotionEvent e) {
			return true;
		}

		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			onTap();
			return true;
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			if (e1 == null) {
				return false;
			}
			float dx = e2.getX() - e1.getX();
			float dy = e2.getY() - e1.getY();
			if (Math.abs(dx) > Math.abs(dy)) {
				if (Math.abs(dx) < MIN_DISTANCE || Math.abs(velocityX) < MIN_VELOCITY) {
					return false;
				}
				if (dx > 0) {
					onSwipeRight();
				} else {
					onSwipeLeft();
				}
			} else {
				if (Math.abs(dy) < MIN_DISTANCE || Math.abs(velocityY) < MIN_VELOCITY) {
					return false;
				}
				if (dy > 0) {
					onSwipeBottom();
					onSwipeDown();
				} else {
					onSwipeTop();
					onSwipeUp();
				}
			}
			return true;
		}
	});

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return detector.onTouchEvent(event);
	}

	public void onSwipeLeft() {
	}

	public void onSwipeRight() {
	}

	public void onSwipeTop() {
	}

	public void onSwipeBottom() {
	}

	public void onSwipeUp() {
	}

	public void onSwipeDown() {
	}

	public void onTap() {
	}
}
