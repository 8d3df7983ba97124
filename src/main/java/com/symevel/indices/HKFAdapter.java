/*
 * Binds rows of future quotes into the hsf_list layout with its own binding loop, so that it can
 * colour fields and set up a chart for each row. getView inflates a row when none is recycled and
 * hands new and recycled rows to bindView. bindView walks the from/to pairs: text views get the
 * string form of the map value, and chart views get a mode. Charts also get the store and the
 * symbol for their row position, but only after setDataStorePara has supplied a store, so the
 * owner calls it before the list rebinds.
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

class HKFAdapter extends SimpleAdapter {

    /**
     * Chart symbols indexed by row position. bindView reads the entry at the row's position, so
     * this array needs at least as many entries as the data list has rows.
     */
    String[] charts_index_MODE_HSF;
    Context mContext;
    /**
     * Stays null until setDataStorePara is called, and while it is null, chart views are given
     * only their mode.
     */
    CltStore myStore = null;

    public HKFAdapter(Context context,	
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
    	
    	// Rows are inflated when first needed; new and recycled rows are bound to this position
    	if (convertView == null) {
            LayoutInflater vi = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = vi.inflate(R.layout.hsf_list, null);
        } 
        bindView(position, convertView);
    	
        return convertView;
    }
	
    private ViewBinder mViewBinder;
    /**
     * Copies of the constructor arguments, which bindView reads in place of the base adapter's
     * own.
     */
    private List<? extends Map<String, ?>> mData;
    private String[] mFrom;
    private int[] mTo;
    
    /**
     * Fills one row from the map at position. from and to are walked as pairs up to
     * to.length, so from needs at least as many entries. A null map leaves the row exactly as
     * inflated.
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
                // A missing value binds as empty text.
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
                        // Colour rule for the change and premium fields, which the layout must
                        // contain. Text beginning with a minus gets down_color, the exact text "0"
                        // gets white, and anything else, such as "+5", "+0" or "---", gets
                        // up_color. The rule runs after each text field is bound and reads the
                        // text those two fields hold at that moment, so their final colour follows
                        // their last bound values.
                        TextView tvChange = (TextView)view.findViewById(R.id.future_change);
                        if(tvChange.getText().toString().startsWith("-")){
                            tvChange.setTextColor(resources.getColor(R.color.down_color));
                        }else if(tvChange.getText().toString().equals("0")){
                        	tvChange.setTextColor(Color.WHITE);
                        }else{
                            tvChange.setTextColor(resources.getColor(R.color.up_color));
                        }
                        
                        TextView tvPremium = (TextView)view.findViewById(R.id.future_premium);
                        if(tvPremium.getText().toString().startsWith("-")){
                        	tvPremium.setTextColor(resources.getColor(R.color.down_color));
                        }else if(tvPremium.getText().toString().equals("0")){
                        	tvPremium.setTextColor(Color.WHITE);
                        }else{
                        	tvPremium.setTextColor(resources.getColor(R.color.up_color));
                        }
                    } else if (v instanceof ChartView) {
                    	// The chart is looked up in the row by id, and its symbol comes from the
                    	// row position, so row 2 shows charts_index_MODE_HSF[2].
                    	ChartView chart = (ChartView)view.findViewById(R.id.hkf_chart_view);
                        System.out.println("bindView 2 height:" + chart.getHeight());
                    	chart.setMode(-1);
                        System.out.println("bindView 2b");
                    	if (myStore != null) {
                            chart.setDataStore(myStore); //DataStore
                            chart.setChartSymbol(charts_index_MODE_HSF[position]);
                            chart.setShowText(false);
                    	}
                    } else {
                        // Any mapped view that is neither a text view nor a chart stops binding
                        // with this exception.
                        throw new IllegalStateException(v.getClass().getName() +
                                " is not a " +
                                " view that can be bounds by this SimpleAdapter");
                    }
                }
            }
        }
    }
    
    /**
     * Makes the list ask for its rows again, so maps that were changed in place are rebound.
     */
    public void refill() {
    	notifyDataSetChanged();
    }
    
    public void setDataStorePara(CltStore myStore, String[] paraAIndex) {
        this.myStore = myStore;
        charts_index_MODE_HSF = paraAIndex;
	}
    int rxMode;
    public void setRxMode(int rxMode) {
        this.rxMode = rxMode;
	}
}
