/*
 * Shows the HSI and two related values (HSFC, HSFN) from the shared store. onCreate binds the text
 * views and the service. modeChecking then calls refreshData for codes 125 to 128 and 209, and
 * only once store is set. refreshData reads HSI index fields 1, 6 and 7. A plan check then chooses
 * whether HSFC and HSFN come from future fields or from index fields. The sign of each change sets
 * its prefix and its up or down colour.
 */
package com.symevel.tablet.quote;

import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;
import android.widget.TextView;

import com.symevel.R;

import zennevio.mobile.util.Cal;
import com.symevel.conn.service.SymevelSlaveBaseActivity;

/**
 * Shows HSI and the HSFC and HSFN values from the quote store in the tablet layout.
 */
public class IndicesQuote extends SymevelSlaveBaseActivity {
	
	//Tablet layout widget----start
	private Resources	resources;
	private TextView	hsiNominal;
	private TextView	hsiChange;
	private TextView	hsiChangePercent;
	private TextView	hsiTurnover;
	private TextView	hsfcNominal;
	private TextView	hsfcChange;
	private TextView	hsfnNominal;
	private TextView	hsfnChange;
	
	//Tablet layout widget----end
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		this.setContentView(R.layout.tablet_hsi_hsf);
		hsiNominal 		= (TextView) findViewById(R.id.tablet_hsi_nominal);
		hsiChange  		= (TextView) findViewById(R.id.tablet_hsi_change);
		hsiChangePercent= (TextView) findViewById(R.id.tablet_hsi_change_percent);
		hsiTurnover 	= (TextView) findViewById(R.id.tablet_hsi_turnover);
		hsfcNominal 	= (TextView) findViewById(R.id.tablet_hsfc_nominal);
		hsfcChange 	   	= (TextView) findViewById(R.id.tablet_hsfc_nominal_change);
		hsfnNominal 	= (TextView) findViewById(R.id.tablet_hsfn_nominal);
		hsfnChange 	   	= (TextView) findViewById(R.id.tablet_hsfn_nominal_change);
		resources = getApplicationContext().getResources();
		tabletBindService();
		
	}
	
	@Override
	public void modeChecking(int what) {
		// Any other code is ignored. An exception inside refreshData is only printed, so views set
		// before the failure keep their new text.
		if (what == 127 || what == 128 || what == 125 || what == 126 || what == 209) {
			try {
				if (store != null) {
					refreshData();
				} else
					Log.d("IndicesQuote", "store=>" + store);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	
	@Override
	public void refreshData() {
		String hsiNominalvalue = store.getIndex("HSI", 1);
		// Both the change and the percentage are taken against HSI field 6.
		String hsiChangeValue = Cal.getDiff(hsiNominalvalue,store.getIndex("HSI", 6));
		String hsiChangePercentValue = Cal.getPercentage(hsiNominalvalue, store.getIndex("HSI", 6));
		
		//HSI
		
		boolean isFMA = store.isValidPlanItem(0) && !store.isValidPlanItem(3);
		
		// The flag is true only when plan item 0 is valid and item 3 is not. Then both values come
		// from future field 1 and their change is against future field 2. Otherwise both come from
		// index field 1 and their change is against the HSI nominal.
		String hsfcNominalvalue = isFMA ? store.getFuture("HSFC", 1) : store.getIndex("HSFC", 1);
		String hsfnNominalvalue = isFMA ? store.getFuture("HSFN", 1) : store.getIndex("HSFN", 1);
		String hsfcChangeValue = isFMA ? Cal.getDiff(hsfcNominalvalue,store.getFuture("HSFC", 2)) : Cal.getDiff(hsfcNominalvalue,hsiNominalvalue);
		String hsfnChangeValue = isFMA ? Cal.getDiff(hsfnNominalvalue,store.getFuture("HSFN", 2)) : Cal.getDiff(hsfnNominalvalue,hsiNominalvalue);
		
		//HSFC HSFN
		
		if (!hsiChangeValue.startsWith("-")) {
			//UP
			hsiChangeValue="+"+hsiChangeValue;
			// Any change not starting with "-", including "0", counts as up and gets a "+".
			hsiChange.setTextColor(resources.getColor(R.color.up_color));
			hsiChangePercent.setTextColor(resources.getColor(R.color.up_color));
		}else{
			hsiChange.setTextColor(resources.getColor(R.color.down_color));
			hsiChangePercent.setTextColor(resources.getColor(R.color.down_color));
		}

		// With an HSI nominal of at most one character, both HSFC and HSFN change texts are
		// blanked.
		if (hsiNominalvalue.length() > 1) {
			if (!hsfcChangeValue.startsWith("-")) {
				//UP
				hsfcChangeValue = !isFMA ? "高水 "+hsfcChangeValue : "+"+hsfcChangeValue;
				// In index mode a non-negative change gets a text label in front; in future mode
				// it gets "+".
				hsfcChange.setTextColor(resources.getColor(R.color.up_color));
			}else{
				// In index mode the minus sign is dropped behind the other label, e.g. "-35"
				// becomes the label plus "35"; future mode keeps "-35".
				hsfcChangeValue = !isFMA ? "低水 "+hsfcChangeValue.substring(1) : hsfcChangeValue;
				hsfcChange.setTextColor(resources.getColor(R.color.down_color));
			}

			if (!hsfnChangeValue.startsWith("-")) {
				//UP
				hsfnChangeValue = !isFMA ? "高水 "+hsfnChangeValue : "+"+hsfnChangeValue;
				hsfnChange.setTextColor(resources.getColor(R.color.up_color));
			}else{
				hsfnChangeValue = !isFMA ? "低水 "+ hsfnChangeValue.substring(1): hsfnChangeValue;
				hsfnChange.setTextColor(resources.getColor(R.color.down_color));
			}
		} else {
			// A single space, not an empty string, is what the change views receive here.
			hsfcChangeValue = " ";
			hsfnChangeValue = " ";
		}
		
		//data from CltStore
		hsiNominal.setText(hsiNominalvalue);
		hsiChange.setText(hsiChangeValue);
		// "%" is appended to whatever getPercentage returns.
		hsiChangePercent.setText(hsiChangePercentValue + "%");
		// Turnover comes from HSI index field 7 with "$" in front.
		hsiTurnover.setText("$" + store.getIndex("HSI", 7));
		
		hsfcNominal.setText(hsfcNominalvalue);
		hsfcChange.setText(hsfcChangeValue);
		
		hsfnNominal.setText(hsfnNominalvalue);
		hsfnChange.setText(hsfnChangeValue);
	}
	
	
}
