/*
 * Radio button whose button drawable is a StateListDrawable built from a checked and an unchecked
 * TabIndicatorDrawable. Its three public setters differ only in how they build that pair before
 * passing it to applyStateDrawables. ScrollableTabActivity2.layoutTabs creates one per tab and
 * picks the setter from the length of the tab's colour-key array.
 */
package app.tabs;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.widget.RadioButton;

import com.symevel.R;

public class TabRadioButton extends RadioButton {
	Context context;

	public TabRadioButton(Context context) {
		super(context);
		this.context = context;
	}

	/**
	 * StateListDrawable uses the first state set that matches, in the order added, so this order
	 * is the rule: pressed always shows the checked look, and focus shows it only when the button
	 * is checked.
	 */
	private void applyStateDrawables(Drawable drawableChecked, Drawable drawableUnchecked) {
		StateListDrawable sld = new StateListDrawable();
		Drawable drawableHighlighted = this.getResources().getDrawable(R.drawable.bottom_bar_highlight);

		// window without focus: always show the unchecked look
		sld.addState(new int[] { android.R.attr.state_checked, -android.R.attr.state_window_focused }, drawableUnchecked);
		sld.addState(new int[] { -android.R.attr.state_checked, -android.R.attr.state_window_focused }, drawableUnchecked);
		sld.addState(new int[] { android.R.attr.state_checked, android.R.attr.state_pressed }, drawableChecked);
		sld.addState(new int[] { -android.R.attr.state_checked, android.R.attr.state_pressed }, drawableChecked);
		sld.addState(new int[] { android.R.attr.state_checked, android.R.attr.state_focused }, drawableChecked);
		sld.addState(new int[] { -android.R.attr.state_checked, android.R.attr.state_focused }, drawableUnchecked);
		sld.addState(new int[] { android.R.attr.state_checked }, drawableChecked);
		sld.addState(new int[] { -android.R.attr.state_checked }, drawableUnchecked);
		sld.addState(new int[] {}, drawableHighlighted);

		this.setButtonDrawable(sld);
	}

	/**
	 * Both states use the same icon with shade 3; only the label gradient differs between them.
	 */
	public void setShadedTab(String label, int colorKey) {
		Drawable drawableChecked = new TabIndicatorDrawable(context, colorKey, label, true, 3);
		Drawable drawableUnchecked = new TabIndicatorDrawable(context, colorKey, label, false, 3);

		applyStateDrawables(drawableChecked, drawableUnchecked);
	}

	/**
	 * Untinted raw icons, with a separate icon resource for each state; if building them fails,
	 * the exception is printed and the button keeps its default drawable.
	 */
	public void setTwoColorTab(String label, int colorKeyChecked, int colorKeyUnchecked) {
		try {
			Drawable drawableChecked;
			Drawable drawableUnchecked;

			this.getResources();

			drawableUnchecked = new TabIndicatorDrawable(context, colorKeyUnchecked, label, false);
			drawableChecked = new TabIndicatorDrawable(context, colorKeyChecked, label, true);

			applyStateDrawables(drawableChecked, drawableUnchecked);

		} catch (Exception ex) {
			ex.printStackTrace();
		}

	}

	/**
	 * Both states use the same icon and the same highlighted label; only the shade passed to
	 * setShade differs.
	 */
	public void setThreeColorTab(String label, int colorKeyNeutral, int colorKeyUnchecked, int colorKeyChecked) {
		Drawable drawableUnchecked = new TabIndicatorDrawable(context, colorKeyNeutral, label, true, colorKeyUnchecked);
		Drawable drawableChecked = new TabIndicatorDrawable(context, colorKeyNeutral, label, true, colorKeyChecked);

		applyStateDrawables(drawableChecked, drawableUnchecked);
	}

}
