/*
 * Fills the trade content area with an order confirmation screen and renders a FutureOrder into
 * it. One of the two show methods must run first: each inflates the confirm layout and binds the
 * text views and buttons that refreshConfirmInfo then writes. The two show methods differ only in
 * the back button, which calls the controller's handleBack for new orders or refreshTradeInfo2 for
 * amendments. Confirm disables itself and hands over to the activity's showWaitAndStart.
 */
package app.activity.base;

import android.content.res.Resources;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.symevel.R;

import java.text.DecimalFormat;

import app.core.TradeBaseActivity;
import app.order.FutureOrder;
import app.trade.TradeFormat;
import app.util.DebugLog;

/**
 * <code>TradeConfirmPanel</code>
 * 
 */
public class TradeConfirmPanel {

	/**
	 * The number format.
	 */
	static final DecimalFormat priceFormat = new DecimalFormat("#.00");

	/**
	 * The content layout.
	 */
	private LinearLayout contentLayout = null;

	/**
	 * The activity.
	 */
	private TradeBaseActivity activity = null;

	/**
	 * The controller.
	 */
	private TradeInputView controller = null;

	/**
	 * The Constructor.
	 * 
	 * @param activity
	 *            the activity
	 * @param controller
	 *            the controller
	 */
	public TradeConfirmPanel(TradeBaseActivity activity,
			TradeInputView controller) {
		this.activity = activity;
		this.controller = controller;
	}

	/**
	 * Show order confirm.
	 */
	public void showOrderConfirm() {
		try {
			// Looked up on every call. When the activity has no such layout, the inflate is
			// skipped and the lookups below search the activity's current views. A missing view
			// ends setup in the catch, leaving later fields unbound.
			contentLayout = (LinearLayout) activity
					.findViewById(R.id.tradeContentViewLayout);
			DebugLog.log(activity, "tradeContentViewLayout=" + contentLayout);
			if (contentLayout != null) {
				TradeInputView.inflateLayout(activity, contentLayout,
						R.layout.trade_input_confirm);
			}

			titleBar = (TextView) activity
					.findViewById(R.id.trade_input_confirm_bar);
			orderTypeView = (TextView) activity
					.findViewById(R.id.trade_input_cofirm_orderType);
			bidAskView = (TextView) activity
					.findViewById(R.id.trade_input_cofirm_bidask);
			stockCodeView = (TextView) activity
					.findViewById(R.id.trade_input_cofirm_sctyCode);
			priceView = (TextView) activity
					.findViewById(R.id.trade_input_cofirm_price);
			qtyView = (TextView) activity
					.findViewById(R.id.trade_input_cofirm_qty);
			remarkView = (TextView) activity
					.findViewById(R.id.trade_input_cofirm_remark);

			confirmButton = (Button) activity
					.findViewById(R.id.trade_input_confirm);
			confirmButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Once disabled, further taps are ignored until something re-enables the
					// button, so one confirmation starts one wait.
					confirmButton.setEnabled(false);
					getActivity(TradeConfirmPanel.this).showWaitAndStart();
				}
			});

			backButton = (Button) activity.findViewById(R.id.trade_input_back);
			backButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// For a new order, back returns through the controller's handleBack.
					controller.handleBack();
				}
			});
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Show Amend order confirm.
	 */
	public void showOrderAmendConfirm() {
		try {
			contentLayout = (LinearLayout) activity
					.findViewById(R.id.tradeContentViewLayout);
			DebugLog.log(activity, "tradeContentViewLayout=" + contentLayout);
			if (contentLayout != null) {
				TradeInputView.inflateLayout(activity, contentLayout,
						R.layout.trade_input_confirm);
			}

			titleBar = (TextView) activity
					.findViewById(R.id.trade_input_confirm_bar);
			orderTypeView = (TextView) activity
					.findViewById(R.id.trade_input_cofirm_orderType);
			bidAskView = (TextView) activity
					.findViewById(R.id.trade_input_cofirm_bidask);
			stockCodeView = (TextView) activity
					.findViewById(R.id.trade_input_cofirm_sctyCode);
			priceView = (TextView) activity
					.findViewById(R.id.trade_input_cofirm_price);
			qtyView = (TextView) activity
					.findViewById(R.id.trade_input_cofirm_qty);
			remarkView = (TextView) activity
					.findViewById(R.id.trade_input_cofirm_remark);

			confirmButton = (Button) activity
					.findViewById(R.id.trade_input_confirm);
			confirmButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					confirmButton.setEnabled(false);
					getActivity(TradeConfirmPanel.this).showWaitAndStart();
				}
			});

			backButton = (Button) activity.findViewById(R.id.trade_input_back);
			backButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Here back calls refreshTradeInfo2 instead; this is the only difference from
					// showOrderConfirm.
					controller.refreshTradeInfo2();
				}
			});
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/** The order type view */
	private TextView orderTypeView;

	/** The bid/Ask view */
	private TextView bidAskView;
	/** The stock code view */
	private TextView stockCodeView;
	/** The price view */
	private TextView priceView;
	/** The quantity view **/
	private TextView qtyView;
	/** The remark view **/
	private TextView remarkView;
	/** The confirm button **/
	private Button confirmButton;
	/** The back button **/
	private Button backButton;
	/** The title bar **/
	private TextView titleBar;

	/**
	 * Refresh confirm info.
	 * 
	 * @param order
	 *            the order
	 */
	public void refreshConfirmInfo(FutureOrder order) {
		// Requires a show method to have bound the views, since every branch writes titleBar and
		// bidAskView without null checks. actionType N, C and M select the new, cancel and amend
		// renderings; any other value leaves the screen as it was.
		DebugLog.log(activity, "refreshConfirmInfo=>" + order.toString());
		if (order.actionType == 'N') {

			String bidAskType = TradeFormat.sideLongText((order.bidAsk));
			titleBar.setText(activity.getString(R.string.trade_input_confirm_bar));
			// Only order types S and A set the order-type label. Other types, and the C and M
			// branches, leave whatever text it already had.
			if (order.orderType == 'S') {
				orderTypeView.setText("[特別限價盤]");
			} else if (order.orderType == 'A') {
				orderTypeView.setText("[競價盤]");
			}
			bidAskView.setText(bidAskType);
			updateBidAskBackground(order.bidAsk);
			stockCodeView.setText(order.stockCode);
			// The price is shown as its raw string, while the remark shows the computed total:
			// price 12.5 with qty 2000 gives $25000.00.
			priceView.setText("$" + order.price);
			String qtyStr = TradeFormat.addThousandsSeparators("" + order.qty);
			qtyView.setText(qtyStr);
			String amountStr = "$" + calcAmount(order.price, order.qty);
			remarkView.setText(amountStr);

		} else if (order.actionType == 'C') {
			titleBar.setText(activity
					.getString(R.string.trade_input_confirm_cancel_bar));
			String bidAskType = TradeFormat.sideLongText((order.bidAsk));
			bidAskView.setText(bidAskType);
			updateBidAskBackground(order.bidAsk);
			stockCodeView.setText(order.stockCode);
			priceView.setText("$" + order.price);
			String qtyStr = TradeFormat.addThousandsSeparators("" + order.qty);
			qtyView.setText(qtyStr);
			// A cancel confirmation shows no amount.
			remarkView.setText("");
		} else if (order.actionType == 'M') {
			titleBar.setText(activity
					.getString(R.string.trade_input_confirm_edit_bar));
			String bidAskType = TradeFormat.sideLongText((order.bidAsk));
			bidAskView.setText(bidAskType);
			updateBidAskBackground(order.bidAsk);
			stockCodeView.setText(order.stockCode);
			// An amend shows old-->new pairs such as 10.5-->11.0, preferring the stored order
			// record over the order entry. When both are null, the price and quantity views keep
			// their earlier text.
			if (activity.tradeInfo.currentOrder.orderRecord != null) {
				/* Price */
				priceView.setText(activity.tradeInfo.currentOrder.orderRecord.price + "-->" + order.price);
				/* Qty */
				qtyView.setText(""
						+ TradeFormat
								.addThousandsSeparators(""
										+ activity.tradeInfo.currentOrder.orderRecord.qty)
						+ "-->"
						+ TradeFormat.addThousandsSeparators(""
								+ order.qty));
			} else if (activity.tradeInfo.currentOrder.orderEntry != null) {
				/* Price */
				priceView.setText(activity.tradeInfo.currentOrder.orderEntry.price + "-->" + order.price);
				/* Qty */
				qtyView.setText(""
						+ TradeFormat
								.addThousandsSeparators(""
										+ activity.tradeInfo.currentOrder.orderEntry.qty)
						+ "-->"
						+ TradeFormat.addThousandsSeparators(""
								+ order.qty));
			}
			remarkView.setText("");
		}
	}

	/**
	 * Package-level accessors; the confirm listener uses getActivity to reach the activity from
	 * inside its anonymous class.
	 */
	static TradeBaseActivity getActivity(TradeConfirmPanel panel) {
		return panel.activity;
	}

	static Button getConfirmButton(TradeConfirmPanel panel) {
		return panel.confirmButton;
	}

	static TradeInputView getController(TradeConfirmPanel panel) {
		return panel.controller;
	}

	/**
	 * calc amount.
	 * 
	 * @param tradePrice
	 *            the tradePrice
	 * @param tradeQty
	 *            the tradeQty
	 */
	private String calcAmount(String tradePrice, long tradeQty) {
		// A price string that does not parse throws NumberFormatException, which passes up through
		// refreshConfirmInfo because it has no catch. The product is then rendered by priceFormat.
		double priceD = Double.parseDouble(tradePrice);
		double amount = (double) priceD * (double) tradeQty;
		return priceFormat.format(amount);
	}

	/**
	 * update BidAsk Background.
	 * 
	 * @param bidAsk
	 *            the bidAsk
	 */
	private void updateBidAskBackground(char bidAsk) {
		DebugLog.log(activity, "refreshBidAskBackground=>" + bidAsk);
		// B and A pick matching title drawables and text colours; any other side leaves the
		// previous styling in place.
		if (bidAsk == 'B') {
			titleBar.setBackgroundResource(R.drawable.trade_bid_title_bar);
			bidAskView.setTextColor(activity.getApplicationContext().getResources()
					.getColor(R.color.bid_header_color));
		} else if (bidAsk == 'A') {
			titleBar.setBackgroundResource(R.drawable.trade_ask_title_bar);
			bidAskView.setTextColor(activity.getApplicationContext().getResources()
					.getColor(R.color.ask_header_color));
		}
	}
}
