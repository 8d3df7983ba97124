package com.symevel.tradefuture;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SimpleAdapter;

import com.symevel.R;

import java.util.List;
import java.util.Map;

/**
 * Binds list rows through SimpleAdapter's field-to-view mapping and paints them in alternating
 * stripes.
 */
class AFHTDetailAdapter extends SimpleAdapter {
	
	Resources resources;

	public AFHTDetailAdapter(Context context, List<? extends Map<String, ?>> data, int layout, String[] from, int[] to) {
		super(context, data, layout, from, to);
		resources = context.getResources();
	}
	
	public View getView(int position, View convertView, ViewGroup parent) {
		View itemLayout =  super.getView(position, convertView, parent);
		// Both branches set a colour because SimpleAdapter may reuse convertView, which would
		// otherwise keep the previous row's stripe. Odd positions 1, 3, 5 get the interleave
		// colour and even ones get black.
		if( (position % 2) == 1 ) {
			itemLayout.setBackgroundColor(resources.getColor(R.color.table_interleave));
		}
		else {
			itemLayout.setBackgroundColor(Color.BLACK);
		}
		return itemLayout;
	}
	

}
