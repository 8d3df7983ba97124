/*
 * Shows the confirmation screen for an option order inside the option input area, using the shared
 * confirm layout. The constructor stores the service's current confirm info and the activity.
 * bindViews must run first: it inflates the layout, looks up the views, restarts the clock and
 * wires the buttons. refreshConfirmInfo then fills those views according to valign. The confirm
 * click and the 'C' and 'M' quantity lines call getConfirmInfo again, so they use whatever the
 * service holds at that moment. The null check and the back button use the copy stored at
 * construction.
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
import com.symevel.tradefuture.TradeFutureOptionActivity;
import com.symevel.tradefuture.TradeFutureOrderActivity;

import java.text.DecimalFormat;

public class OptionConfirmPanel {
	static final DecimalFormat priceFormat = new DecimalFormat("#.00");

	private TextView   titleBar;
	private TextView   oppositeView;
	private TextView   sideView, symbolView, priceView, qtyView, remarkView, warningView;
	private Button     confirmButton, backButton;
	private LinearLayout contentLayout;

	private TradeFutureOptionService host = null;
	/**
	 * Snapshot taken at construction. The back button branches on it, and the confirm button
	 * checks it for null.
	 */
	private Settings2 order = null;

	private TradeBaseActivity activity = null;
	public  TextView  	timeView;
	public  ClockTicker  	inputHelper = new ClockTicker();

	public OptionConfirmPanel(TradeFutureOptionService parent) {
		host = parent;
		order = host.getConfirmInfo();
		activity = (TradeBaseActivity)host.getActivity();
	}

	/**
	 * 'B' sets the bid title bar and text colour, and 'A' the ask ones. Other values leave the
	 * styling unchanged.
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

	private void refreshWarnInfo(char side, int price, int bestPrice) {
		DebugLog.log(activity, "refreshWarnInfo=>" + side + " Price:" + price
				+ " BestPrice:" + bestPrice);
		// Extreme values mean no best price, so the warning is cleared. -1 suppresses the warning
		// for either side. Examples: buy 105 against best 100 warns; sell 95 against best 100
		// warns; sell against best 0 always warns; buy 100 against best 100 does not.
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
			// Stopped before being pointed at the time view of the freshly inflated layout and
			// started again.
			inputHelper.stop();
			contentLayout = (LinearLayout)activity.findViewById(R.id.trade_opt_input_content);
			LayoutInflater flater = LayoutInflater.from(activity);
			View confirmView = flater.inflate(R.layout.trade_input_confirm, null);
			// The previous content is removed so that only one confirm layout sits in the option
			// input area. The view lookups that follow depend on it being attached.
			contentLayout.removeAllViews();
			contentLayout.addView(confirmView,new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
			timeView = (TextView)activity.findViewById(R.id.trade_input_time);
			inputHelper.setTimeView(timeView);
			inputHelper.start();//开始计时
			titleBar       = (TextView)activity.findViewById(R.id.trade_input_confirm_bar);
			oppositeView   = (TextView)activity.findViewById(R.id.trade_input_cofirm_orderType);
			oppositeView.setVisibility(View.GONE);
			sideView       = (TextView)activity.findViewById(R.id.trade_input_cofirm_bidask);
			symbolView     = (TextView)activity.findViewById(R.id.trade_input_cofirm_sctyCode);
			priceView      = (TextView)activity.findViewById(R.id.trade_input_cofirm_price);
			qtyView        = (TextView)activity.findViewById(R.id.trade_input_cofirm_qty);
			remarkView     = (TextView)activity.findViewById(R.id.trade_input_cofirm_remark);
			warningView    = (TextView)activity.findViewById(R.id.trade_input_cofirm_warning);

			confirmButton  = (Button)activity.findViewById(R.id.trade_input_confirm);
			confirmButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					try {
						// With a stored order, this shows the wait dialog and passes the service's
						// current confirm info to markProcessing. The button is then disabled
						// against repeat taps until bindViews or refreshConfirmInfo enables it.
						// Without an order, the trade view is shown instead.
						if (order != null) {
							activity.showWaitDialog();
							TradeFutureOrderActivity.resetDetailShown();
							host.markProcessing(host.getConfirmInfo());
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
						System.out.println("TradeFutureOptionActivity="+ activity);
						// Acts only under TradeFutureOptionActivity. A cancel clears the option
						// inputs and returns to the trade view. Other kinds recommit the option
						// input view and refresh its trade info.
						if(activity instanceof TradeFutureOptionActivity) {
							TradeFutureOptionActivity futureactivity=(TradeFutureOptionActivity)activity;
							if(order.valign=='C') {
								futureactivity.clearOptionInputs();
								futureactivity.showTradeView();
							} else {
								futureactivity.commitOptionInputView();
								futureactivity.refreshOptionTradeInfo();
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
		// For 'N', the pattern 'A' or 'O' adds a suffix to the side text. Label and tag go on two
		// lines, price and quantity come from columnSpan and rowSpan, and info.index is the best
		// price compared for the warning.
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

			// A non-empty note adds the reverse-order line with that price.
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

			// The second symbol line uses the parent's columnSpan when a parent exists.
			if(info.parent!=null) {
				symbolView.setText(info.label+"\n"+info.parent.columnSpan);
			} else {
				symbolView.setText(info.label);
			}
			priceView.setText(""+info.columnSpan);
			// The quantity is read from the service's current confirm info and needs its parent to
			// be set.
			String strQty = TradeFormat.addThousandsSeparators(""+host.getConfirmInfo().parent.parent);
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

			// Displays old-->new: a parent style of 50 and a columnSpan of 48 show "50-->48". The
			// quantity pairs parent.parent with rowSpan in the same way.
			priceView.setText(host.getConfirmInfo().parent.style+"-->"+info.columnSpan);
			String strQty = TradeFormat.addThousandsSeparators(""+host.getConfirmInfo().parent.parent)
					+ "-->" + TradeFormat.addThousandsSeparators(""	+ info.rowSpan);
			qtyView.setText(strQty);
			remarkView.setText("");
			refreshWarnInfo(info.marker, info.columnSpan, info.index);
		}
		// 'T' mode overrides the remark from any branch. Other valign values reach only this step
		// and the button check.
		if (info.mode == 'T') {
			remarkView.setText(activity.getString(R.string.tradef_afht_remark));
		}
		// The button stays enabled only when both price and quantity are non-zero; a columnSpan of
		// 0 disables it.
		if (info.columnSpan != 0 && info.rowSpan != 0) {
			confirmButton.setEnabled(true);
		} else {
			confirmButton.setEnabled(false);
		}
	}
}
