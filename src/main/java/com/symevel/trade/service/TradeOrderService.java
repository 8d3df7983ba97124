/*
 * Turns the trade store's orders into list rows, shows them in an order list view, and turns taps
 * on a row into follow-up trade actions. setAdapter() must run first: it records the row layout,
 * keys and view ids, and it looks up the list view that refreshOrder() and clickOrderOptions()
 * write to. Each refresh reads the shared model's order array, rebuilds the inherited display list
 * with the current filter and sort types, builds the adapter on first use and attaches it.
 * Selecting a row stores its order sequence so createTradeOrder() can mark it, while resend,
 * cancel and modify fill the activity's trade input and can switch to the trade tab.
 */
package com.symevel.trade.service;

import android.content.Intent;
import android.os.Parcelable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Spinner;

import com.symevel.R;
import com.symevel.common.type.MainTabIndex;
import com.symevel.common.type.TabIndex;
import app.util.DebugLog;
import com.symevel.conn.service.SymevelBaseActivity;
import com.symevel.tablet.trade.adapter.TradeOrderAdapter;
import com.symevel.trade.activity.TradeBaseActivity;
import com.symevel.trade.activity.TradeOrder;
import com.symevel.trade.activity.TradeQuote;
import com.symevel.trade.util.DisplayFormat;
import com.symevel.trade.vo.TradeInputConfirmInfo;

import zennevio.mobile.objects.Order;
import zennevio.mobile.util.Cal;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.TimeZone;

public class TradeOrderService extends SimpleTradeOrderService {
	private ListView orderView;
	/**
	 * Formats clock times as hours, minutes and seconds; each constructor pins it to GMT+8 so
	 * output does not follow the device time zone.
	 */
	private SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
	protected TradeOrderAdapter simpleAdapter;
	
	private TradeQuote tradeQuote = null;
	private TradeOrder tradeOrder = null;
	private TradeOrderDetailService tradeOrderDetailService = null;
	
	private Spinner tradeFilterSpinner = null;
	private Spinner tradeSortSpinner = null;
	/**
	 * Filter and sort types read by refreshOrder(); the spinner listeners write them, and the
	 * default sort type 11 maps to the first sort spinner entry.
	 */
	public int tradeFilterType = 0;
	public int tradeSortType = 11;
	
	/* selected */
	protected long orderSeqSelected = -1;
	
	/**
	 * Need initialize
	 * 
	 * @param thisActivity
	 * @param tradeOrderDetailService
	 */
	public TradeOrderService(TradeBaseActivity thisActivity, TradeOrderDetailService tradeOrderDetailService, ITradeOrderService iService) {
		// tradeOrderDetailService is set only here, so showOrderDetails() needs an instance built
		// with this constructor.
		super(thisActivity);
		sdf.setTimeZone(TimeZone.getTimeZone("GMT+8:00"));
		this.iService = iService;
		this.thisActivity = thisActivity;
		this.tradeOrderDetailService = tradeOrderDetailService;
	}
	
	/**
	 * Keeps the order screen so the filter-only updateAdapter() can pass it to the adapter;
	 * tradeQuote stays null.
	 */
	public TradeOrderService(TradeOrder tradeOrder) {
		super(tradeOrder);
		this.tradeOrder = tradeOrder;
		sdf.setTimeZone(TimeZone.getTimeZone("GMT+8:00"));
	}

	/**
	 * Keeps the quote screen for the filter-only updateAdapter(); tradeOrder stays null.
	 */
	public TradeOrderService(TradeQuote tradeQuote) {
		super(tradeQuote);
		this.tradeQuote = tradeQuote;
		sdf.setTimeZone(TimeZone.getTimeZone("GMT+8:00"));
	}
	
	/**
	 * Binds the eight row keys to the view ids pairwise, so the n-th key fills the n-th view; the
	 * keys name the entries createTradeOrder() puts in each row. It also caches the list view that
	 * refreshOrder() and clickOrderOptions() dereference.
	 */
	public void setAdapter() {
		setAdapter(R.layout.trade_order_list, new String[] { "stkCode", "side",
				"price", "filled", "status", "outstand", "efoMarkRelated", "efoMarkSent" }, new int[] {
				R.id.order_stkCode, R.id.order_side, R.id.order_price,
				R.id.order_filled, R.id.order_status, R.id.order_outstand, R.id.efo_mark_related, R.id.efo_mark_sent });
		
		orderView = (ListView) thisActivity.findViewById(R.id.order_list);
	}
	
	public SimpleAdapter getAdapter() {
		return simpleAdapter;
	}

	/**
	 * 
	 * @param resourceId
	 * @param keys
	 * @param resourceIds
	 */
	public void setAdapter(int resourceId, String[] keys, int[] resourceIds) {
		// Only stores the values; the adapter is built later by updateAdapter(), so this must run
		// before the first update for the layout and ids to take effect.
		this.resourceId = resourceId;
		this.keys = keys;
		this.resourceIds = resourceIds;
	}
	
	public void updateAdapter(Order[] order, int tradeFilterType) {
		// A null or empty array leaves the previous rows in place, but the adapter is still
		// created on the first call.
		if(order != null && order.length > 0)
			updateOrders(order, tradeFilterType);
		
		// Built once: later calls keep the first adapter, which carries the quote and order
		// screens given at construction.
		if (simpleAdapter == null) {
			simpleAdapter = new TradeOrderAdapter(thisActivity, displayList, resourceId, keys,
					resourceIds, tradeQuote, tradeOrder);
		}
	}

	public void updateAdapter(Order[] order, int tradeFilterType, int tradeSortType) {
		if(order != null && order.length > 0)
			updateOrders(order, tradeFilterType, tradeSortType);
		
		if (simpleAdapter == null) {
			// This adapter gets iService instead of the screens; whichever overload runs first
			// decides which adapter is kept, since neither replaces an existing one.
			simpleAdapter = new TradeOrderAdapter(thisActivity, displayList, resourceId, keys,
					resourceIds, iService);
		}
	}
	
	/**
	 * Builds one row keyed like setAdapter()'s keys plus "isSelected". If any step throws, the
	 * exception is printed and the row is returned with only the entries put so far.
	 */
	public HashMap<String, Object> createTradeOrder(Order order) {
		HashMap<String, Object> row = new HashMap<String, Object>();

		try {
			// With orderSeqSelected at 1024, only the order whose orderSeq is 1024 gets "true";
			// the initial -1 marks none unless an order carries that sequence.
			if(order.orderSeq == orderSeqSelected) {
				row.put("isSelected", "true");
			} else {
				row.put("isSelected", "false");
			}
			
			row.put("stkCode", order.stkCode);
			row.put("side", DisplayFormat.getOrderBidAskStr1(order.side));
			row.put("price", "$" + order.orderPrice);
			// Filled and outstanding quantities get a one-character label in front of the value
			// formatted by Cal.format.
			row.put("filled", "成" + Cal.format("" + order.filled));
			row.put("status", DisplayFormat.getOrderStatusStr(order.status));
			row.put("outstand", "未" + Cal.format("" + order.outstand));
			
			// Set only for status P, O or Q; rows with other statuses get no "efoMarkRelated"
			// entry at all. Membership is tested on the sequence as text, e.g. "1024".
			if(order.status == 'P'
					|| order.status == 'O'
					|| order.status == 'Q') {
				if(thisActivity.tradeStore.efoMarkRelated.contains("" + order.orderSeq)) {
					row.put("efoMarkRelated", "|");
				} else {
					row.put("efoMarkRelated", "");
				}
			}
			
			// Checked for every status, giving "Y" when the sequence is in efoMarkSent and an
			// empty string otherwise.
			if(thisActivity.tradeStore.efoMarkSent.contains("" + order.orderSeq)) {
				row.put("efoMarkSent", "Y");
			} else {
				row.put("efoMarkSent", "");
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}

		return row;
	}
	
	// ================================================================================//
	// 点击按钮事件
	// ================================================================================//
	public void refreshOrder() {
		// Uses the current field values, so a spinner listener that has just changed a type
		// refreshes with the new value.
		refreshOrder(tradeFilterType, tradeSortType);
	}
	
	/**
	 * 
	 * @param tradeFilterType
	 * @param tradeSortType
	 */
	public void refreshOrder(int tradeFilterType, int tradeSortType) {
		DebugLog.log(thisActivity, "refreshOrder()=>model=" + (SymevelBaseActivity.model != null));
		// Does nothing until the shared model exists.
		if (SymevelBaseActivity.model != null) {
			Order[] order = SymevelBaseActivity.model.getTradeStore().order;
	
			// An empty store clears the list. orderView comes from setAdapter(), so that
			// must run before this.
			if (order.length > 0) {
				// A non-empty store goes through updateAdapter(), which also creates the adapter
				// on the first call.
				updateAdapter(order, tradeFilterType, tradeSortType);
				orderView.setAdapter(getAdapter());
			} else {
				// Calls updateOrders() directly because updateAdapter() skips an empty array,
				// which would leave the previous rows showing.
				updateOrders(order, tradeFilterType, tradeSortType);
				orderView.setAdapter(getAdapter());
			}
		}
	}
	
	/**
	 * 
	 * @param position
	 */
	public void clickOrderOptions(int position) {
		try {
			// INVALID_POSITION or a position without an order clears the selection to -1.
			if(position == ListView.INVALID_POSITION) {
				orderSeqSelected = -1;
			} else {
				Order order = getOrder(position);
				if(order == null) {
					orderSeqSelected = -1;
				} else {
					orderSeqSelected = order.orderSeq;
				}
			}
			
			// Rebuilds the rows so the isSelected flags follow the new selection.
			if (SymevelBaseActivity.model != null) {
				Order[] order = SymevelBaseActivity.model.getTradeStore().order;
		
				if (order.length > 0) {
					updateAdapter(order, tradeFilterType, tradeSortType);
					// Saving the list state before setAdapter() and restoring it after keeps the
					// scroll position when the adapter is reattached.
					Parcelable state = orderView.onSaveInstanceState();
					orderView.setAdapter(getAdapter());
					orderView.onRestoreInstanceState(state);
				}
			}
			
		} catch (Exception e) {
			e.printStackTrace();
			// On any failure the selection is cleared so no stale row stays marked.
			orderSeqSelected = -1;
		}
	}
	
	/**
	 * 
	 * @param position
	 */
	public void showOrderDetails(int position) {
		try {
			// Passes the order at this position, possibly null, to the detail service; any
			// exception is printed and swallowed.
			tradeOrderDetailService.setOrderDetailView(getOrder(position));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 
	 * @param position
	 * @param isGotoQuote
	 */
	public void resendOrder(int position, boolean isGotoQuote) {
		// Prefills a new order from an old one: side 'B' opens a buy request and any other side a
		// sell, both with the old stock code and quantity, then the confirm price comes from
		// order.price. The quote and price list are requested only when isGotoQuote is true.
		try {
			Order order = getOrder(position);
			
			if(order == null) {
				return;
			} 
			
			if(order.side == 'B') {
				thisActivity.tradeAction.reqBuyOrder(order.stkCode, order.qty);
			} else {
				thisActivity.tradeAction.reqSellOrder(order.stkCode, order.qty);
			}
			thisActivity.tradeAction.setTradeInputConfirmPrice(order.price);
			if(isGotoQuote) {
				thisActivity.tradeAction.reqQuote(order.stkCode);
				thisActivity.tradeAction.reqPriceList(order.stkCode, order.side);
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
	public void cancelOrder(int position, boolean isGotoQuote) {
		// Only orders with status O, P or N go on; the others and empty positions return without
		// touching the trade input. The cancel info replaces tradeInfo.tradeInputConfirm before
		// any navigation.
		try {
			Order order = getOrder(position);
			
			if(order == null) {
				return;
			} 
			
			if(order.status != 'O'
					&& order.status != 'P'
					&& order.status != 'N') {
				return;
			}
			
			thisActivity.tradeInfo.tradeInputConfirm = TradeInputConfirmInfo.createCancelInfo(order);
			if(isGotoQuote) {
				thisActivity.tradeAction.reqQuote(order.stkCode);
				thisActivity.tradeAction.reqPriceList(order.stkCode, order.side);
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
	public void modifyOrder(int position, boolean isGotoQuote) {
		// Same status check as cancelOrder() plus the code length rule; the modify info replaces
		// the current trade input.
		try {
			Order order = getOrder(position);
			
			if(order == null) {
				return;
			} 
			
			if(order.status != 'O'
					&& order.status != 'P'
					&& order.status != 'N') {
				return;
			}
			
			// stock codes of length 6 are not modifiable
			if(order.stkCode.length() == 6) {
				return;
			}
			
			thisActivity.tradeInfo.tradeInputConfirm = TradeInputConfirmInfo.createModifyInfo(order);
			if(isGotoQuote) {
				thisActivity.tradeAction.reqQuote(order.stkCode);
				thisActivity.tradeAction.reqPriceList(order.stkCode, order.side);
				goToTradeQuote();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Refreshes the activity's view, then broadcasts an intent whose extras name the TRADE main
	 * tab and the TRADE_MAIN tab.
	 */
	public void goToTradeQuote() {
		thisActivity.setView();
		
		Intent intent = new Intent("com.symevel.tablet.common.ScrollableTabActivity");
		intent.putExtra("MAIN_TAB_INDEX", MainTabIndex.TRADE);
		intent.putExtra("TAB_INDEX", TabIndex.TRADE_MAIN);
		thisActivity.sendBroadcast(intent);
	}
	
	// ================================================================================//
	// 设置下拉框事件
	// ================================================================================//
	public void tradeFilterSpinnerPosition() {
		// Filter type n selects spinner position n for 0 to 4; any other value leaves the spinner
		// where it is.
		switch(tradeFilterType) {
		case 0:
			tradeFilterSpinner.setSelection(0);
			break;
		case 1:
			tradeFilterSpinner.setSelection(1);
			break;
		case 2:
			tradeFilterSpinner.setSelection(2);
			break;
		case 3:
			tradeFilterSpinner.setSelection(3);
			break;
		case 4:
			tradeFilterSpinner.setSelection(4);
			break;
		}
	}
	
	public void tradeSortSpinnerPosition() {
		// Sort types do not follow positions: 11 is position 0, 10 is 1 and 12 is 2, the inverse
		// of the listener in setFilterView().
		switch(tradeSortType) {
		case 10:
			tradeSortSpinner.setSelection(1);
			break;
		case 11:
			tradeSortSpinner.setSelection(0);
			break;
		case 12:
			tradeSortSpinner.setSelection(2);
			break;
		}
	}
	
	/**
	 * The position methods dereference the spinners found here, so this must run before them and
	 * after the activity's layout holding both spinners is set.
	 */
	public void setFilterView() {
		try {
			tradeFilterSpinner = (Spinner) thisActivity.findViewById(R.id.trade_filter_spinner);
			this.tradeFilterSpinnerPosition();
			tradeFilterSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
				public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
					// Positions 0 to 4 become filter types 0 to 4; any other position keeps the
					// current type but still refreshes.
					switch(position) {
					case 0:
						tradeFilterType = 0;
						break;
					case 1:
						tradeFilterType = 1;
						break;
					case 2:
						tradeFilterType = 2;
						break;
					case 3:
						tradeFilterType = 3;
						break;
					case 4:
						tradeFilterType = 4;
						break;
					}
					refreshOrder();
				}

				public void onNothingSelected(AdapterView<?> parent) {
					;
				}
			});
			
			tradeSortSpinner = (Spinner) thisActivity.findViewById(R.id.trade_sort_spinner);
			this.tradeSortSpinnerPosition();
			tradeSortSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
				public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
					// Position 0 gives type 11, 1 gives 10 and 2 gives 12, undoing
					// tradeSortSpinnerPosition().
					switch(position) {
					case 0:
						tradeSortType = 11;
						break;
					case 1:
						tradeSortType = 10;
						break;
					case 2:
						tradeSortType = 12;
						break;
					}
					refreshOrder();
				}

				public void onNothingSelected(AdapterView<?> parent) {
					;
				}
			});
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
