/*
 * Runs the trade detail screen for one of two record kinds: a regular order (ExtendedQuote) or a
 * pre-open auction order (TradeStore.PreOrder). showOrderDetail or showPreOpenDetail swaps in a
 * layout, fills its text views and decides which action buttons are live. Edit, cancel and
 * cancel-all build a request through FutureOrder, store it in activity.tradeInfo.pendingRequest
 * and broadcast a switch back to the order status tab. The related and reverse panels share one
 * set of fields (stockCode, side, quantity, limitPrice, referencePrice, mode), and each goes
 * through a validator, a confirmation dialog and a TradeService send. handleEfoUpdate later reacts
 * to the acknowledgement for the same order reference.
 */
package app.futureorder;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.core.TradeBaseActivity;
import app.broker.SpreadPrices;
import app.model.data.ExtendedQuote;
import app.model.data.ProfileRecord;
import app.model.data.ShortQuote;
import app.bytes.DecimalUtils;
import app.orderaction.FutureOrder;
import app.quote.ClientStore;
import app.quote.TradeStore;
import app.tabs.MainTabs;
import app.tabs.TabIndex;
import com.symevel.trade.util.NumberTextWatcher;
import app.trade.TradeFormat;
import app.util.DebugLog;
import com.symevel.R;
import com.symevel.conn.service.TradeService;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

/**
 * One instance stays tied to a TradeBaseActivity and is reused across screens. Each show call runs
 * resetState and looks up the views it needs again from the newly set layout, so view references
 * from an earlier screen are replaced, not reused.
 */
public class OrderDetailPanel {

	/**
	 * Supplies the content layout, quote requests, the shared client quote store, the parent used
	 * for toasts and dialogs, and the broadcasts that switch tabs.
	 */
	private TradeBaseActivity activity = null;
	/**
	 * loadOrderFields reads orderRecord first and falls back to preOpenRecord, so orderRecord wins
	 * when both are set. showPreOpenDetail clears orderRecord so that the pre-open record takes
	 * over.
	 */
	private ExtendedQuote orderRecord = null;
	private TradeStore.PreOrder preOpenRecord = null;

	/**
	 * Holds TradeData.isReverseAllowed for the shown order and only decides whether the reverse
	 * button is bound; resetState sets it back to true.
	 */
	private boolean relatedEnabled = true;

	/* 序號 */
	private TextView orderSeqText;
	/* 股票 */
	private TextView stockCodeText;
	/* 方向(買/賣) */
	private TextView sideText;
	/* 數量 */
	private TextView qtyText;
	/* 價格 */
	private TextView priceText;
	/* 未完成量 */
	private TextView outstandingText;
	/* 成交量 */
	private TextView filledText;
	/* 削減量 */
	private TextView reducedText;
	/* 經紀 */
	private TextView brokerText;
	/* 狀態 */
	private TextView statusText;
	/* 時間1 */
	private TextView timeText;
	/* 時間2 */
	private TextView updateTimeText;
	/* 平均成交價 */
	private TextView avgPriceText;

	/**
	 * Only bound and filled on the pre-open layout.
	 */
	private TextView createTimeText;
	private TextView sessionText;
	private Button backButton;
	private Button editButton;
	private Button cancelButton;
	private Button cancelAllButton;
	/**
	 * Only looked up when the order has fills. refreshOrderRows needs both this and orderRows to
	 * be set, and orderRows is only created for markers O, P and F.
	 */
	protected ListView orderListView;

	/**
	 * Each row maps the keys time, ref, qty, outd_qty, broker, price and side, the same keys
	 * handed to SideColorAdapter as its from-array.
	 */
	protected ArrayList<Map<String, Object>> orderRows;
	protected SideColorAdapter adapter;

	/**
	 * Stock of the enhanced order being set up. loadOrderFields seeds it from the shown order, and
	 * the related panel's stock box overwrites it in applyStockCode and isRelatedValid.
	 */
	private String stockCode = null;
	/**
	 * Reference of the shown order as text. Both setting buttons ignore clicks while it is null,
	 * and handleEfoUpdate only reacts to acknowledgements whose first element equals it.
	 */
	private String orderRef = null;
	/* 限價 */
	private float limitPrice = 0;
	/* 參考金額 */
	private float referencePrice = 0;

	private TextView reverseStockText;

	private TextView reverseQtyText;

	private TextView efoStatusText;

	/**
	 * Status lines from TradeData for the shown order; null hides the status table and reminder
	 * text.
	 */
	private List efoLines;

	/* 反手/相連 價錢 */
	private EditText priceInput;
	/* 反手/相連 數量 */
	private EditText qtyInput;
	/**
	 * Kept so that showRelatedPanel can detach the previous watcher before adding a new one;
	 * otherwise each reopening of the panel would stack another watcher on the same field.
	 */
	private NumberTextWatcher qtyWatcher = null;

	private Spinner orderTypeSpinner;

	private TableLayout reverseSettingTable;
	private Button reverseSettingEdit;
	private Button relatedSettingEdit;
	private Button backSettingEdit;
	private TableLayout relatedSettingTable;
	private TableLayout efoStatusTable;

	private Button priceUpButton;
	private Button priceDownButton;

	/* 1:修改委托書 0: 開盤前竟價 */
	private int mode = -1;
	/**
	 * 'B' means buy and 'A' means sell, matching the cancel-all labels and the side spinner. For a
	 * reverse order it holds the side opposite the original order.
	 */
	private char side = ' ';
	/* 'E' 或 'S' */
	private char orderType = 'E';
	/**
	 * Parsed from the quantity box with its separators stripped; 0 means unset and is rejected by
	 * isRelatedValid.
	 */
	private long quantity = 0;

	private TextView cancelAllDescText;

	/**
	 * Zone is fixed in the constructor, so order times read the same whatever the device's zone
	 * is.
	 */
	private SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss");

	private EditText relatedStockInput;

	protected ImageButton efoInfoButton = null;

	private Spinner sideSpinner;
	private Button qtyUpButton;
	private Button qtyDownButton;

	private Resources resources;
	/* 回上一頁 */
	private String backTab = TabIndex.ORDER_STATUS;

	/**
	 * Only written by resetState in this class.
	 */
	private int selectedIndex = -1;

	/* 是否啟用反手 */
	private boolean reverseEnabled = true;

	/**
	 * Pins the time format to GMT+8 and caches Resources from the application context, which
	 * refreshOrderRows and the info button setup use for strings.
	 */
	public OrderDetailPanel(TradeBaseActivity activity) {
		this.activity = activity;
		timeFormat.setTimeZone(TimeZone.getTimeZone("GMT+8:00"));
		resources = activity.getApplicationContext().getResources();
	}

	/**
	 * Commits the related panel's stock box when focus leaves it or a quantity stepper is pressed.
	 * An empty box keeps the current stock. A different code requests its quote and clears price
	 * and quantity, because values entered for the old stock no longer apply. Re-entering the same
	 * code changes nothing.
	 */
	private void applyStockCode() {
		try {
			String newStockCode = relatedStockInput.getText().toString();

			if (newStockCode.length() > 0) {
				if (!newStockCode.equals(stockCode)) {
					activity.requestQuote(newStockCode, true);
					this.stockCode = newStockCode;

					priceInput.setText("");
					qtyInput.setText("");
					this.limitPrice = 0;
					this.quantity = 0;
				}
			} else
				return;

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Copies stock, reference, quantity, opposite side and reference price from whichever record
	 * is set, and sets mode to 1 for an order or 0 for a pre-open record. If neither record is
	 * set, it returns and leaves mode at the -1 from resetState. Both panels call it each time
	 * they open, so edits from an earlier opening are discarded.
	 */
	private void loadOrderFields() {
		try {
			if (orderRecord != null) {
				/* 修改委托書 */
				mode = 1;
				this.stockCode = orderRecord.title;
				this.orderRef = "" + orderRecord.stamp;
				this.quantity = orderRecord.major;

				// the reverse side is the opposite of the order's side
				if (orderRecord.flag == 'B') {
					this.side = 'A';
				} else {
					this.side = 'B';
				}

				// ratio is the order price, the same value shown in the price field. It is the
				// baseline that isReverseValid compares the reverse price against and the start
				// for the default panel price.
				this.referencePrice = orderRecord.ratio;

			} else if (preOpenRecord != null) {
				/* 開盤前竟價 */
				mode = 0;
				// The pre-open stock code is numeric, so its text form carries no leading zeros.
				this.stockCode = preOpenRecord.stockCode + "";
				this.orderRef = preOpenRecord.ref + "";
				this.quantity = preOpenRecord.volume;

				// Same opposite-side rule as for orders: a bid gets a sell-side reverse, an ask a
				// buy-side one.
				if (preOpenRecord.isBid)
					this.side = 'A';
				else
					this.side = 'B';
				this.referencePrice = preOpenRecord.price;

			} else {
				return;
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Back from the order detail returns to the other-orders tab only when that was the recorded
	 * origin; every other backTab value goes to the order status list.
	 */
	private void bindOrderBack() {
		backButton = (Button) this.activity.contentViewLayout
				.findViewById(R.id.order_detail_back);
		backButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				try {
					if (backTab.equals(TabIndex.OTHER_ORDERS))
						openTab(TabIndex.OTHER_ORDERS);
					else
						openOrderList();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * When shown, the label and note name the side being mass-cancelled, taken from the order's
	 * flag. This path reads orderRecord directly, so it must only be called with a record set.
	 */
	private void bindCancelAll(boolean isVisible) {
		cancelAllButton = (Button) activity.contentViewLayout
				.findViewById(R.id.order_detail_cancel_all);
		cancelAllDescText = (TextView) activity.contentViewLayout
				.findViewById(R.id.order_detail_cancel_all_desc);

		if (isVisible) {
			if (orderRecord.flag == 'B') {
				cancelAllButton.setText("全消買 *");
				cancelAllDescText.setText("* 取消所有#" + orderRecord.title + "之買盤");
			} else if (orderRecord.flag == 'A') {
				cancelAllButton.setText("全消沽 *");
				cancelAllDescText.setText("* 取消所有#" + orderRecord.title + "之沽盤");
			} else {
				// Flags other than B and A get a placeholder label, but the cancel-all handler
				// below is still attached.
				cancelAllButton.setText("---");
				cancelAllDescText.setText(" ");
			}

			cancelAllButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					try {
						if (orderRecord != null) {
							// The request built by FutureOrder is only queued here; openOrderList
							// then leaves this screen.
							activity.tradeInfo.pendingRequest = FutureOrder
									.cancelAll(orderRecord);
							openOrderList();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		} else {
			cancelAllButton.setVisibility(View.GONE);
			cancelAllDescText.setVisibility(View.GONE);
		}
	}

	/**
	 * Hiding uses GONE so that the button also gives up its layout space.
	 */
	private void bindCancel(boolean isVisible) {
		cancelButton = (Button) activity.contentViewLayout
				.findViewById(R.id.order_detail_cancel);

		if (isVisible) {
			cancelButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					try {
						if (orderRecord != null) {
							activity.tradeInfo.pendingRequest = FutureOrder
									.cancel(orderRecord);
							openOrderList();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		} else {
			cancelButton.setVisibility(View.GONE);
		}
	}

	/**
	 * The edit handler queues FutureOrder.edit for the shown order and returns to the order status
	 * list.
	 */
	private void bindEdit(boolean isVisible) {
		editButton = (Button) activity.contentViewLayout
				.findViewById(R.id.order_detail_edit);
		if (isVisible) {
			editButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					if (orderRecord != null) {
						activity.tradeInfo.pendingRequest = FutureOrder
								.edit(orderRecord);
						openOrderList();
					}
				}
			});
		} else {
			editButton.setVisibility(View.GONE);
		}
	}

	/**
	 * Back from a pre-open detail goes to the order status list when that was the origin; any
	 * other backTab opens the pre-open orders tab through openTradeTab.
	 */
	private void bindPreopenBack() {
		backButton = (Button) this.activity.contentViewLayout
				.findViewById(R.id.preopen_detail_back);
		backButton.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				try {
					if (backTab.equals(TabIndex.ORDER_STATUS)) {
						openOrderList();
					} else {
						openTradeTab();

					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

	}

	/**
	 * Visibility comes from the record's cancellable flag; the click queues a pre-open cancel
	 * request and returns to the order status list.
	 */
	private void bindPreopenCancel(boolean isVisible) {

		cancelButton = (Button) activity.contentViewLayout
				.findViewById(R.id.preopen_detail_cancel);
		if (isVisible) {
			cancelButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View view) {
					DebugLog.log(activity,
							"TradeOrderDetailService.changeButton.onClick");
					if (preOpenRecord != null) {
						activity.tradeInfo.pendingRequest = FutureOrder
								.cancelPreOpen(preOpenRecord);
						openOrderList();
					}
				}
			});
		} else {
			cancelButton.setVisibility(View.GONE);
		}
	}

	/**
	 * Visibility comes from the record's editable flag, mirroring the cancel binding above.
	 */
	private void bindPreopenEdit(boolean isVisible) {
		editButton = (Button) activity.contentViewLayout
				.findViewById(R.id.preopen_detail_edit);
		if (isVisible) {
			editButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View view) {
					DebugLog.log(activity,
							"TradeOrderDetailService.setEditButton.onClick");
					if (preOpenRecord != null) {
						activity.tradeInfo.pendingRequest = FutureOrder
								.editPreOpen(preOpenRecord);
						openOrderList();
					}
				}
			});
		} else {
			editButton.setVisibility(View.GONE);
		}
	}

	/**
	 * The same button both opens the related panel and, once the panel is open, submits it. Hiding
	 * also collapses the table through showRelatedPanel(false), which needs relatedSettingTable to
	 * have been looked up before this call.
	 */
	private void bindRelatedSetting(boolean isVisible) {
		try {
			relatedSettingEdit = (Button) activity.contentViewLayout
					.findViewById(R.id.related_setting_edit);

			if (isVisible) {
				relatedSettingEdit.setOnClickListener(new View.OnClickListener() {
					public void onClick(View view) {
						if (orderRef != null) {
							// The table's visibility tells the two click roles apart: visible
							// means a second press, so the input is validated and confirmed.
							if (relatedSettingTable.getVisibility() == View.VISIBLE) {

								if (isRelatedValid()) {
									confirmSetting(0);
								}
							} else {
								// Opening the related panel hides the reverse table and its button
								// and shows the back button, so only one panel is active at a
								// time.
								showRelatedPanel(true);
								reverseSettingTable.setVisibility(View.GONE);
								relatedSettingEdit.setVisibility(View.VISIBLE);
								backSettingEdit.setVisibility(View.VISIBLE);
								reverseSettingEdit.setVisibility(View.GONE);
							}
						}

					}
				});
			} else {
				relatedSettingEdit.setVisibility(View.GONE);
				showRelatedPanel(false);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/* 反手下單 */
	private void bindReverseSetting(boolean isVisible) {

		// Reverse counterpart of bindRelatedSetting: the first press opens the panel, the next
		// press reads the price, validates it and asks for confirmation. Hiding clears
		// reverseEnabled so that the back button will not bring the reverse button back.
		try {
			reverseSettingEdit = (Button) activity.contentViewLayout
					.findViewById(R.id.reverse_setting_edit);
			if (isVisible) {
				reverseSettingEdit.setOnClickListener(new View.OnClickListener() {
					public void onClick(View view) {
						if (orderRef != null) {
							if (reverseSettingTable.getVisibility() == View.VISIBLE) {

								// With an empty price the press is ignored, and no message is
								// shown.
								if (priceInput.getText().length() > 0) {
									try {
										// Unparsable text becomes 0, which isReverseValid then
										// rejects with its "enter reverse price" message.
										limitPrice = Float.parseFloat(priceInput
												.getText().toString());
									} catch (NumberFormatException e) {
										limitPrice = 0;
									}

									if (isReverseValid()) {
										confirmSetting(1);
									}
								}
							} else {
								showReversePanel(true);
								relatedSettingTable.setVisibility(View.GONE);
								relatedSettingEdit.setVisibility(View.GONE);
								backSettingEdit.setVisibility(View.VISIBLE);
								reverseSettingEdit.setVisibility(View.VISIBLE);
								// Records that the reverse option is live, so the back button
								// restores its button.
								reverseEnabled = true;
							}
						}

					}
				});
			} else {
				reverseSettingEdit.setVisibility(View.GONE);
				reverseSettingTable.setVisibility(View.GONE);
				reverseEnabled = false;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Wires the up/down buttons of whichever panel last set priceUpButton and priceDownButton. Up
	 * goes through SpreadPrices.spreadItem and down through roundedSpreadItem, both with the last
	 * quote status, 2 and the client store. A null result leaves the field unchanged, and null
	 * buttons are skipped.
	 */
	private void bindPriceSteppers() {
		if (this.priceUpButton != null) {
			this.priceUpButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					try {
						// The typed text is normalised by formatPrice before it is stepped, so an
						// empty or partly typed box is handed to the spread logic in that
						// normalised form.
						String priceString = TradeFormat.formatPrice(priceInput
								.getText() + "");

						priceString = SpreadPrices
								.spreadItem(
										priceString,
										ClientStore.lastStatus,
										2,
										activity.clientStore);

						if (priceString != null) {
							priceInput.setText(priceString);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		}

		if (this.priceDownButton != null) {
			this.priceDownButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					try {
						String priceString = TradeFormat.formatPrice(priceInput
								.getText() + "");
						priceString = SpreadPrices
								.roundedSpreadItem(
										priceString,
										ClientStore.lastStatus,
										2,
										activity.clientStore);

						if (priceString != null) {
							priceInput.setText(priceString);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}

				}
			});
		}
	}

	/**
	 * Parses the related panel's quantity and price into the shared fields, then checks, in order,
	 * that the stock box is not empty, that it is not a short code with a leading zero, that it is
	 * shorter than six characters, and that quantity and price are positive. The first failure is
	 * toasted. Examples: "0005" gives the wrong-code message, "123456" the HK-stocks-only message,
	 * and "5" with quantity 0 the enter-quantity message.
	 */
	private boolean isRelatedValid() {
		try {
			/* 數量限制 */
			String quantityStr = this.qtyInput.getText().toString()
					.replaceAll("[^0-9]", "");
			// Non-digits are stripped first, so the separated text "1,000" parses as 1000. Empty
			// or overflowing input becomes 0 and is rejected below.
			try {
				if (quantityStr.length() > 0)
					this.quantity = Long.parseLong(quantityStr);
				else
					this.quantity = 0;
			} catch (NumberFormatException e) {
				this.quantity = 0;
			}

			try {
				if (this.priceInput.getText().length() > 0)
					this.limitPrice = Float.parseFloat(this.priceInput.getText()
							.toString());
				else
					this.limitPrice = 0;
			} catch (NumberFormatException e) {
				this.limitPrice = 0;
			}

			String stock = this.relatedStockInput.getText().toString();
			String message = null;
			Toast toast = null;
			// stockCode takes the box's text before any check, so a rejected entry still becomes
			// the current stock.
			this.stockCode = stock;

			if (stock.length() < 1)
				message = "請輸入股票號碼";
			else if ((stock.length() < 6) && (stock.indexOf("0") == 0))
				message = "股票號碼不正確";
			else if (stock.length() >= 6)
				message = "暫只提供港股";
			else if (this.quantity <= 0)
				message = "請輸入數量";
			else if (this.limitPrice <= 0)
				message = "請輸入價錢";
			else
				return true;

			// Duration 1 is Toast.LENGTH_LONG and gravity 16 is Gravity.CENTER_VERTICAL. The toast
			// is built on the activity's parent context.
			toast = Toast.makeText(this.activity.getParent(),
					message, 1);
			toast.setGravity(16, 0, 0);
			toast.show();

		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Checks the reverse price against the original order's price: a sell-side reverse ('A') must
	 * be above it and a buy-side reverse ('B') below it. With a reference of 10.00, a sell reverse
	 * at 10.00 is rejected and one at 10.02 passes. The caller must parse limitPrice first.
	 */
	private boolean isReverseValid() {
		try {
			String message = "";

			if (this.limitPrice <= 0)
				message = "請輸入反手價錢";
			else if (this.side == 'A') {
				if (this.limitPrice <= this.referencePrice)
					message = "反手價錢必須大於買入價";
				else
					return true;
			} else if (this.side == 'B') {
				if (this.limitPrice >= this.referencePrice)
					message = "反手價錢必須少於沽出價";
				else
					return true;
			}

			Toast toast = Toast.makeText(this.activity.getParent(),
					message, 1);
			toast.setGravity(16, 0, 0);
			toast.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Clears only the working values. The records and view references are kept, so the show
	 * methods set the records before calling this, and loadOrderFields has to run again before
	 * mode is anything but -1.
	 */
	private void resetState() {
		this.stockCode = null;
		this.orderRef = null;

		this.limitPrice = 0;
		this.referencePrice = 0;
		this.quantity = 0;

		this.mode = -1;
		this.side = ' ';
		this.orderType = 'E';
		this.selectedIndex = -1;
		this.relatedEnabled = true;
		this.reverseEnabled = true;
	}

	/* 返回 委托狀況 */
	public void openOrderList() {
		// Shows the trade view, then broadcasts the tab switch. The receiver is addressed only by
		// this action string, and the extras select the trade section and its order status tab.
		try {
			if (activity != null)
				activity.showTradeView();

			Intent intent = new Intent("com.symevel.tablet.common.ScrollableTabActivity");
			intent.putExtra("MAIN_TAB_INDEX",
					MainTabs.TRADE);
			intent.putExtra("TAB_INDEX", TabIndex.ORDER_STATUS);
			activity.sendBroadcast(intent);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Rebuilds the fill list from TradeService's orderTrades. Each trade becomes one map row with
	 * 股 appended to the quantities, and an empty array becomes one row of dashes so that the list
	 * is never blank. A new SideColorAdapter is created on every call instead of notifying the old
	 * one.
	 */
	public void refreshOrderRows() {
		this.orderRows.clear();

		ShortQuote[] tradeRecord = TradeService.instance.getTradeData().orderTrades;
		System.out.println("orderdetail: noOforderDetail:"
				+ tradeRecord.length);
		if (tradeRecord.length > 0) {
			for (int i = 0; i < tradeRecord.length; i++) {
				HashMap map = new HashMap();

				map.put("time", tradeRecord[i].time);
				map.put("ref", tradeRecord[i].ref + "");

				map.put("qty", tradeRecord[i].qty + "股");
				map.put("outd_qty", tradeRecord[i].outstandingQty + "股");

				map.put("broker", tradeRecord[i].broker + "");

				map.put("price", tradeRecord[i].price + "");
				System.out.println("orderdetail: tradeSide:"
						+ tradeRecord[i].side);
				// Both 'B' and 'b' count as buy; any other side character is shown with the sell
				// string.
				map.put(
						"side",
						((tradeRecord[i].side == 'B') || (tradeRecord[i].side == 'b')) ? resources
								.getString(R.string.trade_input_title_bar_buy)
								: resources
										.getString(R.string.trade_input_title_bar_sell));

				orderRows.add(map);
			}
		} else {
			HashMap map = new HashMap();
			map.put("time", "-");
			map.put("ref", "-");
			map.put("qty", "-");
			map.put("outd_qty", "-");
			map.put("broker", "-");
			map.put("price", "-");
			map.put("side", "-");

			orderRows.add(map);
		}
		this.adapter = null;
		adapter = new SideColorAdapter(activity.getApplicationContext(),
				orderRows, R.layout.order_detail_list, new String[] { "time",
						"ref", "qty", "outd_qty", "broker", "price", "side" },
				new int[] { R.id.ordd_trade_time, R.id.ordd_trade_trade_ref,
						R.id.ordd_trade_qty, R.id.ordd_trade_outd_qty,
						R.id.ordd_trade_broker, R.id.ordd_trade_price,
						R.id.ordd_trade_side });
		orderListView.setAdapter(adapter);
		orderListView.invalidate();
	}

	/**
	 * Marks the order as having a pending EFO action with a four-element array: reference, action
	 * "A", "N" and mode. handleEfoUpdate later compares the first two elements with the
	 * acknowledgement. It then sends the related order with the shared fields and the stored login
	 * password.
	 */
	public void submitRelated() {
		try {
			String[] orderRef = new String[] { this.orderRef, "A", "N",
					this.mode + "" };

			TradeService.instance.getTradeData().updateEfoOrder(orderRef);
			SharedPreferences prefs = activity.getSharedPreferences("tradepref_"
					+ TradeService.instance.getLoginId(), 0);
			// The password comes from the per-login preferences file opened with mode 0
			// (Context.MODE_PRIVATE); if none was stored, null is passed on as is.
			String password = prefs.getString("LOGIN_PWD", null);

			System.out.println("EFOTesting.sendRelatedEFO: " + this.mode + " ("
					+ this.stockCode + ") " + this.side + " $" + this.limitPrice
					+ " @" + this.quantity + " " + this.orderType);
			TradeService.instance.sendRelatedEfo(
					this.mode, this.orderRef, this.stockCode, this.side,
					this.limitPrice + "", this.quantity, this.orderType,
					password);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Same bookkeeping as submitRelated, but the reverse request carries only the mode, the order
	 * reference and the reverse price.
	 */
	public void submitReverse() {
		try {
			String[] orderRef = new String[] { this.orderRef, "A", "N",
					this.mode + "" };

			TradeService.instance.getTradeData().updateEfoOrder(orderRef);

			SharedPreferences prefs = activity
					.getSharedPreferences("tradepref_" + TradeService.instance.getLoginId(), 0);
			String password = prefs.getString("LOGIN_PWD", null);

			TradeService.instance.sendReverseEfo(this.mode, this.orderRef,
					this.limitPrice + "", password);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/* 修改委托書 */
	public void showOrderDetail(ExtendedQuote orderRecord) {
		// A null record is ignored and the current screen stays. Otherwise the record is kept for
		// the dialog callbacks in handleEfoUpdate, and any stored EFO update is cleared before the
		// new view is built.
		if (orderRecord != null) {
			this.orderRecord = orderRecord;
			String seq = null;
			resetState();

			TradeService.instance.getTradeData().clearEfoUpdate();
			try {
				DebugLog.log(activity, "setOrderDetailView=>"
						+ orderRecord.toString());

				// Setting the layout replaces every earlier view, which is why each field below is
				// looked up again.
				activity.setContentViewLayout(R.layout.trade_order_detail);
				orderSeqText = (TextView) activity.contentViewLayout
						.findViewById(R.id.order_detail_orderSeq);
				stockCodeText = (TextView) activity.contentViewLayout
						.findViewById(R.id.order_detail_stkCode);
				sideText = (TextView) activity.contentViewLayout
						.findViewById(R.id.order_detail_side);
				qtyText = (TextView) activity.contentViewLayout
						.findViewById(R.id.order_detail_qty);
				priceText = (TextView) activity.contentViewLayout
						.findViewById(R.id.order_detail_price);
				outstandingText = (TextView) activity.contentViewLayout
						.findViewById(R.id.order_detail_outstand);
				filledText = (TextView) activity.contentViewLayout
						.findViewById(R.id.order_detail_filled);
				reducedText = (TextView) activity.contentViewLayout
						.findViewById(R.id.order_detail_reduced);
				brokerText = (TextView) activity.contentViewLayout
						.findViewById(R.id.order_detail_broker);
				statusText = (TextView) activity.contentViewLayout
						.findViewById(R.id.order_detail_status);
				timeText = (TextView) activity.contentViewLayout
						.findViewById(R.id.order_detail_time);
				updateTimeText = (TextView) activity.contentViewLayout
						.findViewById(R.id.order_detail_update_time);
				avgPriceText = (TextView) activity.contentViewLayout
						.findViewById(R.id.order_detail_avgPrice);

				seq = String.valueOf(orderRecord.stamp);

				// Long sequence numbers are split after nine characters onto two lines, so
				// "123456789012" is shown as "123456789-" and "012".
				if (seq.length() >= 12)
					seq = seq.substring(0, 9) + "-\n" + seq.substring(9);
				orderSeqText.setText(seq);
				stockCodeText.setText(orderRecord.title);
				sideText.setText(TradeFormat.sideLongText(orderRecord.flag));

				TradeFormat.setSideHeaderColor(orderRecord.flag, sideText,
						activity);

				qtyText.setText(TradeFormat
						.addThousandsSeparators(orderRecord.major + ""));

				priceText.setText(orderRecord.ratio + "");
				outstandingText.setText(TradeFormat
						.addThousandsSeparators(orderRecord.minor + ""));
				filledText.setText(TradeFormat
						.addThousandsSeparators(orderRecord.depth + ""));
				reducedText.setText(TradeFormat
						.addThousandsSeparators(orderRecord.size + ""));

				brokerText.setText(orderRecord.level + "");

				statusText.setText(TradeFormat.statusText(orderRecord.marker));

				// start and end are epoch milliseconds, shown as HH:mm:ss in GMT+8.
				timeText.setText(this.timeFormat.format(new Date(
						orderRecord.start)));
				updateTimeText.setText(this.timeFormat.format(new Date(
						orderRecord.end)));

				avgPriceText.setText(orderRecord.weight + "");
				bindOrderBack();

				TradeFormat.setStatusColor(statusText, orderRecord.marker);
				// Reset visibility
				if ((orderRecord.marker == 'O')
						|| (orderRecord.marker == 'P')
						|| (orderRecord.marker == 'N')) {
					// Six-character stock codes get no edit button, in line with their exclusion
					// from enhanced orders below.
					if (orderRecord.title.length() == 6) {
						bindEdit(false);
					} else
						bindEdit(true);

					bindCancel(true);
					bindCancelAll(true);
				} else {
					bindEdit(false);
					bindCancel(false);

					bindCancelAll(false);
				}

				// Without fills the list and its container are hidden. For markers O, P and F with
				// fills, the trades are requested and orderRows is created for refreshOrderRows to
				// fill. Other markers with fills leave the list visible but unbound.
				if (orderRecord.depth == 0) {
					this.orderListView = ((ListView) activity.contentViewLayout
							.findViewById(R.id.order_detail_listview));
					LinearLayout linearLayout = (LinearLayout) activity.contentViewLayout
							.findViewById(R.id.order_detail_listlayout);
					this.orderListView.setVisibility(View.GONE);
					linearLayout.setVisibility(View.GONE);
				} else if ((orderRecord.marker == 'O')
						|| (orderRecord.marker == 'P')
						|| (orderRecord.marker == 'F')) {
					TradeService.instance.requestOrderTrades(orderRecord.stamp);
					this.orderListView = ((ListView) activity.contentViewLayout
							.findViewById(R.id.order_detail_listview));
					this.orderRows = new ArrayList();
				}

				// These views must be looked up before the bind calls below:
				// bindReverseSetting(false) hides reverseSettingTable, and the back button's
				// handler touches both tables.
				this.reverseSettingTable = ((TableLayout) activity.contentViewLayout
						.findViewById(R.id.reverse_setting_table));

				this.efoStatusTable = ((TableLayout) activity.contentViewLayout
						.findViewById(R.id.efo_status_table));
				efoRemindText = (TextView) activity.contentViewLayout
						.findViewById(R.id.efo_remind);
				efoInfoButton = ((ImageButton) this.activity
						.findViewById(R.id.efo_info));
				activity.setupInfoUrl(efoInfoButton,
						resources.getString(R.string.efo_infourl));

				relatedSettingTable = (TableLayout) activity.contentViewLayout
						.findViewById(R.id.related_setting_table);
				backSettingEdit = (Button) activity.contentViewLayout
						.findViewById(R.id.back_setting_edit);

				// Back starts hidden; only opening a panel shows it. Pressing it hides both tables
				// and brings the related button back, plus the reverse button when reverseEnabled
				// is still set.
				backSettingEdit.setVisibility(View.GONE);
				backSettingEdit
						.setOnClickListener(new View.OnClickListener() {
							public void onClick(View v) {
								backSettingEdit.setVisibility(View.GONE);
								reverseSettingTable.setVisibility(View.GONE);
								relatedSettingTable.setVisibility(View.GONE);
								relatedSettingEdit.setVisibility(View.VISIBLE);
								if (reverseEnabled)
									reverseSettingEdit
											.setVisibility(View.VISIBLE);
							}
						});

				// A six-character code disables both panels, matching the HK-stocks-only rule in
				// isRelatedValid.
				if (orderRecord.title.length() == 6) {
					bindReverseSetting(false);
					bindRelatedSetting(false);

				} else {
					// Enhanced orders are offered only for markers O, Q and M with outstanding
					// quantity (minor) above zero.
					if (((orderRecord.marker == 'O')
							|| (orderRecord.marker == 'Q') || (orderRecord.marker == 'M'))
							&& (orderRecord.minor > 0)) {
						// Once part of the order has filled (depth above zero), only the related
						// option is offered.
						if (orderRecord.depth > 0) {
							// <不能設反手>
							loadOrderFields();
							bindReverseSetting(false);

							bindRelatedSetting(true);
						} else {
							// <可能設反手>
							loadOrderFields();
							bindRelatedSetting(true);

							// The reverse button is bound only when TradeData allows a reverse for
							// this order reference.
							this.relatedEnabled = TradeService.instance.getTradeData().isReverseAllowed(orderRecord.stamp + "");

							if (this.relatedEnabled) {
								bindReverseSetting(true);
							} else {
								bindReverseSetting(false);
							}
						}
					} else {
						// <不能設反手，沒有相連盤>
						bindReverseSetting(false);
						bindRelatedSetting(false);

					}
				}
				// The status lines are joined with a newline after each one, and a null result
				// hides the status section.
				this.efoLines = TradeService.instance.getTradeData().getEfoStatus(orderRecord.stamp+"", orderRecord.marker, false);

				if (efoLines != null) {
					efoStatusText = (TextView) activity.contentViewLayout
							.findViewById(R.id.efo_status);
					this.efoStatusTable.setVisibility(View.VISIBLE);
					this.efoRemindText.setVisibility(View.VISIBLE);
					String lines = "";
					for (int i = 0; i < this.efoLines.size(); i++) {
						lines = lines + this.efoLines.get(i) + "\n";
					}
					efoStatusText.setText(lines);
				} else {
					this.efoStatusTable.setVisibility(View.GONE);
					this.efoRemindText.setVisibility(View.GONE);
				}
				// The info button stays only if at least one setting button survived. Every branch
				// above calls both bind methods, so both buttons have been looked up by this
				// point.
				if ((this.relatedSettingEdit.getVisibility() == View.GONE)
						&& (this.reverseSettingEdit.getVisibility() == View.GONE))
					this.efoInfoButton.setVisibility(View.GONE);
				else
					this.efoInfoButton.setVisibility(View.VISIBLE);

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/* 開市前竟價 */
	public void showPreOpenDetail(TradeStore.PreOrder record) {
		// Pre-open version of showOrderDetail. It clears orderRecord so that loadOrderFields and
		// the dialog callbacks use the pre-open record.
		if (record != null) {
			this.preOpenRecord = record;
			this.orderRecord = null;
			resetState();

			TradeService.instance.getTradeData().clearEfoUpdate();
			try {
				DebugLog.log(activity, "setPreOrderMonDetailsView=>"
						+ record.toString());

				activity.setContentViewLayout(R.layout.trade_preopen_detail);

				this.createTimeText = ((TextView) activity.contentViewLayout
						.findViewById(R.id.preopen_detail_create_time));
				this.sideText = ((TextView) activity.contentViewLayout
						.findViewById(R.id.preopen_detail_isBid));
				this.stockCodeText = ((TextView) activity.contentViewLayout
						.findViewById(R.id.preopen_detail_sctyCode));
				this.orderSeqText = ((TextView) activity.contentViewLayout
						.findViewById(R.id.preopen_detail_preopenRef));
				this.priceText = ((TextView) activity.contentViewLayout
						.findViewById(R.id.preopen_detail_price));
				this.qtyText = ((TextView) activity.contentViewLayout
						.findViewById(R.id.preopen_detail_volume));
				this.brokerText = ((TextView) activity.contentViewLayout
						.findViewById(R.id.preopen_detail_broker));
				this.statusText = ((TextView) activity.contentViewLayout
						.findViewById(R.id.preopen_detail_status));

				// Shows characters 6–7 and 8–9 of createTime joined by a colon. A shorter string
				// throws here, and the catch below then leaves the rest of the screen unbound.
				this.createTimeText.setText(record.createTime.substring(6, 8) + ":"
						+ record.createTime.substring(8, 10));
				this.sideText.setText(TradeFormat
						.sideTextFromFlag(record.isBid));

				if (record.isBid) {
					TradeFormat.setSideHeaderColor('B',
							this.sideText, activity);
				} else {
					TradeFormat.setSideHeaderColor('A', this.sideText,
							activity);
				}
				this.stockCodeText.setText(record.stockCode + "");
				this.orderSeqText.setText(record.ref + "");
				this.priceText.setText(record.price + "");
				this.qtyText.setText(DecimalUtils.formatAmount(record.volume + ""));
				// Pre-open records carry no broker, so the field is hidden.
				this.brokerText.setVisibility(View.GONE);
				this.statusText.setText(TradeFormat.preOrderStatusText(record.status));

				TradeFormat.setStatusColor(this.statusText, record.status);

				bindPreopenEdit(record.editable);
				bindPreopenCancel(record.cancellable);

				sessionText = (TextView) activity.contentViewLayout
						.findViewById(R.id.preopen_detail_session);
				sessionText.setText(record.session);

				bindPreopenBack();

				this.reverseSettingTable = ((TableLayout) activity.contentViewLayout
						.findViewById(R.id.reverse_setting_table));

				this.efoStatusTable = ((TableLayout) activity.contentViewLayout
						.findViewById(R.id.efo_status_table));
				efoRemindText = (TextView) activity.contentViewLayout
						.findViewById(R.id.efo_remind);
				efoInfoButton = ((ImageButton) activity
						.findViewById(R.id.efo_info));
				activity.setupInfoUrl(efoInfoButton,
						resources.getString(R.string.efo_infourl));

				this.relatedSettingTable = (TableLayout) activity.contentViewLayout
						.findViewById(R.id.related_setting_table);
				this.backSettingEdit = (Button) activity.contentViewLayout
						.findViewById(R.id.back_setting_edit);

				this.backSettingEdit.setVisibility(View.GONE);
				this.backSettingEdit
						.setOnClickListener(new View.OnClickListener() {
							public void onClick(View v) {
								backSettingEdit.setVisibility(View.GONE);
								reverseSettingTable.setVisibility(View.GONE);
								relatedSettingTable.setVisibility(View.GONE);
								relatedSettingEdit.setVisibility(View.VISIBLE);

								if (reverseEnabled)
									reverseSettingEdit
											.setVisibility(View.VISIBLE);
							}
						});

				// Codes above 99999 have six or more digits and are excluded, just as
				// six-character titles are for orders.
				if (record.stockCode > 99999) {
					this.bindReverseSetting(false);
					this.bindRelatedSetting(false);
				} else if (record.status == 'A') {
					// Only status 'A' pre-open records can take enhanced orders; the reverse
					// option again depends on isReverseAllowed.
					loadOrderFields();
					this.bindRelatedSetting(true);

					this.relatedEnabled = TradeService.instance.getTradeData().isReverseAllowed(record.ref + "");

					if (this.relatedEnabled)
						bindReverseSetting(true);
					else
						bindReverseSetting(false);
				} else {
					bindReverseSetting(false);
					bindRelatedSetting(false);
				}
				// Same joining as for orders, but the lines come from the pre-open status lookup
				// keyed by the record reference.
				this.efoLines = TradeService.instance.getTradeData().getPreOpenEfoStatus(record.ref+"", false);

				if (efoLines != null) {
					efoStatusText = (TextView) activity.contentViewLayout
							.findViewById(R.id.efo_status);
					this.efoStatusTable.setVisibility(View.VISIBLE);
					this.efoRemindText.setVisibility(View.VISIBLE);
					String lines = "";
					for (int i = 0; i < this.efoLines.size(); i++) {
						lines = lines + this.efoLines.get(i) + "\n";
					}
					efoStatusText.setText(lines);
				} else {
					this.efoStatusTable.setVisibility(View.GONE);
					this.efoRemindText.setVisibility(View.GONE);
				}

				if ((this.relatedSettingEdit.getVisibility() == View.GONE)
						&& (this.reverseSettingEdit.getVisibility() == View.GONE))
					this.efoInfoButton.setVisibility(View.GONE);
				else
					this.efoInfoButton.setVisibility(View.VISIBLE);

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Side label of the reverse panel; confirmSetting copies its text into the reverse
	 * confirmation.
	 */
	private TextView reverseSideText;

	/**
	 * Fills the quantity box from the quote store when the panel's stock is the quoted one
	 * (cells[0]), using cells[9], the same cell the quantity steppers pass as their lot argument.
	 * A null stockCode throws and is swallowed by the catch.
	 */
	public void autoFillQty() {
		try {
			// we only auto fill qty if not edited yet
			if (qtyInput == null) {
				return;
			}
			// Any text longer than one character counts as user input and is kept. After
			// applyStockCode clears the box, the next call fills it again.
			if (qtyInput.length() > 1) {
				return;
			}
			if (stockCode.equals(activity.clientStore.cells[0])) {
				// A one-character value in cells[9] is not used.
				if (
				activity.clientStore.cells[9].length() > 1) {
					quantity = Long.parseLong(activity.clientStore.cells[9]);
					qtyInput.setText(activity.clientStore.cells[9]);
				}
			}

		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Binds the related panel's views, seeds them from the shown order through loadOrderFields and
	 * requests a quote. It then sets a default price one step away from the order price on the
	 * reverse side's favourable side: the down step for a buy, the up step for a sell. Hiding
	 * touches only the table.
	 */
	public void showRelatedPanel(boolean isVisible) {
		try {
			if (!isVisible) {
				this.relatedSettingTable.setVisibility(View.GONE);
			} else {
				this.relatedStockInput = ((EditText) activity.contentViewLayout
						.findViewById(R.id.related_setting_stkCode));
				this.sideSpinner = ((Spinner) activity.contentViewLayout
						.findViewById(R.id.orderside_spinner));

				this.qtyInput = ((EditText) activity.contentViewLayout
						.findViewById(R.id.related_setting_qty));
				// The watcher from an earlier opening is detached before a new one is added.
				if (this.qtyWatcher != null)
					this.qtyInput.removeTextChangedListener(this.qtyWatcher);
				this.qtyWatcher = new NumberTextWatcher(this.qtyInput);
				this.qtyInput.addTextChangedListener(this.qtyWatcher);

				this.qtyUpButton = ((Button) activity.contentViewLayout
						.findViewById(R.id.related_qty_up));

				this.qtyDownButton = ((Button) activity.contentViewLayout
						.findViewById(R.id.related_qty_down));

				priceInput = ((EditText) activity.contentViewLayout
						.findViewById(R.id.related_setting_price));

				priceUpButton = ((Button) activity.contentViewLayout
						.findViewById(R.id.related_price_up));
				priceDownButton = ((Button) activity.contentViewLayout
						.findViewById(R.id.related_price_down));

				this.orderTypeSpinner = ((Spinner) activity.contentViewLayout
						.findViewById(R.id.ordertype_spinner));

				loadOrderFields();
				activity.requestQuote(this.stockCode, true);

				this.relatedStockInput.setText(this.stockCode);

				this.qtyInput.setText(TradeFormat
						.addThousandsSeparators(this.quantity + ""));

				String price = null;

				if (this.side == 'B') {
					price = TradeFormat.formatPrice(this.referencePrice + "");

					price = SpreadPrices.roundedSpreadItem(price,
							ClientStore.lastStatus, 2,
							activity.clientStore);

					// Spinner position 0 is buy and 1 is sell, which matches the mapping in the
					// side spinner's listener.
					this.sideSpinner.setSelection(0);
				} else {
					price = TradeFormat.formatPrice(this.referencePrice + "");

					price = SpreadPrices.spreadItem(price,
							ClientStore.lastStatus, 2,
							activity.clientStore);

					this.sideSpinner.setSelection(1);
				}

				if (price != null) {
					this.priceInput.setText(price);
				}

				// Leaving the stock box commits the typed code, which may clear price and
				// quantity.
				relatedStockInput
						.setOnFocusChangeListener(new View.OnFocusChangeListener() {
							public void onFocusChange(View v, boolean hasFocus) {
								if (!hasFocus)
									applyStockCode();
							}
						});

				sideSpinner
						.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
							public void onItemSelected(AdapterView<?> parent,
									View v, int position, long id) {
								// The user's choice replaces the opposite side that
								// loadOrderFields set.
								side = (position == 0) ? 'B'
										: 'A';

							}

							public void onNothingSelected(
									AdapterView<?> parent) {
							}
						});
				orderTypeSpinner
						.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
							public void onItemSelected(AdapterView<?> parent,
									View id, int position, long v) {
								// Position 1 selects type 'S', which confirmSetting labels; every
								// other position means 'E'.
								orderType = (position == 1) ? 'S'
										: 'E';
							}

							public void onNothingSelected(
									AdapterView<?> parent) {
							}
						});
				this.qtyUpButton.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						try {
							// Commits a changed stock code first; if it changed, the quantity was
							// just cleared, so the step starts from empty text.
							applyStockCode();
							String quantityStr = qtyInput.getText().toString();

							quantityStr = quantityStr.replaceAll("[^0-9]", "");

							qtyInput.setText(TradeFormat.addOneLot(quantityStr,
									activity.clientStore.cells[9]));
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
				this.qtyDownButton.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						try {
							applyStockCode();
							String quantityStr = qtyInput.getText().toString();

							quantityStr = quantityStr.replaceAll("[^0-9]", "");

							qtyInput.setText(TradeFormat.decOneLot(quantityStr,
									activity.clientStore.cells[9]));
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
				// Must run after priceInput and the price buttons have been rebound to this
				// panel's views.
				bindPriceSteppers();

				this.relatedSettingTable.setVisibility(View.VISIBLE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reverse panel: stock, side and quantity are fixed from the original order and only the price
	 * is editable. The default price is chosen with the same up/down rule as the related panel.
	 */
	public void showReversePanel(boolean isVisible) {
		try {
			if (!isVisible) {
				this.reverseSettingTable.setVisibility(View.GONE);
			} else {
				this.reverseStockText = ((TextView) activity.contentViewLayout
						.findViewById(R.id.reverse_setting_stkCode));
				this.reverseSideText = ((TextView) activity.contentViewLayout
						.findViewById(R.id.reverse_setting_side));
				this.reverseQtyText = ((TextView) activity.contentViewLayout
						.findViewById(R.id.reverse_setting_qty));
				this.priceInput = ((EditText) activity.contentViewLayout
						.findViewById(R.id.reverse_setting_price));
				this.priceUpButton = ((Button) activity.contentViewLayout
						.findViewById(R.id.reverse_price_up));
				this.priceDownButton = ((Button) activity.contentViewLayout
						.findViewById(R.id.reverse_price_down));

				// Reloads the order values, so stock, quantity and side always come from the shown
				// record, not from edits in the related panel.
				loadOrderFields();
				this.reverseStockText.setText(this.stockCode);
				activity.requestQuote(this.stockCode, true);

				this.reverseQtyText.setText(TradeFormat
						.addThousandsSeparators(this.quantity + ""));

				String price = null;
				if (this.side == 'B') {
					price = TradeFormat.formatPrice(this.referencePrice + "");

					price = SpreadPrices.roundedSpreadItem(price,
							ClientStore.lastStatus, 2,
							activity.clientStore);
				} else {
					price = TradeFormat.formatPrice(this.referencePrice + "");

					price = SpreadPrices.spreadItem(price,
							ClientStore.lastStatus, 2,
							activity.clientStore);
				}

				if (price != null) {
					this.priceInput.setText(price);
				}

				// The side shown is the opposite of the original order's side, with its header
				// colour.
				this.reverseSideText.setText(TradeFormat.sideLongText(this.side));
				TradeFormat.setSideHeaderColor(this.side,
						this.reverseSideText, activity);

				bindPriceSteppers();

				this.reverseSettingTable.setVisibility(View.VISIBLE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * A null argument keeps the previous origin, which starts as the order status tab.
	 */
	public void setBackTab(String backTab) {
		if (backTab != null) {
			this.backTab = backTab;
		}
	}

	/**
	 * Reminder line shown and hidden together with the EFO status table.
	 */
	private TextView efoRemindText;

	/**
	 * Reacts only when TradeData holds an update whose action matches the pending array's second
	 * element and whose target is the shown order. A message is built only for action 'A' with the
	 * reference listed in the update's order references. The stored update is cleared only when a
	 * dialog is raised.
	 */
	public void handleEfoUpdate(String[] efoOrder) {
		ProfileRecord contract = TradeService.instance.getTradeData().getEfoUpdate();

		if (contract == null) {
			return;
		}

		// make sure the update has the same action code
		if (contract.action != efoOrder[1].charAt(0)) {
			return;
		}
		// make sure its doing with same order
		if (!efoOrder[0].equals(orderRef)) {
			return;
		}

		String alertMsg = null;
		String[] efoRefs = contract.orderRefs;

		for (int i = 0; i < efoRefs.length; i++) {
			if (efoOrder[0].equals(efoRefs[i])) {
				if (contract.action == 'A')
					alertMsg = "交易資訊\n系統已收到增強功能盤指示，"
							+ "Ref# " + contract.ref;
			}
		}

		if (alertMsg != null) {
			DebugLog.log(activity, "handleEfoOrderMonUpdate=>" + alertMsg);
			AlertDialog.Builder confirmBuilder = new AlertDialog.Builder(
					this.activity.getParent());
			confirmBuilder.setMessage(alertMsg);

			confirmBuilder.setNegativeButton(
					"確定",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {

							// "確定" rebuilds the current screen from the saved record according to
							// mode, so the status lines reflect the acknowledgement; with mode -1
							// only the dialog closes.
							if (mode == 1) {
								showOrderDetail(orderRecord);
							} else if (mode == 0) {
								showPreOpenDetail(preOpenRecord);
							}
							dialog.cancel();

						}
					});
			confirmBuilder.setPositiveButton(
					"開啟",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							try {
								Intent intent = new Intent(
										"com.symevel.tablet.common.ScrollableTabActivity");
								intent.putExtra(
										"MAIN_TAB_INDEX",
										MainTabs.TRADE);
								intent.putExtra(
										"TAB_INDEX",
										TabIndex.EFO_ORDERS);
								OrderDetailPanel.this.activity
										.sendBroadcast(intent);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					});
			// Cleared before the dialog appears, and only on this path; updates that fail the
			// checks above stay stored.
			TradeService.instance.getTradeData().clearEfoUpdate();
			confirmBuilder.show();
		}

	}

	/**
	 * Type 0 confirms a related order from the panel's inputs and type 1 a reverse order from the
	 * reverse labels. "是" sends the order through submitRelated or submitReverse. The price shown
	 * is the parsed limitPrice, not the raw box text.
	 */
	public void confirmSetting(final int type) {
		try {
			AlertDialog.Builder confirmBuilder = new AlertDialog.Builder(
					this.activity.getParent());

			String message = null;

			if (type == 0) {
				message = "交易資訊\n"
						+ "是否設定相連盤?\n"
						+ "股票："
						+ this.relatedStockInput.getText()
						+ "\n"
						+ TradeFormat.sideLongText(this.side)
						+ " "
						+ this.qtyInput.getText()
						+ "\n"
						+ "價錢："
						+ this.limitPrice;

				// Only type 'S' adds a price-type line; type 'E' orders show none.
				if (this.orderType == 'S') {
					message = message + "\n["
							+ TradeFormat.priceTypeLabel(this.orderType)
							+ "]";
				}
			} else {
				message = "交易資訊\n"
						+ "是否設定反手盤?\n"
						+ "股票："
						+ reverseStockText.getText()
						+ "\n"
						+ reverseSideText.getText()
						+ " "
						+ reverseQtyText.getText()
						+ "\n"
						+ "反手價："
						+ this.limitPrice;
			}

			confirmBuilder.setMessage(message);
			// Not cancelable, so the dialog closes only through "是" or "否" and never by back or an
			// outside tap.
			confirmBuilder.setCancelable(false);
			confirmBuilder.setPositiveButton(
					"是",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {

							if (type == 0)
								submitRelated();
							else
								submitReverse();
						}
					});
			confirmBuilder.setNegativeButton(
					"否",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.cancel();
						}
					});
			AlertDialog confirmDialog = confirmBuilder.create();
			confirmDialog.show();

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Same broadcast as openOrderList, but the caller picks the tab index.
	 */
	public void openTab(String tabIndex) {
		try {
			if (activity != null)
				activity.showTradeView();

			Intent intent = new Intent("com.symevel.tablet.common.ScrollableTabActivity");
			intent.putExtra("MAIN_TAB_INDEX",
					MainTabs.TRADE);
			intent.putExtra("TAB_INDEX", tabIndex);
			activity.sendBroadcast(intent);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Opens the trade section's pre-open orders tab, the back target for pre-open details opened
	 * from anywhere other than the order status list.
	 */
	public void openTradeTab() {
		try {
			if (activity != null)
				activity.showTradeView();

			Intent intent = new Intent("com.symevel.tablet.common.ScrollableTabActivity");
			intent.putExtra("MAIN_TAB_INDEX",
					MainTabs.TRADE);
			intent.putExtra("TAB_INDEX",
					TabIndex.PREOPEN_ORDERS);
			activity.sendBroadcast(intent);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
