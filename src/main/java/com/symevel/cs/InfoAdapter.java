/*
 * Colours the rows of a SimpleAdapter list. Row 0 gets the table_title colour as a header, and
 * later rows alternate between table_interleave on even positions and black on odd ones. Binding
 * the data to the views is left to SimpleAdapter.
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

class InfoAdapter extends SimpleAdapter {

	Resources resources;
	
	public InfoAdapter(Context context,
			List<? extends Map<String, ?>> data, int resource,
			String[] from, int[] to) {
		super(context, data, resource, from, to);
		
		
		resources = context.getResources();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = super.getView(position, convertView, parent);
		
		// Every branch sets a background because recycled views keep their old colour; positions
		// 0, 1, 2 and 3 give title, black, interleave and black.
		if(position==0){
			view.setBackgroundColor(resources.getColor(R.color.table_title));			
		}else {
			if (position % 2 == 0) {
				view.setBackgroundColor(resources.getColor(R.color.table_interleave));
			} else {
				view.setBackgroundColor(Color.BLACK);	// 黑色背景
			}
		}
		return view;
	}

}
