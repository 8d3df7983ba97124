package com.symevel.common.uiwidgets;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.widget.RadioButton;

import app.tabs.TabIndicatorDrawable;

import com.symevel.R;

/**
 * A radio button whose image is a StateListDrawable built from TabIndicatorDrawable instances.
 */
public class TabBarButton extends RadioButton {

	Context context;

	public TabBarButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	public TabBarButton(Context context) {
		super(context);
		this.context = context;
	}

	public void setState(String label, int onResourceID) {
		// One resource and shade; only the checked drawable is highlighted.
		Drawable off = new TabIndicatorDrawable(context, onResourceID, label, false, 3);
		Drawable on = new TabIndicatorDrawable(context, onResourceID, label, true, 3);
		setStateImageDrawables(on, off);
	}

	public void setState(String label, int onResourceID, int offShade, int onShade) {

		// One resource; checked and unchecked differ only in shade.
		Drawable off = new TabIndicatorDrawable(context, onResourceID, label, true, offShade);
		Drawable on = new TabIndicatorDrawable(context, onResourceID, label, true, onShade);
		setStateImageDrawables(on, off);
	}

	public void setState(String label, int onResourceID, int offResourceID) {
		try {
			getResources();

			// Two resources use the shade-less constructor. On an exception, the button keeps its
			// default drawable.
			Drawable off = new TabIndicatorDrawable(context, offResourceID, label, false);
			Drawable on = new TabIndicatorDrawable(context, onResourceID, label, true);
			setStateImageDrawables(on, off);
		} catch (Exception ex) {
			ex.printStackTrace();
		}

	}

	private void setStateImageDrawables(Drawable on, Drawable off) {
		StateListDrawable sld = new StateListDrawable();
		final Drawable highlightTab = getResources().getDrawable(R.drawable.bottom_bar_highlight);
		// checked and window not focused
		sld.addState(new int[] { 
				android.R.attr.state_checked,
				-android.R.attr.state_window_focused }, off);
		// not checked and window not focused
		sld.addState(new int[] { 
				-android.R.attr.state_checked,
				-android.R.attr.state_window_focused }, off);
		// checked and pressed
		sld.addState(new int[] { android.R.attr.state_checked, android.R.attr.state_pressed }, on);
		// not checked and pressed
		sld.addState(new int[] { -android.R.attr.state_checked, android.R.attr.state_pressed }, on);
		// checked and focused
		sld.addState(new int[] { android.R.attr.state_checked, android.R.attr.state_focused }, on);
		// not checked and focused
		sld.addState(new int[] { -android.R.attr.state_checked, android.R.attr.state_focused }, off);
		// checked
		sld.addState(new int[] { android.R.attr.state_checked }, on);
		// not checked
		sld.addState(new int[] { -android.R.attr.state_checked }, off);
		// default
		sld.addState(new int[] {}, highlightTab);// for tab no border
		// Replaces the standard radio circle with the state drawable.
		setButtonDrawable(sld);
	}

}
