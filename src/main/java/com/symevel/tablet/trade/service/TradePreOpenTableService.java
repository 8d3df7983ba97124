/*
 * Turns pre-open order records into row maps for a table and forwards edit and cancel requests for
 * a chosen row. updateAdapter refreshes the inherited record list and builds the table adapter
 * once from inherited layout and key fields. The request methods look up a record by position and
 * pass it to the activity's trade action, then send a mode value through the activity's binder.
 */
package com.symevel.tablet.trade.service;

import com.symevel.tablet.trade.adapter.TradePerOpenTableAdapter;
import com.symevel.trade.activity.TradeBaseActivity;
import com.symevel.trade.service.SimpleTradePreOpenService;
import com.symevel.trade.util.DisplayFormat;

import zennevio.mobile.client.TradeStore;
import zennevio.mobile.util.Cal;

import java.util.HashMap;
import java.util.List;

public class TradePreOpenTableService extends SimpleTradePreOpenService {

	public TradePreOpenTableService( TradeBaseActivity thisActivity ) {
		super( thisActivity );
	}
	
	public void updateAdapter( List<?> preOpenMonList ) throws Exception {
		// Unlike the order table, an empty list is still passed on; only null skips the update.
		if( preOpenMonList != null ) {
			updatePreOrderMonDetailList(preOpenMonList);
		}
		
		if ( simpleAdapter == null ) {
			simpleAdapter = new TradePerOpenTableAdapter( thisActivity, iService, displayList, resourceId, keys, resourceIds);
		}
	}
	
	/**
	 * The edit and cancel flags are copied straight from the record rather than derived from its
	 * status, and any exception returns the map as filled so far.
	 */
	public HashMap<String, Object> createTradePreOpenMonDetail( TradeStore.PreOrderMonDetails preOpenMon ) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		try{
			map.put( "edit", preOpenMon.canModify );
			map.put( "cancel", preOpenMon.canCancel );
			map.put( "stkCode", preOpenMon.sctyCode );
			map.put( "side", DisplayFormat.getPreOpenOrderBidAskStr( preOpenMon.isBid ) );
			map.put( "qty",  Cal.format( String.valueOf(preOpenMon.volume) ) );
			map.put( "price", "$"+preOpenMon.price);
			map.put( "outstand", Cal.format( String.valueOf( 0 ) ) );
			// For these rows, filled is always a formatted zero.
			map.put( "filled", Cal.format( String.valueOf( 0 ) ) );
			map.put( "outstand", Cal.format( String.valueOf( preOpenMon.volume ) ) );
			map.put( "status", DisplayFormat.getPreOpenOrderStatusStr(preOpenMon.status) );
		}catch( Exception ex ){
			ex.printStackTrace();
		}
		return map;
	}
	
	/**
	 * cancel pre open order
	 * @param position
	 */
	public void cancelPreOrder( int position ){
		TradeStore.PreOrderMonDetails order;
		try {
			// The lookup is inside the try, so an exception from it is printed just like a failed
			// request; a null result sends nothing.
			order = getPreOrderMonDetails( position );
			if( order != null ){
				thisActivity.tradeAction.reqCancelOrder(order);
				thisActivity.binder.sendModeValue(9003);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * edit pre open order
	 * @param position
	 */
	public void editPreOrder( int position ){
		TradeStore.PreOrderMonDetails order;
		try {
			order = getPreOrderMonDetails( position );
			if( order != null ){
				// 9002 is sent only after reqModifyOrder returns without throwing.
				thisActivity.tradeAction.reqModifyOrder(order);
				thisActivity.binder.sendModeValue(9002);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
}
