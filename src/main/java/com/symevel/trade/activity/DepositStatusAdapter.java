/*
 * Colours the rows of a list backed by SimpleAdapter. The base class binds each row, then getView
 * gives odd and even rows different backgrounds. It also sets the text colour of the wds_status
 * view by matching its text against the first three entries of the dep_wd_status array.
 */
package com.symevel.trade.activity;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.symevel.R;

import java.util.List;
import java.util.Map;

class DepositStatusAdapter extends SimpleAdapter {

	/**
	 * Cached in the constructor so getView can look up colours without fetching resources for each
	 * row.
	 */
	Resources resources;

	String[] statusLabels;

	public DepositStatusAdapter(Context context,
			List<? extends Map<String, ?>> data, int resource, String[] from,
			int[] to) {
		super(context, data, resource, from, to);
		resources = context.getResources();
		// getView reads indices 0, 1 and 2, so this array needs at least three entries.
		statusLabels = resources
				.getStringArray(R.array.dep_wd_status);

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		View returnView = super.getView(position, convertView, parent);

		// Every branch sets a colour because convertView may be a recycled row that still holds
		// another row's colours.
		int colorId = 0;
		// Parity alternates backgrounds: position 3 gets black and position 4 gets
		// table_interleave.
		if (position % 2 == 1) {
			colorId = android.graphics.Color.BLACK;
		} else {
			colorId = resources.getColor(R.color.table_interleave);
		}
		returnView.setBackgroundColor(colorId);
		TextView textView = null;
		textView = (TextView) returnView
				.findViewById(R.id.wds_status);
		// The match ignores case and is tried against entry 2 first, then 1, then 0. Text that
		// matches none of them gets the default data_style_text colour.
		if (textView.getText().toString().equalsIgnoreCase(statusLabels[2])) {
			textView.setTextColor(resources.getColor(R.color.light_green));
		} else if (textView.getText().toString()
				.equalsIgnoreCase(statusLabels[1])) {
			textView.setTextColor(resources.getColor(R.color.down_color));
		} else if (textView.getText().toString()
				.equalsIgnoreCase(statusLabels[0])) {
			textView.setTextColor(android.graphics.Color.YELLOW);
		} else
			textView.setTextColor(resources
					.getColor(R.color.data_style_text));

		return returnView;

	}
}
