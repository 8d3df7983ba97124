/*
 * Shows the order confirmation inside the activity's tradeContentViewLayout container instead of
 * replacing the whole screen, then caches the confirm views in fields. One of the two set-up
 * methods must run before refreshConfirmInfo, which fills those views by input type: 'N' with
 * order type, price, quantity and computed total, 'C' with the cancel header, and 'M' with
 * old-to-new price and quantity. Each confirm button disables itself before calling the activity's
 * reqCltRef. The back button calls refreshTradeInfo after a new-order set-up and backTradeAction
 * after a cancel set-up.
 */
package com.symevel.tablet.trade.activity;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.symevel.R;
import app.util.DebugLog;
import com.symevel.trade.util.DisplayFormat;
import com.symevel.trade.vo.TradeInputConfirmInfo;

/**
 * Description:  交易下單確認View 
 * @filename : TradeInputConfirmService.java
 */
public class TradeInputConfirmService {

	/**
	 * One formatter is shared by every instance; "#.00" gives two decimals and no forced integer
	 * digit, so 0.5 prints as ".50".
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
	private com.symevel.trade.activity.TradeBaseActivity activity = null;
	private TradeInputOrderView view = null;
	/**
	 * The container is found by id on each set-up call, and the confirm layout is placed in it
	 * through TradeInputOrderView.setContentViewLayout.
	 */
	private LinearLayout tradeContentViewLayout = null;

	public TradeInputConfirmService(com.symevel.trade.activity.TradeBaseActivity activity, TradeInputOrderView view) {
		this.activity = activity;
		this.view = view;
	}
	
	public void commitConfirmInfoView() {
		try {
			tradeContentViewLayout = (LinearLayout) activity.findViewById(R.id.tradeContentViewLayout);
			DebugLog.log(activity, "tradeContentViewLayout=" + tradeContentViewLayout);
			// If the container is absent nothing is inflated, and the lookups below search
			// whatever the activity currently shows, so they can return null; the resulting
			// failure is printed by the catch.
			if (tradeContentViewLayout != null) {
				TradeInputOrderView.setContentViewLayout(activity, tradeContentViewLayout, R.layout.trade_input_confirm);
			}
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
					// Disabling first means a repeated tap cannot call reqCltRef again while the
					// button stays disabled.
					confrimButton.setEnabled(false);
					activity.reqCltRef();
				}
			});
			backButton = (Button) activity.findViewById(R.id.trade_input_back);
			backButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View view) {
					// Back from the new-order confirmation returns through refreshTradeInfo; the
					// cancel version below uses backTradeAction.
					TradeInputConfirmService.this.view.refreshTradeInfo();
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
	public void commitConfirmCancelView() {
		try {
			tradeContentViewLayout = (LinearLayout) activity.findViewById(R.id.tradeContentViewLayout);
			DebugLog.log(activity, "tradeContentViewLayout=" + tradeContentViewLayout);
			if (tradeContentViewLayout != null) {
				TradeInputOrderView.setContentViewLayout(activity, tradeContentViewLayout, R.layout.trade_input_confirm);
			}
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
					confrimButton.setEnabled(false);
					activity.reqCltRef();
				}
			});
			backButton = (Button) activity.findViewById(R.id.trade_input_back);
			backButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View view) {
					TradeInputConfirmService.this.view.backTradeAction();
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
	 */
	public void refreshConfirmInfo(TradeInputConfirmInfo tradeInputConfirmInfo) throws Exception {
		DebugLog.log(activity, "refreshConfirmInfo=>" + tradeInputConfirmInfo.toString());
		if (tradeInputConfirmInfo.inputType == 'N') {
			String orderBidAsk = DisplayFormat.getOrderBidAskStr(tradeInputConfirmInfo.buySellType);

			barInfo.setText(activity.getString(R.string.trade_input_confirm_bar));
			// Only 'S' and 'A' set a label; any other order type leaves orderTypeInfo unchanged.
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
			// The cancel and modify views clear the remark rather than showing a total.
			remarkInfo.setText("");
		}
		else if (tradeInputConfirmInfo.inputType == 'M') {
			barInfo.setText(activity.getString(R.string.trade_input_confirm_edit_bar));
			bidAskTypeInfo.setText(DisplayFormat.getOrderBidAskStr(tradeInputConfirmInfo.buySellType));
			this.refreshBidAskBackground(tradeInputConfirmInfo.buySellType);
			sctyCodeInfo.setText(tradeInputConfirmInfo.sctyCode);
			// The old values come from the activity's order, using outstand, or else from its
			// preOpenOrder, using volume; with both null, the price and quantity views keep their
			// earlier text. Example: price 10.2 changed to 10.3 shows "10.2-->10.3".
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

	/**
	 * Description: 
	 * 
	 * @param bidAskType
	 */
	private void refreshBidAskBackground(char bidAskType) {
		DebugLog.log(activity, "refreshBidAskBackground=>" + bidAskType);
		// 'B' and 'A' each set a bar background and text color; other values leave both unchanged.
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
		// Double.parseDouble throws for a null or non-numeric price, and that exception leaves
		// refreshConfirmInfo before the remark is set.
		return df.format(Double.parseDouble(priceStr) * qtyLong);
	}

}
