/*
 * Stripes SimpleAdapter rows with table_interleave on odd positions and black on even ones, so row
 * 0 is black, the reverse of the other striped adapters.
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

class UsInfoAdapter extends SimpleAdapter {

	Resources resources;
	
	public UsInfoAdapter(Context context,
			List<? extends Map<String, ?>> data, int resource,
			String[] from, int[] to) {
		super(context, data, resource, from, to);
		
		resources = context.getResources();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = super.getView(position, convertView, parent);
		
		// Both branches set a colour, so a recycled convertView never keeps the stripe of the
		// position it last showed.
		if (position % 2 == 1) {
			view.setBackgroundColor(resources.getColor(R.color.table_interleave));
		} else {
			view.setBackgroundColor(Color.BLACK);	// 黑色背景
		}
		return view;
	}

}
