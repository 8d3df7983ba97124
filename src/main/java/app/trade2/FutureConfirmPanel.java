/*
 * Shows a confirmation screen for a futures order before it is sent. The constructor takes the
 * pending order and the activity from the controller. bindViews must run before
 * refreshConfirmInfo: it inflates the confirm layout into the activity's input area, looks up
 * every view and wires the confirm and back buttons, and refreshConfirmInfo then writes to those
 * views without null checks. refreshConfirmInfo picks its layout from valign: 'N' uses the plain
 * confirm title, 'C' the cancel title and 'M' the edit title. It uses the side-colour and
 * immediate-fill warning helpers.
 */
package app.trade2;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.core.TradeBaseActivity;
import app.model.Settings2;
import app.trade.ClockTicker;
import app.trade.TradeFormat;
import app.util.DebugLog;

import com.symevel.R;
import com.symevel.tradefuture.TradeFutureMainActivity;
import com.symevel.tradefuture.TradeFutureOrderActivity;

import java.text.DecimalFormat;

/**
 * 下單前確認介面
 */
public class FutureConfirmPanel {
	static final DecimalFormat priceFormat = new DecimalFormat("#.00");

	private TextView   titleBar;
	private TextView   oppositeView;
	private TextView   sideView, symbolView, priceView, qtyView, remarkView, warningView;
	private Button     confirmButton, backButton;
	private LinearLayout contentLayout;

	private TradeFutureController host = null;
	/**
	 * Captured once in the constructor. The buttons, and the quantities shown for 'C' and 'M',
	 * read this object rather than the Settings2 passed to refreshConfirmInfo.
	 */
	private Settings2 order = null;
	private TradeBaseActivity activity = null;
	public  TextView  	timeView;
	/**
	 * Each bindViews call reattaches this ticker to the newly inflated time view.
	 */
	public  ClockTicker  	inputHelper = new ClockTicker();

	public FutureConfirmPanel(TradeFutureController parent) {
		host = parent;
		order = host.getTradeFutureInfo();
		activity = (TradeBaseActivity)host.getActivity();
	}

	/**
	 * 'B' applies the bid title bar and colour, and 'A' the ask ones. Any other side leaves the
	 * previous styling in place.
	 */
	private void refreshBidAskBackground(char side) {
		DebugLog.log(activity, "refreshBidAskBackground=>" + side);
		try {
			if (side == 'B') {
				titleBar.setBackgroundResource(R.drawable.trade_bid_title_bar);
				sideView.setTextColor(activity.getApplicationContext()
						.getResources().getColor(R.color.bid_header_color));
			} else if (side == 'A') {
				titleBar.setBackgroundResource(R.drawable.trade_ask_title_bar);
				sideView.setTextColor(activity.getApplicationContext()
						.getResources().getColor(R.color.ask_header_color));
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * set warning text if a buy price is above the best price or a sell price is below it
	 * (or the best price is 0), i.e. the order may trade at once
	 * @param side side of trade price
	 * @param price trade price
	 * @param bestPrice best bid or ask price
	 */
	private void refreshWarnInfo(char side, int price, int bestPrice) {
		DebugLog.log(activity, "refreshWarnInfo=>" + side + " Price:" + price
				+ " BestPrice:" + bestPrice);
		// A best price of MIN_VALUE or MAX_VALUE counts as unusable and clears the warning, and -1
		// suppresses it on both sides. Examples: a buy at 105 against a best price of 100 warns; a
		// sell at 95 against 100 warns; a sell against a best price of 0 warns at any price.
		if (bestPrice == Integer.MIN_VALUE || bestPrice == Integer.MAX_VALUE) {
			warningView.setText("");
		} else if (side == 'B') {
			if (price > bestPrice && bestPrice != -1) {
				warningView.setText("注意:可能即成");
			} else {
				warningView.setText("");
			}
		} else if (side == 'A') {
			if ((bestPrice == 0 || price < bestPrice) && bestPrice != -1) {
				warningView.setText("注意:可能即成");
			} else {
				warningView.setText("");
			}
		} else {
			warningView.setText("");
		}
	}

	public void bindViews() {
		try {
			// Stopped first, then pointed at the newly inflated time view and started again
			// further down.
			inputHelper.stop();
			contentLayout = (LinearLayout)activity.findViewById(R.id.trade_input_content);
			LayoutInflater flater = LayoutInflater.from(activity);
			View confirmView = flater.inflate(R.layout.trade_input_confirm, null);
			// Any earlier content of the input area is replaced. The findViewById lookups below
			// can find the confirm views only once this view is attached.
			contentLayout.removeAllViews();
			contentLayout.addView(confirmView,new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
			timeView = (TextView)activity.findViewById(R.id.trade_input_time);
			inputHelper.setTimeView(timeView);
			inputHelper.start();//開始計時
			titleBar     = (TextView)activity.findViewById(R.id.trade_input_confirm_bar);
			oppositeView = (TextView)activity.findViewById(R.id.trade_input_cofirm_orderType);
			// Stays hidden unless refreshConfirmInfo finds a reverse price in note.
			oppositeView.setVisibility(View.GONE);
			sideView     = (TextView)activity.findViewById(R.id.trade_input_cofirm_bidask);
			symbolView   = (TextView)activity.findViewById(R.id.trade_input_cofirm_sctyCode);
			priceView    = (TextView)activity.findViewById(R.id.trade_input_cofirm_price);
			qtyView      = (TextView)activity.findViewById(R.id.trade_input_cofirm_qty);
			remarkView   = (TextView)activity.findViewById(R.id.trade_input_cofirm_remark);
			warningView  = (TextView)activity.findViewById(R.id.trade_input_cofirm_warning);

			confirmButton = (Button)activity.findViewById(R.id.trade_input_confirm);
			confirmButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					try {
						// With an order, this shows the wait dialog and submits it. The button is
						// then disabled so another tap cannot submit twice, until bindViews or
						// refreshConfirmInfo enables it again. Without an order, it just returns
						// to the trade view.
						if (order != null) {
							activity.showWaitDialog();
							TradeFutureOrderActivity.resetDetailShown();
							host.submitInfo(order);
							confirmButton.setEnabled(false);
						} else {
							activity.showTradeView();
						}
					} catch (Exception ex) {
						ex.printStackTrace();
					}
				}
			});
			confirmButton.setEnabled(true);

			backButton = (Button)activity.findViewById(R.id.trade_input_back);
			backButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					try {
						System.out
								.println("FutureInputConfirm activity=" + activity);
						// Acts only when the host is TradeFutureMainActivity. With no order it
						// returns to the trade view. A cancel ('C') clears the inputs first. Any
						// other kind recommits the input view and refreshes the trade info, so the
						// user's entries are kept for editing.
						if(activity instanceof TradeFutureMainActivity) {
							TradeFutureMainActivity futureactivity=(TradeFutureMainActivity)activity;
							if(order == null) {
								futureactivity.showTradeView();
							} else if(order.valign=='C') {
								futureactivity.clearInputs();
								futureactivity.showTradeView();
							} else {
								futureactivity.commitInputView();
								futureactivity.refreshTradeInfo();
							}
						}
					} catch (Exception ex) {
						ex.printStackTrace();
					}
				}
			});
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public void refreshConfirmInfo(Settings2 info) {
		DebugLog.log(activity, "refreshConfirmInfo=>" + info.toString());
		// For 'N', the side text gets a suffix for pattern 'A' or 'O'. The symbol shows label and
		// tag on two lines, price is columnSpan, quantity is rowSpan with separators, and
		// info.index serves as the best price for the warning.
		if(info.valign=='N') {
			String side = TradeFormat.sideLongText(info.marker);
			if(info.pattern=='A') {
				side += "(成及取消)";
			} else if(info.pattern=='O'){
				side += "(成或取消)";
			}
			titleBar.setText(activity.getString(R.string.trade_input_confirm_bar));
			sideView.setText(side);

			refreshBidAskBackground(info.marker);

			symbolView.setText(info.label+"\n"+info.tag);
			priceView.setText(info.columnSpan+"");
			qtyView.setText(TradeFormat.addThousandsSeparators(""	+ info.rowSpan));
			remarkView.setText("");

			refreshWarnInfo(info.marker, info.columnSpan, info.index);

			// The reverse-order line is shown only when note is non-empty.
			if(info.note!=null && info.note.length()>0) {
				oppositeView.setText("[反手盤] 反手價: "+info.note);
				oppositeView.setVisibility(View.VISIBLE);
			} else {
				oppositeView.setVisibility(View.GONE);
			}
		} else if(info.valign=='C') {
			titleBar.setText(activity.getString(R.string.trade_input_confirm_cancel_bar));
			sideView.setText(TradeFormat.sideLongText(info.marker));

			refreshBidAskBackground(info.marker);

			// When a parent is present, the second symbol line shows the parent's columnSpan.
			if(info.parent!=null) {
				symbolView.setText(info.label+"\n"+info.parent.columnSpan);
			} else {
				symbolView.setText(info.label);
			}

			priceView.setText(""+info.columnSpan);
			// The quantity comes from the order captured in the constructor, and is blank when
			// that order has no parent.
			String strQty = order.parent == null ? "" : TradeFormat
					.addThousandsSeparators(""+(order.parent.parent));
			qtyView.setText(strQty);
			remarkView.setText("");
		} else if(info.valign=='M') {
			titleBar.setText(activity.getString(R.string.trade_input_confirm_edit_bar));
			sideView.setText(TradeFormat.sideLongText(info.marker));

			refreshBidAskBackground(info.marker);

			if(info.parent!=null) {
				symbolView.setText(info.label+"\n"+info.parent.columnSpan);
			} else {
				symbolView.setText(info.label);
			}

			// Requires order.parent to be set. Shows old-->new values: old style 100 and new
			// columnSpan 105 give "100-->105". The quantity does the same, from
			// order.parent.parent to rowSpan.
			priceView.setText(order.parent.style+"-->"+info.columnSpan);
			String strQty = TradeFormat
					.addThousandsSeparators(""+(order.parent.parent))
					+ "-->"
					+ TradeFormat.addThousandsSeparators(""	+ info.rowSpan);
			qtyView.setText(strQty);
			remarkView.setText("");
			refreshWarnInfo(info.marker, info.columnSpan, info.index);
		}
		// 'T' mode replaces whatever remark the branch above set. Any valign other than 'N', 'C'
		// or 'M' changes only the remark and the button here.
		if (info.mode == 'T') {
			remarkView.setText(activity.getString(R.string.tradef_afht_remark));
		}
		// Confirming is allowed only when price and quantity are both non-zero; for example, a
		// rowSpan of 0 disables the button.
		if (info.columnSpan != 0 && info.rowSpan != 0) {
			confirmButton.setEnabled(true);
		} else {
			confirmButton.setEnabled(false);
		}
	}
}
