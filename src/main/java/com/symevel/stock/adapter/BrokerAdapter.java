/*
 * Restyles each cell of a six-column broker grid after SimpleAdapter has bound its text, using the
 * column index position%6 and the cell's own text to pick colours, alignment and shown text. With
 * monList set, columns 0 and 3 are treated as prices, 1 and 4 as volumes coloured by a trailing
 * arrow, and the rest as entries whose leading sign sets the colour. Otherwise columns 0–2 form
 * the bid side and 3–5 the ask side; BrokerChineseName turns codes into names, and oldQuoteStyle
 * picks one of two palettes. The setters only change fields that getView reads on each call, so
 * they take effect on the next redraw.
 */
package com.symevel.stock.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.symevel.R;
import com.symevel.stock.util.BrokerChineseName;

import java.util.List;
import java.util.Map;

/**
 * 經紀買賣版
 * 
 */
public class BrokerAdapter extends SimpleAdapter {

	Resources resources;
	Context context;
	
	
	/**
	 * Picks between the monitor-list styling and the bid/ask broker-queue styling in getView.
	 */
	boolean monList = false;
	/**
	 * While false, price cells in monitor mode are returned as SimpleAdapter bound them, with no
	 * restyling.
	 */
	boolean newReq = true;
	boolean syncSel = false;
	
	/**
	 * Passed to TextView.setHeight, so it is in pixels, not sp.
	 */
	int textHeight = 16;
	
	boolean oldQuoteStyle = false;
	
	public BrokerAdapter(Context context, List<? extends Map<String, ?>> data,
			int resource, String[] from, int[] to) {
		super(context, data, resource, from, to);
		this.resources = context.getResources();
		this.context = context;
	}
	
	public void setOldQuoteStyle(boolean b) {
		oldQuoteStyle = b;
	}
	
	public void setMonList(boolean b) {
		monList = b;
	}
	
	public void setSyncSel(boolean b) {
		syncSel = b;
	}
	
	public void setNewReq(boolean b) {
		newReq = b;
	}
	
	public void setTextHeight(int h) {
		textHeight = h;
	}

	/**
	 * Returns false for every position, so no row in the list can be selected or clicked.
	 */
	@Override
	public boolean isEnabled(int position) {
		return false;
	}
	
	@Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // SimpleAdapter fills in the text first, so every style choice below reads the bound text
        // back from the cell.
        View v = super.getView(position, convertView, parent);
        
        TextView t = (TextView)v.findViewById(R.id.stock_broker_cell);

        if ( monList ) {
        	// The grid is six cells wide, so the column is the position modulo 6; for example,
        	// position 9 gives 9 % 6 = 3, the second price column.
        	int scol = (position%6);
        	String text = t.getText().toString();
        	if ( scol == 0 || scol == 3 ) { // price
        		if ( !newReq )
        			return v;
        		if ( scol > 74 )
        			newReq = false;
        		if ( syncSel ) {
        			t.setTextColor( ContextCompat.getColor(context, R.color.data_style_text));
        		}
        		else
        			t.setTextColor( ContextCompat.getColor(context, R.color.data_style_text));
        		t.setBackgroundColor(Color.BLACK);
        		t.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
        	} else if ( scol == 1 || scol == 4 ) { // volume
        		t.setGravity(Gravity.RIGHT);
        		
				// A trailing down triangle (U+25BC) selects the down colour and an up triangle
				// (U+25B2) the up colour; any other ending stays in the default text colour.
				if (text.endsWith("\u25bc"))
					t.setTextColor( ContextCompat.getColor(context, R.color.down_color));
        		else if ( text.endsWith("\u25B2"))
					t.setTextColor( ContextCompat.getColor(context, R.color.up_color));
        		else
        			t.setTextColor( ContextCompat.getColor(context, R.color.data_style_text));
                t.setBackgroundColor(ContextCompat.getColor(context, R.color.dark_gray_bg));
        	} else { // broker p no 
        		// the first character is a sign marker and is stripped from the text
        		if ( text.startsWith("-") ) {
        			t.setTextColor( ContextCompat.getColor(context, R.color.down_color));
				}
				else if ( text.startsWith("+") ) {
					t.setTextColor( ContextCompat.getColor(context, R.color.up_color));
				}
				else {
					t.setTextColor(Color.WHITE);
				}
				// The first character is always dropped, even when it is neither sign, so " 123"
				// shows as "123"; the text must be non-empty or substring(1) throws.
				t.setText(text.substring(1));
				t.setBackgroundColor(ContextCompat.getColor(context, R.color.dark_gray_bg));
        	}
        }
        else {
			String content =t.getText().toString();

			int column = position%6;

			// The looked-up name goes into str, while content keeps the raw cell text for the sign
			// checks further down.
			String str =  BrokerChineseName.getBrokerName( content );
			if (oldQuoteStyle) {
				if ( column > 2 ) { // ask
					// A cell whose looked-up name contains the special broker string gets a fixed
					// colour and the text from getName, skipping the usual side colours.
					if (str.contains("匯信理財")) {
						t.setTextColor(Color.RED);
						t.setText(BrokerChineseName.getName(content));
					} else {
						// With broker names switched off, the raw code replaces the looked-up
						// name.
						if ( !BrokerChineseName.showBrokerName)
							str = content;
						t.setTextColor(
								column == 4 ?
										ContextCompat.getColor(context, R.color.ask_content_color_old) :
										ContextCompat.getColor(context, R.color.ask_header_color_old));

						t.setText(str);
					}
				} else { // bid
					if (str.contains("匯信理財")) {
						t.setTextColor(Color.GREEN);
						t.setText(BrokerChineseName.getName(content));
					} else {
						if ( !BrokerChineseName.showBrokerName)
							str = content;
						t.setTextColor(
								column == 1 ?
										ContextCompat.getColor(context, R.color.bid_content_color_old) :
										ContextCompat.getColor(context, R.color.bid_header_color_old));

						t.setText(str);
					}
				}

				// These checks run after the side colour is set, so a raw text of a space then a
				// sign overrides it with black text on a highlight background. The test uses
				// content, not the shown name.
				if (content.startsWith(" -")) {
					t.setTextColor(Color.BLACK);
					t.setBackgroundColor(Color.CYAN);
				} else if (content.startsWith(" +")) {
					t.setTextColor(Color.BLACK);
					t.setBackgroundColor(Color.YELLOW);
				} else {
					t.setBackgroundColor(Color.BLACK);
				}
				t.setGravity(Gravity.LEFT);
				// Text size is fixed at 13sp on every cell, no matter which branch ran before.
				t.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
				t.setHeight(textHeight);
			} else {
				if ( column > 2 ) { // ask
					if (str.contains("匯信理財")) {
						t.setTextColor( ContextCompat.getColor(context, R.color.symevel_name));
						t.setText(BrokerChineseName.getName(content));
					} else {
						if ( !BrokerChineseName.showBrokerName)
							str = content;
						t.setTextColor(
								column == 4 ? ContextCompat.getColor(context, R.color.ask_dark_color) :
										ContextCompat.getColor(context, R.color.ask_dark_color));

						t.setText(str);
					}
				} else { // bid
					if (str.contains("匯信理財")) {
						t.setTextColor( ContextCompat.getColor(context, R.color.symevel_name));
						t.setText(BrokerChineseName.getName(content));
					} else {
						if ( !BrokerChineseName.showBrokerName)
							str = content;
						t.setTextColor(
								column == 1 ? ContextCompat.getColor(context,R.color.bid_dark_color) :
										ContextCompat.getColor(context, R.color.bid_dark_color));

						t.setText(str);
					}
				}

				// In the newer style, signed cells take the odd-row table background and other
				// cells the gray list background.
				if (content.startsWith(" -")) {
					t.setTextColor( ContextCompat.getColor(context, R.color.list_gray_bg));
					t.setBackgroundColor(ContextCompat.getColor(context, R.color.table_odd_color));
				} else if (content.startsWith(" +")) {
					t.setTextColor( ContextCompat.getColor(context, R.color.list_gray_bg));
					t.setBackgroundColor( ContextCompat.getColor(context, R.color.table_odd_color));
				} else {
					t.setBackgroundColor(ContextCompat.getColor(context, R.color.list_gray_bg));
				}
				t.setGravity(Gravity.LEFT);
				t.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
				t.setHeight(textHeight);
			}
        }

        return v;
    }

}
