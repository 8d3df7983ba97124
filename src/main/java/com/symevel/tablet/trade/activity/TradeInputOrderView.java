/*
 * Drives a tablet order-entry form for one stock. The user picks a code, buy or sell, a price, a
 * quantity and an order type, and the form checks them before handing them to
 * TradeInputConfirmService. The shared confirm info on the activity
 * (activity.tradeInfo.tradeInputConfirm) selects the mode: new order ('N'), modify ('M') or cancel
 * ('C'). refreshTradeInfo redraws the form from that info. commitView fills it at start-up. The
 * activity's responses come back through handleMode as numeric action codes, which send quote
 * requests, redraw the form or hand off to activity.tradeAction. Quote requests set
 * reqUpdateTradeInfo so that the next quote refresh redraws the form once.
 */
package com.symevel.tablet.trade.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.InputFilter;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.symevel.R;
import com.symevel.common.type.MainTabIndex;
import com.symevel.common.type.TabIndex;
import app.util.DebugLog;
import com.symevel.common.util.PriceInputFilter;
import com.symevel.common.util.QtyInputFilter;
import com.symevel.stock.StockInputHistory;
import com.symevel.stock.StockQuote;
import com.symevel.tablet.trade.ITradeActionCallback;
import com.symevel.tablet.trade.ITradeQuoteCallback;
import com.symevel.trade.activity.TradeBaseActivity;
import com.symevel.trade.util.DisplayFormat;
import com.symevel.trade.vo.TradeInputConfirmInfo;

import zennevio.mobile.client.CltStore;
import zennevio.mobile.util.CalSpread;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class TradeInputOrderView implements ITradeActionCallback {
	/**
	 * Values for currentAction. refreshTradeInfo sets it back to normal on every call and then to
	 * one of the modify or cancel values when the info asks for it. backTradeAction uses it to
	 * pick the tab to go back to.
	 */
	private final static int TRADE_ORDER_NORMAL = 0;
	private final static int TRADE_ORDER_MODIFY = 1;
	private final static int TRADE_ORDER_CANCEL = 2;
	private final static int TRADE_ORDER_PO_MODIFY = 3;
	private final static int TRADE_ORDER_PO_CANCEL = 4;

	private LinearLayout tradeContentViewLayout = null;
	private TradeBaseActivity activity = null;
	/**
	 * Only a non-normal value makes backTradeAction consume the back key.
	 */
	private int currentAction = TRADE_ORDER_NORMAL;
	private CalSpread calspread = null;

	/**
	 * Left null while a separate code view exists. Otherwise it is the same widget as
	 * tradeSctyCodeInput, so reading a code through getStrSctyCode also clears that field.
	 */
	private EditText sctyCodeInput = null;// 股票代碼輸入View
	private EditText tradeSctyCodeInput = null;// 股票代碼輸入View

	private LinearLayout buySellLayout = null;// 單據標題-買賣顯示Layout
	private TextView buySellView = null;// 單據標題-買賣顯示
	private EditText sctyPriceInput = null;// 股票價錢輸入View
	private Button lotUpButton = null;// 交易單位+按鈕
	private Button lotDownButton = null;// 交易單位-按鈕
	private Button priceRangeButton = null;// 價區按鈕
	private ListView priceList = null;// 價位列表
	private SimpleAdapter simpleAdapter = null;
	private EditText sctyQtyInput = null;// 股票數量輸入View
	private Button qty00Button = null;// 數量00按鈕
	private Button qty000Button = null;// 數量000按鈕
	private Button orderNButton = null;// N單按鈕
	private Button orderSButton = null;// S單按鈕
	private Button orderAButton = null;// A單按鈕
	private Button submitButton = null;// 遞交按鈕
	private Button resetButton = null;// 重設按鈕

	private Button tradeBuyButton = null;// 買入按鈕
	private Button tradeSellButton = null;// 賣出按鈕

	/**
	 * The stock code the form is working on. Quote responses are matched against it, and
	 * submitConfirm refuses to go on if the confirm info holds another code.
	 */
	private String selectedSctyCode = null;
	private String prevSctyCode = null;
	/**
	 * Order type sent with a confirm. The N button stores 'E' while resetTradeInfo stores 'N';
	 * setOrderTypeButtonSelection and submitConfirm treat the two alike.
	 */
	private char selectedOrderType = 'N';
	private String priceStr = null;
	/**
	 * Set when a trade-price or quote request is sent. refreshInfo redraws the form and clears it,
	 * and a pending value makes handleMode ignore action 100000.
	 */
	private boolean reqUpdateTradeInfo = false;
	private boolean hasTradeSctyCodeView = false;
	private TradeInputConfirmService tradeInputConfirmService = null;
	private ITradeQuoteCallback iTradeQuoteCallback = null;
	private ArrayList<Map<String, Object>> priceListItems = new ArrayList<Map<String, Object>>();
	/**
	 * Passed unchanged to every activity quote request. When false, a tap on the code field itself
	 * starts the quote request.
	 */
	private boolean sendQuoteReq = true;

	/**
	 * Calls commit() at once, so this view becomes the trade action callback and owns a confirm
	 * service before any view is built.
	 */
	public TradeInputOrderView(TradeBaseActivity activity, boolean hasTradeSctyCodeView) {
		this.activity = activity;
		this.hasTradeSctyCodeView = hasTradeSctyCodeView;
		commit();
	}

	/**
	 * Same as the other constructor, but also sets sendQuoteReq, which is otherwise true.
	 */
	public TradeInputOrderView(TradeBaseActivity activity, boolean hasTradeSctyCodeView, boolean sendQuoteReq) {
		this.activity = activity;
		this.hasTradeSctyCodeView = hasTradeSctyCodeView;
		this.sendQuoteReq = sendQuoteReq;
		commit();
	}

	/**
	 * Fills the price-range menu from calspread, using the bid list for a buy ('B') and the ask
	 * list otherwise. Returns false, so no menu shows, until confirm info exists and commitView
	 * has created calspread.
	 */
	public boolean onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		TradeInputConfirmInfo info = activity.tradeInfo.tradeInputConfirm;
		if (info == null || calspread == null) {
			return false;
		} else {
			String[] priceLot = null;
			if (info.buySellType == 'B') {
				priceLot = calspread.getBidPriceLotList(true);
			} else {
				priceLot = calspread.getAskPriceLotList(true);
			}
			if (priceLot != null) {
				for (int i = 0; i < priceLot.length; i++) {
					// Item ids start at 2, so item i of the list gets id i+2. onMenuItemSelected
					// reads the title, not the id.
					menu.add(0, i + 2, 0, priceLot[i]);
				}
			}
			return true;
		}
	}

	/**
	 * Copies the chosen menu title into the price field and selects it all, so typing replaces it.
	 */
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		String selTxt = item.getTitle().toString();

		// Titles starting with '-' or 'x' are not taken as prices. The same test appears in
		// inputPrice.
		if (selTxt.startsWith("-") || selTxt.startsWith("x")) {
			return false;
		} else if (sctyPriceInput != null) {
			sctyPriceInput.setText(item.getTitle());
			sctyPriceInput.setSelection(0, sctyPriceInput.getText().length());
			return true;
		} else {
			return false;
		}
	}

	/**
	 * <li>Description: 初始化
	 */
	private void commit() {
		// The confirm service gets this view, so the confirm screens it shows can report back
		// here.
		tradeInputConfirmService = new TradeInputConfirmService(activity, this);
		// Makes onCompleted and onReject below the receivers of trade-action results.
		activity.tradeAction.setTradeActionCallback(this);
	}

	public void setTradeQuoteCallback(ITradeQuoteCallback iTradeQuoteCallback) {
		this.iTradeQuoteCallback = iTradeQuoteCallback;
	}

	/**
	 * Handles back while modifying or cancelling. It clears the confirm info, broadcasts a tab
	 * switch and returns true to consume the key. Order modify and cancel go to the order tab, and
	 * pre-open ones to the pre-open tab. In normal mode it returns false.
	 */
	public boolean backTradeAction() {
		DebugLog.log(activity, "backTradeAction=>currentAction=" + currentAction);
		if (currentAction == TRADE_ORDER_MODIFY) {
			refreshTradeInfo(null);
			Intent intent = new Intent("com.symevel.tablet.common.ScrollableTabActivity");
			intent.putExtra("MAIN_TAB_INDEX", MainTabIndex.TRADE);
			intent.putExtra("TAB_INDEX", TabIndex.TRADE_ORDER);
			activity.sendBroadcast(intent);
			return true;
		} else if (currentAction == TRADE_ORDER_PO_MODIFY) {
			refreshTradeInfo(null);
			Intent intent = new Intent("com.symevel.tablet.common.ScrollableTabActivity");
			intent.putExtra("MAIN_TAB_INDEX", MainTabIndex.TRADE);
			intent.putExtra("TAB_INDEX", TabIndex.TRADE_PRE_OPEN);
			activity.sendBroadcast(intent);
			return true;
		} else if (currentAction == TRADE_ORDER_CANCEL) {
			refreshTradeInfo(null);
			Intent intent = new Intent("com.symevel.tablet.common.ScrollableTabActivity");
			intent.putExtra("MAIN_TAB_INDEX", MainTabIndex.TRADE);
			intent.putExtra("TAB_INDEX", TabIndex.TRADE_ORDER);
			activity.sendBroadcast(intent);
			return true;
		} else if (currentAction == TRADE_ORDER_PO_CANCEL) {
			refreshTradeInfo(null);
			Intent intent = new Intent("com.symevel.tablet.common.ScrollableTabActivity");
			intent.putExtra("MAIN_TAB_INDEX", MainTabIndex.TRADE);
			intent.putExtra("TAB_INDEX", TabIndex.TRADE_PRE_OPEN);
			activity.sendBroadcast(intent);
			return true;
		} else {
			return false;
		}
	}

	/**
	 * <li>Description: 初始化View
	 */
	public void commitView() {
		// Builds the form, then picks what to load from the current confirm info. With no info,
		// the last code from input history is loaded and a plain quote refresh is sent. A
		// confirmed cancel, an unconfirmed modify and any new order load the info's code and
		// request trade prices. Anything else loads the info's code and sends a plain quote
		// refresh.
		try {
			DebugLog.log(activity, "TradeInputOrderView.commitView()");
			commitInputOrderView();

			// hasCommit is false while setup runs and becomes true only if every step finishes. An
			// exception leaves it false.
			activity.hasCommit = false;

			// calspread is created after commitInputOrderView. Its refreshPriceLot call catches
			// its own exceptions, so a missing calspread there does not stop setup.
			calspread = new CalSpread(1);
			calspread.setTradeStore(activity.tradeStore);

			TradeInputConfirmInfo info = activity.tradeInfo.tradeInputConfirm;
			DebugLog.log(activity, "commitView()=>info=" + info);
			if (info == null) {
				StockInputHistory.getInstance().processRead();
				selectedSctyCode = StockInputHistory.getInstance().getLastHistory();

				DebugLog.log(activity, "commitView()=>tradeSctyCodeInput=" + tradeSctyCodeInput);
				if (tradeSctyCodeInput != null) {
					tradeSctyCodeInput.setText(selectedSctyCode);
				}
				DebugLog.log(activity, "commitView()=>selectedSctyCode=" + selectedSctyCode);
				reqQuoteForRefresh(true);
			} else if (info.inputType == 'C' && info.processingState == 'C') {
				selectedSctyCode = info.sctyCode;
				reqQuoteForTradeInput();
			} else if (info.inputType == 'M' && info.processingState == 'N') {
				selectedSctyCode = info.sctyCode;
				reqQuoteForTradeInput();
			} else if (info.inputType == 'N') {
				selectedSctyCode = info.sctyCode;
				reqQuoteForTradeInput();
			} else {
				selectedSctyCode = info.sctyCode;
				reqQuoteForRefresh(true);
			}

			activity.hasCommit = true;

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * <li>Description: 初始化交易單輸入Layout
	 */
	public void commitInputOrderView() {
		// Inflates the keyboard layout into tradeContentViewLayout, then finds every widget again
		// and attaches new listeners. refreshTradeInfo calls this before each redraw, so fields
		// always point at the widgets now on screen.
		try {
			DebugLog.log(activity, "commitInputOrderView()");
			tradeContentViewLayout = (LinearLayout) activity.findViewById(R.id.tradeContentViewLayout);
			DebugLog.log(activity, "tradeContentViewLayout=" + tradeContentViewLayout);
			if (tradeContentViewLayout != null)
				TradeInputOrderView.setContentViewLayout(activity, tradeContentViewLayout, R.layout.tablet_trade_input_keyboard);

			buySellLayout = (LinearLayout) activity.findViewById(R.id.trade_input_title_bar);
			buySellView = (TextView) activity.findViewById(R.id.trade_input_buy_sell);
			tradeSctyCodeInput = (EditText) activity.findViewById(R.id.trade_input_scty_code);
			// Without a separate code view, the general code field is the same widget as the trade
			// code field.
			if (!hasTradeSctyCodeView)
				sctyCodeInput = tradeSctyCodeInput;
			// A tap reads the code. Empty text shows a prompt and refocuses the field. Otherwise
			// the keyboard is hidden, and when sendQuoteReq is false a quote is requested here.
			tradeSctyCodeInput.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					try {
						selectedSctyCode = getStrSctyCode();
						if (selectedSctyCode == null) {
							showDialog("請輸入股票號碼");
							tradeSctyCodeInput.requestFocus();
						} else {
							InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
							imm.hideSoftInputFromWindow(tradeSctyCodeInput.getWindowToken(), 0);
							if (sendQuoteReq) {
								tradeSctyCodeInput.requestFocus();
							} else {
								activity.reqQuoteForTrade(selectedSctyCode, sendQuoteReq);
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
			tradeSctyCodeInput.setSelectAllOnFocus(true);
			tradeBuyButton = (Button) activity.findViewById(R.id.trade_input_buy);
			// Buy and sell both check that a code is typed, mark their button and ask the trade
			// action to start the order. The price request that follows fills the form through
			// handleMode. Sell uses 'A'.
			tradeBuyButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					try {
						selectedSctyCode = getStrSctyCode();
						if (selectedSctyCode == null) {
							showDialog("請輸入股票號碼");
							tradeSctyCodeInput.requestFocus();
						} else {
							setBuySellButtonSelection('B');
							setBuySellButton('B', true);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});

			tradeSellButton = (Button) activity.findViewById(R.id.trade_input_sell);
			tradeSellButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					try {
						selectedSctyCode = getStrSctyCode();
						if (selectedSctyCode == null) {
							showDialog("請輸入股票號碼");
							tradeSctyCodeInput.requestFocus();
						} else {
							setBuySellButtonSelection('A');
							setBuySellButton('A', true);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});

			sctyPriceInput = (EditText) activity.findViewById(R.id.trade_input_scty_price);
			sctyPriceInput.setFilters(new InputFilter[] { new PriceInputFilter() });
			sctyPriceInput.setSelectAllOnFocus(true);
			lotUpButton = (Button) activity.findViewById(R.id.trade_input_lot_up);
			// Rounds the quantity up to the next whole lot. See add1Lot for the arithmetic.
			lotUpButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					try {
						String sctyQtyStr = sctyQtyInput.getText().toString();
						sctyQtyInput.setText(TradeInputOrderView.this.add1Lot(sctyQtyStr));

					} catch (Exception e) {
						e.printStackTrace();
					}
				}

			});
			lotDownButton = (Button) activity.findViewById(R.id.trade_input_lot_down);
			// Rounds the quantity down one lot, but never below one lot. See dec1Lot.
			lotDownButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View arg0) {
					try {
						String sctyQtyStr = sctyQtyInput.getText().toString();
						sctyQtyInput.setText(TradeInputOrderView.this.dec1Lot(sctyQtyStr));
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});

			priceRangeButton = (Button) activity.findViewById(R.id.trade_input_range);
			// The range button has no menu of its own. A click opens the activity's context menu
			// for it, which onCreateContextMenu fills.
			activity.registerForContextMenu(priceRangeButton);
			priceRangeButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					activity.openContextMenu(priceRangeButton);
				}
			});

			// Refills the visible price ladder for the current confirm info. It returns early when
			// there is none.
			refreshPriceLot();

			sctyQtyInput = (EditText) activity.findViewById(R.id.trade_input_scty_qty);
			sctyQtyInput.setFilters(new InputFilter[] { new QtyInputFilter() });
			sctyQtyInput.setSelectAllOnFocus(true);
			// Enter moves the cursor to the end of the quantity. Returning false lets the field
			// handle the key as usual.
			sctyQtyInput.setOnKeyListener(new View.OnKeyListener() {

				public boolean onKey(View v, int keyCode, KeyEvent event) {
					if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_ENTER) {
						sctyQtyInput.setSelection(sctyQtyInput.getText().length());
					}
					return false;
				}
			});
			qty00Button = (Button) activity.findViewById(R.id.trade_input_qty_00);
			qty00Button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					try {
						String sctyQtyStr = getStrQty();
						// An empty field reads as "0", and then nothing is appended. Otherwise "5"
						// becomes "500" here and "5000" with the 000 button.
						if (!sctyQtyStr.equals("0")) {
							sctyQtyInput.setText(sctyQtyStr + "00");
							sctyQtyInput.setSelection(sctyQtyInput.getText().length());
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
			qty000Button = (Button) activity.findViewById(R.id.trade_input_qty_000);
			qty000Button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					try {
						String sctyQtyStr = getStrQty();
						if (!sctyQtyStr.equals("0")) {
							sctyQtyInput.setText(sctyQtyStr + "000");
							sctyQtyInput.setSelection(sctyQtyInput.getText().length());
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
			orderNButton = (Button) activity.findViewById(R.id.trade_input_order_n);
			orderNButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// Stores 'E', not 'N'. Both values light the N button.
					setOrderTypeButtonSelection('E');
				}
			});
			orderSButton = (Button) activity.findViewById(R.id.trade_input_order_s);
			orderSButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					setOrderTypeButtonSelection('S');
				}
			});
			orderAButton = (Button) activity.findViewById(R.id.trade_input_order_a);
			orderAButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					setOrderTypeButtonSelection('A');
				}
			});

			submitButton = (Button) activity.findViewById(R.id.trade_input_send);
			submitButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					try {
						DebugLog.log(activity, "sctyQtyInput-view=" + view);
						InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(tradeSctyCodeInput.getWindowToken(), 0);
						// The keyboard is hidden through the code field's window token before the
						// checks run.
						submitConfirm();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
			resetButton = (Button) activity.findViewById(R.id.trade_input_reset);
			resetButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					try {
						// Clears the confirm info and redraws a blank form.
						refreshTradeInfo(null);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * <li>Description: 確認遞交
	 */
	public void submitConfirm() {
		// Builds a new confirm info from the shared one plus the price, quantity and order type
		// now on screen. Checks run in order: unchanged modify, then zero price, then zero
		// quantity. The first failure sets a message and shows it in a dialog on the parent
		// activity. On success the confirm view is shown. A null shared info, or a price or
		// quantity that does not parse outside the modify check, lands in the outer catch and
		// nothing is shown.
		try {
			String msg = null;
			TradeInputConfirmInfo confirmInfo = new TradeInputConfirmInfo();
			confirmInfo.processingState = 'C';

			confirmInfo.sctyCode = activity.tradeInfo.tradeInputConfirm.sctyCode;
			DebugLog.log(activity, "confirmInfo=" + confirmInfo.sctyCode);
			DebugLog.log(activity, "selectedSctyCode=" + selectedSctyCode);
			// Returns silently when the code on the form no longer matches the confirm info.
			if (!confirmInfo.sctyCode.equals(selectedSctyCode))// 股票代碼有所更改
				return;
			confirmInfo.buySellType = activity.tradeInfo.tradeInputConfirm.buySellType;
			confirmInfo.inputType = activity.tradeInfo.tradeInputConfirm.inputType;
			confirmInfo.orderType = selectedOrderType;
			confirmInfo.order = activity.tradeInfo.tradeInputConfirm.order;
			confirmInfo.preOpenOrder = activity.tradeInfo.tradeInputConfirm.preOpenOrder;
			// A modify is refused when both price and quantity equal the original order's price
			// and outstanding quantity, or the pre-open order's price and volume. Prices are
			// compared as floats, so "1.50" equals "1.5". A parse failure here only skips this
			// check.
			if (confirmInfo.inputType == 'M') {
				try {
					if (confirmInfo.order != null) {
						if (Float.parseFloat(getStrPrice()) == Float.parseFloat(confirmInfo.order.price)
								&& Long.parseLong(getStrQty()) == confirmInfo.order.outstand)
							msg = "-價錢及交易單位沒有改變";
					} else {
						if (confirmInfo.preOpenOrder != null) {
							if (Float.parseFloat(getStrPrice()) == confirmInfo.preOpenOrder.price
									&& Long.parseLong(getStrQty()) == confirmInfo.preOpenOrder.volume)
								msg = "-價錢及交易單位沒有改變";
						}
					}
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
			if (msg == null) {
				confirmInfo.price = getStrPrice();
				confirmInfo.qty = Long.parseLong(getStrQty());

				// Modify skips the zero checks. An 'A' order checks only the quantity. 'E', 'N'
				// and 'S' check price, then quantity. Any other type is not checked.
				if (confirmInfo.inputType != 'M') {
					if (selectedOrderType == 'A') {
						if (confirmInfo.qty == 0) {
							msg = "-交易單位不正確";
						}
					} else if (selectedOrderType == 'E'
							|| selectedOrderType == 'N' || selectedOrderType == 'S') {
						if (Float.parseFloat(confirmInfo.price) == 0)
							msg = "-價錢不正確";
						else {
							if (confirmInfo.qty == 0) {
								msg = "-交易單位不正確";
							}
						}
					}
				}
			}
			// The action's confirm state is reset before the new info is installed. The service
			// then builds its view and fills it from that info.
			if (msg == null) {
				activity.tradeAction.resetTradeInputConfirmInfo();
				activity.tradeInfo.tradeInputConfirm = confirmInfo;
				tradeInputConfirmService.commitConfirmInfoView();
				tradeInputConfirmService.refreshConfirmInfo(confirmInfo);
			} else {
				AlertDialog.Builder mAlertDlg = new AlertDialog.Builder(activity.getParent());
				mAlertDlg.setMessage(msg);
				mAlertDlg.setNegativeButton("確定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				});
				mAlertDlg.show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * <li>Description: 股票代碼查詢報價
	 */
	private void reqQuoteForTradeInput() {
		try {
			// The flag is raised before the request, so the reply handled in refreshInfo redraws
			// the form. The wait dialog is shown even when there is no code to request.
			reqUpdateTradeInfo = true;
			activity.showWaitDialog();
			if (selectedSctyCode != null && selectedSctyCode.length() > 0) {
				activity.reqTradePriceList(selectedSctyCode, selectedOrderType, sendQuoteReq);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void reqQuoteForRefresh(boolean showWaitDlg) {
		try {
			if (showWaitDlg) {
				activity.showWaitDialog();
			}
			// Focus is cleared before the code is read. With a shared field, getStrSctyCode also
			// empties it.
			if (sctyCodeInput != null) {
				sctyCodeInput.clearFocus();
			}
			// A typed code replaces the selected one. An empty field keeps the current selection.
			String tmpStr = getStrSctyCode();
			if (tmpStr != null && tmpStr.length() > 0) {
				selectedSctyCode = tmpStr;
			}

			// With no code at all, the form is redrawn from the confirm info and the wait dialog
			// is closed here, since no reply will close it.
			if (selectedSctyCode != null && selectedSctyCode.length() > 0) {
				activity.reqQuoteForTrade(selectedSctyCode, sendQuoteReq);
			} else {
				refreshTradeInfo();
				DebugLog.log(activity, "reqQuoteForRefresh()=>closeWaitDialog()");
				if (showWaitDlg)
					activity.closeWaitDialog();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns the form to its blank state: plain title, empty price and quantity, ladder and range
	 * button hidden, N type selected, submit disabled.
	 */
	private void resetTradeInfo() {
		try {
			DebugLog.log(activity, "resetTradeInfo()");
			buySellView.setText(activity.getString(R.string.trade_input_title_bar));
			buySellLayout.setBackgroundResource(R.drawable.title_bar);
			sctyPriceInput.setText("");
			sctyQtyInput.setText("");
			priceRangeButton.setVisibility(View.INVISIBLE);
			// priceList is looked up again because the layout may have been re-inflated since it
			// was last found.
			priceList = (ListView) activity.findViewById(R.id.trade_input_list);
			priceList.setVisibility(View.INVISIBLE);
			setOrderTypeButtonSelection('N');
			orderNButton.setSelected(true);
			orderSButton.setSelected(false);
			orderAButton.setSelected(false);
			submitButton.setEnabled(false);
			priceStr = null;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Runs when a quote for the current stock arrives. It tells the quote callback first, blanks
	 * the form if the confirm info names another code, and redraws from the info only when a
	 * request raised reqUpdateTradeInfo.
	 */
	private void refreshInfo() {
		try {
			DebugLog.log(activity, "refreshInfo()=>selectedSctyCode=" + selectedSctyCode);
			if (iTradeQuoteCallback != null) {
				iTradeQuoteCallback.onRefreshQuoteInfo();
			}
			TradeInputConfirmInfo info = activity.tradeInfo.tradeInputConfirm;

			if (info != null && selectedSctyCode != null && !selectedSctyCode.equals(info.sctyCode)) {// 股票代碼有所更改
				resetTradeInfo();
			}

			if (reqUpdateTradeInfo) {
				refreshTradeInfo();
				reqUpdateTradeInfo = false;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Does something only for null. It clears the confirm info and redraws, which gives a blank
	 * form. A non-null argument is ignored.
	 */
	public void refreshTradeInfo(TradeInputConfirmInfo info) {
		if (info == null) {
			try {
				activity.tradeAction.resetTradeInputConfirmInfo();
				refreshTradeInfo();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Redraws the form from the shared confirm info. It does nothing when the info names a code
	 * other than selectedSctyCode.
	 */
	public void refreshTradeInfo() {
		try {
			DebugLog.log(activity, "refreshTradeInfo()=>selectedSctyCode=" + selectedSctyCode);
			currentAction = TRADE_ORDER_NORMAL;
			TradeInputConfirmInfo info = activity.tradeInfo.tradeInputConfirm;
			DebugLog.log(activity, "refreshTradeInfo()=>info=" + info);
			// No info means a new blank form.
			if (info == null) {
				commitInputOrderView();
				resetTradeInfo();
			} else if (selectedSctyCode != null && selectedSctyCode.equals(info.sctyCode)) {
				switch (info.inputType) {
					case 'N':
						commitInputOrderView();
						setOrderTypeButtonSelection(selectedOrderType);
						if (hasTradeSctyCodeView) {
							tradeSctyCodeInput.setText(selectedSctyCode);
							setBuySellButtonSelection(info.buySellType);
						}
						DebugLog.log(activity, "refreshTradeInfo()=>info.buySellType=" + info.buySellType);
						// Buy and sell differ in colour, title and default price. A confirmed
						// ('C') entry restores its own price. Otherwise buy takes store value 3
						// and sell takes store value 2.
						if (info.buySellType == 'B') {
							buySellLayout.setBackgroundResource(R.drawable.title_bar);
							buySellView.setText(activity.getString(R.string.trade_input_title_bar_buy));
							submitButton.setText(activity.getString(R.string.trade_input_title_bar_buy));
							submitButton.setBackgroundResource(R.drawable.title_bar);
							if (info.processingState == 'C') {
								sctyPriceInput.setText(info.price);
							} else {
								DebugLog.log(activity, "refreshTradeInfo()=>info=" + activity.store.getStockRelData(2));
								sctyPriceInput.setText(activity.store.getStockRelData(3));
							}
							sctyPriceInput.requestFocus();
						} else if (info.buySellType == 'A') {
							buySellLayout.setBackgroundResource(R.drawable.title_bar_red);
							buySellView.setText(activity.getString(R.string.trade_input_title_bar_sell));
							submitButton.setText(activity.getString(R.string.trade_input_title_bar_sell));
							submitButton.setBackgroundResource(R.drawable.title_bar_red);
							if (info.processingState == 'C') {
								sctyPriceInput.setText(info.price);
							} else {
								DebugLog.log(activity, "refreshTradeInfo()=>info=" + activity.store.getStockRelData(2));
								sctyPriceInput.setText(activity.store.getStockRelData(2));
							}
							sctyPriceInput.requestFocus();
						}
						// The quantity comes from the info when confirmed or positive. Otherwise
						// it is stat[9], the same value add1Lot uses as the lot size.
						if (info.processingState == 'C') {
							sctyQtyInput.setText(info.qty + "");
						} else {
							if (info.qty > 0) {
								sctyQtyInput.setText(info.qty + "");
								DebugLog.log(activity, "refreshTradeInfo()=>sctyQtyInput.setText=" + sctyQtyInput.getText());
							} else
								sctyQtyInput.setText(activity.store.stat[9]);
						}
						submitButton.setEnabled(true);
						break;
					// Modify locks the code field and hides the order-type buttons, so
					// selectedOrderType keeps its earlier value. It marks order or pre-open mode
					// for backTradeAction.
					case 'M':
						if (info.order != null) {
							currentAction = TRADE_ORDER_MODIFY;
						} else if (info.preOpenOrder != null) {
							currentAction = TRADE_ORDER_PO_MODIFY;
						}
						commitInputOrderView();
						if (hasTradeSctyCodeView) {
							tradeSctyCodeInput.setText(selectedSctyCode);
							tradeSctyCodeInput.setEnabled(false);
							setBuySellButtonSelection(info.buySellType);
						}
						buySellLayout.setBackgroundResource(R.drawable.title_bar_orange);
						buySellView.setText(activity.getString(R.string.trade_input_title_bar_edit) + "("
								+ DisplayFormat.getOrderBidAskStr(info.buySellType) + ")");
						orderNButton.setVisibility(View.GONE);
						orderSButton.setVisibility(View.GONE);
						orderAButton.setVisibility(View.GONE);
						sctyPriceInput.setText(info.price);
						sctyPriceInput.requestFocus();
						sctyQtyInput.setText(info.qty + "");
						submitButton.setEnabled(true);
						break;
					// Cancel does not build the input form. It goes straight to the cancel
					// confirm, which only proceeds for a confirmed cancel.
					case 'C':
						if (info.order != null) {
							currentAction = TRADE_ORDER_CANCEL;
						} else if (info.preOpenOrder != null) {
							currentAction = TRADE_ORDER_PO_CANCEL;
						}
						submitCancel();
						break;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Shows the cancel confirm only when the info is a cancel ('C') that has also been confirmed
	 * ('C').
	 */
	private void submitCancel() {
		try {
			TradeInputConfirmInfo info = activity.tradeInfo.tradeInputConfirm;
			if (info != null && info.inputType == 'C' && info.processingState == 'C') {
				tradeInputConfirmService.commitConfirmCancelView();
				tradeInputConfirmService.refreshConfirmInfo(info);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Fills priceList from calspread's bid list for a buy or its ask list otherwise, and scrolls
	 * it. Items are maps keyed "price" for the SimpleAdapter.
	 */
	private void refreshPriceLot() {
		try {
			TradeInputConfirmInfo info = activity.tradeInfo.tradeInputConfirm;
			if (info == null)
				return;

			String[] priceLot = null;
			if (info.buySellType == 'B') {
				priceLot = calspread.getBidPriceLotList(false);
			} else {
				priceLot = calspread.getAskPriceLotList(false);
			}
			if (priceRangeButton != null) {
				priceRangeButton.setVisibility(View.VISIBLE);
				priceList = (ListView) activity.findViewById(R.id.trade_input_list);
				if (priceList != null) {
					priceList.setVisibility(View.VISIBLE);
					priceListItems.clear();
					// posToSet ends as the index of the last item starting with '-' or ':', or
					// stays 1 when there is none. The list then selects the row before it. For
					// example, a marker at index 5 selects row 4.
					int posToSet = 1;
					if (priceLot != null) {
						for (int i = 0; i < priceLot.length; i++) {
							DebugLog.log(activity, "refreshPriceLot price list:" + priceLot[i]);
							Map<String, Object> map = new HashMap<String, Object>();
							if (priceLot[i].startsWith("-") || priceLot[i].startsWith(":")) {
								posToSet = i;
							}
							map.put("price", priceLot[i]);
							priceListItems.add(map);
						}
						simpleAdapter = null;
						simpleAdapter = new SimpleAdapter(activity, priceListItems, R.layout.trade_list_pricelot, new String[] { "price" },
								new int[] { R.id.trade_price_range });
						priceList.setAdapter(simpleAdapter);
						priceList.setSelection(posToSet - 1);
						priceList.invalidate();
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Takes the price text from the clicked row's parent, so the click can come from any child of
	 * a ladder row. Rows starting with '-' or 'x' are skipped.
	 */
	public void inputPrice(View view) {
		View parentView = (View) view.getParent();
		if (parentView != null) {
			TextView sctyPriceTextView = (TextView) parentView.findViewById(R.id.trade_price_range);
			String price = (String) sctyPriceTextView.getText();
			if (!price.startsWith("-") && !price.startsWith("x")) {
				sctyPriceInput.setText(price);
				sctyPriceInput.setSelection(0, sctyPriceInput.getText().length());
			}
		}
	}

	/**
	 * An empty field reads as "0". Callers use that to spot an empty field and to fail the
	 * zero-quantity check.
	 */
	private String getStrQty() throws Exception {
		if (sctyQtyInput.getText().length() > 0) {
			return sctyQtyInput.getText().toString();
		} else {
			return "0";
		}
	}

	/**
	 * When the price field is empty and the store holds the selected stock, store value 1,
	 * formatted by StockQuote, stands in for the price.
	 */
	private String getStrBestPrice() throws Exception {

		String priceTxt = getStrPrice();
		if (priceTxt.equals("0") && selectedSctyCode != null && selectedSctyCode.equals(activity.store.getStockRelData(0))) {
			String extraStr = activity.store.getStockRelData(1);
			priceTxt = StockQuote.formatPriceText(extraStr);
		}

		return priceTxt;
	}

	private String getStrPrice() throws Exception {
		if (sctyPriceInput.getText().length() > 0) {
			return sctyPriceInput.getText().toString();
		} else {
			return "0";
		}
	}

	/**
	 * Returns the typed code, or null when it is empty. Without a separate code view, reading also
	 * clears the field, so a second call returns null. Exceptions are swallowed.
	 */
	private String getStrSctyCode() {
		String sctyCode = null;
		try {
			if (hasTradeSctyCodeView) {
				sctyCode = tradeSctyCodeInput.getText().toString();
			} else {
				sctyCode = sctyCodeInput.getText().toString();
				sctyCodeInput.setText("");
			}
			if (sctyCode.length() == 0)
				sctyCode = null;
		} catch (Exception ex) {
		}
		return sctyCode;
	}

	/**
	 * Only changes the buttons when a separate code view exists. Any type other than 'B' or 'A'
	 * changes nothing.
	 */
	private void setBuySellButtonSelection(char buySellType) {
		if (buySellType == 'B') {
			if (hasTradeSctyCodeView) {
				tradeBuyButton.setSelected(true);
				tradeSellButton.setSelected(false);
			}
		} else if (buySellType == 'A') {
			if (hasTradeSctyCodeView) {
				tradeBuyButton.setSelected(false);
				tradeSellButton.setSelected(true);
			}
		}
	}

	/**
	 * Asks the trade action to start a buy or sell order for the code, then, if asked, requests
	 * trade prices so the reply fills the form. Does nothing without a code.
	 */
	private void setBuySellButton(char buySellType, boolean reqQuote) {
		try {
			if (selectedSctyCode != null) {
				if (buySellType == 'B')// 按下買入按鈕
				{
					activity.tradeAction.reqBuyOrder(selectedSctyCode);
				} else if (buySellType == 'A')// 按下賣出按鈕
				{
					activity.tradeAction.reqSellOrder(selectedSctyCode);
				}
				if (reqQuote)
					reqQuoteForTradeInput();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Stores the type and lights the matching button. 'N' and 'E' share the N button, and any
	 * other type only stores the value.
	 */
	private void setOrderTypeButtonSelection(char orderType) {
		try {
			selectedOrderType = orderType;
			switch (orderType) {
				case 'N':
				case 'E':
					orderNButton.setSelected(true);
					orderSButton.setSelected(false);
					orderAButton.setSelected(false);
					break;
				case 'S':
					orderNButton.setSelected(false);
					orderSButton.setSelected(true);
					orderAButton.setSelected(false);
					break;
				case 'A':
					orderNButton.setSelected(false);
					orderSButton.setSelected(false);
					orderAButton.setSelected(true);
					break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Shows the dialog in the activity's dialog context. If that throws, it tries again with the
	 * activity's grandparent.
	 */
	private void showDialog(String msg) {
		try {
			activity.showDialog(activity.getDialogContext(), msg, false);
		} catch (Exception ex) {
			try {
				activity.showDialog(activity.getParent().getParent(), msg, false);
			} catch (Exception exx) {
				exx.printStackTrace();
			}
		}
	}

	/**
	 * True when the store's current stock is the selected code or the confirm info's code. In the
	 * second case it also adopts the info's code as selectedSctyCode.
	 */
	private boolean isMatchSctyCode() {
		try {
			if (selectedSctyCode != null && selectedSctyCode.equals(activity.store.getStockRelData(0))) {
				return true;
			} else {
				TradeInputConfirmInfo info = activity.tradeInfo.tradeInputConfirm;
				if (info != null && info.sctyCode.equals(activity.store.getStockRelData(0))) {
					selectedSctyCode = info.sctyCode;
					return true;
				} else {
					return false;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * Routes each activity action code to a handler. Codes not listed are ignored. Most branches
	 * close the wait dialog that the matching request opened.
	 */
	public void handleMode(int actionMode) {
		DebugLog.log(activity, "handleMode()-mode=" + actionMode);
		switch (actionMode) {
			// For this code the info is refreshed and a new quote is requested without a wait
			// dialog. This happens only when the store holds the selected stock and
			// CltStore.usageSrv is false. Every other path just closes the wait dialog.
			case 1003:
				try {
					if (selectedSctyCode != null) {
						if (activity.store.getStockRelData(0).equals(selectedSctyCode)) {
							if (!CltStore.usageSrv) {
								refreshInfo();
								reqQuoteForRefresh(false);
							} else {
								activity.closeWaitDialog();
							}
						} else {
							activity.closeWaitDialog();
						}
					} else
						activity.closeWaitDialog();
				} catch (Exception ex) {
					ex.printStackTrace();
				}
				break;
			// Passes the code to the trade action and tells the quote callback that the stock does
			// not exist.
			case 1030:
				activity.tradeAction.handleQuoteResponse(actionMode);
				if (iTradeQuoteCallback != null) {
					iTradeQuoteCallback.onRefreshStkNotExist();
				}
				activity.closeWaitDialog();
				break;
			// The log labels this case buy or sell. It raises reqUpdateTradeInfo and requests
			// prices with the confirm info's own order type. Without confirm info it only closes
			// the dialog.
			case 9005:
				DebugLog.log(activity, "handleMode()-LOCAL_TRX_BUY|LOCAL_TRX_SELL");
				try {
					if (activity.tradeInfo.tradeInputConfirm != null) {
						selectedSctyCode = activity.tradeInfo.tradeInputConfirm.sctyCode;
						DebugLog.log(activity, "activity.tradeInfo.tradeInputConfirm=" + activity.tradeInfo.tradeInputConfirm + ",selectedSctyCode="
								+ selectedSctyCode);
						reqUpdateTradeInfo = true;
						activity.reqTradePriceList(selectedSctyCode, activity.tradeInfo.tradeInputConfirm.orderType, sendQuoteReq);
					}
				} catch (Exception ex) {
					ex.printStackTrace();
				}
				activity.closeWaitDialog();
				break;
			// The log labels these modify or cancel. They load the confirm info's code and request
			// trade prices, and the reply redraws the form.
			case 9002:
			case 9003:
				DebugLog.log(activity, "handleMode()-LOCAL_TRX_MODIFY|LOCAL_TRX_CANCEL");
				if (activity.tradeInfo.tradeInputConfirm != null) {
					selectedSctyCode = activity.tradeInfo.tradeInputConfirm.sctyCode;
					reqQuoteForTradeInput();
				}
				activity.closeWaitDialog();
				break;
			// Only the price ladder is refilled. The wait dialog is left as it is.
			case 5014:
			case 5015:
				refreshPriceLot();
				break;
			// No break here, so this code runs both the ask handler and the order monitor update
			// below.
			case 6504:
				try {
					activity.tradeAction.handleOrderMonAsk();
					activity.closeWaitDialog();
				} catch (Exception e) {
					e.printStackTrace();
				}
				// falls through to the order monitor update
			case 6503:
				try {
					activity.tradeAction.handleOrderMonUpdate();
					activity.closeWaitDialog();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 6121:
				try {
					activity.tradeAction.handlePreOpenMonUpdate();
					activity.closeWaitDialog();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			// Every code in this group, like the one below, goes to handleTradeResponse and then
			// closes the wait dialog.
			case -1:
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
				activity.tradeAction.handleTradeResponse(actionMode);
				activity.closeWaitDialog();
				break;
			case 7020:
			case 7021:
			case 7022:
			case 7023:
				activity.tradeAction.handleTradeResponse(actionMode);
				activity.closeWaitDialog();
				break;
			// These quote codes refresh the form only when the stock in the store matches the one
			// the form uses.
			case 125:
			case 126:
			case 127:
			case 128:
				if (isMatchSctyCode()) {
					DebugLog.log(activity, "isMatchSctyCode()");
					refreshInfo();
				}
				activity.closeWaitDialog();
				break;
			// Loads the activity's selected stock into a blank form, unless a request is still
			// waiting to redraw it.
			case 100000:
				if (!reqUpdateTradeInfo) {
					selectedSctyCode = TradeBaseActivity.stockSelected;
					DebugLog.log(activity, "activity.tradeInfo.tradeInputConfirm=" + activity.tradeInfo.tradeInputConfirm + ",selectedSctyCode="
							+ selectedSctyCode);
					refreshTradeInfo(null);
					tradeSctyCodeInput.setText(selectedSctyCode);
				}
				break;
			// Uses stockInput as text. With confirm info present, only the buy and sell marks are
			// cleared and the info is kept. Otherwise the form is cleared first.
			case 100001:
				selectedSctyCode = "" + TradeBaseActivity.stockInput;
				DebugLog.log(activity, "activity.tradeInfo.tradeInputConfirm=" + activity.tradeInfo.tradeInputConfirm + ",selectedSctyCode="
						+ selectedSctyCode);
				if (activity.tradeInfo.tradeInputConfirm != null) {
					if (tradeBuyButton != null) {
						tradeBuyButton.setSelected(false);
					}
					if (tradeSellButton != null) {
						tradeSellButton.setSelected(false);
					}
				} else {
					refreshTradeInfo(null);
				}
				tradeSctyCodeInput.setText(selectedSctyCode);
				break;
		}
	}

	/**
	 * A completed trade action redraws the form from whatever confirm info it left.
	 */
	@Override
	public void onCompleted() {
		refreshTradeInfo();
	}

	/**
	 * A rejected action leaves the form unchanged.
	 */
	@Override
	public void onReject() {
	}

	/**
	 * Replaces all children of layout with one newly inflated view that fills it in both
	 * directions.
	 */
	public static void setContentViewLayout(Context context, LinearLayout layout, int id) {
		try {
			View view = LayoutInflater.from(context).inflate(id, null);
			layout.removeAllViews();
			layout.addView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns stat[9] when either value fails to parse or the lot size is 0.
	 */
	private String add1Lot(String currVolume) {
		String finalVolume = activity.store.stat[9];
		try {
			long cVal = Long.parseLong(currVolume);
			long lot = Long.parseLong(activity.store.stat[9]);

			// Whole lots are kept and one is added. With a lot of 1000, "1500" gives (1+1)*1000 =
			// 2000, and "2000" gives 3000.
			finalVolume = "" + (cVal / lot + 1) * lot;
		} catch (Exception ex) {

		}
		return finalVolume;
	}

	/**
	 * Like add1Lot, but one lot down. stat[9] is returned when either value fails to parse.
	 */
	private String dec1Lot(String currVolume) {
		String finalVolume = activity.store.stat[9];
		try {
			long cVal = Long.parseLong(currVolume);
			long lot = Long.parseLong(activity.store.stat[9]);
			// Integer division drops a partial lot before one is taken off. With a lot of 1000,
			// "2500" gives 1000.
			cVal = (cVal / lot) - 1;
			// A result below one lot is raised to one lot. With a lot of 1000, "500" gives -1,
			// which is clamped to 1, so 1000 is returned.
			if (cVal < 1)
				cVal = 1;
			finalVolume = "" + (cVal * lot);
		} catch (Exception ex) {

		}
		return finalVolume;
	}

}
