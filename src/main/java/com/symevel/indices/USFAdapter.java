/*
 * Binds rows into the usf_list layout with its own binding loop, colouring the change and percent
 * fields and configuring a chart for each row. getView inflates a row when none is recycled. New
 * and recycled rows both go through bindView, and recycled rows then have the colour rule applied
 * once more. Chart views get mode -2. Only after setDataStorePara has supplied a store do they
 * also get the symbol for their row position, hidden text and the width scale.
 */
package com.symevel.indices;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.symevel.R;
import com.symevel.stock.view.ChartView;

import zennevio.mobile.client.CltStore;

import java.util.List;
import java.util.Map;

class USFAdapter extends SimpleAdapter {

    String[] charts_index_MODE_USF;
    Context mContext;
    /**
     * Null until setDataStorePara is called. That method sets it together with the symbols and the
     * width, so the chart branch reads all three only after the call.
     */
    CltStore myStore = null;

    public USFAdapter(Context context,	
    				  List<? extends Map<String, ?>> data, 
    				  int resource,
    	              String[] from, int[] to) {
    	super(context, data, resource, from, to);
    	resources = context.getResources();
    	mContext = context;
    	mData = data;
    	mFrom = from;
    	mTo = to;
    }

    Resources resources;
    @Override
	public View getView(int position, View convertView, ViewGroup parent) {
    	
    	if (convertView == null) {
            LayoutInflater vi = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = vi.inflate(R.layout.usf_list, null);
            bindView(position, convertView);
        } else {
        	// Recycled view: rebind to this position, then refresh the colours
        	bindView(position, convertView);
        	// A recycled row must contain the change, percent and chart ids. The chart is read
        	// only for the width log.
        	TextView tvChange   = (TextView) convertView.findViewById(R.id.usf_change);
   		    TextView tvPer 	    = (TextView) convertView.findViewById(R.id.usf_percent);
    		ChartView chart  	= (ChartView) convertView.findViewById(R.id.usf_chart_view);
            System.out.println("bindView aaa:"+chart.getWidth() +" bbb:"+tvChange.getWidth());
            // The percent field takes its colour from the change text: a leading minus gives
            // down_color, the exact text "0" gives white, and anything else gives up_color.
            if(tvChange.getText().toString().startsWith("-")){ //Colour
        		tvChange.setTextColor(resources.getColor(R.color.down_color));
                tvPer.setTextColor(resources.getColor(R.color.down_color));
            }else if(tvChange.getText().toString().equals("0")){
            	tvChange.setTextColor(Color.WHITE);
                tvPer.setTextColor(Color.WHITE);
            }else{
        		tvChange.setTextColor(resources.getColor(R.color.up_color));
            	tvPer.setTextColor(resources.getColor(R.color.up_color));
            }
        }
    	
        return convertView;
    }
	
    private ViewBinder mViewBinder;
    private List<? extends Map<String, ?>> mData;
    private String[] mFrom;
    private int[] mTo;
    
    /**
     * Fills one row from the map at position, walking from and to as pairs up to to.length. A null
     * map leaves the row untouched, and a null value binds as empty text.
     */
    private void bindView(int position, View view) {
        final Map dataSet = mData.get(position);
        if (dataSet == null) {
            return;
        }
        
        final ViewBinder binder = mViewBinder;
        final String[] from = mFrom;
        final int[] to = mTo;
        final int count = to.length;

        for (int i = 0; i < count; i++) {
            final View v = view.findViewById(to[i]);
            if (v != null) {
                final Object data = dataSet.get(from[i]);
                String text = data == null ? "" : data.toString();
                if (text == null) {
                    text = "";
                }

                boolean bound = false;
                if (binder != null) {
                    bound = binder.setViewValue(v, data, text);

                }
                
                
                if (!bound) {
                    if (v instanceof TextView) {
                        	setViewText((TextView) v, text);
                        	// Runs after every text field is bound and reads the change text as it
                        	// stands at that point, so the colours settle once the change field
                        	// itself has been bound.
                        	TextView tvChange   = (TextView) view.findViewById(R.id.usf_change);
                       		TextView tvPer 	    = (TextView) view.findViewById(R.id.usf_percent);
                    
	                        if(tvChange.getText().toString().startsWith("-")){ //Colour
	                    		tvChange.setTextColor(resources.getColor(R.color.down_color));
	                            tvPer.setTextColor(resources.getColor(R.color.down_color));
	                        }else if(tvChange.getText().toString().equals("0")){
	                        	tvChange.setTextColor(Color.WHITE);
	                            tvPer.setTextColor(Color.WHITE);
	                        }else{
	                    		tvChange.setTextColor(resources.getColor(R.color.up_color));
	                        	tvPer.setTextColor(resources.getColor(R.color.up_color));
	                        }
                        
                    } else if (v instanceof ChartView) {
                    	// Here the mapped view is the chart itself.
                    	ChartView chart = (ChartView)v;
                    	chart.setMode(-2);
                    	if (myStore != null) {
                        	chart.setDataStore(myStore); //DataStore
	                        chart.setChartSymbol(charts_index_MODE_USF[position]);
	                        chart.setShowText(false);
	                        // widthPix is the width passed to setDataStorePara. position must be
	                        // below the length of the symbol array.
	                        chart.setScale(widthPix); //Screen size
                    	}
                    } else {
                        // Any mapped view that is neither a text view nor a chart aborts the bind.
                        throw new IllegalStateException(v.getClass().getName() +
                                " is not a  view that can be bounds by this SimpleAdapter");
                    }
                }            		
            }
        }
    }

    public void setDataStorePara(CltStore myStore, String[] paraAIndex, int width) {
        this.myStore = myStore;
        charts_index_MODE_USF = paraAIndex;
        widthPix = width;
	}
	int widthPix;
}
