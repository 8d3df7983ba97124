/*
 * Lets SimpleAdapter bind each row, then stripes the rows and colours the change field. Odd
 * positions get table_interleave and even positions black. For adr_change, a leading minus gives
 * down_color, the exact text "0" gives white, and anything else gives up_color.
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

class WorldIndicesAdapter extends SimpleAdapter {

    public WorldIndicesAdapter(Context context,	
			  List<? extends Map<String, ?>> items, 
			  int resource,
              String[] keys, int[] to) {
    	super(context, items, resource, keys, to);
    	resources = context.getResources();
    }

    Resources resources;
    
    @Override
	public View getView(int position, View convertView, ViewGroup parent) {

        View v = super.getView(position, convertView,parent);
        final int pos = position;
        // Both branches set a colour because a recycled row keeps the background from its last
        // position. Position 3 gets table_interleave and position 4 gets black.
        if( pos%2==1 ){
        	v.setBackgroundColor(resources.getColor(R.color.table_interleave));
        }else {
        	v.setBackgroundColor(Color.BLACK);
        }
        
        TextView tvChange = (TextView) v.findViewById(R.id.adr_change);
        if(tvChange.getText().toString().startsWith("-")){
    		tvChange.setTextColor(resources.getColor(R.color.down_color));
        }else if(tvChange.getText().toString().equals("0")){
        	tvChange.setTextColor(Color.WHITE);
        }else{
    		tvChange.setTextColor(resources.getColor(R.color.up_color));
        }
        return v;
    }
	

}
