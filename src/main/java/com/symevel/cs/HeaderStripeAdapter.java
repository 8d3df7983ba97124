/*
 * Colours the rows of a SimpleAdapter list so the first row reads as a header above a striped
 * body. Row 0 gets the title colour, the other even rows get the interleave colour, and odd rows
 * are black.
 */
package com.symevel.cs;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SimpleAdapter;

import com.symevel.R;

import java.util.List;
import java.util.Map;

class HeaderStripeAdapter extends SimpleAdapter {
	Resources resources;

	public HeaderStripeAdapter(Context context, List<? extends Map<String, ?>> data, int resource, String[] from,
			int[] to) {
		super(context, data, resource, from, to);

		resources = context.getResources();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = super.getView(position, convertView, parent);
		int color = Color.BLACK;
		// Position 0 is tested first because it is also even. Without that order the header row
		// would get the interleave colour.
		if (position == 0) {
			color = resources.getColor(R.color.table_title);
		}
		else if (position % 2 == 0) {
			color = resources.getColor(R.color.table_interleave);
		}
		view.setBackgroundColor(color);
		return view;
	}
}
