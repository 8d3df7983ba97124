/*
 * Shows the order confirmation screen by replacing the activity's whole content with the confirm
 * layout and caching its views in fields. One of the two set-up methods must run before
 * refreshConfirmInfo, which fills those views by input type: 'N' with order type, price, quantity
 * and a computed total, 'C' with the cancel header, and 'M' with old-to-new price and quantity.
 * Both set-up methods send confirmation through the activity's reqCltRef. They differ only in
 * where the back button returns: refreshTradeInfo or backTradeAction.
 */
package com.symevel.tablet.trade.activity;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.symevel.R;
import app.util.DebugLog;
import com.symevel.trade.util.DisplayFormat;
import com.symevel.trade.vo.TradeInputConfirmInfo;

import zennevio.mobile.util.CalSpread;

/**
 * Description:交易下單確認View 
 * @filename : TradeInputConfirm.java
 */
public class TradeInputConfirm {

	/**
	 * One formatter is shared by every instance; the pattern gives two decimals and no forced
	 * integer digit, so 0.5 prints as ".50".
	 */
	static final java.text.DecimalFormat df = new java.text.DecimalFormat("#.00");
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
	 * Activity whose content is replaced and whose tradeInfo supplies the original order for the
	 * 'M' view; view receives the back-button callbacks.
	 */
	private com.symevel.trade.activity.TradeBaseActivity activity = null;
	private TradeInputOrderView view = null;

	public TradeInputConfirm(com.symevel.trade.activity.TradeBaseActivity activity, TradeInputOrderView view) {
		this.activity = activity;
		this.view = view;
	}

	public void commitConfirmInfoView() {
		try {
			// setContentView discards the previous screen, so every view reference is looked up
			// again after it.
			activity.setContentView(R.layout.trade_input_confirm);
			barInfo = (TextView) activity.findViewById(R.id.trade_input_confirm_bar);
			orderTypeInfo = (TextView) activity.findViewById(R.id.trade_input_cofirm_orderType);
			bidAskTypeInfo = (TextView) activity.findViewById(R.id.trade_input_cofirm_bidask);
			sctyCodeInfo = (TextView) activity.findViewById(R.id.trade_input_cofirm_sctyCode);
			priceInfo = (TextView) activity.findViewById(R.id.trade_input_cofirm_price);
			qtyInfo = (TextView) activity.findViewById(R.id.trade_input_cofirm_qty);
			remarkInfo = (TextView) activity.findViewById(R.id.trade_input_cofirm_remark);
			confrimButton = (Button) activity.findViewById(R.id.trade_input_confirm);
			confrimButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View view) {
					// Confirmation is handed to the activity's reqCltRef; the button stays
					// enabled, so each tap calls it again.
					activity.reqCltRef();
				}
			});
			backButton = (Button) activity.findViewById(R.id.trade_input_back);
			backButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View view) {
					TradeInputConfirm.this.view.refreshTradeInfo();
				}
			});

		}
		catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	/**
	 * Description: 顯示取消單確認View
	 *
	 */
	public void setConfirmCancelView() {
		try {
			activity.setContentView(R.layout.trade_input_confirm);
			barInfo = (TextView) activity.findViewById(R.id.trade_input_confirm_bar);
			orderTypeInfo = (TextView) activity.findViewById(R.id.trade_input_cofirm_orderType);
			bidAskTypeInfo = (TextView) activity.findViewById(R.id.trade_input_cofirm_bidask);
			sctyCodeInfo = (TextView) activity.findViewById(R.id.trade_input_cofirm_sctyCode);
			priceInfo = (TextView) activity.findViewById(R.id.trade_input_cofirm_price);
			qtyInfo = (TextView) activity.findViewById(R.id.trade_input_cofirm_qty);
			remarkInfo = (TextView) activity.findViewById(R.id.trade_input_cofirm_remark);
			confrimButton = (Button) activity.findViewById(R.id.trade_input_confirm);
			confrimButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View view) {
					activity.reqCltRef();
				}
			});
			backButton = (Button) activity.findViewById(R.id.trade_input_back);
			backButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View view) {
					// Unlike commitConfirmInfoView, back goes to backTradeAction instead of
					// refreshTradeInfo.
					TradeInputConfirm.this.view.backTradeAction();
				}
			});

		}
		catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Description:
	 * 
	 * @param tradeInputConfirmInfo
	 * @param calSpread
	 */
	public void refreshConfirmInfo(TradeInputConfirmInfo tradeInputConfirmInfo, CalSpread calSpread) throws Exception {
		DebugLog.log(activity, "refreshConfirmInfo=>" + tradeInputConfirmInfo.toString());
		// inputType picks which fields are filled; any other value leaves every view untouched.
		if (tradeInputConfirmInfo.inputType == 'N') {
			String orderBidAsk = DisplayFormat.getOrderBidAskStr(tradeInputConfirmInfo.buySellType);

			barInfo.setText(activity.getString(R.string.trade_input_confirm_bar));
			// Only 'S' and 'A' set a label; any other order type leaves orderTypeInfo as it was.
			if (tradeInputConfirmInfo.orderType == 'S') {
					orderTypeInfo.setText("[特別限價盤]");
			}
			else if (tradeInputConfirmInfo.orderType == 'A') {
				orderTypeInfo.setText("[競價盤]");
			}
			bidAskTypeInfo.setText(orderBidAsk);
			this.refreshBidAskBackground(tradeInputConfirmInfo.buySellType);
			sctyCodeInfo.setText(tradeInputConfirmInfo.sctyCode);
			priceInfo.setText("$" + tradeInputConfirmInfo.price);
			String qtyStr = DisplayFormat.formatQty("" + tradeInputConfirmInfo.qty);
			qtyInfo.setText(qtyStr);

			// The total is price times quantity. For example, price "12.5" and qty 400 give
			// 5000.0, shown as "$5000.00".
			remarkInfo.setText("$" + this.getTotal(tradeInputConfirmInfo.price, tradeInputConfirmInfo.qty));
		}
		else if (tradeInputConfirmInfo.inputType == 'C') {
			barInfo.setText(activity.getString(R.string.trade_input_confirm_cancel_bar));
			bidAskTypeInfo.setText(DisplayFormat.getOrderBidAskStr(tradeInputConfirmInfo.buySellType));
			this.refreshBidAskBackground(tradeInputConfirmInfo.buySellType);
			sctyCodeInfo.setText(tradeInputConfirmInfo.sctyCode);
			priceInfo.setText("$" + tradeInputConfirmInfo.price);
			String qtyStr = DisplayFormat.formatQty("" + tradeInputConfirmInfo.qty);
			qtyInfo.setText(qtyStr);
			remarkInfo.setText("");
		}
		else if (tradeInputConfirmInfo.inputType == 'M') {
			barInfo.setText(activity.getString(R.string.trade_input_confirm_edit_bar));
			bidAskTypeInfo.setText(DisplayFormat.getOrderBidAskStr(tradeInputConfirmInfo.buySellType));
			this.refreshBidAskBackground(tradeInputConfirmInfo.buySellType);
			sctyCodeInfo.setText(tradeInputConfirmInfo.sctyCode);
			// The previous price and quantity come from the activity's order, using outstand, or
			// else from its preOpenOrder, using volume; with both null, those views keep their
			// earlier text. Example: old price 10.2 and new 10.3 show "10.2-->10.3".
			if (activity.tradeInfo.tradeInputConfirm.order != null) {
				priceInfo.setText(activity.tradeInfo.tradeInputConfirm.order.price + "-->" + tradeInputConfirmInfo.price);
				qtyInfo.setText(DisplayFormat.formatQty("" + activity.tradeInfo.tradeInputConfirm.order.outstand) + "-->"
					+ DisplayFormat.formatQty("" + tradeInputConfirmInfo.qty));
			}
			else if (activity.tradeInfo.tradeInputConfirm.preOpenOrder != null) {
				priceInfo.setText(activity.tradeInfo.tradeInputConfirm.preOpenOrder.price + "-->" + tradeInputConfirmInfo.price);
				qtyInfo.setText(DisplayFormat.formatQty("" + activity.tradeInfo.tradeInputConfirm.preOpenOrder.volume) + "-->"
					+ DisplayFormat.formatQty("" + tradeInputConfirmInfo.qty));
			}
			remarkInfo.setText("");
		}
	}

	private void refreshBidAskBackground(char bidAskType) {
		DebugLog.log(activity, "refreshBidAskBackground=>" + bidAskType);
		// 'B' and 'A' each set a bar background and text color; any other value leaves both as
		// they were.
		if (bidAskType == 'B') {
			barInfo.setBackgroundResource(R.drawable.trade_bid_title_bar);
			bidAskTypeInfo.setTextColor(activity.getApplicationContext().getResources().getColor(R.color.bid_header_color));
		}
		else if (bidAskType == 'A') {
			barInfo.setBackgroundResource(R.drawable.trade_ask_title_bar);
			bidAskTypeInfo.setTextColor(activity.getApplicationContext().getResources().getColor(R.color.ask_header_color));
		}
	}

	/**
	 * Description:
	 * 
	 * @param priceStr
	 * @param qtyLong
	 * @return
	 */
	private String getTotal(String priceStr, long qtyLong) throws Exception {
		// Double.parseDouble throws NumberFormatException for a non-numeric price and
		// NullPointerException for null; df rounds the product to two decimals.
		return df.format(Double.parseDouble(priceStr) * qtyLong);
	}

}
