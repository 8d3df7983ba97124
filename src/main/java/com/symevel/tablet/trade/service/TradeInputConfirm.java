/*
 * Builds and fills a trade confirmation panel inside the activity's content layout. One of the two
 * set methods must run first. Each one inflates the confirmation layout into that container,
 * replacing what was there, stores its text views and buttons in fields, and wires the confirm
 * button to the activity's reqCltRef. refreshConfirmInfo then fills those stored views for input
 * type 'N', 'C' or 'M'. It uses refreshBidAskBackground to colour the bar by side and getTotal to
 * compute the amount shown for type 'N'.
 */
package com.symevel.tablet.trade.service;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.symevel.R;
import app.util.DebugLog;
import com.symevel.tablet.trade.activity.TradeInputOrder;
import com.symevel.trade.util.DisplayFormat;
import com.symevel.trade.vo.TradeInputConfirmInfo;

import java.text.DecimalFormat;

public class TradeInputConfirm {
	
	/**
	 * Owning activity, set once by the constructor; it supplies the views, strings and resources,
	 * and the stored order data read in the 'M' branch.
	 */
	private TradeInputOrder thisActivity = null;
	
	private LinearLayout contentLayout;
	
	/**
	 * These view fields stay null until a set method has run, and refreshConfirmInfo uses them
	 * without null checks.
	 */
	private TextView barInfo;
	private TextView orderTypeInfo;
	private TextView bidAskTypeInfo;
	private TextView sctyCodeInfo;
	private TextView priceInfo;
	private TextView qtyInfo;
	private TextView remarkInfo;
	private Button confrimButton;
	private Button backButton;

	/**
	 * Shared by every instance; "#.00" always prints two decimals and drops a zero integer part,
	 * so 0.5 becomes ".50".
	 */
	static final DecimalFormat df = new DecimalFormat( "#.00" );
	
	public TradeInputConfirm( TradeInputOrder thisActivity ) {
		this.thisActivity = thisActivity;
	}

	public void setConfirmView()
	{
		try
		{
			// The container is looked up again on each call rather than kept from an earlier call.
			contentLayout = (LinearLayout) thisActivity.findViewById( R.id.trade_input_content );			
			LayoutInflater inflater = LayoutInflater.from( thisActivity );
			// Inflated with no parent, so the layout params are given explicitly when the view is
			// added below.
			View confirm = inflater.inflate( R.layout.trade_input_confirm, null );
			
			// Clearing first leaves only this confirmation view in the container, so the ID
			// lookups below resolve to its children.
			contentLayout.removeAllViews();
			contentLayout.addView( confirm, new LinearLayout.LayoutParams( LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT ) );
			
			// These lookups go through the activity, so they only find the new views because the
			// inflated view was attached just above.
			barInfo = (TextView) thisActivity.findViewById( R.id.trade_input_confirm_bar );
			
			orderTypeInfo = (TextView) thisActivity.findViewById(R.id.trade_input_cofirm_orderType );
			
			bidAskTypeInfo = (TextView) thisActivity.findViewById( R.id.trade_input_cofirm_bidask );

			sctyCodeInfo = (TextView) thisActivity.findViewById( R.id.trade_input_cofirm_sctyCode );
			priceInfo = (TextView) thisActivity.findViewById( R.id.trade_input_cofirm_price );
			qtyInfo = (TextView) thisActivity.findViewById( R.id.trade_input_cofirm_qty );
			remarkInfo = (TextView) thisActivity.findViewById( R.id.trade_input_cofirm_remark );

			confrimButton = (Button) thisActivity.findViewById( R.id.trade_input_confirm );
			// Confirming hands control back to the activity through reqCltRef; this class sends no
			// request itself.
			confrimButton.setOnClickListener( new View.OnClickListener() {
				
				@Override
				public void onClick( View v ) {
					thisActivity.reqCltRef();
				}
			} );

			backButton = (Button) thisActivity.findViewById( R.id.trade_input_back );
			backButton.setOnClickListener( new View.OnClickListener() {
				
				@Override
				public void onClick( View v ) {
				}
			} );
		}
		catch( Exception e )
		{
			// A failure, such as a missing ID giving a null button, is only printed; fields
			// assigned before it keep their new values and later ones stay as they were.
			e.printStackTrace();
		}
	}
	
	/**
	 * Builds the same view and button wiring as setConfirmView; the cancel bar text is chosen
	 * later by refreshConfirmInfo from the input type.
	 */
	public void setConfirmCancelView()
	{
		try
		{
			contentLayout = (LinearLayout) thisActivity.findViewById( R.id.trade_input_content );			
			LayoutInflater inflater = LayoutInflater.from( thisActivity );
			View confirm = inflater.inflate( R.layout.trade_input_confirm, null );
			
			contentLayout.removeAllViews();
			contentLayout.addView( confirm, new LinearLayout.LayoutParams( LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT ) );
			
			barInfo = (TextView) thisActivity.findViewById( R.id.trade_input_confirm_bar );
			
			orderTypeInfo = (TextView) thisActivity.findViewById(R.id.trade_input_cofirm_orderType );
			
			bidAskTypeInfo = (TextView) thisActivity.findViewById( R.id.trade_input_cofirm_bidask );

			sctyCodeInfo = (TextView) thisActivity.findViewById( R.id.trade_input_cofirm_sctyCode );
			priceInfo = (TextView) thisActivity.findViewById( R.id.trade_input_cofirm_price );
			qtyInfo = (TextView) thisActivity.findViewById( R.id.trade_input_cofirm_qty );
			remarkInfo = (TextView) thisActivity.findViewById( R.id.trade_input_cofirm_remark );

			confrimButton = (Button) thisActivity.findViewById( R.id.trade_input_confirm );
			confrimButton.setOnClickListener( new View.OnClickListener() {
				
				@Override
				public void onClick( View v ) {
					thisActivity.reqCltRef();
				}
			} );

			backButton = (Button) thisActivity.findViewById( R.id.trade_input_back );
			backButton.setOnClickListener( new View.OnClickListener() {
				
				@Override
				public void onClick( View v ) {
				}
			} );
		}
		catch( Exception e )
		{
			e.printStackTrace();
		}
	}
	
	
	/**
	 * Must follow a set method. Throws if confirmInfo is null, or for type 'N' if the price does
	 * not parse; any other input type changes nothing after logging.
	 */
	public void refreshConfirmInfo( TradeInputConfirmInfo confirmInfo ) throws Exception
	{
		DebugLog.log( thisActivity, "refreshConfirmInfo=>" + confirmInfo.toString() );
		
		if( confirmInfo.inputType == 'N' )
		{
			String bidAsk = DisplayFormat.getOrderBidAskStr( confirmInfo.buySellType );
			
			barInfo.setText( thisActivity.getString( R.string.trade_input_confirm_bar ) );
			// Only order types 'S' and 'A' get a label; any other order type leaves the order type
			// text untouched.
			if( confirmInfo.orderType == 'S' )
			{
				orderTypeInfo.setText( "[特別限價盤]" );
			}
			else if( confirmInfo.orderType == 'A' )
			{
				orderTypeInfo.setText( "[競價盤]" );
			}
			bidAskTypeInfo.setText( bidAsk );
			refreshBidAskBackground( confirmInfo.buySellType );		
			sctyCodeInfo.setText( confirmInfo.sctyCode );
			priceInfo.setText( confirmInfo.price );
			DisplayFormat.formatQty( "" + confirmInfo.qty );
			qtyInfo.setText( DisplayFormat.formatQty( "" + confirmInfo.qty ) );
			
			// Example: price "12.50" and qty 400 give 5000.0, shown as "$5000.00".
			remarkInfo.setText( "$" + getTotal( confirmInfo.price, confirmInfo.qty ) );
		}
		else if( confirmInfo.inputType == 'C' )
		{
			// The cancel and modify branches leave the order type text untouched and clear the
			// remark, so no total is shown for them.
			barInfo.setText( thisActivity.getString( R.string.trade_input_confirm_cancel_bar ) );
			
			bidAskTypeInfo.setText( DisplayFormat.getOrderBidAskStr( confirmInfo.buySellType ) );
			refreshBidAskBackground( confirmInfo.buySellType );		
			sctyCodeInfo.setText( confirmInfo.sctyCode );

			priceInfo.setText( confirmInfo.price );
			
			String cancelQty = DisplayFormat.formatQty( "" + confirmInfo.qty );
			qtyInfo.setText( cancelQty );			
			remarkInfo.setText( "" );
		}
		else if( confirmInfo.inputType == 'M' )
		{
			barInfo.setText( thisActivity.getString( R.string.trade_input_confirm_edit_bar ) );
			
			bidAskTypeInfo.setText( DisplayFormat.getOrderBidAskStr( confirmInfo.buySellType ) );
			refreshBidAskBackground( confirmInfo.buySellType );		
			sctyCodeInfo.setText( confirmInfo.sctyCode );

			// The before values come from the activity's stored order, checked first, then from
			// its pre-open order; if both are null, price and quantity keep their prior text.
			if( thisActivity.tradeInfo.tradeInputConfirm.order != null )
			{
				String beforePrice = thisActivity.tradeInfo.tradeInputConfirm.order.price;
				// Example: a stored price "10.00" and a new price "10.20" show as "10.00-->10.20".
				priceInfo.setText( beforePrice + "-->" + confirmInfo.price );

				// The before quantity is the stored order's outstanding amount, not its original
				// quantity.
				String beforeQty = DisplayFormat.formatQty( "" + thisActivity.tradeInfo.tradeInputConfirm.order.outstand );
				String afterQty = DisplayFormat.formatQty( "" + confirmInfo.qty );			
				qtyInfo.setText( beforeQty + "-->" + afterQty );				
			}
			else if( thisActivity.tradeInfo.tradeInputConfirm.preOpenOrder != null )
			{
				String beforePrice = "" + thisActivity.tradeInfo.tradeInputConfirm.preOpenOrder.price;
				priceInfo.setText( beforePrice + "-->" + confirmInfo.price );

				String beforeQty = DisplayFormat.formatQty( "" + thisActivity.tradeInfo.tradeInputConfirm.preOpenOrder.volume );
				String afterQty = DisplayFormat.formatQty( "" + confirmInfo.qty );			
				qtyInfo.setText( beforeQty + "-->" + afterQty );
			}
			remarkInfo.setText( "" );
		}
	}
	
	/**
	 * 'B' and 'A' select the bid or ask title bar and text colour; any other side leaves both as
	 * they were.
	 */
	private void refreshBidAskBackground( char bidAsk )
	{
		DebugLog.log( thisActivity, "refreshBidAskBackground=>" + bidAsk );
		if( bidAsk == 'B' )	// BID
		{
	    	barInfo.setBackgroundResource( R.drawable.trade_bid_title_bar );
	    	bidAskTypeInfo.setTextColor( thisActivity.getApplicationContext().getResources().getColor( R.color.bid_header_color ) );
		}
		else if( bidAsk == 'A' ) // ASK
		{
	    	barInfo.setBackgroundResource( R.drawable.trade_ask_title_bar );
	    	bidAskTypeInfo.setTextColor( thisActivity.getApplicationContext().getResources().getColor( R.color.ask_header_color ) );
		}
	}
	
	/**
	 * A null price throws NullPointerException and non-numeric text throws NumberFormatException,
	 * and both pass up to refreshConfirmInfo's caller. The product is computed as a double, then
	 * rounded by DecimalFormat's default half-even mode to two decimals.
	 */
	private String getTotal( String price, long qty ) throws Exception
	{
		double d_price = Double.parseDouble( price );
		return df.format( d_price * qty );
	}
	
}
