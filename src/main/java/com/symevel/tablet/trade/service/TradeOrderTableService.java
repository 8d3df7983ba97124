/*
 * Turns orders into row maps for an order table and forwards edit and cancel requests for a chosen
 * row. setAdapter supplies the row layout and key-to-view arrays, which must be in place before
 * the first updateAdapter call. That call refreshes the inherited order data and builds the table
 * adapter once from the inherited fields. createTradeOrder produces one map per order, keyed
 * "edit", "cancel", "stkCode" and so on.
 */
package com.symevel.tablet.trade.service;

import android.widget.SimpleAdapter;

import app.util.DebugLog;
import com.symevel.tablet.trade.adapter.TradeOrderTableAdapter;
import com.symevel.trade.activity.TradeBaseActivity;
import com.symevel.trade.service.SimpleTradeOrderService;
import com.symevel.trade.util.DisplayFormat;

import zennevio.mobile.objects.Order;
import zennevio.mobile.util.Cal;

import java.util.HashMap;

public class TradeOrderTableService extends SimpleTradeOrderService {

	/**
	 * Created lazily by updateAdapter and reused afterwards; null until the first update call.
	 */
	protected SimpleAdapter simpleAdapter;	

	public TradeOrderTableService( TradeBaseActivity thisActivity ) {
		super(thisActivity);
	}
	
	public void updateAdapter( Order[] orders, int limit ) {
		// A null or empty array skips the update and leaves the current rows in place, but an
		// adapter is still built if none exists.
		if( orders != null && orders.length > 0 ) {
			updateOrders( orders, limit );
		}
		
		// The adapter takes the layout and key arrays as they are now; a later setAdapter call
		// does not reach an adapter already built.
		if ( simpleAdapter == null ) {
			simpleAdapter = new TradeOrderTableAdapter( thisActivity, iService, displayList, resourceId, keys, resourceIds);
		}
	}	
	
	/**
	 * Same as the two-argument form, but passes side on to updateOrders.
	 */
	public void updateAdapter( Order[] orders, int limit, int side ) {
		if( orders != null && orders.length > 0 ) {
			updateOrders( orders, limit, side );
		}
		
		if ( simpleAdapter == null ) {
			simpleAdapter = new TradeOrderTableAdapter( thisActivity, iService, displayList, resourceId, keys, resourceIds);
		}
	}
	
	public SimpleAdapter getAdapter(){
		return this.simpleAdapter;
	}
	
	public void setAdapter( int resource, String[] from, int[] to ){
		this.resourceId = resource;
		this.keys = from;
		this.resourceIds = to;
	}	
	
	
	/**
	 * On any exception, such as a null order, the map is returned with only the entries put before
	 * the failure, possibly none.
	 */
	public HashMap<String, Object> createTradeOrder( Order order ){
		HashMap<String, Object> map = new HashMap<String, Object>();
		try{
			// only outstanding ('O') or pending ('P') orders can be edited or cancelled
			if( order.status == 'O' ||
				order.status == 'P' ){
				map.put( "edit", true );
				map.put( "cancel", true );
			}else{
				map.put( "edit", false );
				map.put( "cancel", false );
			}
			map.put( "stkCode", order.stkCode );
			map.put( "side", DisplayFormat.getOrderBidAskStr( order.side ) );
			map.put( "qty", Cal.format( String.valueOf(order.qty) ) );
			// The price value's text is used as it is behind a dollar sign, so 12.5 shows as
			// "$12.5".
			map.put( "price", "$"+order.orderPrice );
			map.put( "outstand", Cal.format( String.valueOf(order.outstand) ));
			map.put( "filled", Cal.format( String.valueOf(order.filled) ) );
			map.put( "status", DisplayFormat.getOrderStatusStr( order.status ) );
		}catch( Exception ex ){
			ex.printStackTrace();
		}
		return map;
	}
	
	/**
	 * cancel real time order
	 * @param position
	 */
	public void cancelOrder( int position ){
		// getOrder may return null for the position, in which case nothing is requested or sent.
		Order order = getOrder( position );
		DebugLog.log( thisActivity, ".cancelOrder()-order=" + order );
		if( order != null ){
			try{
				thisActivity.tradeAction.reqCancelOrder( order );
				// The mode value is sent only after reqCancelOrder returns; if that call throws,
				// the exception is printed and no mode value is sent.
				thisActivity.binder.sendModeValue(9003);
			}catch( Exception ex ){
				ex.printStackTrace();
			}
		}
	}
	
	/**
	 * edit real time order
	 * @param position
	 */
	public void editOrder( int position ){
		Order order = getOrder( position );
		if( order != null ){
			try{
				thisActivity.tradeAction.reqModifyOrder( order );
				// As in cancelOrder, 9002 is sent only when reqModifyOrder does not throw.
				thisActivity.binder.sendModeValue(9002);
			}catch( Exception ex ){
				ex.printStackTrace();
			}
		}
	}
	
}
