/*
 * ArrayAdapter over a shared history list whose rows show one code each and whose filter suggests
 * every entry rather than matching the typed text. getView inflates stock_input_history_list for
 * new rows regardless of the stored resource id and writes the item into its stockhist text view.
 * The filter copies hist in the background, and publishResults refills the adapter from that copy.
 */
package com.symevel.stock;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.TextView;

import com.symevel.R;

import java.util.ArrayList;
import java.util.List;

public class StockInputHistoryAdapter extends ArrayAdapter<String> {

    public static final int MAX_HIST=20;

    protected List<String> hist;
    protected int rid;
    protected Context context;

    public StockInputHistoryAdapter(Context context, int resId, List<String> hist) {
        super(context, resId, hist);
        this.hist = hist;
        this.context = context;
        this.rid = resId;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
		
        if (row == null) {
            LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            row = inflater.inflate(R.layout.stock_input_history_list, parent, false);
        }


        String item = hist.get(position);
       
        if (item != null) {

            TextView text = (TextView)row.findViewById(R.id.stockhist);
                   
            if (text!= null) {
                text.setText(item);
		    }

            
        }

        return row;
    }

    Filter histFilter = new Filter() {
		public CharSequence convertResultToString(Object item){
			return (String)(item);
		}

		@Override
		protected FilterResults performFiltering(CharSequence constraint) {
		    // Any non-null constraint, even an empty one, yields all entries; hist is copied under
		    // its own lock because the adapter's clear and add below act on that same list.
		    if (constraint != null) {
				FilterResults f = new FilterResults();
				List<String> l = new ArrayList<String>();

				synchronized (hist) {
					for(String h: hist)
						l.add(h);
				}

				f.values = l;
				f.count  = l.size();
				return f;
		    } else {
				return new FilterResults();
		    }
		}

		
		@Override
		protected void publishResults (CharSequence constraint, FilterResults results) {
			List<String> data = (List<String>)(results.values);
			
			// A null constraint or an empty history gives count 0, so the entries shown are left
			// as they were.
			if (results != null & results.count > 0) {
				synchronized (hist) {
				StockInputHistoryAdapter.this.clear();
			
				for (String item: data) {
					StockInputHistoryAdapter.this.add(item);
					StockInputHistoryAdapter.this.notifyDataSetChanged();
				}
				}
			}
		}
    };

    public Filter getFilter() {
		return histFilter;		
    }
}
