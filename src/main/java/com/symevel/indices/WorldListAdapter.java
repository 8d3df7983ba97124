/*
 * Lets SimpleAdapter bind each row, then stripes the row background by position and colours the
 * change text by its sign.
 */
package com.symevel.indices;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.symevel.R;

import java.util.List;
import java.util.Map;

class WorldListAdapter extends SimpleAdapter {
	Resources resources;
	
	public WorldListAdapter(Context context, List<? extends Map<String, ?>> data,
			int resource, String[] from, int[] to) {
		super(context, data, resource, from, to);
		
		resources = context.getResources();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = super.getView(position, convertView, parent);
		
		// Odd positions get table_interleave and even ones get black. Both are set each time
		// because rows are recycled.
		if (position % 2 == 1) {
			v.setBackgroundColor(resources.getColor(R.color.table_interleave));
		}
		else {
		    v.setBackgroundColor(Color.BLACK);
		}
		
		int text_color;
		TextView change = (TextView)v.findViewById(R.id.adr_change);
		// A leading "-" gives down_color, exactly "0" gives white, and anything else gives
		// up_color.
		if (change.getText().toString().startsWith("-")) {
			text_color = resources.getColor(R.color.down_color);
		}
		else if (change.getText().toString().equals("0")) {
			text_color = Color.WHITE;
		}
		else
			text_color = resources.getColor(R.color.up_color);
		change.setTextColor(text_color);
		  
		return v;
	}
}
