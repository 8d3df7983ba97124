/*
 * Connects the static stored-order list in TradeStorageOrderList to a ListView and to the trade
 * screen. setAdapter() must run first, because it records the row layout, map keys and view ids
 * and looks up the ListView that updateAdapter and refreshStorageOrderList use. A refresh turns
 * each stored order into a display map through createStorageOrder, newest first, and binds a
 * single TradeStorageOrderAdapter that is built once and keeps reading the same displayList. The
 * send and quote methods copy a stored order or a security code into the activity's tradeAction
 * and tradeInfo, and may then broadcast a tab switch through goToTradeQuote.
 */
package com.symevel.trade.service;

import android.content.Intent;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.symevel.R;
import com.symevel.common.type.MainTabIndex;
import com.symevel.common.type.TabIndex;
import com.symevel.trade.activity.TradeBaseActivity;
import com.symevel.trade.activity.TradeQuote;
import com.symevel.trade.adapter.TradeStorageOrderAdapter;
import com.symevel.trade.util.DisplayFormat;
import com.symevel.trade.util.TradeStorageOrderList;
import com.symevel.trade.vo.TradeInputConfirmInfo;
import com.symevel.trade.vo.TradeStorageOrder;

import zennevio.mobile.util.Cal;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

public class TradeStorageOrderService {

	protected SimpleAdapter simpleAdapter;
	
	private SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
	
	protected int resourceId = 0;
	protected String[] keys;
	protected int[] resourceIds;
	
	protected TradeBaseActivity thisActivity = null;
	
	/**
	 * This list is reused for the life of the service. It is cleared and refilled in place, never
	 * replaced, so the adapter built over it sees every refresh.
	 */
	protected ArrayList<Map<String, Object>> displayList = null;
	
	private ITradeStorageOrderService iService = null;
	
	private ListView storageOrderView;
	
	public TradeStorageOrderService(TradeBaseActivity tradeActivity, 
			ITradeStorageOrderService indexService) {
	
		thisActivity = tradeActivity;
	
		this.iService = indexService;
		
		sdf.setTimeZone(TimeZone.getTimeZone("GMT+8:00"));
		
		displayList = new ArrayList<Map<String, Object>>();
		
	}
	
	/**
	 * Only stores the values. They reach an adapter only if set before the first updateAdapter,
	 * because the adapter is built once.
	 */
	public void setAdapter(int viewResourceId, String[] mapKeys, int[] intResourceIds) {
		this.resourceId = viewResourceId;
		this.keys = mapKeys;
		this.resourceIds = intResourceIds;
	}
	
	public void setAdapter() {
		// Each key here must match a key written by createStorageOrder, and ids pair with keys by
		// position, so stkCode fills storage_order_stkCode and so on.
		this.setAdapter(R.layout.storage_order_list, new String[]{"stkCode", "side", "price", "qty"},
				 new int[]{
					 R.id.storage_order_stkCode,
					 R.id.storage_order_side, 
					 R.id.storage_order_price,
					 R.id.storage_order_qty
					 }
		);
		
		// refreshStorageOrderList binds the adapter to this view, so this method must run before
		// any refresh.
		storageOrderView = (ListView)thisActivity.findViewById(R.id.storage_order_list);
	}
	
	public SimpleAdapter getAdapter() {
		return this.simpleAdapter;
	}
	
	public void refreshStorageOrderList() {
		try {
			// When the stored list is empty, nothing is rebuilt or rebound and the view keeps its
			// previous rows.
			if (TradeStorageOrderList.list.size()>0) {
				this.updateAdapter(TradeStorageOrderList.list);
				storageOrderView.setAdapter(getAdapter());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void updateAdapter(ArrayList<TradeStorageOrder> list) throws Exception {
		if (list!=null&&list.size()>0) {
			if (displayList!=null&&displayList.size()>0) {
				displayList.clear();
			}
			
			// newest order first
			for (int i=list.size()-1;i>=0;i--) {
				// Each order is converted in its own try, so an entry that throws is skipped and
				// the rest still display.
				try {
					TradeStorageOrder storageOrder = list.get(i);
					if (storageOrder!=null) {
						displayList.add(this.createStorageOrder(storageOrder));
					}
				} catch (Exception e) {
				}
			}
		}
		// 1st time to instantiate the simpleAdapter
		if (simpleAdapter==null) {
			// Built only on the first call. Later calls only refill displayList, which this same
			// adapter keeps using.
			simpleAdapter = new TradeStorageOrderAdapter(thisActivity,
	        		displayList, resourceId, keys, resourceIds, this.iService);
		}
		
	}
	
	public HashMap<String, Object> createStorageOrder(TradeStorageOrder storageOrder) {
		// If a conversion throws partway through, the map is returned holding only the keys put so
		// far.
		HashMap<String, Object> map = new HashMap<String, Object>();
        try {   
        	map.put("stkCode", storageOrder.sctyCode);
        	map.put("side", DisplayFormat.getOrderBidAskStr1(storageOrder.buySellType));
        	map.put("price", "$"+storageOrder.price);
        	map.put("qty", Cal.format(String.valueOf(storageOrder.qty)));
       
    	} catch (Exception e) {
    		e.printStackTrace();
    	}
    	return map;
	}
	
	/**
	 * position is used as an index into TradeStorageOrderList.list as stored. Any exception from
	 * the lookup or the request is printed and swallowed.
	 */
	public void sendOrder(int position, boolean isReqOrder) {
		try {
			if (thisActivity==null) {
				return;
			}
			if (position>TradeStorageOrderList.list.size()) {
				return;
			}
			TradeStorageOrder storageOrder = TradeStorageOrderList.list.get(position);
			// The whole stored order is handed over. Navigation to the trade tab happens only
			// after this call, and only when isReqOrder is true.
			thisActivity.tradeAction.reqStorageOrder(storageOrder);	
			if (isReqOrder) {
				goToTradeQuote();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void sendOrderToTradeInput(int position, boolean isReqOrder) {
		try {
			if (thisActivity==null) {
				return;
			}
			if (position>TradeStorageOrderList.list.size()) {
				return;
			}
			TradeStorageOrder storageOrder = TradeStorageOrderList.list.get(position);
			// Any side other than 'B' is sent as a sell.
			if (storageOrder.buySellType=='B') {
				thisActivity.tradeAction.reqBuyOrder(storageOrder.sctyCode,storageOrder.qty);
			} else {
				thisActivity.tradeAction.reqSellOrder(storageOrder.sctyCode,storageOrder.qty);
			}
			
			// The price is set after the buy or sell request, on the same tradeAction.
			thisActivity.tradeAction.setTradeInputConfirmPrice(storageOrder.price);
			
			if (isReqOrder) {
				goToTradeQuote();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void reqQuoteOnly(String sctyCode) {
		try {
			if (thisActivity==null) {
				return;
			}
			// The old confirm info is reset and then replaced by a new object that holds only the
			// security code, inputType 'S' and processingState 'N', so no earlier order details
			// carry into the quote view.
			thisActivity.tradeAction.resetTradeInputConfirmInfo();
			TradeQuote.currentOrderLayout=2;
			thisActivity.tradeInfo.tradeInputConfirm = new TradeInputConfirmInfo();
			
			thisActivity.tradeInfo.tradeInputConfirm.sctyCode = sctyCode;
			thisActivity.tradeInfo.tradeInputConfirm.inputType = 'S';
			
			thisActivity.tradeInfo.tradeInputConfirm.processingState = 'N';
			
			goToTradeQuote();
		} catch (Exception e) {
			e.printStackTrace();
		}	
	}
	
	public void goToTradeQuote() {
		// setView runs before the broadcast. The intent then carries the TRADE main tab and the
		// TRADE_MAIN sub-tab as extras under the action named here.
		thisActivity.setView();
		Intent i = new Intent("com.symevel.tablet.common.ScrollableTabActivity");
        i.putExtra("MAIN_TAB_INDEX", MainTabIndex.TRADE);
        i.putExtra("TAB_INDEX", TabIndex.TRADE_MAIN);
        thisActivity.sendBroadcast(i);
	}
	
	/**
	 * Reads the info button and the URL string resource from this activity and lets the activity
	 * wire them together.
	 */
	public void setupInfoURL() {
		ImageButton infoImageButton = (ImageButton)thisActivity.findViewById(R.id.storage_order_info);
		
		String url = thisActivity.getResources().getString(R.string.storage_order_infourl);
		
		thisActivity.setupInfoURL(infoImageButton, url);	
	}
	
}
