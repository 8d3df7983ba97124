package com.symevel.news;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * One page of the news flipper (layout news_world_txt). The story's text takes the touches for
 * its links, so the page hands every touch it passes on to the flipper's gesture detector as
 * well, and a sideways swipe over the text still turns the page.
 */
public class FlipperScrollView extends ScrollView {

	private GestureDetector gestureDetector;

	public FlipperScrollView(Context context) {
		super(context);
	}

	public FlipperScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setGestureDetector(GestureDetector detector) {
		gestureDetector = detector;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// A fling the detector takes is kept from the text below.
		if (gestureDetector != null && gestureDetector.onTouchEvent(ev))
			return true;
		return super.onInterceptTouchEvent(ev);
	}
}
