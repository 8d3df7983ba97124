/*
 * Stripes SimpleAdapter rows: even positions, starting at 0, are black and odd positions use the
 * interleave colour. This is the reverse of ResultColorAdapter. The colour is set on every call,
 * so a recycled view never keeps another row's colour.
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

class StripeAdapter extends SimpleAdapter {
	Resources resources;

	public StripeAdapter(Context context, List<? extends Map<String, ?>> data, int resource, String[] from, int[] to) {
		super(context, data, resource, from, to);

		resources = context.getResources();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = super.getView(position, convertView, parent);
		view.setBackgroundColor((position % 2 == 1) ? resources.getColor(R.color.table_interleave) : Color.BLACK); // zebra
		return view;
	}
}
