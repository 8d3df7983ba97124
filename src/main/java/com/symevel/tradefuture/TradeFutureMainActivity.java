/*
 * Runs the futures trading screen: a quote panel with a five-level order book, an order-entry form
 * and a filtered list of the account's orders. Server replies come into handleMode as numeric
 * codes, which redraw the quote, reload the order list or reset the form. The static controller
 * holds the pending TradeFutureConfirmInfo that the listeners share. Tapping a book price, or an
 * order handed over from FutureOrderDetailPanel, fills that info; refreshTradeInfo draws it into
 * the form, and the send button runs showConfirmDialog, which completes it from the inputs and
 * passes it to controller.showConfirmView. Static fields and TradeFutureHistory keep the market,
 * contract month and afht choices between activity instances.
 */
package com.symevel.tradefuture;

import com.symevel.trade.activity.TradeBaseActivity;
import com.symevel.tablet.trade.ITradeActionCallback;
import app.futureorder.FutureOrderDetailPanel;
import com.symevel.trade.service.TradeFutureOrderService;
import com.symevel.tradefuture.vo.TradeFutureConfirmInfo;
import zennevio.mobile.objects.FOOrder;
import com.symevel.trade.vo.TradeInputConfirmInfo;
import zennevio.mobile.client.CltStore.BidAskItem;
import zennevio.mobile.client.CltStore.FutureQuoteResult;
import com.symevel.trade.util.DisplayClock;
import com.symevel.trade.util.DisplayFormat;
import com.symevel.tradefuture.TradeFutureService;
import com.symevel.tradefuture.TradeFutureHistory;
import com.symevel.common.type.TabIndex;
import app.util.DebugLog;
import app.util.DensityUtils;
import com.symevel.R;
import com.symevel.conn.service.BaseActivity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * initQuoteView registers this as the controller's ITradeActionCallback, so the controller calls
 * back into onReject, which puts the pending order back into the form and re-enables the send
 * button.
 */
public class TradeFutureMainActivity extends TradeBaseActivity implements ITradeActionCallback {
	/**
	 * Static, so every instance shares it, and each initQuoteView call replaces it. Most methods
	 * use it without a null check, so initQuoteView has to run before the listeners and handleMode
	 * use it. onPause is the only place that checks it for null.
	 */
	public static TradeFutureService controller;
	private RelativeLayout titleBar;
	private TextView buySellView, qtitleView;
	private EditText priceInput;
	private EditText qtyInput;
	private CheckBox fakCheck, fokCheck;
	
	private CheckBox afhtCheck;
	
	private Button sendButton;
	private Button resetButton;
	private Button qtyUpButton;
	private Button qtyDownButton;
	private Button priceUpButton;
	private Button priceDownButton;
	
	/**
	 * Static copy of the afht box, so the choice outlives the view. The box's change listener
	 * writes it, and initTradeView and onResume read it back into the box.
	 */
	private static boolean afhtChecked=false;
	
	private CheckBox afhtLockCheck;
	
	/**
	 * Static copy of the afht lock box. While it is true, the lock listener keeps afhtCheck
	 * disabled, so the afht choice cannot be changed.
	 */
	private static boolean lockChecked=false;
	
	private TextView noRecordView;
	private TextView titleView, lastView, changeView, prevClosedView,
			highView, lowView, volView, openView, prevUncoveredView;
	private LinearLayout inputContent;
	/** Order Book **/
	private TextView bidQty1View, bidQty2View, bidQty3View, bidQty4View, bidQty5View;
	private TextView askQty1View, askQty2View, askQty3View, askQty4View,
			askQty5View;

	private Button nominalBid2, nominalBid3, nominalBid4, nominalBid5;
	private Button nominalAsk2, nominalAsk3, nominalAsk4, nominalAsk5;

	protected Button filterAllButton;
	protected Button filterCompleteButton;
	protected Button filterProcessingButton;
	protected Button filterCancelButton;
	protected Button filterOutstandButton;
	
	private CheckBox reverseOrderCheck;
	private LinearLayout reverseLayout;

	public EditText reversePriceInput;
	public Button reversePriceUpButton;
	public Button reversePriceDownButton;
	
	/**
	 * Set in setView only when no detail is open. onPause saves history only when it is
	 * true.
	 */
	private boolean initialized = false;
	private Spinner marketSpinner = null;
	private Spinner dateTypeSpinner = null;

	private Button nominalAsk1;
	private Button nominalBid1;
	
	

	/** Order List **/
	private ListView orderList = null;
	private TradeFutureOrderService orderAdapter = null;
	private FutureOrderDetailPanel orderPanel = null;

	/**
	 * Set by a tap on the order list. handleMode case 6305 and resetInputView reuse it to show the
	 * detail, so it has to stay set until the detail is shown.
	 */
	FOOrder selectedOrder = null;
	/**
	 * Matches the filter buttons: 0 all, 1 complete, 2 processing, 3 cancel, 4 outstand. It is
	 * passed to the order adapter on each refresh and applied to the buttons again after every
	 * re-inflation.
	 */
	private int filterType = 0;
	/**
	 * Static flag that is true while an order detail replaces the input area. When it is set,
	 * resetInputView shows the detail again instead of rebuilding the form, and handleMode 6303
	 * skips the order request. clearInputs clears it. The 'F' list path leaves it unchanged.
	 */
	private static boolean detailShowing = false;
	
	public TextView tradeTimeView;
	
	/**
	 * Drives the trade time label. setView resets and starts it, and onPause resets it.
	 */
	public DisplayClock timeTicker = new DisplayClock();
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

	/**
	 * When the tapped view is a Button, prefills a 'B' order at the price shown on the first ask
	 * button. Empty or "A.O." button text leaves the price at 0, which refreshTradeInfo shows as
	 * an empty price field.
	 */
	private View.OnClickListener qtitle2Listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (v instanceof Button) {
				String price = nominalAsk1.getText().toString();
				int p = 0;
				try {
					p = Integer.parseInt(price);
				} catch (NumberFormatException nfe) {
				}
				TradeFutureConfirmInfo pi = TradeFutureService.createTradeFutureConfirmInfo('N', 'B', p, 'N');
				controller.setTradeFutureConfirmInfo(pi);
				refreshTradeInfo();
			}
		}
	};

	/**
	 * Same as qtitle2Listener, but builds an 'A' order from the first bid button's text.
	 */
	private View.OnClickListener qtitle3Listener = new View.OnClickListener() {
		public void onClick(View v) {
			if (v instanceof Button) {
				String price = nominalBid1.getText().toString();
				int p = 0;
				try {
					p = Integer.parseInt(price);
				} catch (NumberFormatException nfe) {
				}
				TradeFutureConfirmInfo pi = TradeFutureService.createTradeFutureConfirmInfo('N', 'A', p, 'N');
				controller.setTradeFutureConfirmInfo(pi);
				refreshTradeInfo();
			}
		}
	};
	
	/**
	 * The adapter and detail panel are created only on the first call and then reused. The list
	 * view and the no-record view are looked up again on each call, so they match the layout that
	 * is current at the time.
	 */
	private void setOrderView3() {
		DebugLog.log(this, "setOrderView()");
		hideInputMethodManager(); // don't show soft keyboard
		if (orderAdapter == null) {
			orderAdapter = new TradeFutureOrderService(this);
		}
		if (orderPanel == null) {
			orderPanel = new FutureOrderDetailPanel(this);
			orderPanel.setReturnTab(TabIndex.TRADE_FUTURE_MAIN);
		}
		orderAdapter.bindColumns();
		orderList = (ListView) findViewById(R.id.future_order_list);
		// Rows of status 'F' (filled) first ask for their deals, and the reply opens the detail.
		// Other rows open the detail and set detailShowing. initialized is cleared so the next setView rebuilds
		// the screen.
		orderList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
				initialized = false;
				selectedOrder = orderAdapter.getOrder(position);
				if (selectedOrder != null) {
					if (selectedOrder.status == 'F') {
						requestDeals(selectedOrder);
					} else {
						detailShowing = true;
						orderPanel.showOrderDetail(selectedOrder);
					}
				}
			}
		});
		noRecordView = (TextView) findViewById(R.id.future_order_norecord);
	}
	
	/**
	 * Deselects all five buttons, then selects only the one for the filter. A value outside 0 to 4
	 * leaves none selected.
	 */
	private void updateFilterButtons(int filter) {
		filterAllButton.setSelected(false);
		filterCompleteButton.setSelected(false);
		filterProcessingButton.setSelected(false);
		filterCancelButton.setSelected(false);
		filterOutstandButton.setSelected(false);
		if (filter == 0) {
			filterAllButton.setSelected(true);
		} else if (filter == 1) {
			filterCompleteButton.setSelected(true);
		} else if (filter == 2) {
			filterProcessingButton.setSelected(true);
		} else if (filter == 4) {
			filterOutstandButton.setSelected(true);
		} else if (filter == 3) {
			filterCancelButton.setSelected(true);
		}
		
	}

	/**
	 * Labels are added to the backing list before setAdapter, so the spinner shows them at once.
	 * The listener is attached before setSelection. If a selection event follows, it restores the
	 * stored index, and because that index equals the current one, the inputs are kept.
	 */
	private void initDateTypeSpinner() {
		dateTypeSpinner = (Spinner)this.findViewById(R.id.spinner_datetype);
		
		List<String> labelList = new ArrayList<String>();
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.spinner_item, labelList);
		String[] labels = controller.getDateTypeArray();
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		for (int i = 0; i < labels.length; i++) {
			labelList.add(labels[i]);
		}
		dateTypeSpinner.setAdapter(adapter);
		dateTypeSpinner.setOnItemSelectedListener(dateTypeSelectListener);
		dateTypeSpinner.setSelection(TradeFutureService.getCurrentDateType());
	}
	
	/**
	 * Same setup as the date spinner, using the market keys and the stored market index.
	 */
	private void initMarketSpinner() {
		marketSpinner = (Spinner)this.findViewById(R.id.spinner_marketkey);
		
		List<String> labelList = new ArrayList<String>();
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.spinner_item, labelList);
		String[] labels = controller.getMarketKeyArray();
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		for (int i = 0; i < labels.length; i++) {
			labelList.add(labels[i]);
		}
		marketSpinner.setAdapter(adapter);
		marketSpinner.setOnItemSelectedListener(marketSelectListener);
		marketSpinner.setSelection(TradeFutureService.getCurrentMarketKey());
	}

	/**
	 * Adds 1 to the price, for example "105" becomes "106". Empty or non-numeric text throws in
	 * parseInt, the exception is caught, and the field stays as it was.
	 */
	private View.OnClickListener priceUpListener = new View.OnClickListener() {
		public void onClick(View v) {
			if (v instanceof Button) {
				try {
					String priceStr = priceInput.getText().toString();
					int priceValue = Integer.parseInt(priceStr);
					priceValue = priceValue + 1;
					priceInput.setText(priceValue + "");
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	};

	/**
	 * Subtracts 1 only while the price is above 0, so "1" becomes "0" and "0" stays "0".
	 * Non-numeric text leaves the field unchanged.
	 */
	private View.OnClickListener priceDownListener = new View.OnClickListener() {
		public void onClick(View v) {
			if (v instanceof Button) {
				try {
					String priceStr = priceInput.getText().toString();
					int priceValue = Integer.parseInt(priceStr);
					if (priceValue > 0) {
						priceValue = priceValue - 1;
						priceInput.setText(priceValue + "");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	};

	/**
	 * Empty or non-numeric text counts as 0 here, so the first tap on an empty field gives "1".
	 */
	private View.OnClickListener qtyUpListener = new View.OnClickListener() {
		public void onClick(View v) {
			if (v instanceof Button) {
				int qtyValue = 0;
				try {
					String qtyStr = qtyInput.getText().toString();
					qtyValue = Integer.parseInt(qtyStr);
				} catch(Exception e) {}
				qtyValue = qtyValue + 1;
				try {
					qtyInput.setText(qtyValue + "");
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	};

	/**
	 * The quantity floor is 1: "2" becomes "1", and "1" stays "1". Empty text throws and is
	 * caught, so it stays empty; qtyUpListener is the only one that treats empty as 0.
	 */
	private View.OnClickListener qtyDownListener = new View.OnClickListener() {
		public void onClick(View v) {
			if (v instanceof Button) {
				try {
					String qtyStr = qtyInput.getText().toString();
					int qtyValue = Integer.parseInt(qtyStr);
					if (qtyValue > 1) {
						qtyValue = qtyValue - 1;
						qtyInput.setText(qtyValue + "");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	};

	/**
	 * Same rule as priceUpListener, applied to the reverse price field.
	 */
	private View.OnClickListener reversePriceUpListener = new View.OnClickListener() {
		public void onClick(View v) {
			if (v instanceof Button) {
				try {
					String priceStr = reversePriceInput.getText().toString();
					int priceValue = Integer.parseInt(priceStr);
					priceValue = priceValue + 1;
					reversePriceInput.setText(priceValue + "");
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	};

	/**
	 * Same floor of 0 as priceDownListener, applied to the reverse price field.
	 */
	private View.OnClickListener reversePriceDownListener = new View.OnClickListener() {
		public void onClick(View v) {
			if (v instanceof Button) {
				try {
					String priceStr = reversePriceInput.getText().toString();
					int priceValue = Integer.parseInt(priceStr);
					if (priceValue > 0) {
						priceValue = priceValue - 1;
						reversePriceInput.setText(priceValue + "");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	};

	/**
	 * The button is disabled before confirming, so a second tap cannot start another confirmation.
	 * onReject, a validation error, a failure in showConfirmDialog or refreshTradeInfo enables it
	 * again.
	 */
	private View.OnClickListener sendListener = new View.OnClickListener() {
		public void onClick(View v) {
			if (v instanceof Button) {
				try {
					((Button) v).setEnabled(false);
					showConfirmDialog();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	};

	/**
	 * clearInputs drops the pending order and blanks the form. resetInputView then re-inflates the
	 * input area and reloads the orders.
	 */
	private View.OnClickListener resetListener = new View.OnClickListener() {
		public void onClick(View v) {
			if (v instanceof Button) {
				try {
					clearInputs();
					resetInputView();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	};

	/**
	 * The price comes from the tapped button's own text, so one listener serves all five ask
	 * levels. Text that is blank or "A.O." fails parseInt, the exception is caught, and the
	 * pending order stays as it was.
	 */
	private View.OnClickListener askPriceListener = new View.OnClickListener() {
		public void onClick(View v) {
			if (v instanceof Button) {
				try {
					Button input = (Button) v;
					int p = Integer.parseInt(input.getText().toString());
					TradeFutureConfirmInfo pi = TradeFutureService.createTradeFutureConfirmInfo('N', 'A', p, 'N');
					controller.setTradeFutureConfirmInfo(pi);
					refreshTradeInfo();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	};

	/**
	 * Bid-side counterpart of askPriceListener; it builds a 'B' order at the tapped level's price.
	 */
	private View.OnClickListener bidPriceListener = new View.OnClickListener() {
		public void onClick(View v) {
			if (v instanceof Button) {
				try {
					Button input = (Button) v;
					int p = Integer.parseInt(input.getText().toString());
					TradeFutureConfirmInfo pi = TradeFutureService.createTradeFutureConfirmInfo('N', 'B', p, 'N');
					controller.setTradeFutureConfirmInfo(pi);
					refreshTradeInfo();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	};
	
	/**
	 * The form is reset only when the index actually changes. In every case it stores the index,
	 * drops the cached quote, redraws (which shows "---" because no quote is cached), and requests
	 * a fresh quote. handleMode case 751 draws the reply.
	 */
	private AdapterView.OnItemSelectedListener marketSelectListener = new AdapterView.OnItemSelectedListener() {
		public void onItemSelected(AdapterView<?> parent, View view, int index, long rowid) {
			if (index != TradeFutureService.getCurrentMarketKey()) {
				clearInputs();
				resetInputView();
			}
			TradeFutureService.setCurrentMarketKey(index);
			BaseActivity.tradeModel.getClientStore().clearFutureQuoteResult();
			refreshQuote();
			controller.requestFutureQuote();
		}

		public void onNothingSelected(AdapterView<?> parent) {
		}
	};

	/**
	 * Same flow as marketSelectListener, but for the contract-month (date type) index.
	 */
	private AdapterView.OnItemSelectedListener dateTypeSelectListener = new AdapterView.OnItemSelectedListener() {
		public void onItemSelected(AdapterView<?> parent, View view, int index, long rowid) {
			if (index != TradeFutureService.getCurrentDateType()) {
				clearInputs();
				resetInputView();
			}
			TradeFutureService.setCurrentDateType(index);
			BaseActivity.tradeModel.getClientStore().clearFutureQuoteResult();
			refreshQuote();
			controller.requestFutureQuote();
		}

		public void onNothingSelected(AdapterView<?> parent) {
		}
	};
	
	/**
	 * With no detail open, inflates the order form into the input container. If the container is
	 * missing, initQuoteView rebuilds the whole screen instead. Then it binds the order list and
	 * the filter buttons and reloads the orders. With a detail open, it shows the selected order
	 * again and clears initialized.
	 */
	public void resetInputView() {
		if (!detailShowing) {		
			LayoutInflater inflater = LayoutInflater.from(this);
			View inputView = inflater.inflate(R.layout.future_trade_order, null);
			inputContent = (LinearLayout) this
					.findViewById(R.id.trade_input_content);
			if (inputContent != null) {
				inputContent.removeAllViews();
				inputContent.addView(inputView, new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
			} else {
				initQuoteView();
			}
			
			// This must follow the inflation above so that its view lookups find the current
			// layout.
			setOrderView3();
			filterAllButton = (Button) findViewById(R.id.ftrade_filter_all);
			filterCompleteButton = (Button) findViewById(R.id.ftrade_filter_complete);
			filterProcessingButton = (Button) findViewById(R.id.ftrade_filter_processing);
			filterCancelButton = (Button) findViewById(R.id.ftrade_filter_cancel);
			filterOutstandButton = (Button) findViewById(R.id.ftrade_filter_outstand);
			// Re-applies the stored filter to the newly found buttons, so the selection survives
			// re-inflation.
			updateFilterButtons(filterType);
			filterAllButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					filterType = 0;
					updateFilterButtons(filterType);
					refreshOrderList();
				}
			});
			filterCompleteButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					filterType = 1;
					updateFilterButtons(filterType);
					refreshOrderList();
				}
			});
			filterProcessingButton
					.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							filterType = 2;
							updateFilterButtons(filterType);
							refreshOrderList();
						}
					});
			filterCancelButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					filterType = 3;
					updateFilterButtons(filterType);
					refreshOrderList();
				}
			});
			filterOutstandButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					filterType = 4;
					updateFilterButtons(filterType);
					refreshOrderList();
				}
			});
			
			// Opens the wait dialog and requests the orders. The result handlers in handleMode
			// close the dialog.
			reloadTradeData();
		} else {
			orderPanel.showOrderDetail(selectedOrder);
			initialized = false;
		}
	}

	/**
	 * The wait dialog opened here is closed by closeWaitDialog in the result handlers.
	 */
	private void reloadTradeData() {
		super.showWaitDialog();
		requestOrder3();
	}

	@Override
	public void onCompleted() {
	}
	
	@Override
	public void onReject() {
		// Called through ITradeActionCallback. It redraws the form from
		// tradeInfo.tradeInputConfirm and re-enables the send button that sendListener disabled.
		DebugLog.log(this, "onReject()=>model=" + (BaseActivity.tradeModel != null));
		commitInputView();
		sendButton.setEnabled(true);
	}

	/**
	 * Handles no order, modify ('M') and new ('N') by syncing the spinners and redrawing the
	 * input; a modify first builds its info from tradeInfo.tradeInputConfirm. A cancel ('C') clears the info
	 * so showConfirmDialog takes its cancel path. Other order types do nothing.
	 */
	public void commitInputView() {
		TradeInputConfirmInfo ti = tradeInfo.tradeInputConfirm;
		DebugLog.log(this, "TradeFutureMainActivity.commitInputView.TradeInfo()=>info=" + (ti != null) + " " + ti);
		if (ti == null || ti.inputType == 'M' || ti.inputType == 'N') {
			try {
				// The spinners are null until initQuoteView has run, hence the checks. Setting
				// them brings the spinners back in line with the stored market and month indexes.
				if (marketSpinner != null) marketSpinner.setSelection(TradeFutureService.getCurrentMarketKey());
				if (dateTypeSpinner != null) dateTypeSpinner.setSelection(TradeFutureService.getCurrentDateType());
				// A modify order is turned into controller confirm info first, so refreshTradeInfo
				// draws it with the edit title and the order's own price and quantity.
				if (ti != null && ti.inputType == 'M') {
					TradeFutureConfirmInfo info = TradeFutureService.createTradeFutureModifyConfirmInfo('N', tradeInfo.tradeInputConfirm);
					controller.setTradeFutureConfirmInfo(info);
					
				}
				refreshTradeInfo();
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			if (ti.inputType == 'C') {
				controller.setTradeFutureConfirmInfo(null);
				showConfirmDialog();
			}
		}
	}
	
	/**
	 * Any failure is swallowed, for example when called before initTradeView has found
	 * reverseLayout.
	 */
	private void setReverseVisible(boolean visible) {
		try {
			if(visible) {
				reverseLayout.setVisibility(View.VISIBLE);
			} else {
				reverseLayout.setVisibility(View.GONE);
			}
			fillReversePrice(visible);
		} catch(Exception e) {
		}
	}
	
	/**
	 * When shown, a new order with a stored reverse price, say "120", puts 120 in the field;
	 * otherwise the entered price is used, for example 100. With no info the value stays 0. When
	 * hidden, the field is emptied and disabled, and any stored reversePrice is dropped. A parse
	 * failure also empties and disables the field.
	 */
	private void fillReversePrice(boolean visible) {
		try {
			int reversePrice = 0;
			TradeFutureConfirmInfo ti = controller.tradeFutureConfirmInfo;
			if(visible) {
				if(ti != null) {
					if(ti.inputType == 'N') {
						if(ti.reversePrice != null && ti.reversePrice.length() > 0) {
							reversePrice = Integer.parseInt(ti.reversePrice);
						} else {
							reversePrice = this.getInputPrice();
						}
					} else {
						reversePrice = this.getInputPrice();
					}
				}
				
				// A value of 0 leaves whatever text the field already had, while the field is
				// still enabled.
				if(reversePrice > 0) {
					reversePriceInput.setText(reversePrice + "");
				}
				reversePriceInput.setEnabled(true);
			} else {
				reversePriceInput.setEnabled(false);
				reversePriceInput.setText("");
				if(ti != null)
					ti.reversePrice = null;
			}
		} catch(Exception e) {
			reversePriceInput.setEnabled(false);
			reversePriceInput.setText("");
			e.printStackTrace();
		}
	}
	
	/**
	 * Builds a new controller on each call, so confirm info held by the previous controller is
	 * lost. Market and month are restored from history only when no order is pending. After
	 * binding the quote and book views, it draws the form through commitInputView and closes the
	 * wait dialog.
	 */
	public void initQuoteView() {
		try {
			controller = new TradeFutureService(this, BaseActivity.tradeModel, tradeInfo);
			controller.setTradeActionCallback(this);
			TradeInputConfirmInfo ti = tradeInfo.tradeInputConfirm;
			DebugLog.log(this, "TradeFutureMainActivity.setQuoteView.TradeInfo=>info=" + ti);
			if (ti == null) {
				// processRead must come first so that getHistoryInt reads the saved "FUTUREMARKET"
				// and "FUTUREMONTH" values.
				TradeFutureHistory.getInstance().processRead();
				TradeFutureService.restoreCurrentValue(TradeFutureHistory.getInstance().getHistoryInt("FUTUREMARKET"), TradeFutureHistory.getInstance().getHistoryInt("FUTUREMONTH"));
			}
			setContentViewLayout(R.layout.tradefuture_future_main);
			DisplayMetrics dm = DensityUtils.getDisplayMetrics(this);
			int inputHeight = DensityUtils.dpToPx(this, 210.0F);
			int contentHeight = contentViewLayout.getHeight();
			DebugLog.log(this, "TradeBaseActivity.TradeInfo.setQuoteView~~~ inputH: " + inputHeight + ", contentH:" + contentHeight);
			ScrollView quoteInfoLayout = (ScrollView) ((RelativeLayout) contentViewLayout.getChildAt(0))
					.findViewById(R.id.trade_future_scrollview);
			
			RelativeLayout mainLayout = (RelativeLayout)findViewById(R.id.mainLayout);
			// The main layout is fixed to the display height in pixels and does not size to its
			// content.
			mainLayout.setLayoutParams(new FrameLayout.LayoutParams( FrameLayout.LayoutParams.MATCH_PARENT, dm.heightPixels));
			
			initMarketSpinner();
			initDateTypeSpinner();
			
			tradeTimeView = (TextView) findViewById(R.id.trade_time);
			
			timeTicker.setClockView(tradeTimeView);
			
			titleView = (TextView) findViewById(R.id.titleView);
			lastView = (TextView) findViewById(R.id.lastView);
			changeView = (TextView) findViewById(R.id.changeView);
			prevClosedView = (TextView) findViewById(R.id.prevClosedView);
			highView = (TextView) findViewById(R.id.highView);
			lowView = (TextView) findViewById(R.id.lowView);
			volView = (TextView) findViewById(R.id.volView);
			openView = (TextView) findViewById(R.id.openView);
			prevUncoveredView = (TextView) findViewById(R.id.prevUncoveredView);
			
			bidQty1View = (TextView) findViewById(R.id.qty_bid_1);
			bidQty2View = (TextView) findViewById(R.id.qty_bid_2);
			bidQty3View = (TextView) findViewById(R.id.qty_bid_3);
			bidQty4View = (TextView) findViewById(R.id.qty_bid_4);
			bidQty5View = (TextView) findViewById(R.id.qty_bid_5);
	
			askQty1View = (TextView) findViewById(R.id.qty_ask_1);
			askQty2View = (TextView) findViewById(R.id.qty_ask_2);
			askQty3View = (TextView) findViewById(R.id.qty_ask_3);
			askQty4View = (TextView) findViewById(R.id.qty_ask_4);
			askQty5View = (TextView) findViewById(R.id.qty_ask_5);
			qtitleView = (TextView) findViewById(R.id.tradefuture_qtitle_1);
			qtitleView = (TextView) findViewById(R.id.tradefuture_qtitle_2);
			qtitleView.setOnClickListener(qtitle2Listener);

			qtitleView = (TextView) findViewById(R.id.tradefuture_qtitle_3);
			qtitleView.setOnClickListener(qtitle3Listener);

			qtitleView = (TextView) findViewById(R.id.tradefuture_qtitle_4);
			// Each book level's button carries its price as text, and one listener per side reads
			// it back on tap.
			nominalBid1 = (Button) findViewById(R.id.nominal_bid_1);
			nominalBid1.setOnClickListener(bidPriceListener);
			nominalBid2 = (Button) findViewById(R.id.nominal_bid_2);
			nominalBid2.setOnClickListener(bidPriceListener);
			nominalBid3 = (Button) findViewById(R.id.nominal_bid_3);
			nominalBid3.setOnClickListener(bidPriceListener);
			nominalBid4 = (Button) findViewById(R.id.nominal_bid_4);
			nominalBid4.setOnClickListener(bidPriceListener);
			nominalBid5 = (Button) findViewById(R.id.nominal_bid_5);
			nominalBid5.setOnClickListener(bidPriceListener);
			
			nominalAsk1 = (Button) findViewById(R.id.nominal_ask_1);
			nominalAsk1.setOnClickListener(askPriceListener);
			nominalAsk2 = (Button) findViewById(R.id.nominal_ask_2);
			nominalAsk2.setOnClickListener(askPriceListener);
			nominalAsk3 = (Button) findViewById(R.id.nominal_ask_3);
			nominalAsk3.setOnClickListener(askPriceListener);
			nominalAsk4 = (Button) findViewById(R.id.nominal_ask_4);
			nominalAsk4.setOnClickListener(askPriceListener);
			nominalAsk5 = (Button) findViewById(R.id.nominal_ask_5);
			nominalAsk5.setOnClickListener(askPriceListener);
			
			// Draws the pending order, or a blank form if there is none, after all the views above
			// are bound.
			commitInputView();
			closeWaitDialog();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * An empty order array shows the no-record view and clears the list. The
	 * adapter is set again after each fill.
	 */
	private void refreshOrderList() {
		// Nothing happens without a model. Both branches set the adapter again; an empty array
		// goes through updateOrders and a non-empty one through updateAdapter, each with the
		// current filterType.
		DebugLog.log(this, "refreshOrder()=>model=" + (BaseActivity.tradeModel != null));
		if (BaseActivity.tradeModel != null) {
			FOOrder[] orders = BaseActivity.tradeModel.getFutureStore().getFOOrders();
			if (orders.length > 0) {
				noRecordView.setVisibility(View.GONE);
				orderAdapter.updateAdapter(orders, filterType);
				orderList.setAdapter(orderAdapter.getAdapter());
			} else {
				noRecordView.setVisibility(View.VISIBLE);
				orderAdapter.updateOrders(orders, filterType);
				orderList.setAdapter(orderAdapter.getAdapter());
			}
		}
	}
	
	private void requestOrder3() {
		// Without a model nothing is sent.
		if (BaseActivity.tradeModel != null) {
			DebugLog.log(this, "requestOrder()=>model=" + (BaseActivity.tradeModel != null));
			BaseActivity.tradeModel.reqFOmonTrade(0, 999, 1);
		}
	}
	
	/**
	 * Asks for the order's deals (6305), whose reply opens the detail. Sent straight away, with no
	 * confirmation dialog.
	 */
	private void requestDeals(FOOrder order) {
		// Without a model nothing is sent. When the reply arrives, handleMode case 6305 shows
		// selectedOrder.
		if (BaseActivity.tradeModel != null) {
			BaseActivity.tradeModel.reqFOmonTradeDetail(order.tradeCode, order.productCode,
					order.side, 254, 1);
		}
	}
	
	/**
	 * Shows one ask level of the order book; "A.O." marks an unpriced level.
	 */
	private void updateAskLevel(BidAskItem quote, TextView qdline, Button qp) {
		// The zero-demand check comes first, so an empty level shows blank even if its premium
		// holds a sentinel. Example: premium 10250 with demand 3 shows "10250" over "3" and is
		// clickable. A premium of Integer.MIN_VALUE or MAX_VALUE with demand 3 shows "A.O." over
		// "3" and is not clickable.
		try {
			if(quote.ask_demand == 0) {
				qp.setClickable(false);
				qp.setText("");
				qdline.setText("");
			}
			else if (quote.ask_premium == Integer.MIN_VALUE
					|| quote.ask_premium == Integer.MAX_VALUE) {
				qp.setClickable(false);
				qp.setText("A.O.");
				qdline.setText(quote.ask_demand + "");
			} else {
				qp.setClickable(true);
				qp.setText(quote.ask_premium + "");
				qdline.setText(quote.ask_demand + "");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Shows one bid level of the order book; "A.O." marks an unpriced level.
	 */
	private void updateBidLevel(BidAskItem quote, TextView qdline, Button qp) {
		// Bid-side twin of updateAskLevel, using bid_demand and bid_premium under the same three
		// cases.
		try {
			if(quote.bid_demand == 0) {
				qp.setClickable(false);
				qp.setText("");
				qdline.setText("");
			}
			else if (quote.bid_premium == Integer.MIN_VALUE
					|| quote.bid_premium == Integer.MAX_VALUE) {
				qp.setClickable(false);
				qp.setText("A.O.");
				qdline.setText(quote.bid_demand + "");
			} else {
				qp.setClickable(true);
				qp.setText(quote.bid_premium + "");
				qdline.setText(quote.bid_demand + "");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void handleMode(int code) {
		if (BaseActivity.tradeModel != null) {
			switch (code) {
			// Dismisses the shared progress dialog, then requests both the quote and the order
			// list.
			case 2:
				if (BaseActivity.progressDialog.isShowing()) {
					BaseActivity.progressDialog.dismiss();
				}
				controller.requestFutureQuote();
				reloadTradeData();
				break;
			case 5302:
				try {
					controller.handleCltRef();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			// Opens the detail for the order that requestDeals was called with.
			case 6305:
				initialized = false;
				orderPanel.showOrderDetail(selectedOrder);
				break;
			// The order list is reloaded only when no order is pending. A null or empty info array
			// returns before closeWaitDialog. The detail panel receives the update only when index
			// 3 is "1", index 2 is "N" and index 1 is "A".
			case 6472:
				try {
					if (tradeInfo.tradeInputConfirm == null) {
						this.refreshOrderList();
					}
					DebugLog.log(this, "handleEfoOrderMonUpdate");
					String[] parts = BaseActivity.tradeModel.getTradeStore().getEfoInputInfo();
					if (parts == null || parts.length == 0)
						return;
					if (parts[3].equals("1") && parts[2].equals("N") && parts[1].equals("A")) {
						orderPanel.handleEfoUpdate(parts);
					}
					closeWaitDialog();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			// Blanks the form, reloads the list and closes the wait dialog.
			case 6302:
				clearInputs();
				refreshOrderList();
				closeWaitDialog();
				break;
			// Redraws the quote and records the current market and month pair in history.
			case 751:
				refreshQuote();
				try {
					TradeFutureHistory.getInstance().addFutureHistory(TradeFutureService.getCurrentMarketKey(), TradeFutureService.getCurrentDateType());
	        	} catch (Exception e) {
	        		e.printStackTrace();
	        	}
				break;
			// With no info, orders are requested again unless a detail is open. Info with processingState
			// 'T' resets the whole input. Any other processingState leaves the inputs as they are.
			case 6303:
				try {
					TradeFutureConfirmInfo ti = controller.getTradeFutureConfirmInfo();
					if (ti == null) {
						if (!detailShowing)
							requestOrder3();
					} else if (ti.processingState == 'T') {
						clearInputs();
						controller.setTradeFutureConfirmInfo(null);
						refreshOrderList();
						resetInputView();
					}
					super.closeWaitDialog();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 5021:
			case 5022:
			case 7001:
                case 7002:
                case 7003:
                case 7004:
                case 7005:
                case 7006:
                case 7007:
                case 7008:
                case 7012:
			case 7015:
			case 7016:
			case 7020:
			case 7021:
			case 7022:
			case 7023:
				// The controller interprets the reply first. clearPendingAndRefresh then marks the
				// prepared order as no longer sent and redraws the form.
				controller.handleTradeResponse(code);
				closeWaitDialog();
				clearPendingAndRefresh();
				break;
			// Only requests the quote again.
			case 1003:
				controller.requestFutureQuote();
				break;
			case 1031:
			case -1:
				// Same steps as the group above, but it closes the dialog through
				// super.closeWaitDialog.
				controller.handleTradeResponse(code);
				super.closeWaitDialog();
				clearPendingAndRefresh();
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Sets processingState back to 'N', replacing the 'C' that the fill methods set before confirmation. The
	 * prepared order stays in the inputs but is no longer marked as sent.
	 */
	public void clearPendingAndRefresh() {
		// With no pending info, refreshTradeInfo blanks the form and requests the quote again.
		TradeFutureConfirmInfo ti = controller.tradeFutureConfirmInfo;
		if (ti != null) {
			ti.processingState = 'N';
		}
		refreshTradeInfo();
	}
	
	/**
	 * The two arrays are paired by index, so entry i of qtys and entry i of prices are the same
	 * level and side. The loop bounds on qtys.length, so both arrays must keep the same length.
	 */
	private void clearQuoteViews() {
		lastView.setText("---");
		changeView.setTextColor(Color.WHITE);
		changeView.setText("---");
		prevClosedView.setText("---");
		highView.setText("---");
		lowView.setText("---");
		volView.setText("---");
		openView.setText("---");
		prevUncoveredView.setText("---");
		TextView[] qtys = { bidQty1View, bidQty2View, bidQty3View, bidQty4View, bidQty5View,
				askQty1View, askQty2View, askQty3View, askQty4View, askQty5View };
		Button[] prices = { nominalBid1, nominalBid2, nominalBid3, nominalBid4, nominalBid5,
				nominalAsk1, nominalAsk2, nominalAsk3, nominalAsk4, nominalAsk5 };
		for (int i = 0; i < qtys.length; i++) {
			prices[i].setClickable(false);
			prices[i].setText("");
			qtys[i].setText("");
		}
	}

	public void refreshQuote() {
		try {
			String tmpStr = null;
			// A null quote blanks the title on black and clears every field, then returns. A quote
			// without insId blanks the title but still draws the other fields.
			FutureQuoteResult quote = BaseActivity.tradeModel.getClientStore().getFutureQuoteResult();
			if (quote != null) {
				if (quote.insId != null) {
					titleView.setText("編號 " + quote.insId + "  " + quote.name);
					DisplayFormat.marketBackgroundColor(titleView, quote.marketKey);
				} else {
					titleView.setText(" ");
				}
			} else {
				titleView.setText(" ");
				titleView.setBackgroundColor(Color.BLACK); 
				clearQuoteViews();
				return;
			}
			// Change is last minus prevClosed. With prevClosed 10200, a last of 10250 gives "+50"
			// in the up color, 10150 gives "-50" in the down color, and 10200 gives "0" in white.
			// The change and previous close are drawn only when both values are above 0 and not
			// MAX_VALUE.
			if (quote.last > 0 && quote.last != Integer.MAX_VALUE) {
				lastView.setText("" + quote.last);
				if (quote.prevClosed > 0 && quote.prevClosed != Integer.MAX_VALUE) {
					int change = quote.last - quote.prevClosed;
					if (change > 0) {
						changeView.setTextColor(ContextCompat.getColor(this,R.color.up_color));
						tmpStr = "+" + change;
						changeView.setText(tmpStr);
					} else if (change <= 0) {
						int color = Color.WHITE;
						if (change == 0) {
							color = Color.WHITE;
						} else {
							color = ContextCompat.getColor(this, R.color.down_color);
						}
						changeView.setTextColor(color);
						changeView.setText("" + change);
					}
					tmpStr = quote.prevClosed + "";
					prevClosedView.setText(tmpStr);
				} else {
					changeView.setText("---");
					prevClosedView.setText("---");
				}
			} else {
				lastView.setText("---");
				changeView.setTextColor(Color.WHITE);
				changeView.setText("---");
				// With no valid last price, the previous close still goes through formatInt, so a
				// valid close is shown on its own.
				prevClosedView.setText(formatInt(quote.prevClosed));
			}
			highView.setText(formatInt(quote.high));
			lowView.setText(formatInt(quote.low));
			volView.setText(formatLong(quote.vol));
			openView.setText(formatInt(quote.open));
			prevUncoveredView.setText(formatLong(quote.prevUncovered));
			try {
				// Each BidAskItem entry holds both sides, so bounds[i] fills bid level i+1 and ask
				// level i+1. A failure here leaves the fields drawn above in place.
				updateBidLevel(quote.items[0], bidQty1View, nominalBid1);
				updateBidLevel(quote.items[1], bidQty2View, nominalBid2);
				updateBidLevel(quote.items[2], bidQty3View, nominalBid3);
				updateBidLevel(quote.items[3], bidQty4View, nominalBid4);
				updateBidLevel(quote.items[4], bidQty5View, nominalBid5);
				updateAskLevel(quote.items[0], askQty1View, nominalAsk1);
				updateAskLevel(quote.items[1], askQty2View, nominalAsk2);
				updateAskLevel(quote.items[2], askQty3View, nominalAsk3);
				updateAskLevel(quote.items[3], askQty4View, nominalAsk4);
				updateAskLevel(quote.items[4], askQty5View, nominalAsk5);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Zero, negative values and Integer.MAX_VALUE show as "---". For example, 0 gives "---" and
	 * 10200 gives "10200".
	 */
	private String formatInt(int value) {
		if (value <= 0 || value == Integer.MAX_VALUE) {
			return "---";
		} else {
			return String.valueOf(value);
		}
	}
	
	/**
	 * Unlike formatInt, 0 shows as "0". Negative values and values above Integer.MAX_VALUE show as
	 * "---", so 3000000000L gives "---".
	 */
	private String formatLong(long value) {
		if (value < 0 || value > Integer.MAX_VALUE) {
			return "---";
		} else {
			return String.valueOf(value);
		}
	}
	
	@Override
	public void setView() {
		this.ensureTradeInfo();
		
		timeTicker.resetClock();
        timeTicker.startClock();
		
		if (this.initialized) {
			inputContent = (LinearLayout) this.findViewById(R.id.trade_input_content);
			if (inputContent != null) {
				commitInputView();
			} else {
				initQuoteView();
			}
		} else {
			if (!detailShowing) {
				this.initialized = true;
			}
			initQuoteView();
		}
	}
	
	/**
	 * setView calls this first, so commitInputView and initQuoteView see the handed-over order as
	 * tradeInfo.tradeInputConfirm and draw it according to its inputType. The order is moved only
	 * when the panel reports it modifiable and without an efo id, and the panel's copy is then
	 * cleared.
	 */
	private void ensureTradeInfo()
	{
		// takes over the order left by the detail panel when no order is pending
		if ((this.tradeInfo.tradeInputConfirm==null) && FutureOrderDetailPanel.isModifiable() && (!FutureOrderDetailPanel.hasEfoId()) )
		{
			this.tradeInfo.tradeInputConfirm = FutureOrderDetailPanel.currentOrder;
			FutureOrderDetailPanel.clearCurrentOrder();
		}
	
	}
	
	/**
	 * Inflates the input keyboard through the parent activity's inflater and rebinds every form
	 * view, so earlier references to them become stale. Only no order, 'M' and 'N' build the form;
	 * 'C' goes to the cancel confirmation, and other input types do nothing.
	 */
	public void initTradeView() {
		TradeInputConfirmInfo ti = tradeInfo.tradeInputConfirm;
		DebugLog.log(this, "TradeFutureMainActivity.setTradeView.TradeInfo=>info=" + ti);
		if (ti == null || ti.inputType == 'M' || ti.inputType == 'N') {
			try {
				inputContent = (LinearLayout) this.findViewById(R.id.trade_input_content);
				LayoutInflater inflater = LayoutInflater.from(this.getParent());
				View inputView = inflater.inflate(R.layout.tradefuture_input_keyboard, null);
				if (inputContent != null) {
					inputContent.removeAllViews();
					inputContent.addView(inputView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
				}
				titleBar = (RelativeLayout) this.findViewById(R.id.input_title_bar);
				buySellView = (TextView) this.findViewById(R.id.input_buy_sell);
				priceInput = (EditText) this.findViewById(R.id.input_price);
				qtyInput = (EditText) this.findViewById(R.id.input_qty);
				
				priceInput.setSelectAllOnFocus(true);
				qtyInput.setSelectAllOnFocus(true);
				
				reverseLayout = (LinearLayout) this.findViewById(R.id.future_input_reverse_layout);
				reverseLayout.setVisibility(View.GONE);
				reversePriceInput = (EditText)this.findViewById(R.id.future_input_reverse_price);
				
				reversePriceDownButton = (Button) this.findViewById(R.id.future_reverse_price_down);
				reversePriceDownButton.setOnClickListener(reversePriceDownListener);
				reversePriceUpButton = (Button) this.findViewById(R.id.future_reverse_price_up);
				reversePriceUpButton.setOnClickListener(reversePriceUpListener);

				reverseOrderCheck = (CheckBox) this
						.findViewById(R.id.is_future_reverse_order);
				fakCheck = (CheckBox) this
						.findViewById(R.id.is_FAK);
				fokCheck = (CheckBox) this
						.findViewById(R.id.is_FOK);
				// FAK, FOK and reverse are kept mutually exclusive. Checking FAK or FOK unchecks
				// the other two and hides the reverse price, and checking reverse unchecks FAK and
				// FOK.
				fakCheck.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						if(((CheckBox) v).isChecked()) {
							fokCheck.setChecked(false);
							reverseOrderCheck.setChecked(false);
							setReverseVisible(false);
						}
					}
				});
				fokCheck.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						if(((CheckBox) v).isChecked()) {
							fakCheck.setChecked(false);
							reverseOrderCheck.setChecked(false);
							setReverseVisible(false);
						}
					}
				});
				reverseOrderCheck.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						boolean isChecked = ((CheckBox) v).isChecked();
						if (isChecked) {
							fakCheck.setChecked(false);
							fokCheck.setChecked(false);
							setReverseVisible(true);
						} else {
							setReverseVisible(false);
						}
					}
				});	
				
				afhtCheck=(CheckBox) this
						.findViewById(R.id.is_afht);
				// The listener is attached before the restore below, so setChecked writes the same
				// value back into afhtChecked.
				afhtCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){
					@Override
					public void onCheckedChanged(
							CompoundButton buttonView,
							boolean isChecked) {
						if(isChecked){
							afhtChecked=true;
						}
						else{
							afhtChecked=false;
						}
					}
            	});
				if(afhtChecked==true){
					afhtCheck.setChecked(true);
				}
				else{
					afhtCheck.setChecked(false);
				}
				afhtLockCheck=(CheckBox) this
						.findViewById(R.id.is_afht_lock);
				// Restoring a true lockChecked below fires this listener, which disables afhtCheck
				// as part of the restore.
				afhtLockCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){
					@Override
					public void onCheckedChanged(
							CompoundButton buttonView,
							boolean isChecked) {
						if(isChecked){
							lockChecked = true;
							afhtCheck.setEnabled(false);
						}
						else{
							lockChecked = false;
							afhtCheck.setEnabled(true);
						}
					}
				});
				if(lockChecked){
					afhtLockCheck.setChecked(true);
				}
				else{
					afhtLockCheck.setChecked(false);
				}
				
				
				sendButton = (Button) this.findViewById(R.id.input_send);
				sendButton.setOnClickListener(sendListener);
				resetButton = (Button) this.findViewById(R.id.input_reset);
				resetButton.setOnClickListener(resetListener);
				qtyUpButton = (Button) this.findViewById(R.id.trade_input_qty_up);
				qtyUpButton.setOnClickListener(qtyUpListener);
				qtyDownButton = (Button) this.findViewById(R.id.trade_input_qty_down);
				qtyDownButton.setOnClickListener(qtyDownListener);
				priceUpButton = (Button) this.findViewById(R.id.futuretrade_input_price_up);
				priceUpButton.setOnClickListener(priceUpListener);
				priceDownButton = (Button) this.findViewById(R.id.futuretrade_input_price_down);
				priceDownButton.setOnClickListener(priceDownListener);
				if (marketSpinner != null) marketSpinner.setSelection(TradeFutureService.getCurrentMarketKey());
				if (dateTypeSpinner != null) dateTypeSpinner.setSelection(TradeFutureService.getCurrentDateType());
				// A modify order hides the FAK, FOK, afht, lock and reverse boxes, so
				// fillAmendOrderInfo works only from price and quantity.
				if (ti != null && ti.inputType == 'M') {
					this.afhtCheck.setVisibility(View.GONE);
					this.fokCheck.setVisibility(View.GONE);
					this.fakCheck.setVisibility(View.GONE);
					this.afhtLockCheck.setVisibility(View.GONE);
					this.reverseOrderCheck.setVisibility(View.GONE);
					TradeFutureConfirmInfo info = TradeFutureService.createTradeFutureModifyConfirmInfo('N', tradeInfo.tradeInputConfirm);
					controller.setTradeFutureConfirmInfo(info);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			if (ti.inputType == 'C') {
				controller.setTradeFutureConfirmInfo(null);
				showConfirmDialog();
			}
		}
	}

	/**
	 * Two paths. With controller info present, it completes a new ('N') or amend ('M') order from
	 * the inputs. With no info, it builds a cancel for tradeInfo.tradeInputConfirm, which is how
	 * commitInputView and initTradeView reach it for a 'C' order. Either way it ends in
	 * controller.showDialog() unless reverse validation fails.
	 */
	public void showConfirmDialog() {
        try {
            hideInputMethodManager();
            TradeFutureConfirmInfo pi = controller.getTradeFutureConfirmInfo();
            if (pi != null) {
            	DebugLog.log(this, "TradeFutureMainActivity.showConfirmView.tradeInfo:" + pi.seriesId + "@" + pi.premium);
            	FutureQuoteResult record = BaseActivity.tradeModel.getClientStore().getFutureQuoteResult();
            	// items[0] is the best level. A quote with no record here throws, and the outer
            	// catch shows the generic alert and re-enables send.
            	BidAskItem bestQ = record.items[0];
            	DebugLog.log(this, "TradeFutureMainActivity.showConfirmView.bestBid:" + bestQ.bid_premium + " bestAsk:" + bestQ.ask_premium);
            	if (pi.inputType == 'M') {
            		pi = fillAmendOrderInfo(pi);
            	} else {
            		pi = fillNewOrderInfo(pi);
            	}
            	// bestPrice takes the best price on the order's own side: best bid for 'B', best ask
            	// for 'A'. Any other side, or a null level, gives -1.
            	try {
            		if (pi.buySellType == 'B') {
                    	pi.bestPrice = bestQ.bid_premium;
                    } else if (pi.buySellType == 'A') {
                    	pi.bestPrice = bestQ.ask_premium;
                    } else {
                    	pi.bestPrice = -1;
                    }
            	} catch (NumberFormatException nfe) {
            		pi.bestPrice = -1;
            	} catch (NullPointerException npe) {
            		pi.bestPrice = -1;
            	}
            	pi.seriesName = record.name;
            	String errorStr = null;
            	// Reverse validation applies only to new orders. For a buy at 100, a reverse price
            	// of 105 passes and 100 is rejected. For a sell at 100, 95 passes and 100 is
            	// rejected. An empty field is an error, and an unchecked box drops any stored
            	// reverse price.
            	if(pi.inputType == 'N') {
            		if(reverseOrderCheck.isChecked()) {
            			if(reversePriceInput.getText().length() > 0) {
            				int reversePrice = Integer.parseInt(reversePriceInput.getText().toString());
	            			if(pi.buySellType == 'B') {
	            				if(reversePrice <= pi.premium) {
	            					errorStr = "反手價錢必須大於買入價";
	            				} else {
	            					pi.reversePrice = reversePrice + "";
	            				}
	            			} else if(pi.buySellType == 'A') {
	            				if(reversePrice >= pi.premium) {
	                				errorStr = "反手價錢必須少於沽出價";
	            				} else {
	            					pi.reversePrice = reversePrice + "";
	            				}
	            			} else {
	            				errorStr = "請重新設定";
	            			}
            			} else {
            				errorStr = "請輸入反手價錢";
            			}
            		} else {
            			pi.reversePrice = null;
            		}
            	}
            	// On an error, the alert is shown and send is enabled again. Nothing is stored in
            	// the controller, so the previous info stays. Dialogs use the parent activity as
            	// their context.
            	if(errorStr != null) {
                	AlertDialog.Builder builder = new AlertDialog.Builder(getParent());
        			builder.setMessage(errorStr);
        			builder.setNegativeButton("確定", new DialogInterface.OnClickListener() {
        				public void onClick(DialogInterface d, int which) {
                        }
        			});
        			builder.setCancelable(false);
        			builder.show();
        			sendButton.setEnabled(true);
                } else {
                	controller.setTradeFutureConfirmInfo(pi);
    				controller.showConfirmView();
                }
            } else {
            	TradeInputConfirmInfo forder = tradeInfo.tradeInputConfirm;
            	DebugLog.log(this, "TradeFutureMainActivity.showConfirmView.tradeInfo.tici.foorder.price: " + forder.foorder.price + ", tici.foorder.vol:" + forder.foorder.vol);
            	TradeFutureConfirmInfo info1 = TradeFutureService.createTradeFutureCancelConfirmInfo('N', forder);
            	DebugLog.log(this, "TradeFutureMainActivity.showConfirmView.CancelConfirmInfofutureOrderType");
            	info1 = fillSellOrderInfo(info1);
            	DebugLog.log(this, "TradeFutureMainActivity.showConfirmView.info1.premium: " + info1.premium + ", info1.qty:" + info1.qty);
            	controller.setTradeFutureConfirmInfo(info1);
            	controller.showConfirmView();
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (sendButton != null) {
            	sendButton.setEnabled(true);
            }
            // Reached on any failure above, for example reverse price text that parseInt rejects.
            new AlertDialog.Builder(getParent()).setMessage("請重新設定").setNegativeButton("確定", null).show();
        }
    }

	/**
	 * Builds a cancel entirely from the original order: side, product, price and volume all come
	 * from foorder, with both processingState and inputType set to 'C'.
	 */
	private TradeFutureConfirmInfo fillSellOrderInfo(TradeFutureConfirmInfo info) {
		info.processingState = 'C';
		info.inputType = 'C';
		
		info.buySellType = info.foorder.side;
		info.seriesId = info.foorder.productCode;

		info.premium = info.foorder.price;
		info.qty = info.foorder.vol;
		return info;
	}

	/**
	 * Pattern is 'A' for FAK, 'O' for FOK, else 'N'; FAK wins if both were checked. Mode is 'T'
	 * with afht checked, else 'F'. inputType is left as it was.
	 */
	private TradeFutureConfirmInfo fillNewOrderInfo(TradeFutureConfirmInfo info) {
		info.processingState = 'C';
		FutureQuoteResult record = BaseActivity.tradeModel.getClientStore().getFutureQuoteResult();
		info.seriesId = record.insId;
		info.premium = this.getInputPrice();
		info.qty = this.getInputQty();
		if (this.fakCheck.isChecked()) {
			info.futureOrderType = 'A';
		} else if (this.fokCheck.isChecked()) {
			info.futureOrderType = 'O';
		} else {
			info.futureOrderType = 'N';
		}
		// orderType is 'N' on every path through this method.
		info.orderType = 'N';
		if(afhtCheck.isChecked()){
			info.afhTrade='T';
		}
		else{
			info.afhTrade='F';
		}
		return info;
	}
	
	/**
	 * Side and series come from the original order, so an amend can change only the price and
	 * quantity read from the inputs.
	 */
	private TradeFutureConfirmInfo fillAmendOrderInfo(TradeFutureConfirmInfo info) {
		info.processingState = 'C';
		info.inputType = 'M';
		
		info.buySellType = info.foorder.side;
		info.seriesId = info.foorder.productCode;
		
		info.premium = this.getInputPrice();
		info.qty = this.getInputQty();
		return info;
	}

	private int getInputPrice() {
		return TradeFutureService.getInt(priceInput);
	}

	private int getInputQty() {
		return TradeFutureService.getInt(qtyInput);
	}

	/**
	 * With no info, blanks the form, rebuilds the input area and requests the quote again.
	 * Otherwise it draws the form as an edit ('M') or as a buy or sell titled with the quote name,
	 * fills price and quantity, and enables send.
	 */
	public void refreshTradeInfo() {
		try {
			TradeFutureConfirmInfo ti = controller.getTradeFutureConfirmInfo();
			DebugLog.log(this, "TradeFutureMainActivity.refreshTradeInfo=>tradeFutureService.info=" + (ti != null) + " " + ti);
			if (ti == null) {
				DebugLog.log(this, "TradeFutureMainActivity.refreshTradeInfo=>tradeFutureService.info==null");
				clearInputs();
				resetInputView();
				controller.requestFutureQuote();
			} else {
				initTradeView();
				DebugLog.log(this, "TradeFutureMainActivity.refreshTradeInfo=>tradeFutureService.info!=null ~~~inputType:" + ti.inputType);
				if (ti.inputType == 'M') {
					initTradeView();
					titleBar.setBackgroundResource(R.drawable.trade_green_title_bar);
					String noteStr = ti.foorder.productName;
					if(noteStr != null) {
						buySellView.setText((getString(R.string.trade_input_title_bar_edit)) + " (" + noteStr + ")");
					} else {
						buySellView.setText(getString(R.string.trade_input_title_bar_edit));
					}
					sendButton.setText(getString(R.string.trade_input_send));
				} else {
					// The else branch covers new orders. tradeInfo.tradeInputConfirm is nulled before
					// initTradeView so it takes the no-order path, which keeps the
					// FAK/FOK/reverse/afht boxes visible instead of hiding them as for a modify.
					DebugLog.log(this, "refreshTradeInfo=>info!=null 222 info.buySellType:" + ti.buySellType);
					tradeInfo.tradeInputConfirm = null;
					FutureQuoteResult record = BaseActivity.tradeModel.getClientStore().getFutureQuoteResult();
					ti.seriesId = record.insId;
					String expiryStr = "";
					try {
						expiryStr = record.name;
						if(expiryStr == null)
							expiryStr = "";
					} catch(Exception e) {}
					initTradeView();
					tradeInfo.tradeInputConfirm = null;
					if (ti.buySellType == 'B') {
						titleBar.setBackgroundResource(R.drawable.trade_bid_title_bar);
						buySellView.setText(getString(R.string.trade_input_title_bar_buy) + " (" + expiryStr + ") ");
						sendButton.setText(getString(R.string.trade_input_title_bar_buy));
						sendButton.setBackgroundResource(R.drawable.trade_blue_bid_selector);
					} else if (ti.buySellType == 'A') {
						titleBar.setBackgroundResource(R.drawable.trade_ask_title_bar);
						buySellView.setText(getString(R.string.trade_input_title_bar_sell) + " (" + expiryStr + ") ");
						sendButton.setText(getString(R.string.trade_input_title_bar_sell));
						sendButton.setBackgroundResource(R.drawable.trade_orange_ask_selector);
					}
					// A reverse price kept from an earlier confirmation checks the reverse box
					// again and shows its value.
					if(ti.inputType == 'N' && ti.reversePrice != null && ti.reversePrice.length() > 0) {
						reverseOrderCheck.setChecked(true);
						setReverseVisible(true);
					}
				}
				// A premium of 0, as from an unparsable book price, leaves the price field empty.
				// A quantity of 0 defaults the field to "1".
				if (ti.premium == 0) {
					priceInput.setText("");
				} else {
					priceInput.setText("" + ti.premium);
				}
				if (ti.qty == 0) {
					qtyInput.setText("1");
				} else {
					qtyInput.setText("" + ti.qty);
				}
				DebugLog.log(this, "refreshTradeInfo=>info!=null 333 info.premium:" + ti.premium);
				sendButton.setEnabled(true);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Failures while resetting the views are swallowed, for example before initTradeView has bound
	 * them. The state reset below still runs, so the pending order and detail flag are cleared in
	 * every case.
	 */
	public void clearInputs() {
        try {
        	titleBar.setBackgroundResource(R.drawable.trade_title_bar);
            buySellView.setText(getString(R.string.trade_input_title_bar));
            priceInput.setText("");
            qtyInput.setText("");
            sendButton.setEnabled(false);
            priceInput.setFocusable(true); // move to first column
            priceInput.requestFocus();
        } catch (Exception e) {
        }
        tradeInfo.tradeInputConfirm = null;
        controller.setTradeFutureConfirmInfo(null);
        FutureOrderDetailPanel.clearOrderIfStale(1);
        detailShowing = false;
    }

	public void onCancel() {	
	}
	
	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back pressed on the order detail layout returns to the trade screen through setView
		// instead of leaving. Repeat events fall through to the default handling.
		if ( (keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0) && getCurrentViewId()==R.layout.future_trade_order_detail) {	
			setView();
		    return true;
		}

		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	public void onPause() {
		// History is written only once setView has marked the screen initialized. The pending
		// order is dropped afterwards in every case, so the next setView starts blank unless the
		// detail panel hands an order over.
		if(this.initialized == false) {
			System.out.println("TradeFutureMainActivity.onPause~~ has not init");
		} else {
			try {
				TradeFutureHistory.getInstance().addFutureHistory(TradeFutureService.getCurrentMarketKey(), TradeFutureService.getCurrentDateType());
				TradeFutureHistory.getInstance().processWrite();
            } catch (Exception e) {
            	e.printStackTrace();
            }
		}
		super.onPause();
		timeTicker.resetClock();
		tradeInfo.tradeInputConfirm = null;
		FutureOrderDetailPanel.clearOrderIfStale(1);
		// The controller may not exist yet if initQuoteView never ran, hence the check here.
		if (controller != null)
			controller.setTradeFutureConfirmInfo(null);
		
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// The boxes are null until initTradeView has run. Otherwise they are set from the static
		// flags, and the lock listener re-applies the afht disable.
		if(afhtCheck!=null){
			if(afhtChecked)
				afhtCheck.setChecked(true);
			else
				afhtCheck.setChecked(false);
		}
		if(afhtLockCheck!=null){
			if(lockChecked)
				afhtLockCheck.setChecked(true);
			else
				afhtLockCheck.setChecked(false);
		}
	}
}
