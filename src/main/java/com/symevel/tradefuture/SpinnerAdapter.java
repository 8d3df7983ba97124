/*
 * Adapts a list of maps to row views exactly as SimpleAdapter does, since getView only delegates
 * to the parent implementation.
 */
package com.symevel.tradefuture;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SimpleAdapter;

import java.util.List;
import java.util.Map;

public class SpinnerAdapter extends SimpleAdapter {   
    
    public SpinnerAdapter(Context context,
            List<? extends Map<String, ?>> data, int resource, String[] from,
            int[] to) {
        super(context, data, resource, from, to);
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return super.getView(position, convertView, parent);
    }
	
}
