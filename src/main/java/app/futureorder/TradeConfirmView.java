/*
 * Shows an order confirmation screen inside the content area of a TradeQuote activity. A setup
 * method inflates the trade_input_confirm layout into that area, resets and restarts the
 * activity's reverseOrderCheck timer, and binds the view fields and buttons. refreshConfirmInfo
 * then fills those views for an order according to its actionType: 'N', 'C', 'M' or 'D'. The
 * confirm and back buttons hand control back to the activity. setupConfirmViewWithKeys also lets
 * hardware keys drive both buttons and blocks repeat confirm clicks.
 */
package app.futureorder;

import android.graphics.Color;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import com.symevel.R;
import com.symevel.trade.activity.TradeQuote;

import app.bytes.DecimalUtils;
import app.model.data.FutureOrder;
import app.trade.TradeFormat;
import app.util.DebugLog;

import java.text.DecimalFormat;
import java.text.NumberFormat;

/**
 * 確認界面
 */
public class TradeConfirmView{
	static final DecimalFormat priceFormat = new DecimalFormat("#.00");
	private TradeQuote activity = null;
    private LinearLayout contentLayout;
    private TextView confirmBarView;
    private TextView orderTypeView;
    private TextView bidAskView;
    private TextView stockCodeView;
    private TextView priceView;
    private TextView qtyView;
    private TextView remarkView;
    private TextView warningView;
    private TextView remarkCaptionView;
    public Button confirmButton;
    public Button backButton;
    private TableLayout confirmTable;
    
    public TradeConfirmView(TradeQuote activity) {
    	this.activity = activity;
    }

    /**
     * refreshConfirmInfo passes its highLow value as bidAsk. When lastClose and bidAsk are both
     * blank, the warning view keeps whatever it showed before. Otherwise the order price is
     * compared with bidAsk through DecimalUtils.subtract and with lastClose through percentChange.
     */
    private void showWarning(FutureOrder order, String lastClose, String bidAsk) {
    	if ( (lastClose == null || lastClose.trim().length() == 0)
    			&& (bidAsk == null || bidAsk.trim().length() == 0) ) {
    		//do nothing
    	} else {
			StringBuffer sbWarning = new StringBuffer("注意:");
            String pct_change = DecimalUtils.percentChange(lastClose, order.price);
            String bid_ask = DecimalUtils.subtract(order.price, bidAsk);
            float pct1 = 0.0f;
            // If the percent text does not parse, pct1 stays 0 and no percent warning is added.
            try {
                pct1 = Float.parseFloat(pct_change);
                Float.parseFloat(bid_ask);
            } catch (NumberFormatException nfe) {
            }
			// A buy ('B') is flagged unless the difference text starts with "-". Any other side is
			// flagged when the text starts with "-" or equals "0".
			if( order.side == 'B' ){
    			if( !bid_ask.startsWith("-") ){
    				sbWarning.append("即成盤");
    			}
    		}else{
    			if( bid_ask.startsWith("-") || bid_ask.equalsIgnoreCase("0") ){
    				sbWarning.append("即成盤");
    			}
    		}
			// Strictly beyond plus or minus 5: a change of 5.0 adds nothing, while 5.1 or -5.1
			// adds the note.
			if( pct1 > 5 || pct1 < -5 ){
				sbWarning.append(" 比現價有大於5%差別");
			}
			// If nothing was appended, the view is cleared rather than showing the bare prefix.
			if( !sbWarning.toString().equalsIgnoreCase("注意:") ){
				warningView.setText(sbWarning.toString());
			}else{
				warningView.setText("");
			}
    	}
    }
    
    /**
     * Example: price "12.5" and qty 400 give 5000.0, formatted with the default locale's number
     * format, so "5,000" in an English locale. A non-numeric price throws NumberFormatException to
     * the caller.
     */
    private String formatAmount(String price, long qty){
        NumberFormat nf = NumberFormat.getNumberInstance();
        double total = Double.parseDouble(price) * qty;
        return nf.format(total);
    }
    
    /**
     * Only sides 'B' and 'A' restyle the bar and the side text; any other side keeps the current
     * styling. Exceptions from the resource lookup are printed and swallowed.
     */
    private void refreshHeaderBackground(char side) {
    	DebugLog.log(activity, "refreshBidAskBackground=>"+side);
        try {
        	if (side == 'B') {
        		confirmBarView.setBackgroundResource(R.drawable.trade_bid_title_bar);
        		bidAskView.setTextColor(activity.getApplicationContext().getResources().getColor(
    					R.color.bid_header_color));
        	} else if(side == 'A') {
        		confirmBarView.setBackgroundResource(R.drawable.trade_ask_title_bar);
        		bidAskView.setTextColor(activity.getApplicationContext().getResources().getColor(
    					R.color.ask_header_color));
        	}
        } catch(Exception e) {
        	e.printStackTrace();
        }
    }

    /**
     * Must run after setupConfirmViewWithKeys, since it ends by focusing confirmTable, which only
     * that setup assigns. An actionType outside 'N', 'C', 'M' and 'D' changes no text but still
     * requests focus.
     */
    public void refreshConfirmInfo(FutureOrder order, String lastClose, String highLow) {
    	DebugLog.log(activity, "refreshConfirmInfo=>" + order.toString());
    	if (order.actionType == 'N') {
    		String side = TradeFormat.sideLongText(order.side);
    		showWarning(order, lastClose, highLow);
    		confirmBarView.setText(activity.getString(R.string.trade_input_confirm_bar));
    		// Price types 'S' and 'A' show a bracketed label. 'E' shows the reverse price only
    		// when one is set. Any other type hides the label.
    		if(order.priceType == 'S'||order.priceType=='A'){
    			orderTypeView.setVisibility(View.VISIBLE);
    			if(order.priceType == 'S'){
    				orderTypeView.setText("[特別限價盤]");
    			}else{
    				orderTypeView.setText("[競價盤]");
    			}
    		}else if (order.priceType == 'E'){
    			if (order.reversePrice != null && order.reversePrice.length() > 0) {
    				orderTypeView.setText("[反手盤] 反手價錢: $" + order.reversePrice);
    			} else {
        			orderTypeView.setVisibility(View.GONE);
    			}
        	}else{
        		orderTypeView.setVisibility(View.GONE);
        	}
			bidAskView.setText(side);
			refreshHeaderBackground(order.side);
			stockCodeView.setText(order.stockCode);
			priceView.setText("$" + order.price);
			TradeFormat.addThousandsSeparators("" + order.quantity);
			qtyView.setText(TradeFormat.addThousandsSeparators("" + order.quantity));
			remarkCaptionView.setText("估算金額");
			// The estimated amount is price times quantity, computed by formatAmount.
			remarkView.setText("$" + formatAmount(order.price, order.quantity));
    	} else if (order.actionType == 'C') {
    		confirmBarView.setText(activity.getString(R.string.trade_input_confirm_cancel_bar));
    		
    		bidAskView.setText(TradeFormat.sideLongText(order.side));
    		refreshHeaderBackground(order.side);
    		stockCodeView.setText(order.stockCode);
    		priceView.setText("$" + order.price);
    		
    		String qty1 = TradeFormat.addThousandsSeparators( ""+order.quantity);
    		qtyView.setText(qty1);
    		remarkCaptionView.setText("");
			remarkView.setText("");

    	} else if(order.actionType=='M'){
    		confirmBarView.setText(activity.getString(R.string.trade_input_confirm_edit_bar));
    		bidAskView.setText(TradeFormat.sideLongText(order.side));
    		refreshHeaderBackground(order.side);
    		stockCodeView.setText(order.stockCode);
    		// Before and after values come from the activity's pending order, with editOriginA
    		// taking precedence over editOriginB. If both are null, the price, quantity and remark
    		// views keep their earlier text.
    		FutureOrder originalOrder = activity.tradeInfo.pendingOrder;
    		if (originalOrder.editOriginA != null) {
    			priceView.setText("$" + originalOrder.editOriginA.price + " --> $" + order.price);
        		qtyView.setText(TradeFormat.addThousandsSeparators("" + originalOrder.editOriginA.quantity) + " --> "
        				+ TradeFormat.addThousandsSeparators("" + order.quantity));
        		remarkView.setText("$" + formatAmount(originalOrder.editOriginA.price + "", originalOrder.editOriginA.quantity) + " --> $"
        				+ formatAmount(order.price, order.quantity));
            } else if (originalOrder.editOriginB != null) {
            	priceView.setText("$" + originalOrder.editOriginB.price + " --> $" + order.price);
        		qtyView.setText(TradeFormat.addThousandsSeparators("" + originalOrder.editOriginB.quantity) + " --> "
        				+ TradeFormat.addThousandsSeparators("" + order.quantity));
        		remarkView.setText("$" + formatAmount(originalOrder.editOriginB.price + "", originalOrder.editOriginB.quantity) + " --> $"
        				+ formatAmount(order.price, order.quantity));
            }
    		remarkCaptionView.setText("");
    		// The warning is checked after the views are filled, against the new price.
    		showWarning(order, lastClose, highLow);
    	} else if(order.actionType=='D'){
    		confirmBarView.setText(activity.getString(R.string.trade_input_confirm_cancel_all_bar)+TradeFormat.sideShortText(order.side));
    		bidAskView.setText(TradeFormat.sideLongText(order.side));
    		refreshHeaderBackground(order.side);
    		stockCodeView.setText(order.stockCode);
    		// Dashes stand in for price and quantity, since this branch covers every order of one
    		// side for the stock.
    		priceView.setText("---");
    		qtyView.setText("---");
    		// These colours last until a setup method inflates the layout again, because no other
    		// branch resets them.
    		remarkCaptionView.setBackgroundResource(R.color.light_red);
    		remarkView.setBackgroundResource(R.color.light_red);
    		remarkView.setTextColor(Color.WHITE);
    		remarkCaptionView.setText("");
    		remarkView.setText("確定取消所有#"+order.stockCode+"之"
    							+TradeFormat.sideShortText(order.side)
    							+"盤");
    		
    	}
    	// Gives the table key focus, so the key listener from setupConfirmViewWithKeys receives
    	// the keys it handles.
    	confirmTable.requestFocus();
    }
    public void setupConfirmView(){
    	try{
    	// The reverse-order check is cleared before its timer is attached to the new time view and
    	// started.
    	activity.reverseOrderCheck.clearState();
        contentLayout = (LinearLayout) activity
                .findViewById(R.id.trade_input_content);
        LayoutInflater inflater = LayoutInflater.from(activity);
        View confirmView = inflater.inflate(
                R.layout.trade_input_confirm, null);
        // Whatever the content area held before is removed, so only the confirmation layout fills
        // it.
        contentLayout.removeAllViews();
        contentLayout.addView(confirmView, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
        activity.timeView = (TextView)activity.findViewById(R.id.trade_input_time);
        activity.reverseOrderCheck.attachTimeView(activity.timeView);
        activity.reverseOrderCheck.startTimer();
        confirmBarView = (TextView) activity.findViewById(R.id.trade_input_confirm_bar);
        orderTypeView = (TextView) activity.findViewById(R.id.trade_input_cofirm_orderType);
        bidAskView = (TextView) activity.findViewById(R.id.trade_input_cofirm_bidask);
        stockCodeView = (TextView) activity.findViewById(R.id.trade_input_cofirm_sctyCode);
        priceView = (TextView) activity.findViewById(R.id.trade_input_cofirm_price);
        qtyView = (TextView) activity.findViewById(R.id.trade_input_cofirm_qty);
        remarkView = (TextView) activity.findViewById(R.id.trade_input_cofirm_remark);
        remarkCaptionView = (TextView) activity.findViewById(R.id.trade_input_cofirm_remark_caption);
        warningView = (TextView)activity.findViewById(R.id.trade_input_cofirm_warning);
        confirmButton = (Button) activity.findViewById(R.id.trade_input_confirm);
        confirmButton.setOnClickListener(new View.OnClickListener() { // 確認
                    @Override
                    public void onClick(View v) {
                        getActivity(TradeConfirmView.this).showWaitAndStart();
                    }
                });
        backButton = (Button) activity.findViewById(R.id.trade_input_back);
        backButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getActivity(TradeConfirmView.this).closeConfirm();
                    }
                });
    	}catch(Exception e){
    		// Any failure during setup is only printed, and fields not yet bound stay null.
    		e.printStackTrace();
    	}
    }
    
    /**
     * Static accessor that the anonymous button listeners use to reach the owning activity.
     */
    static TradeQuote getActivity(TradeConfirmView confirmview) {
        return confirmview.activity;
    }
    
    /**
     * Works like setupConfirmView, with three differences. The back button calls closeConfirmView
     * instead of closeConfirm. The confirm button disables itself after a click. confirmTable is
     * bound and given a key listener.
     */
    public void setupConfirmViewWithKeys(){
    	try{
    		activity.reverseOrderCheck.clearState();
    		contentLayout = (LinearLayout) activity
    		.findViewById(R.id.trade_input_content);
    		LayoutInflater inflater = LayoutInflater.from(activity);
    		View confirmView = inflater.inflate(R.layout.trade_input_confirm, null);
    		contentLayout.removeAllViews();
    		contentLayout.addView(confirmView, new LinearLayout.LayoutParams(
    				LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
    		activity.timeView = (TextView)activity.findViewById(R.id.trade_input_time);
    		activity.reverseOrderCheck.attachTimeView(activity.timeView);
    		activity.reverseOrderCheck.startTimer();
    		confirmBarView = (TextView) activity.findViewById(R.id.trade_input_confirm_bar);
    		orderTypeView = (TextView) activity.findViewById(R.id.trade_input_cofirm_orderType);
    		bidAskView = (TextView) activity.findViewById(R.id.trade_input_cofirm_bidask);
    		stockCodeView = (TextView) activity.findViewById(R.id.trade_input_cofirm_sctyCode);
    		priceView = (TextView) activity.findViewById(R.id.trade_input_cofirm_price);
    		qtyView = (TextView) activity.findViewById(R.id.trade_input_cofirm_qty);
    		remarkView = (TextView) activity.findViewById(R.id.trade_input_cofirm_remark);
    		remarkCaptionView = (TextView) activity.findViewById(R.id.trade_input_cofirm_remark_caption);
    		warningView = (TextView)activity.findViewById(R.id.trade_input_cofirm_warning);
    		confirmButton = (Button) activity.findViewById(R.id.trade_input_confirm);
    		confirmButton.setOnClickListener(new View.OnClickListener() { // 確認
    			@Override
    			public void onClick(View v) {
    				getActivity(TradeConfirmView.this).showWaitAndStart();
    				// Disabling after the first click stops a second submission through Enter,
    				// because the key handler checks isEnabled before clicking.
    				confirmButton.setEnabled(false);
    			}
    		});
    		// The confirm button starts out enabled each time this screen is set up.
    		confirmButton.setEnabled(true);
    		backButton = (Button) activity.findViewById(R.id.trade_input_back);
    		backButton.setOnClickListener(new View.OnClickListener() {
    			@Override
    			public void onClick(View v) {
    				getActivity(TradeConfirmView.this).closeConfirmView();
    			}
    		});
    		confirmTable = (TableLayout) activity.findViewById(R.id.trade_input_confirm_tablelayout);
    		// Made focusable so that the requestFocus call in refreshConfirmInfo can place key
    		// focus on it.
    		confirmTable.setFocusableInTouchMode(true);
    		confirmTable.setFocusable(true);
    		confirmTable.setOnKeyListener(new View.OnKeyListener() {
    			@Override
    			public boolean onKey(View v, int keyCode, KeyEvent event) {
    				boolean result = false;
    				// Only key-down events are handled; key-up and other actions return false and
    				// pass on.
    				switch(event.getAction() ){
    				case KeyEvent.ACTION_DOWN:
    					switch(keyCode){
    					// Enter is consumed even while the confirm button is disabled, so in that
    					// state it does nothing.
    					case KeyEvent.KEYCODE_ENTER:
    						if (confirmButton.isEnabled()) {
    							confirmButton.setPressed(true);
    							confirmButton.performClick();
    						}
    						result = true;
    						break;
    					// Key code 112 presses and clicks the back button.
    					case 112:
    						backButton.setPressed(true);
    						backButton.performClick();
    						result = true;
    						break;
    					// Key codes 154 to 157 are consumed with no action.
    					case 154:
    					case 155:
    					case 156:
    					case 157:
    						result =true;
    						break;
    					};
    				};
    				return result;
    			}
    		});
    	}catch(Exception e){
    		e.printStackTrace();
    	}
    }
}
