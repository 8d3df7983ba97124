/*
 * Shows one futures or options order on the activity's content layout, and from it opens edit,
 * cancel or back navigation and a reverse-order (EFO) setup. showOrderDetail is the entry point:
 * it stores the order, fills the detail views and enables buttons by order status, and the button
 * handlers then put a TradeInputConfirmInfo in the static currentOrder and broadcast a tab switch.
 * The reverse flow runs loadReverseFields to copy code, account, quantity, opposite side and price
 * from the order, then showReverseSetting, validateReversePrice, confirmReverseOrder and
 * submitReverseOrder in that order. handleEfoUpdate matches an incoming update against the last
 * EFO entry and this order's key before showing an alert. The static helpers share state with the
 * handlers only through currentOrder.
 */
package app.futureorder;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.symevel.trade.activity.TradeBaseActivity;
import com.symevel.stock.util.SpreadTable;
import zennevio.mobile.objects.FTradingDetail;
import zennevio.mobile.objects.EFOOrderItem;
import zennevio.mobile.objects.FOOrder;
import zennevio.mobile.client.CltStore;
import com.symevel.trade.vo.TradeInputConfirmInfo;
import com.symevel.common.type.MainTabIndex;
import com.symevel.common.type.TabIndex;
import com.symevel.trade.util.NumberTextWatcher;
import com.symevel.trade.util.DisplayFormat;
import com.symevel.tradefuture.TradeFutureService;
import com.symevel.tradefuture.TradeFutureOptionService;
import app.util.DebugLog;
import com.symevel.R;
import com.symevel.tradefuture.InterleavedAdapter;
import com.symevel.conn.service.BaseActivity;
import com.symevel.tradefuture.TradeFutureOrderActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FutureOrderDetailPanel {
	
	private EditText qtyEdit;
	/**
	 * Kept so showRelatedSetting can remove the previous watcher before adding a new one; repeated
	 * calls would otherwise stack watchers on the same field.
	 */
	private NumberTextWatcher qtyWatcher = null;
	/**
	 * Points at the related-setting or the reverse-setting price field, whichever of
	 * showRelatedSetting or showReverseSetting ran last; the price steppers and the reverse edit
	 * handler read it.
	 */
	private EditText priceEdit;
	private Button qtyUpButton;
	private Button qtyDownButton;
	private Spinner orderTypeSpinner;
	private Spinner sideSpinner;
	private TextView reverseCodeView;
	private TextView reverseSideView;
	private TextView reverseQtyView;
	private TextView efoStatusView;
	private Button reverseEditButton;
	private Button priceUpButton;
	private Button priceDownButton;
	private TableLayout reverseSettingTable;
	private TableLayout efoStatusTable;
	/**
	 * Each element's string form becomes one line of the EFO status text.
	 */
	private List efoStatusList;
	private TextView productCodeView;
	private TextView efoRemindView;
	private TextView productNameView;
	private TextView sideView;
	private TextView qtyView;
	private TextView priceView;
	private TextView outstandView;
	private TextView filledView;
	private TextView reducedView;
	private TextView rejectView;
	private TextView statusView;
	private TextView dealView;
	private Button backButton;
	private Button editButton;
	private Button cancelButton;
	protected ListView dealListView;
	protected ArrayList<Map<String, Object>> dealItems;
	protected InterleavedAdapter dealAdapter;
	private Button backSettingEditButton;
	private Button relatedSettingEditButton;
	private TableLayout relatedSettingTable;
	private EditText relatedCodeEdit;
	/**
	 * Set by both constructors; futureOrderActivity is set only by the second.
	 */
	private TradeBaseActivity activity=null;
	private TradeFutureOrderActivity futureOrderActivity=null;
	/**
	 * Set only by showOrderDetail with a non-null order, so handlers that run before then see null
	 * and do nothing.
	 */
	private FOOrder order = null;
	private String returnTab=TabIndex.TRADE_FUTURE_ORDER;
	private int cachedIndex = -1;
	/**
	 * 'E' unless the order-type spinner is at position 1, which gives 'S'.
	 */
	private char orderType = 'E';
	private long lastQty = 0;
	private boolean reverseEligible = true;
	private String stockCode = null;
	private String accountId = null;
	/**
	 * Stays 0 until the reverse edit handler parses the price field; validateReversePrice rejects
	 * any value at or below 0.
	 */
	private int reversePrice = 0;
	private int orderPrice = 0;
	/**
	 * -1 until loadReverseFields copies an order, then 1; handleEfoUpdate's dialog and
	 * submitReverseOrder both read it.
	 */
	private int actionCode = -1;
	/**
	 * A blank until loadReverseFields runs; the related-setting side spinner can overwrite it
	 * later.
	 */
	private char reverseSide = ' ';
	private SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss");
	private Resources resources;
	/**
	 * Static, so it is shared by every panel; edit and cancel set it, and showOrderDetail clears
	 * it whenever a new order is shown.
	 */
	public static TradeInputConfirmInfo currentOrder;
	protected ImageButton efoInfoButton = null;
	/**
	 * Read by the back-setting handler to decide whether the reverse edit button comes back.
	 */
	private boolean reverseEnabled = true;

	public FutureOrderDetailPanel(TradeBaseActivity activity) {
		this.activity = activity;
		this.resources = activity.getApplicationContext().getResources();
	}

	/**
	 * The same object is kept both as the order activity and as the base trade activity.
	 */
	public FutureOrderDetailPanel(TradeFutureOrderActivity activity) {
		this.futureOrderActivity = activity;
		this.activity = (TradeBaseActivity)activity;
		this.resources = activity.getApplicationContext().getResources();
	}

	/**
	 * Copies the reverse-order inputs from the current order; with no order every field keeps its
	 * value. Example: side 'B', price 100, outstand 3 gives reverseSide 'A', orderPrice 100,
	 * lastQty 3 and actionCode 1.
	 */
	private void loadReverseFields() {
		try {
			FOOrder order = this.order;
			if(order != null) {
				actionCode = 1;
				stockCode = order.productCode;
				accountId = order.tradeCode;
				lastQty = order.outstand;
				// the reverse order takes the opposite side of this order
				if(order.side == 'B')
					reverseSide = 'A';
				else
					reverseSide = 'B';
				orderPrice = order.price;
			}
		}
		catch(Exception ex) {
			ex.printStackTrace();
			return;
		}
		return;
	}

	/**
	 * Back does nothing when no order has been shown.
	 */
	private void bindBackButton() {
		this.backButton = (Button)this.activity.contentViewLayout.findViewById(R.id.future_order_detail_back);
		this.backButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				try {
					if(order!=null)
					{
						// returnTab defaults to the order tab, and setReturnTab ignores null.
						if(returnTab.equals(TabIndex.TRADE_FUTURE_ORDER))
							openHomeTab();
						else
						{
							// The product code length picks the target tab: codes longer than 8
							// characters (options) go to the options ticket, others to the futures ticket. The
							// edit and cancel buttons use the same rule.
							if(order.productCode.length()>8)
								openPendingTab();
							else
								openReverseTab();
						}
					}
				}
				catch(Exception ex) {
					ex.printStackTrace();
					return;
				}
				return;
			}
		});
	}

	/**
	 * Enabled, a click stores cancel info and routes by product code length like the back button;
	 * disabled, the button is hidden and gets no listener.
	 */
	private void setupCancelButton(boolean enabled) {
		this.cancelButton = (Button)this.activity.contentViewLayout.findViewById(R.id.order_detail_cancel);
		if(enabled)
			this.cancelButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v)
				{
					try {
						if(order != null)
						{
							// The info goes both on the activity's trade info and into the static
							// currentOrder, which isModifiable and hasEfoId read.
							activity.tradeInfo.tradeInputConfirm = TradeInputConfirmInfo.createCancelInfo(order);
							currentOrder = activity.tradeInfo.tradeInputConfirm;
							if(order.productCode.length()>8)
								openPendingTab();
							else
								openReverseTab();
						}
					}
					catch (Exception ex) {
						ex.printStackTrace();
						return;
					}
					return;
				};
			});
		else
			cancelButton.setVisibility(View.GONE);
	}

	/**
	 * Same pattern as the cancel button, but with modify info from createModifyInfo.
	 */
	private void setupEditButton(boolean enabled) {
		Button button = (Button)activity.contentViewLayout.findViewById(R.id.order_detail_edit);
		editButton = button;
		if(enabled) 
			editButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					if(order != null) {
						activity.tradeInfo.tradeInputConfirm = TradeInputConfirmInfo.createModifyInfo(order);
						currentOrder = activity.tradeInfo.tradeInputConfirm;
						if(order.productCode.length()>8)
							openPendingTab();
						else
							openReverseTab();
					}
				}
			});
		else
			editButton.setVisibility(View.GONE);
	}

	/**
	 * Enabled, a click opens the related table and hides the reverse table and its button, leaving
	 * the back-setting button to undo it; disabled, it hides the button and the related table.
	 */
	private void setupRelatedSettingButton(boolean enabled) {
		try {
			this.relatedSettingEditButton = (Button)this.activity.contentViewLayout.findViewById(R.id.related_setting_edit);
			if(enabled)
				this.relatedSettingEditButton.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						if(accountId != null) {
							if(relatedSettingTable.getVisibility() != View.VISIBLE) {
								showRelatedSetting(true);
								reverseSettingTable.setVisibility(View.GONE);
								relatedSettingEditButton.setVisibility(View.VISIBLE);
								backSettingEditButton.setVisibility(View.VISIBLE);
								reverseEditButton.setVisibility(View.GONE);
							}
						}
					};
				});
			else
			{
				this.relatedSettingEditButton.setVisibility(View.GONE);
				showRelatedSetting(false);
			}
		}
		catch (Exception ex) {
			ex.printStackTrace();
			return;
		}
		return;
	}

	/**
	 * Enabled, the button works in two stages: the first click opens the reverse table, and a
	 * click while that table is showing reads the price, validates it and asks for confirmation.
	 * Disabled, the button and table are hidden and reverseEnabled turns false.
	 */
	private void setupReverseSettingButton(boolean enabled) {
		try {
			this.reverseEditButton = (Button)this.activity.contentViewLayout.findViewById(R.id.reverse_setting_edit);
			if(enabled)
				this.reverseEditButton.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						if(accountId != null) {
							if(reverseSettingTable.getVisibility() == View.VISIBLE) {
								// An empty price field makes the click do nothing.
								if(priceEdit.getText().length() > 0) {
									// Example: the text "105" sets reversePrice to 105 before
									// validation.
									reversePrice = Integer.parseInt(priceEdit.getText().toString());
									if(validateReversePrice())
										confirmReverseOrder(1);
								}
							} else {
								showReverseSetting(true);
								relatedSettingTable.setVisibility(View.GONE);
								relatedSettingEditButton.setVisibility(View.GONE);
								backSettingEditButton.setVisibility(View.VISIBLE);
								reverseEditButton.setVisibility(View.VISIBLE);
								reverseEnabled = true;
							}
						}
					}
				});
			else
			{
				reverseEditButton.setVisibility(View.GONE);
				reverseSettingTable.setVisibility(View.GONE);
				reverseEnabled = false;
			}
		}
		catch (Exception ex) {
			ex.printStackTrace();
			return;
		}
		return;
	}

	/**
	 * Each click parses the price field as a whole number and writes it back one higher or lower,
	 * so "100" becomes "101" or "99". Text that is not an integer throws, is caught and leaves the
	 * field unchanged. setOnClickListener replaces any earlier listener, so rebinding does not
	 * stack.
	 */
	private void bindPriceSteppers() {
		if(this.priceUpButton != null) {
			this.priceUpButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					try {
						String s = priceEdit.getText()+"";
						if(s != null)
							s = (Integer.parseInt(s)+1)+"";
						if(s != null)
							priceEdit.setText(s);
					}
					catch(Exception ex) {
						ex.printStackTrace();
					}
				}
			});
		}
		if(priceDownButton != null) {
			priceDownButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					try {
						String s = priceEdit.getText()+"";
						if(s != null)
							s = (Integer.parseInt(s)-1)+"";
						if(s != null)
							priceEdit.setText(s);
					}
					catch(Exception ex) {
						ex.printStackTrace();
					}
				}
			});
		}
	}

	/**
	 * A reverse on side 'A' must be priced above orderPrice and one on side 'B' below it. Example:
	 * orderPrice 100 and side 'A' lets 101 pass but shows a toast for 100. Any failure shows a
	 * centred toast on the parent activity and returns false.
	 */
	private boolean validateReversePrice() {
		try {
			int price = reversePrice;
			String msg = null;
			if(price <= 0)
				msg = "請輸入反手價錢";
			else if(reverseSide == 'A') {
				if(price > orderPrice)
					return true;
				msg = "反手價錢必須大於買入價";
			} else if(reverseSide == 'B') {
				if(price < orderPrice)
					return true;
				msg = "反手價錢必須少於沽出價";
			} else
				msg = "";
			Toast toast = Toast.makeText(activity.getParent(), msg, Toast.LENGTH_LONG);
			toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
			toast.show();
		}
		catch(Exception ex) {
			ex.printStackTrace();
		}
		return false;
	}

	/**
	 * True only when currentOrder exists and its input type is 'C' or 'M'.
	 */
	public static boolean isModifiable() {
		try
		{
			if(currentOrder == null)
				return false;
			char sts = currentOrder.inputType;
			if(sts == 'C' || sts == 'M')
				return true;
		}
		catch(Exception ex)
		{
			return false;
		}
		return false;
	}

	/**
	 * True when currentOrder's code is longer than 8 characters; a null currentOrder or code
	 * throws inside the try and gives false.
	 */
	public static boolean hasEfoId() {
		try {
			if(currentOrder.sctyCode.length() > 8)
				return true;
		}
		catch(Exception ex) {
			return false;
		}

		return false;
	}

	public static void clearCurrentOrder() {
		currentOrder = null;
	}

	/**
	 * Side 1 clears an order whose code is 8 characters or shorter, side 2 clears one longer than
	 * 8, and any other side keeps it. Example: side 1 with code "HSI12" clears it.
	 */
	public static void clearOrderIfStale(int side) {
		try
		{
			if(currentOrder == null)
				return;
			if((side == 1 && !hasEfoId())
					|| side == 2 && hasEfoId())
				clearCurrentOrder();
		}
		catch(Exception ex)
		{
			return;
		}
		return;
	}

	/**
	 * A null order does nothing and leaves the previous view. The layout must be set before any
	 * findViewById, and an exception at any step skips the rest of the setup.
	 */
	public void showOrderDetail(FOOrder order) {
		String statusText = "";
		if(order != null) {
			this.order = order;
			// Any edit or cancel info left from an earlier order is dropped here.
			clearCurrentOrder();
			try {
				DebugLog.log(this.activity, (new StringBuilder()).append("setOrderDetailView=>").append(order.toString()).toString());
				this.activity.setContentViewLayout(R.layout.future_trade_order_detail);
				bindBackButton();
				productCodeView = (TextView)activity.contentViewLayout.findViewById(R.id.future_order_detail_product_code);
				productNameView = (TextView)activity.contentViewLayout.findViewById(R.id.future_order_detail_product_name);
				sideView = (TextView)activity.contentViewLayout.findViewById(R.id.future_order_detail_side);
				qtyView = (TextView)activity.contentViewLayout.findViewById(R.id.future_order_detail_qty);
				priceView = (TextView)activity.contentViewLayout.findViewById(R.id.future_order_detail_price);
				outstandView = (TextView)activity.contentViewLayout.findViewById(R.id.future_order_detail_outstand);
				filledView = (TextView)activity.contentViewLayout.findViewById(R.id.future_order_detail_filled);
				reducedView = (TextView)activity.contentViewLayout.findViewById(R.id.future_order_detail_reduced);
				rejectView = (TextView)activity.contentViewLayout.findViewById(R.id.future_order_detail_reject);
				statusView = (TextView)activity.contentViewLayout.findViewById(R.id.future_order_detail_status);
				productCodeView.setText((new StringBuilder())
						.append(order.productCode).toString());
				productNameView.setText((new StringBuilder())
						.append(order.productName).toString());
				sideView.setText(DisplayFormat.getOrderBidAskStr(order.side));
				qtyView.setText(DisplayFormat.formatQty((new StringBuilder())
						.append(order.vol).toString()));
				priceView.setText((new StringBuilder())
						.append(order.price).toString());
				outstandView.setText(DisplayFormat.formatQty((new StringBuilder())
						.append(order.outstand).toString()));
				filledView.setText(DisplayFormat.formatQty((new StringBuilder())
						.append(order.filled).toString()));
				reducedView.setText(DisplayFormat.formatQty((new StringBuilder())
						.append(order.reduce).toString()));
				rejectView.setText((new StringBuilder())
						.append(order.reject).toString());
				statusView.setText(DisplayFormat.getFutureOrderStatusStr(order.status, order.type));
				DisplayFormat.refreshOrderStatusTextColor(statusView, order.status);
				// Edit and cancel are offered only for status 'O' or 'P'.
				if(order.status == 'O' || order.status == 'P') {
					setupEditButton(true);
					setupCancelButton(true);
				} else {
					setupEditButton(false);
					setupCancelButton(false);
				}
				// The deal list appears only for status 'F', and each entry returned by
				// getFTradingDetail becomes one row.
				if(order.status == 'F') {
					dealView = (TextView)activity.contentViewLayout.findViewById(R.id.order_detail_deal);
					dealView.setVisibility(View.VISIBLE);
					if(BaseActivity.tradeModel != null) 
					{
						dealListView = (ListView)activity.contentViewLayout.findViewById(R.id.ftrading_detail);
						dealItems = new ArrayList<Map<String, Object>>();
						FTradingDetail deals[] = BaseActivity.tradeModel.getFutureStore().getFTradingDetail();
						if(deals != null) {
							for(int i = 0; i < deals.length; i++) {
								Map map = new HashMap();
								map.put("code", (new StringBuilder())
										.append(deals[i].productCode).append("  ").toString());
								map.put("price", (new StringBuilder())
										.append(deals[i].price).append("  ").toString());
								map.put("side", (new StringBuilder())
										.append(deals[i].side != 'A' ? "\u8CB7  " : "\u6CBD  ").toString());
								map.put("time", (new StringBuilder())
										.append(deals[i].time).append("  ").toString());
								map.put("qty", (new StringBuilder())
										.append(deals[i].vol).append("\u5F35").toString());

								dealItems.add(map);
							}
							// The keys bind to the row's view ids in the same order.
							dealAdapter = new InterleavedAdapter(activity, dealItems, R.layout.ftrade_deal_detail_list, new String[] {
									"code", "price", "side", "time", "qty"
							}, new int[] {
									R.id.fdeal_code, R.id.fdeal_price, R.id.fdeal_side, R.id.fdeal_time, R.id.fdeal_qty
							});
							dealListView.setAdapter(dealAdapter);
						}
					}
				}
				reverseSettingTable = (TableLayout)activity.contentViewLayout.findViewById(R.id.reverse_setting_table);
				efoStatusTable = (TableLayout)activity.contentViewLayout.findViewById(R.id.efo_status_table);
				efoRemindView = (TextView)activity.contentViewLayout.findViewById(R.id.efo_remind);
				efoInfoButton = (ImageButton)activity.findViewById(R.id.efo_info);
				activity.setupInfoURL(efoInfoButton, resources.getString(R.string.efo_infourl));
				relatedSettingTable = (TableLayout)activity.contentViewLayout.findViewById(R.id.related_setting_table);
				backSettingEditButton = (Button)activity.contentViewLayout.findViewById(R.id.back_setting_edit);
				backSettingEditButton.setVisibility(View.GONE);
				// Hides itself and the reverse table; the reverse edit button comes back only if
				// reverseEnabled is still true.
				backSettingEditButton.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v)
					{
						backSettingEditButton.setVisibility(View.GONE);
						reverseSettingTable.setVisibility(View.GONE);
						if(reverseEnabled)
							reverseEditButton.setVisibility(View.VISIBLE);
					}
				});
				relatedSettingTable.setVisibility(View.GONE);
				setupRelatedSettingButton(false);
				// Reverse is offered only for status O, Q or M with quantity still outstanding and
				// a product code of exactly 5 characters. Of those orders, only ones with nothing
				// filled, reduced or rejected are then checked against the EFO list.
				if((order.status == 'O' || order.status == 'Q' || order.status == 'M') && order.outstand > 0 && order.productCode.length() == 5) {
					if(order.filled <= 0 && order.reduce <= 0 && order.reject <= 0) {
						loadReverseFields();
						// The key format is order number, product code and side joined by "-".
						// For example, "F1", "HSI12" and 'B' give "F1-HSI12-B". The same key is
						// built for the EFO status, the EFO update and the reverse order, so all
						// must stay identical or those lookups stop matching.
						reverseEligible = BaseActivity.tradeModel.getTradeStore().canSetReverse((new StringBuilder()).append(order.tradeCode).append("-").append(order.productCode).append("-").append(order.side).toString());
						if(reverseEligible)
							setupReverseSettingButton(true);
						else
							setupReverseSettingButton(false);
					} else {
						// Fields are still loaded here, which sets actionCode to 1 for
						// handleEfoUpdate's dialog.
						loadReverseFields();
						setupReverseSettingButton(false);
					}
				} else {
					setupReverseSettingButton(false);
				}
				// Uses the same key as the reverse check plus the order status; a null list hides
				// both the table and the reminder.
				efoStatusList = BaseActivity.tradeModel.getTradeStore().getEFOItemList((new StringBuilder())
						.append(order.tradeCode).append("-").append(order.productCode).append("-").append(order.side).toString(), order.status);
				if(efoStatusList != null) {
					efoStatusView = (TextView)activity.contentViewLayout.findViewById(R.id.efo_status);
					efoStatusTable.setVisibility(View.VISIBLE);
					efoRemindView.setVisibility(View.VISIBLE);
					for(int i = 0; i < efoStatusList.size(); i++)
						statusText = (new StringBuilder()).append(statusText).append(efoStatusList.get(i)).append("\n").toString();

					efoStatusView.setText(statusText);
				} else {
					efoStatusTable.setVisibility(View.GONE);
					efoRemindView.setVisibility(View.GONE);
				}
				// The EFO info button follows the reverse edit button, which
				// setupReverseSettingButton has assigned by now on every path.
				if(reverseEditButton.getVisibility() == View.GONE)
					efoInfoButton.setVisibility(View.GONE);
				else
					efoInfoButton.setVisibility(View.VISIBLE);
			}
			catch(Exception ex) {
				ex.printStackTrace();
			}
		}
		return;
	}

	/**
	 * False only hides the table. True looks up the related views, reloads the reverse fields and
	 * fills in code, quantity and a price one spread step away from orderPrice, then sets the
	 * spinners and steppers.
	 */
	public void showRelatedSetting(boolean b) {
		try {
			if(!b)
			{
				relatedSettingTable.setVisibility(View.GONE);
				return;
			}
			relatedCodeEdit = (EditText)activity.contentViewLayout.findViewById(R.id.related_setting_stkCode);
			sideSpinner = (Spinner)activity.contentViewLayout.findViewById(R.id.orderside_spinner);
			qtyEdit = (EditText)activity.contentViewLayout.findViewById(R.id.related_setting_qty);
			if(qtyWatcher != null)
				qtyEdit.removeTextChangedListener(qtyWatcher);
			qtyWatcher = new NumberTextWatcher(qtyEdit);
			qtyEdit.addTextChangedListener(qtyWatcher);
			qtyUpButton = (Button)activity.contentViewLayout.findViewById(R.id.related_qty_up);
			qtyDownButton = (Button)activity.contentViewLayout.findViewById(R.id.related_qty_down);
			priceEdit = (EditText)activity.contentViewLayout.findViewById(R.id.related_setting_price);
			priceUpButton = (Button)activity.contentViewLayout.findViewById(R.id.related_price_up);
			priceDownButton = (Button)activity.contentViewLayout.findViewById(R.id.related_price_down);
			orderTypeSpinner = (Spinner)activity.contentViewLayout.findViewById(R.id.ordertype_spinner);
			String price = null;
			loadReverseFields();
			relatedCodeEdit.setText(stockCode);
			qtyEdit.setText(DisplayFormat.formatQty((new StringBuilder())
					.append(lastQty).toString()));
			// A 'B' reverse side starts one price step below the order price, the other side one
			// step above it.
			if(reverseSide == 'B') 
			{
				price = DisplayFormat.formatPrice((new StringBuilder())
						.append(orderPrice).toString());
				// The price is formatted first, then stepped through SpreadTable; a null result
				// leaves the field unchanged.
				price = SpreadTable.downNextPrice(price, CltStore.spreadCode, 2, BaseActivity.tradeModel.getClientStore());
				sideSpinner.setSelection(0);
			} else {
				price = DisplayFormat.formatPrice((new StringBuilder())
						.append(orderPrice).toString());
				price = SpreadTable.upNextPrice(price, CltStore.spreadCode, 2, BaseActivity.tradeModel.getClientStore());
				sideSpinner.setSelection(1);
			}
			if(price != null)
				priceEdit.setText(price);
			relatedCodeEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
				public void onFocusChange(View v, boolean hasFocus) {
				}
			});
			// Position 0 gives 'B' and any other position 'A'; position 1 gives 'A', matching the
			// initial selection above.
			sideSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
				public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
					reverseSide = position != 0 ? 'A' : 'B';
				}

				public void onNothingSelected(AdapterView<?> adapterview) {

				}
			});
			orderTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
				public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
					orderType = position != 1 ? 'E' : 'S';
				}

				public void onNothingSelected(AdapterView<?> adapterview) {

				}
			});
			qtyUpButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
				}
			});
			qtyDownButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
				}
			});
			// Bound after priceEdit points at the related price field, so the steppers change that
			// field.
			bindPriceSteppers();
			relatedSettingTable.setVisibility(View.VISIBLE);
		}
		catch(Exception ex) {
			ex.printStackTrace();
			return;
		}
		return;
	}

	/**
	 * False only hides the table. True fills the reverse table with code, quantity, the opposite
	 * side and its colour, and the raw orderPrice with no spread step, then binds the steppers to
	 * the reverse buttons.
	 */
	public void showReverseSetting(boolean b) {
		try {
			if(!b) 
			{
				reverseSettingTable.setVisibility(View.GONE);
				return;
			}
			reverseCodeView = (TextView)activity.contentViewLayout.findViewById(R.id.reverse_setting_stkCode);
			reverseSideView = (TextView)activity.contentViewLayout.findViewById(R.id.reverse_setting_side);
			reverseQtyView = (TextView)activity.contentViewLayout.findViewById(R.id.reverse_setting_qty);
			priceEdit = (EditText)activity.contentViewLayout.findViewById(R.id.reverse_setting_price);
			priceUpButton = (Button)activity.contentViewLayout.findViewById(R.id.reverse_price_up);
			priceDownButton = (Button)activity.contentViewLayout.findViewById(R.id.reverse_price_down);
			String price = null;
			loadReverseFields();
			reverseCodeView.setText(stockCode);
			reverseQtyView.setText(DisplayFormat.formatQty((new StringBuilder())
					.append(lastQty).toString()));
			try
			{
				price = (new StringBuilder())
						.append(orderPrice).toString();
			}
			catch(Exception ex)
			{
				price = null;
			}
			if(price != null)
				priceEdit.setText(price);
			reverseSideView.setText(DisplayFormat.getOrderBidAskStr(reverseSide));
			DisplayFormat.sideTextColor(reverseSide, reverseSideView, activity);
			// Rebinds the steppers so they act on the reverse price field that priceEdit now
			// points at.
			bindPriceSteppers();
			reverseSettingTable.setVisibility(View.VISIBLE);
		}
		catch(Exception ex) {
			ex.printStackTrace();
		}
		return;
	}

	public void setReturnTab(String tab) {
		if(tab != null)
			returnTab = tab;
	}

	/**
	 * data[0] holds an order key and data[1] a status character. It returns silently unless the
	 * last EFO entry exists, its status equals data[1]'s first character and data[0] is this
	 * order's key; a null order or short array throws and is caught. Example: {"F1-HSI12-B", "A"}
	 * with a last entry of status 'A' whose orderSeq holds that key shows an alert with its Ref#
	 * id.
	 */
	public void handleEfoUpdate(String data[]) {
		try {
			String title = null;
			EFOOrderItem hdr = BaseActivity.tradeModel.getTradeStore().getLastEFO();
			if(hdr == null)
				return;
			if(hdr.status != data[1].charAt(0))
				return;
			if(!data[0].equals((new StringBuilder())
					.append(order.tradeCode).append("-").append(order.productCode).append("-").append(order.side).toString()))
				return;
			for(int j = 0; j < hdr.orderSeq.length; j++)
				if(data[0].equals(hdr.orderSeq[j]) && hdr.status == 'A')
					title = (new StringBuilder())
							.append("交易資訊\n系統已收到增強功能盤指示，Ref# ").append(hdr.id).toString();
			if(title != null) 
			{
				DebugLog.log(activity, (new StringBuilder())
						.append("handleEfoOrderMonUpdate=>").append(title).toString());
				AlertDialog.Builder alertmsg = new AlertDialog.Builder(activity.getParent());
				alertmsg.setMessage(title);
				// Redisplays the detail only once reverse fields have been loaded.
				alertmsg.setNegativeButton("\u78BA\u5B9A", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which)
					{
						if(actionCode == 1)
							showOrderDetail(order);
						dialog.cancel();
					}
				});
				// Broadcasts a switch to the EFO tab of the futures section.
				alertmsg.setPositiveButton("\u958B\u555F", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						try {
							Intent intent = new Intent("com.symevel.tablet.common.ScrollableTabActivity");
							intent.putExtra("MAIN_TAB_INDEX", MainTabIndex.TRADE_FUTURE);
							intent.putExtra("TAB_INDEX", TabIndex.TRADE_EFO);
							activity.sendBroadcast(intent);
						}
						catch(Exception ex) {
							ex.printStackTrace();
						}
					}
				});
				// The stored EFO input is reset before the alert shows, so the same update does
				// not raise it a second time through getLastEFO.
				BaseActivity.tradeModel.getTradeStore().resetEfoInputInfo();
				alertmsg.show();
			}
		}
		catch(Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * A v of 0 returns without a dialog. The message reads the reverse views, so
	 * showReverseSetting must have run first or the null views throw and are caught.
	 */
	public void confirmReverseOrder(int v) {
		try {
			AlertDialog.Builder builder = new AlertDialog.Builder(activity.getParent());
			if(v == 0)
				return;
			builder.setMessage((new StringBuilder())
					.append("交易資訊").append("\n是否設定反手盤?").append("\n產品編號：").append(reverseCodeView.getText()).append("\n")
					.append(reverseSideView.getText()).append(" ").append(reverseQtyView.getText()).append("張").append("\n反手價：")
					.append(reversePrice)

					.toString());
			// The dialog can only close through yes, which submits, or no.
			builder.setCancelable(false);
			builder.setPositiveButton("是", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					submitReverseOrder();
				}
			});
			builder.setNegativeButton("否", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.cancel();
				}
			});
			AlertDialog alert = builder.create();
			alert.show();
		}
		catch(Exception ex){
			ex.printStackTrace();
			return;
		}
		return;
	}

	/**
	 * The detail-shown flag is reset before the order tab is requested.
	 */
	public void openHomeTab() {
		try {
			TradeFutureOrderActivity.resetDetailView();
			if(activity != null)
				activity.setView();
			Intent intent = new Intent("com.symevel.tablet.common.ScrollableTabActivity");
			intent.putExtra("MAIN_TAB_INDEX", MainTabIndex.TRADE_FUTURE);
			intent.putExtra("TAB_INDEX", TabIndex.TRADE_FUTURE_ORDER);
			activity.sendBroadcast(intent);
		}
		catch (Exception ex) {
			ex.printStackTrace();
			return;
		}
		return;
	}

	/**
	 * The static contract, call/put and month selectors are set before the broadcast so the
	 * options ticket opens on this contract.
	 */
	public void openPendingTab() {
		try {
			TradeFutureOptionService.setMarketKey(order.productCode);
			TradeFutureOptionService.setCallPut(order.productName);
			TradeFutureOptionService.setRelativeDateType(order.dateType);
			if(activity != null)
				activity.setView();
			Intent intent = new Intent("com.symevel.tablet.common.ScrollableTabActivity");
			intent.putExtra("MAIN_TAB_INDEX", MainTabIndex.TRADE_FUTURE);
			intent.putExtra("TAB_INDEX", TabIndex.TRADE_FUTURE_OPTION_MAIN);
			activity.sendBroadcast(intent);
		}
		catch (Exception ex) {
			ex.printStackTrace();
			return;
		}
		return;
	}

	/**
	 * The market and date type are set before the broadcast so the futures ticket opens on this
	 * contract.
	 */
	public void openReverseTab() {
		try {
			TradeFutureService.setMarketKey(order.productCode);
			TradeFutureService.setRelativeDateType(order.dateType);
			if(activity != null)
				activity.setView();
			Intent intent = new Intent("com.symevel.tablet.common.ScrollableTabActivity");
			intent.putExtra("MAIN_TAB_INDEX", MainTabIndex.TRADE_FUTURE);
			intent.putExtra("TAB_INDEX", TabIndex.TRADE_FUTURE_MAIN);
			activity.sendBroadcast(intent);
		}
		catch (Exception ex) {
			ex.printStackTrace();
			return;
		}
		return;
	}

	/**
	 * The EFO input is noted before the reverse order is sent. pra[3] carries actionCode,
	 * which is 1 once loadReverseFields has run.
	 */
	public void submitReverseOrder() {
		try {
			String pra[] = new String[4];
			pra[0] = (new StringBuilder())
					.append(order.tradeCode).append("-").append(order.productCode).append("-").append(order.side).toString();
			pra[1] = "A";
			pra[2] = "N";
			pra[3] = (new StringBuilder())
					.append(actionCode).toString();
			BaseActivity.tradeModel.getTradeStore().setEfoInputInfo(pra);
			// The stored password comes from the preferences named "tradepref_" plus the login id;
			// when none is stored the call gets null.
			String s = activity.getSharedPreferences((new StringBuilder())
					.append("tradepref_").append(BaseActivity.tradeModel.getLoginId()).toString(), 0).getString("LOGIN_PWD", null);
			BaseActivity.tradeModel.reverseEFO(actionCode, accountId, (new StringBuilder())
					.append(reversePrice).toString(), s);
		}
		catch (Exception ex) {
			ex.printStackTrace();
			return;
		}
		return;
	}
}
