/*
 * Shows the trade store's pre-open orders in a list and turns taps on them into follow-up trade
 * actions. setAdapter() records the layout, keys and view ids and finds the list view;
 * refreshPreOpen() and clickPreopenOptions() then rebuild the inherited display list from the
 * store's pre-order list and attach the adapter. requestPreOpen() resets the store's pre-order
 * lists and asks the model for fresh pre-open data. The selection is kept as a pre-open reference,
 * and resend, cancel and modify fill the activity's trade input and can switch to the trade tab.
 */
package com.symevel.trade.service;

import android.content.Intent;
import android.os.Parcelable;
import android.widget.ListView;

import com.symevel.R;
import com.symevel.common.type.MainTabIndex;
import com.symevel.common.type.TabIndex;
import app.util.DebugLog;
import com.symevel.conn.service.SymevelBaseActivity;
import com.symevel.trade.activity.TradeBaseActivity;
import com.symevel.trade.activity.TradePreOpen;
import com.symevel.trade.adapter.TradePreOpenAdapter;
import com.symevel.trade.util.DisplayFormat;
import com.symevel.trade.vo.TradeInputConfirmInfo;

import zennevio.mobile.client.TradeStore;
import zennevio.mobile.util.Cal;

import java.util.HashMap;
import java.util.List;

public class TradePreOpenService extends SimpleTradePreOpenService {
	private ListView preOpenView;
	private TradePreOpen tradePreOpen = null;
	private TradeOrderDetailService tradeOrderDetailService = null;
	
	/* selected */
	protected int preopenSelected = -1;
	
	/**
	 * Not initialize
	 * 
	 * @param activity
	 */
	public TradePreOpenService(TradeBaseActivity activity) {
		// tradeOrderDetailService is set only by the three-argument constructor, so
		// showPreOrderDetails() needs an instance built that way.
		super(activity);
	}
	
	/**
	 * 
	 * @param thisActivity
	 * @param tradeOrderDetailService
	 */
	public TradePreOpenService(TradeBaseActivity thisActivity, TradeOrderDetailService tradeOrderDetailService, ITradePreOpenService iService) {
		super(thisActivity);
		this.thisActivity = thisActivity;
		this.iService = iService;
		this.tradeOrderDetailService = tradeOrderDetailService;
	}


	public TradePreOpenService(TradePreOpen tradePreOpen) {
		super(tradePreOpen);
		// Keeps the pre-open screen; the detail service stays null here as well.
		this.tradePreOpen = tradePreOpen;
	}
	
	/**
	 * A null list keeps the previous rows. The adapter is created once and then reused.
	 */
	public void updateAdapter(List<?> list) throws Exception {
		if(list != null) updatePreOrderMonDetailList(list);

		if(simpleAdapter == null){
			simpleAdapter = new TradePreOpenAdapter(thisActivity, displayList,
					resourceId, keys, resourceIds, iService);
		}
	}

	public void setAdapter() {
		// Binds the eight row keys to the view ids pairwise; createTradePreOpenMonDetail() fills
		// the same keys. The cached list view is dereferenced by the refresh and click handlers,
		// so this runs first.
		setAdapter(
				R.layout.trade_preopen_list,
				new String[] { "stkCode", "side", "price", "status", "outstand", "session", "efoMarkRelated", "efoMarkSent" },
				new int[] {
						R.id.preopen_stkCode, R.id.preopen_side, R.id.preopen_price,
						R.id.preopen_status, R.id.preopen_outstand, R.id.preopen_session, R.id.efo_mark_related, R.id.efo_mark_sent });
		preOpenView = (ListView) thisActivity.findViewById(R.id.preopen_list);
	}
	
	// ================================================================================//
	// 点击按钮事件
	// ================================================================================//
	public void refreshPreOpen() {
		try {
			// Reads the current pre-order list from the activity's store; a null list leaves the
			// old rows.
			updateAdapter(thisActivity.tradeStore.getPreOrderList());
			preOpenView.setAdapter(simpleAdapter);
		} catch(Exception e) {
			e.printStackTrace();
		}
		
	}
	
	public void requestPreOpen() {
		if (SymevelBaseActivity.model != null) {
			DebugLog.log(thisActivity, "requestPreOpen()=>model="
							+ (SymevelBaseActivity.model != null));
			// Resets the store's pre-order lists before sending the request; nothing happens until
			// the model exists.
			SymevelBaseActivity.model.getTradeStore().resetAllPreOrderList();
			SymevelBaseActivity.model.reqPreOpen();
		}
	}
	
	/**
	 * 
	 * @param position
	 */
	public void clickPreopenOptions(int position) {
		try {
			// INVALID_POSITION or a position without a pre-order clears the selection to -1;
			// otherwise its preopenRef is kept so createTradePreOpenMonDetail() can mark that row.
			if(position == ListView.INVALID_POSITION) {
				preopenSelected = -1;
			} else {
				TradeStore.PreOrderMonDetails preorder = getPreOrderMonDetails(position);
				if(preorder == null) {
					preopenSelected = -1;
				} else {
					preopenSelected = preorder.preopenRef;
				}
			}
			
			updateAdapter(thisActivity.tradeStore.getPreOrderList());
			// Saving and restoring the list state around setAdapter() keeps the scroll position
			// when the rebuilt adapter is reattached.
			Parcelable state = preOpenView.onSaveInstanceState();
			preOpenView.setAdapter(simpleAdapter);
			preOpenView.onRestoreInstanceState(state);
			
		} catch (Exception e) {
			e.printStackTrace();
			// On any failure the selection is cleared so no stale row stays marked.
			preopenSelected = -1;
		}
	}
	
	/**
	 * 
	 * @param position
	 */
	public void showPreOrderDetails(int position) {
		try {
			// The lookup may pass null for an empty position; any exception is printed and
			// swallowed.
			tradeOrderDetailService.setPreOrderMonDetailsView(getPreOrderMonDetails(position));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	

	/**
	 * 
	 * @param position
	 * @param isGotoQuote
	 */
	public void resendPreOrder(int position, boolean isGotoQuote) {
		// Prefills a new order from a pre-order: a bid opens a buy request and otherwise a sell,
		// using the security code as text and the volume, then sets the price. Unlike
		// resendOrder() in the order service, the quote and price list are always requested and
		// only the tab switch depends on isGotoQuote; the price list side is 'B' for bids and 'A'
		// otherwise.
		try {
			TradeStore.PreOrderMonDetails preorder = getPreOrderMonDetails(position);
			
			if(preorder == null) {
				return;
			}
			
			if(preorder.isBid) {
				thisActivity.tradeAction.reqBuyOrder("" + preorder.sctyCode, preorder.volume);
			} else {
				thisActivity.tradeAction.reqSellOrder("" + preorder.sctyCode, preorder.volume);
			}
			
			thisActivity.tradeAction.setTradeInputConfirmPrice("" + preorder.price);
			thisActivity.tradeAction.reqQuote("" + preorder.sctyCode);
			if(preorder.isBid) {
				thisActivity.tradeAction.reqPriceList("" + preorder.sctyCode, 'B');
			} else {
				thisActivity.tradeAction.reqPriceList("" + preorder.sctyCode, 'A');
			}
			if(isGotoQuote) goToTradeQuote();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	

	/**
	 * 
	 * @param position
	 * @param isGotoQuote
	 */
	public void cancelPreOrder(int position, boolean isGotoQuote) {
		// Only pre-orders flagged canCancel go on; the cancel info then replaces the trade input,
		// and the quote, price list and tab switch follow only when isGotoQuote is true.
		try {
			TradeStore.PreOrderMonDetails preorder = getPreOrderMonDetails(position);
			
			if(preorder == null) {
				return;
			} 
			
			if(!preorder.canCancel) {
				return;
			}
			
			thisActivity.tradeInfo.tradeInputConfirm = TradeInputConfirmInfo.createCancelInfo(preorder);
			if(isGotoQuote) {
				thisActivity.tradeAction.reqQuote("" + preorder.sctyCode);
				if(preorder.isBid) {
					thisActivity.tradeAction.reqPriceList("" + preorder.sctyCode, 'B');
				} else {
					thisActivity.tradeAction.reqPriceList("" + preorder.sctyCode, 'A');
				}
				goToTradeQuote();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	

	/**
	 * 
	 * @param position
	 * @param isGotoQuote
	 */
	public void modifyPreOrder(int position, boolean isGotoQuote) {
		// Works like cancelPreOrder() but is gated by canModify and stores modify info.
		try {
			TradeStore.PreOrderMonDetails preorder = getPreOrderMonDetails(position);

			if(preorder == null) {
				return;
			} 
			
			if(!preorder.canModify) {
				return;
			}
			
			thisActivity.tradeInfo.tradeInputConfirm = TradeInputConfirmInfo.createModifyInfo(preorder);
			if(isGotoQuote) {
				thisActivity.tradeAction.reqQuote("" + preorder.sctyCode);
				if(preorder.isBid) {
					thisActivity.tradeAction.reqPriceList("" + preorder.sctyCode, 'B');
				} else {
					thisActivity.tradeAction.reqPriceList("" + preorder.sctyCode, 'A');
				}
				goToTradeQuote();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Refreshes the activity's view, then broadcasts the TRADE main tab and TRADE_MAIN tab
	 * indexes.
	 */
	public void goToTradeQuote() {
		thisActivity.setView();
		
		Intent intent = new Intent("com.symevel.tablet.common.ScrollableTabActivity");
		intent.putExtra("MAIN_TAB_INDEX", MainTabIndex.TRADE);
		intent.putExtra("TAB_INDEX", TabIndex.TRADE_MAIN);
		thisActivity.sendBroadcast(intent);
	}
	

	/**
	 * Builds one row with the keys from setAdapter() plus "isSelected" and "canOptions"; an
	 * exception midway is printed and the partial row returned.
	 */
	public HashMap<String, Object> createTradePreOpenMonDetail(TradeStore.PreOrderMonDetails md) {
		HashMap<String, Object> row = new HashMap<String, Object>();

		try {
			if(md.preopenRef == preopenSelected) {
				row.put("isSelected", "true");
			} else {
				row.put("isSelected", "false");
			}

			// True when either action is allowed, so a pre-order that can only be modified still
			// gets "true".
			if(md.canCancel || md.canModify) {
				row.put("canOptions", "true");
			} else {
				row.put("canOptions", "false");
			}
			
			row.put("stkCode", md.sctyCode);
			row.put("side", DisplayFormat.getPreOpenOrderBidAskStr(md.isBid));
			row.put("price", "$" + md.price);
			row.put("status", DisplayFormat.getPreOpenOrderStatusStr(md.status));
			row.put("outstand", Cal.format("" + md.volume));
			row.put("session", md.session);
			
			// Unlike order rows, both marks are always present here as "Y" or "N", tested on the
			// pre-open reference as text.
			if(thisActivity.tradeStore.efoMarkRelated.contains("" + md.preopenRef)) {
				row.put("efoMarkRelated", "Y");
			} else {
				row.put("efoMarkRelated", "N");
			}
			
			if(thisActivity.tradeStore.efoMarkSent.contains("" + md.preopenRef)) {
				row.put("efoMarkSent", "Y");
			} else {
				row.put("efoMarkSent", "N");
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}

		return row;
	}
}
