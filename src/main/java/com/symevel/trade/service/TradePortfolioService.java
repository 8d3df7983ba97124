/*
 * Builds the holdings list for one account type: updateAdapter() keeps the latest holdings array
 * and fills the display list with the code and the on-hand plus in-transit quantity of each entry
 * whose currency matches that type. getStkOnHand() maps a tapped position back to an array entry
 * by repeating the same match, so callers must pass the account type used for the last update.
 * setAdapter() must come before the first updateAdapter(), which builds the adapter only once.
 */
package com.symevel.trade.service;

import android.content.Context;
import android.widget.SimpleAdapter;

import com.symevel.trade.adapter.TradePortfolioAdapter;
import com.symevel.trade.type.TradeAccType;
import com.symevel.trade.util.DisplayFormat;

import zennevio.mobile.objects.StkOnHand;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class TradePortfolioService {
	
	/** The keys. */
	private String[] keys;
	
	/** The res ids. */
	private int resourceIds[];
	
	/** The res id. */
	private int resourceId = 0;
	
	/** The display list. */
	private ArrayList<Map<String, Object>> displayList = null;
	
	/** The adapter. */
	private TradePortfolioAdapter portfolioAdapter;
	
	private SimpleAdapter simpleAdapter;
	
	private StkOnHand[] stkOnHand = null;
	
	private Context context;
	
	/**
	 * Need initialize
	 * 
	 * @param context
	 */
	public TradePortfolioService(Context context) {
		this.context = context;
		this.displayList = new ArrayList<Map<String, Object>>();
	}
	
	/**
	 * Get StkOnHand
	 * 
	 * @param position
	 * @param accType
	 * @return
	 */
	public StkOnHand getStkOnHand(int position, int accType){
		// The length check is only a quick bound, since the position counts matching entries. For
		// entries A (match), B (no match), C (match), position 1 skips B and returns C; a negative
		// position returns null after the loop.
		if(stkOnHand==null || position>=stkOnHand.length){
			return null;
		}
		
		int j=0;
		for(int i=0;i<stkOnHand.length;i++){
			if(TradeAccType.isMatch(accType, stkOnHand[i].currencySymbol)){
				if(j==position) return stkOnHand[i];
				j++;
			}
		}
		return null;
	}
	
	/**
	 * 
	 * @param accType
	 * @param stkOnHand
	 */
	private boolean updatePortfolioList(int accType, StkOnHand[] stkOnHand){
		//Clear
		this.displayList.clear();
		this.stkOnHand = stkOnHand;
		// Rows are cleared first, so the list mirrors only the last array; an entry with 1000 on
		// hand and 500 in transit shows formatQty("1500").
		for(int i=0;i<stkOnHand.length;i++){
			if(TradeAccType.isMatch(accType, stkOnHand[i].currencySymbol)){
				this.displayList.add(
						createTradePortfolio(stkOnHand[i].stkCode, 
								DisplayFormat.formatQty("" + (stkOnHand[i].onHand + stkOnHand[i].inTransit))
								));
			}
		}
		return false;
	}
	
	/**
	 * 
	 * @param stkOnHand
	 * @param accType
	 */
	public void updateAdapter(StkOnHand[] stkOnHand, int accType){
		// A null array keeps both the old rows and the old array that getStkOnHand() reads.
		if(stkOnHand != null) updatePortfolioList(accType, stkOnHand);

		// Built once with the layout and ids stored at that moment; later setAdapter() calls do
		// not reach it.
		if(portfolioAdapter == null){
			portfolioAdapter = new TradePortfolioAdapter(context, displayList,
					resourceId, keys, resourceIds);
		}
	}
	
	public SimpleAdapter getAdapter() {
		return portfolioAdapter;
	}
	
	/**
	 * 
	 * @param resourceId
	 * @param keys
	 * @param resourceIds
	 */
	public void setAdapter(int resourceId, String[] keys, int[] resourceIds) {
		this.resourceId = resourceId;
		this.keys = keys;
		this.resourceIds = resourceIds;
	}

	private static HashMap<String, Object> createTradePortfolio(CharSequence context, String time) {
		HashMap<String, Object> row = new HashMap<String, Object>();

		row.put("title", context);
		row.put("value", time);

		return row;
	}
	
}
