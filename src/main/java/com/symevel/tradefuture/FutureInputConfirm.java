/*
 * Shows the confirmation screen for a future order and passes it on when the user accepts. The
 * constructor takes the confirm info and the activity from the service once. commitConfirmView
 * then swaps the confirm layout into the activity's content area, looks up its widgets, starts the
 * clock and wires the two buttons. refreshConfirmInfo fills those widgets, so it must run after
 * commitConfirmView. Confirm hands the stored info to requestFutureCltRef, and Back returns to the
 * input screen.
 */
package com.symevel.tradefuture;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.symevel.R;
import app.util.DebugLog;
import com.symevel.trade.activity.TradeBaseActivity;
import com.symevel.trade.util.DisplayClock;
import com.symevel.trade.util.DisplayFormat;
import com.symevel.tradefuture.vo.TradeFutureConfirmInfo;

import java.text.DecimalFormat;

public class FutureInputConfirm {	
	
	public TextView clockView;
	/**
	 * To format the double value to "12345.00" to make total;
	 */
	final static DecimalFormat df = new DecimalFormat("#.00");
	
	private TradeFutureService tradeFutureService = null;
	private TradeFutureConfirmInfo tradeFutureConfirmInfo = null;
	
	private TradeBaseActivity activity = null;
	private LinearLayout contentLayout;
	private TextView barInfo;
	private TextView orderTypeInfo;
	private TextView bidAskTypeInfo;
	private TextView sctyCodeInfo;
	private TextView priceInfo;
	private TextView qtyInfo;
	private TextView remarkInfo;
	private TextView warnInfo;
	private Button confrimButton;
	private Button backButton;
	public DisplayClock displayClock = new DisplayClock();
	
	public FutureInputConfirm(TradeFutureService tradeFutureService){
		this.tradeFutureService = tradeFutureService;
		// Captured once here. The buttons and the old-value lines of refreshConfirmInfo read this
		// copy, not the argument passed to refreshConfirmInfo.
		tradeFutureConfirmInfo = tradeFutureService.getTradeFutureConfirmInfo();
		activity = (TradeBaseActivity) tradeFutureService.getActivity();
	}
	
	
	public void commitConfirmView() {
		try {
			// The clock is reset before it is bound to the newly inflated time view and started.
			displayClock.resetClock();
			contentLayout = (LinearLayout) activity.findViewById(R.id.trade_input_content);
			
			LayoutInflater inflater = LayoutInflater.from(activity);
			View view = inflater.inflate(R.layout.trade_input_confirm, null);
			// Clearing first leaves the confirm layout as the only child of the content area.
			contentLayout.removeAllViews();
			contentLayout.addView(view, new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT , LinearLayout.LayoutParams.FILL_PARENT));
			
			clockView = (TextView) activity.findViewById(R.id.trade_input_time);
			displayClock.setClockView(clockView);
			displayClock.startClock();
			
			barInfo = (TextView) activity.findViewById(R.id.trade_input_confirm_bar);
			orderTypeInfo = (TextView) activity.findViewById(R.id.trade_input_cofirm_orderType); 
			orderTypeInfo.setVisibility(View.GONE);
			bidAskTypeInfo = (TextView) activity.findViewById(R.id.trade_input_cofirm_bidask); 
			sctyCodeInfo = (TextView) activity.findViewById(R.id.trade_input_cofirm_sctyCode); 
			priceInfo = (TextView) activity.findViewById(R.id.trade_input_cofirm_price);
			qtyInfo = (TextView) activity.findViewById(R.id.trade_input_cofirm_qty);
			remarkInfo = (TextView) activity.findViewById(R.id.trade_input_cofirm_remark);
			warnInfo = (TextView) activity.findViewById(R.id.trade_input_cofirm_warning);
			
			confrimButton = (Button) activity.findViewById(R.id.trade_input_confirm);
			confrimButton.setOnClickListener(new View.OnClickListener() {
		        public void onClick(View v) {
		        	try{
		                // With no info to confirm, the activity's main view is shown instead of
		                // sending anything.
		                if(tradeFutureConfirmInfo != null){
		                	activity.showWaitDialog();
		                	TradeFutureOrderActivity.resetDetailView();
		                	tradeFutureService.requestFutureCltRef(tradeFutureConfirmInfo);
		                }else{
		                	activity.setView();
		                }
		                
		        	}catch(Exception e){
		        		e.printStackTrace();
		        	}
		        } 
		     });
			backButton = (Button) activity.findViewById(R.id.trade_input_back);
			backButton.setOnClickListener(new View.OnClickListener() {
		        public void onClick(View v) {
		        	try{
		        		System.out.println("FutureInputConfirm activity="+activity);
		        		// Back only acts when the host is TradeFutureMainActivity; on any other
		        		// host the click does nothing.
		        		if(activity instanceof TradeFutureMainActivity){
		        			TradeFutureMainActivity tradeFutureActivity = (TradeFutureMainActivity) activity;
		        			// For a cancel, the inputs are cleared and the main view is restored.
		        			// For other types, the input form is rebuilt and the trade info
		        			// refreshed.
		        			if(tradeFutureConfirmInfo.inputType=='C'){
		        				tradeFutureActivity.clearInputs();
		        				tradeFutureActivity.setView();
		        			}else{
		        				tradeFutureActivity.commitInputView();
		        				tradeFutureActivity.refreshTradeInfo();
		        			}
		        		}
		        	}catch(Exception e){
		        		e.printStackTrace();
		        	}
		        } 
		     
		     });
			
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	/**
	 * Fills the widgets bound by commitConfirmView according to inputType 'N', 'C' or 'M'. Any
	 * other type leaves those fields as they were, though the remark and button state below still
	 * apply.
	 */
	public void refreshConfirmInfo(TradeFutureConfirmInfo tradeFutureConfirmInfo) throws Exception{
		DebugLog.log(activity,"refreshConfirmInfo=>"+tradeFutureConfirmInfo.toString());
		
		if(tradeFutureConfirmInfo.inputType == 'N') {
			String bidAskStr = DisplayFormat.getOrderBidAskStr(tradeFutureConfirmInfo.buySellType); 
			// For new orders, future order types 'A' and 'O' each append a label to the side text;
			// other types show the side alone.
			if(tradeFutureConfirmInfo.futureOrderType == 'A') {
				bidAskStr = bidAskStr + "(成及取消)";
			}else if (tradeFutureConfirmInfo.futureOrderType == 'O') {
				bidAskStr = bidAskStr + "(成或取消)";
			}
			barInfo.setText(activity.getString(R.string.trade_input_confirm_bar));
			bidAskTypeInfo.setText(bidAskStr);
			refreshBidAskBackground(tradeFutureConfirmInfo.buySellType);
			sctyCodeInfo.setText(tradeFutureConfirmInfo.seriesId+"\n"+tradeFutureConfirmInfo.seriesName);
			priceInfo.setText(tradeFutureConfirmInfo.premium+"");
			qtyInfo.setText(DisplayFormat.formatQty(tradeFutureConfirmInfo.qty+""));
			remarkInfo.setText("");
			// Warnings are set only for new and modify inputs, never for cancel.
			refreshWarnInfo(tradeFutureConfirmInfo.buySellType, tradeFutureConfirmInfo.premium, tradeFutureConfirmInfo.bestPrice);
			
		}else if(tradeFutureConfirmInfo.inputType == 'C') {
			barInfo.setText(activity.getString(R.string.trade_input_confirm_cancel_bar));
			bidAskTypeInfo.setText(DisplayFormat.getOrderBidAskStr(tradeFutureConfirmInfo.buySellType));
			refreshBidAskBackground(tradeFutureConfirmInfo.buySellType);
			sctyCodeInfo.setText(tradeFutureConfirmInfo.seriesId);
			priceInfo.setText(tradeFutureConfirmInfo.premium+"");
			
			// For cancel and modify, the old outstanding quantity and price come from foorder on
			// the info captured at construction, not from the argument.
			String oldQty = this.tradeFutureConfirmInfo.foorder.outstand+"";
			qtyInfo.setText(DisplayFormat.formatQty(oldQty));
			remarkInfo.setText("");
		}else if(tradeFutureConfirmInfo.inputType == 'M') {
			barInfo.setText(activity.getString(R.string.trade_input_confirm_edit_bar));
			bidAskTypeInfo.setText(DisplayFormat.getOrderBidAskStr(tradeFutureConfirmInfo.buySellType));
			refreshBidAskBackground(tradeFutureConfirmInfo.buySellType);
			sctyCodeInfo.setText(tradeFutureConfirmInfo.seriesId);
			
			// Old and new values are joined with an arrow; for example, a price changed from 100
			// to 105 shows "100-->105".
			priceInfo.setText(this.tradeFutureConfirmInfo.foorder.price+"-->"+tradeFutureConfirmInfo.premium);
			String oldQty = DisplayFormat.formatQty(this.tradeFutureConfirmInfo.foorder.outstand+"")+"-->"+DisplayFormat.formatQty(tradeFutureConfirmInfo.qty+"");
			qtyInfo.setText(oldQty);
			remarkInfo.setText("");
			refreshWarnInfo(tradeFutureConfirmInfo.buySellType, tradeFutureConfirmInfo.premium, tradeFutureConfirmInfo.bestPrice);
		}
		
		// This runs after the branches so that the 'T' remark replaces the empty remark they
		// wrote.
		if(tradeFutureConfirmInfo.afhTrade == 'T') {
			remarkInfo.setText(activity.getString(R.string.tradef_afht_remark));
		}
		
		// A zero premium or zero quantity disables Confirm; for example, premium 120 with qty 0
		// cannot be sent.
		if((tradeFutureConfirmInfo.premium == 0) || tradeFutureConfirmInfo.qty == 0) {
			confrimButton.setEnabled(false);
		} else {
			confrimButton.setEnabled(true);
		}
	}
	

	/**
	 * Only 'B' and 'A' change the colours; any other side keeps the current bar and text colour.
	 */
	private void refreshBidAskBackground(char buySellType) {
		DebugLog.log(activity,"refreshBidAskBackground=>"+buySellType);
		try {
			if (buySellType == 'B') {
				barInfo.setBackgroundResource(R.drawable.trade_bid_title_bar);
				bidAskTypeInfo.setTextColor(activity
						.getApplicationContext().getResources()
						.getColor(R.color.bid_header_color));
			} else if (buySellType == 'A') {
				barInfo.setBackgroundResource(R.drawable.trade_ask_title_bar);
				bidAskTypeInfo.setTextColor(activity
						.getApplicationContext().getResources()
						.getColor(R.color.ask_header_color));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Sets the warning line to empty or to the warning text by comparing the entered price with
	 * preSetPrice. A preSetPrice of Integer.MIN_VALUE or MAX_VALUE, or -1 for either side, clears
	 * the line.
	 */
	private void refreshWarnInfo(char buySellType, int price, int preSetPrice) {
		DebugLog.log(activity, "refreshWarnInfo=>"+buySellType+" Price:"+price+" BestPrice:"+preSetPrice);
		if((preSetPrice == Integer.MIN_VALUE) || (preSetPrice == Integer.MAX_VALUE)) {
			warnInfo.setText("");
		}else if(buySellType == 'B') {
			// A bid warns only above the best price: a bid of 105 against a best of 100 warns,
			// while 100 or below does not.
			if((price <= preSetPrice) || (preSetPrice == -1)){
				warnInfo.setText("");
			}else {
				warnInfo.setText("注意:可能即成");
			}
		} else if(buySellType == 'A') {
			// An ask warns below the best price or when the best is 0: an ask of 95 against a best
			// of 100 warns, as does any ask against 0.
			if(((preSetPrice != 0) && (price >= preSetPrice)) || (preSetPrice == -1)){
				warnInfo.setText("");
			}else {
				warnInfo.setText("注意:可能即成");
			}
		}else {
			warnInfo.setText("");
		}
	}

	
	@SuppressWarnings("unused")
	private String getTotal(String price, long qty) throws Exception {
		return FutureInputConfirm.df.format(Double.parseDouble(price) * qty);
	}
}
