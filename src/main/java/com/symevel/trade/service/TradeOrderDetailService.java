/*
 * Drives the order detail screen of a TradeBaseActivity. It inflates either the regular order
 * layout (setOrderDetailView) or the pre-open order layout (setPreOrderMonDetailsView), fills it
 * from the given order, and wires buttons that leave the screen by broadcasting a tab-switch
 * intent. From the same screen the user can draft two kinds of EFO instruction on the shown order,
 * a reverse order or a related order. The draft lives in the rs* fields: setEfoInfo seeds it,
 * checkReversePrice or checkRelatedOrder validates it, showReverseSettingDialog confirms it, and
 * it is sent through the shared TradeBaseActivity.model. Every view lookup runs against the layout
 * inflated last, so the button and setting helpers only work after one of the two view methods has
 * loaded its layout.
 */
package com.symevel.trade.service;

import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.symevel.R;
import com.symevel.common.type.MainTabIndex;
import com.symevel.common.type.TabIndex;
import app.util.DebugLog;
import com.symevel.stock.util.SpreadTable;
import com.symevel.trade.activity.TradeBaseActivity;
import com.symevel.trade.util.DisplayFormat;
import com.symevel.trade.util.NumberTextWatcher;
import com.symevel.trade.vo.TradeInputConfirmInfo;

import zennevio.mobile.client.TradeStore;
import zennevio.mobile.objects.EFOOrderItem;
import zennevio.mobile.objects.Order;
import zennevio.mobile.objects.OrderDetail;
import zennevio.mobile.util.Cal;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

/**
 * Holds the state of one detail screen at a time. currentOrder or currentPreOpenOrder records
 * which kind of order is shown, and the view fields are rebound each time a layout is inflated.
 */
public class TradeOrderDetailService {
  private TradeBaseActivity tradeBaseActivity = null;
  private TextView orderTimeView;
  private TextView updatedTimeView;
  private TextView seqView;
  private TextView sctyCodeView;
  private TextView sideView; // bid/ask
  private TextView qtyView;
  private TextView priceView;
  private TextView outstandView;
  private TextView filledView;
  private TextView reducedView;
  private TextView brokerView;
  private TextView statusView;
  private TextView avgPriceView;
  private TextView cancelAllView;
  private Button backButton;
  private Button editButton;
  private Button cancelButton;
  private Button cancelAllButton;
  private Button relatedButton;
  private Button reverseButton;
  protected ListView list;
  protected ArrayList<Map<String, Object>> listItems;
  protected OrderDetailAdapter orderDetailAdapter;
  /**
   * Set by setOrderDetailView and cleared by setPreOrderMonDetailsView. setEfoInfo reads it before
   * currentPreOpenOrder, so a non-null value here wins over a stale pre-open order.
   */
  private Order currentOrder = null;
  private TradeStore.PreOrderMonDetails currentPreOpenOrder = null;
  protected ImageButton infoBtn = null;
  /**
   * Holds the result of the trade store's canSetReverse check for the shown order. clearEfoInfo
   * resets it to true before each screen load.
   */
  private boolean canSetReverse = true;

  // preopen fields
  private TextView sessionView;
  private TextView createTimeView;

  // reverse fields
  private TextView rsStkView; // stock code
  private TextView rsSideView; // bid/ask
  private TextView rsQtyView; // volume
  private EditText rsPriceEdit; // price
  private Button efoBackButton; // setting back
  /**
   * Draft EFO values. They are reset by clearEfoInfo, seeded from the shown order by setEfoInfo,
   * and edited through the setting tables before being sent.
   */
  private String rsStk = null;
  private String rsSeq = null;
  /**
   * Price typed for the EFO. It is parsed from rsPriceEdit when the user confirms, and it stays 0
   * when the field is empty or not a number, which the validators reject.
   */
  private float rsPrice = 0f;
  /**
   * Price of the shown order. checkReversePrice compares the reverse price against it, and it is
   * the starting point for the suggested EFO price.
   */
  private float orderPrice = 0f;
  /**
   * -1 means unset, 1 means the EFO targets a regular order, and 0 means a pre-open order.
   * showEfoResponseDialog uses it to pick which detail view to reload.
   */
  private int rsOrderType = -1;
  /**
   * ' ' means unset. Otherwise it is 'B' or 'A'; setEfoInfo seeds it opposite to the shown order's
   * side, and the related side spinner can overwrite it.
   */
  private char rsSide = ' ';
  private String tabIndex = TabIndex.TRADE_MAIN;
  private int efoType = -1;
  /**
   * 'E' by default; becomes 'S' when the related type spinner's second entry is chosen. It is
   * passed to relatedEFO and shown in the confirmation text only when it is 'S'.
   */
  private char rsTradeType = 'E';

  private long rsQty = 0;
  /**
   * When false, the EFO back button does not bring the reverse button back.
   * setReverseEditButton(false) clears it so a hidden reverse option stays hidden.
   */
  private boolean displayReverseBtn = true;

  private Spinner rsSideSpinner;
  private EditText rsStkEdit;
  private Button upPriceBtn;
  private Button downPriceBtn;
  private Spinner rsTypeSpinner;
  private EditText rsQtyEdit;
  /**
   * Kept so the previous watcher can be removed before a new one is added. Without that, each
   * opening of the related table would stack another watcher on the same EditText.
   */
  private NumberTextWatcher rsQtyWatcher = null;
  private Button upQtyBtn;
  private Button downQtyBtn;

  private TableLayout efoStatusTbl;
  private TextView efoStatusView;
  private List efoItemList;
  private TextView efoRemind;

  private TableLayout relatedSettingTbl;
  private TableLayout reverseSettingTbl;


  /**
   * Formats only the time of day. The zone is pinned in the constructor, so shown times do not
   * follow the device's zone setting.
   */
  private SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");

  private Resources res;

  public TradeOrderDetailService(TradeBaseActivity ac) {
    tradeBaseActivity = ac;
    // A fixed GMT+8 offset makes the HH:mm:ss strings identical on every device.
    sdf.setTimeZone(TimeZone.getTimeZone("GMT+8:00"));
    res = tradeBaseActivity.getApplicationContext().getResources();
  }

  /**
   * Restores every draft EFO field to its declared default. Both view methods call it before
   * binding a new order, so values from a previously shown order cannot leak into the new draft.
   */
  private void clearEfoInfo() {
    rsStk = null;
    rsSeq = null;
    rsPrice = 0f;
    orderPrice = 0f;
    rsQty = 0;
    rsOrderType = -1;
    rsSide = ' ';
    rsTradeType = 'E';
    efoType = -1;
    canSetReverse = true;
    displayReverseBtn = true;
  }

  /**
   * Sets the draft from explicit values. The int quantity is widened into the long rsQty; rsPrice
   * and rsTradeType are left untouched.
   */
  private void setEfoInfo(String rsStk, String rsSeq, int rsQty, int rsOrderType, char rsSide, float orderPrice) {
    this.rsStk = rsStk;
    this.rsSeq = rsSeq;
    this.rsQty = rsQty;
    this.rsOrderType = rsOrderType;
    this.rsSide = rsSide;
    this.orderPrice = orderPrice;
  }

  /**
   * Seeds the draft from whichever order is shown, checking currentOrder first. In both branches
   * the EFO side is the opposite of the order's side: a pre-open bid (isBid true) becomes 'A', as
   * a regular 'B' order does. Sequence and stock code are turned into strings because the store
   * and the send methods key on strings.
   */
  private void setEfoInfo() {
    try {
      if (currentOrder != null) {
        rsOrderType = 1;
        rsStk = currentOrder.stkCode;
        rsSeq = "" + currentOrder.orderSeq;
        rsQty = currentOrder.qty;
        // the EFO side is the opposite of the original order
        if (currentOrder.side == (char)'B')
          rsSide = 'A';
        else
          rsSide = 'B';
        orderPrice = currentOrder.orderPrice;
      } else if (currentPreOpenOrder != null) {
        // 0 marks a pre-open order, as opposed to 1 above. sendReverseEFO, sendRelatedEFO and
        // showEfoResponseDialog all branch on this value.
        rsOrderType = 0;
        rsStk = "" + currentPreOpenOrder.sctyCode;
        rsSeq = "" + currentPreOpenOrder.preopenRef;
        rsQty = currentPreOpenOrder.volume;
        if (currentPreOpenOrder.isBid)
          rsSide = 'A';
        else
          rsSide = 'B';
        orderPrice = currentPreOpenOrder.price;
      }

    } catch (Exception e) {
      e.printStackTrace();  
    }
  }

  /**
   * A null argument is ignored, so the previous value, or TRADE_MAIN initially, keeps deciding
   * where the back buttons go.
   */
  public void setTabIndex(String tabIndex) {
    if (tabIndex != null) {
      this.tabIndex = tabIndex;
    }
  }

  /**
   * Inflates the regular order layout, fills it from the order and decides which actions apply.
   * Edit, cancel and cancel-all are offered only for statuses 'O', 'P' and 'N'. The fill list is
   * hidden when nothing is filled, or requested when the status is 'O', 'P' or 'F'. EFO buttons
   * are offered only for statuses 'O', 'Q' and 'M' with outstanding quantity. A null order returns
   * before any state changes.
   */
  public void setOrderDetailView(Order order) {
    if (order == null)
      return;
    currentOrder = order;
    // The draft is cleared both locally and in the trade store's EFO input info before the new
    // layout is bound, so an earlier EFO cannot be matched against this order.
    clearEfoInfo();
    TradeBaseActivity.model.getTradeStore().resetEfoInputInfo();
    try {
      String EfoItem = "";
      DebugLog.log(tradeBaseActivity, "setOrderDetailView=>" + order.toString());
      tradeBaseActivity.setContentViewLayout(R.layout.trade_order_detail);
      seqView = (TextView) tradeBaseActivity.contentViewLayout
        .findViewById(R.id.order_detail_orderSeq);
      sctyCodeView = (TextView) tradeBaseActivity.contentViewLayout
        .findViewById(R.id.order_detail_stkCode);
      sideView = (TextView) tradeBaseActivity.contentViewLayout
        .findViewById(R.id.order_detail_side);
      qtyView = (TextView) tradeBaseActivity.contentViewLayout
        .findViewById(R.id.order_detail_qty);
      priceView = (TextView) tradeBaseActivity.contentViewLayout
        .findViewById(R.id.order_detail_price);
      outstandView = (TextView) tradeBaseActivity.contentViewLayout
        .findViewById(R.id.order_detail_outstand);
      filledView = (TextView) tradeBaseActivity.contentViewLayout
        .findViewById(R.id.order_detail_filled);
      reducedView = (TextView) tradeBaseActivity.contentViewLayout
        .findViewById(R.id.order_detail_reduced);
      brokerView = (TextView) tradeBaseActivity.contentViewLayout
        .findViewById(R.id.order_detail_broker);
      statusView = (TextView) tradeBaseActivity.contentViewLayout
        .findViewById(R.id.order_detail_status);
      orderTimeView = (TextView) tradeBaseActivity.contentViewLayout
        .findViewById(R.id.order_detail_time);
      updatedTimeView = (TextView) tradeBaseActivity.contentViewLayout
        .findViewById(R.id.order_detail_update_time);
      avgPriceView = (TextView) tradeBaseActivity.contentViewLayout
        .findViewById(R.id.order_detail_avgPrice);
      // long sequence numbers are wrapped onto two lines
      String displayMonth = String.valueOf(order.orderSeq);
      // Sequence strings of 12 or more characters are split after the ninth character. For example
      // "123456789012" is shown as "123456789-" and "012" on two lines; an 11-character sequence
      // is shown unchanged.
      if (displayMonth.length() >= 12)
        displayMonth = displayMonth.substring(0, 9) + "-\n" + displayMonth.substring(9);
      seqView.setText(displayMonth);
      sctyCodeView.setText(order.stkCode);
      sideView.setText(DisplayFormat.getOrderBidAskStr(order.side));
      DisplayFormat.sideTextColor(order.side, sideView, tradeBaseActivity);
      qtyView.setText(DisplayFormat.formatQty("" + order.qty));
      priceView.setText("" + order.orderPrice);
      outstandView.setText(DisplayFormat.formatQty("" + order.outstand));
      filledView.setText(DisplayFormat.formatQty("" + order.filled));
      reducedView.setText(DisplayFormat.formatQty("" + order.reduced));
      brokerView.setText("" + order.broker);
      statusView.setText(DisplayFormat.getOrderStatusStr(order.status));

      // new Date(long) treats createdtime and updatedtime as epoch milliseconds, and sdf renders
      // them as GMT+8 clock times.
      orderTimeView.setText(sdf.format(new Date(order.createdtime)));
      updatedTimeView.setText(sdf.format(new Date(order.updatedtime)));
      avgPriceView.setText("" + order.avgPrice);

      setOrderBackButton();
      DisplayFormat.refreshOrderStatusTextColor(statusView, order.status);
      if (order.status == 'O'
          || order.status == 'P'
          || order.status == 'N'
      ) {
        // Codes of exactly six characters hide the edit button but keep both cancel buttons. For
        // example a "00005"-style five-character code gets edit, cancel and cancel-all.
        if (order.stkCode.length() == 6)
          setOrderEditButton(false);
        else
          setOrderEditButton(true);
        setOrderCancelButton(true);
        setOrderCancelAllButton(true);
      } else {
        setOrderEditButton(false);
        setOrderCancelButton(false);
        setOrderCancelAllButton(false);
      }
      
      // With no fills the list area is hidden. When the status is 'O', 'P' or 'F' and something is
      // filled, a detail request goes out and a fresh listItems is created. refreshOrderDetailList
      // depends on list and listItems from this branch and would fail without them.
      if (order.filled == 0) {
        list = (ListView) tradeBaseActivity.contentViewLayout
          .findViewById(R.id.order_detail_listview);
        LinearLayout listLayout = (LinearLayout) tradeBaseActivity.contentViewLayout
          .findViewById(R.id.order_detail_listlayout);
        list.setVisibility(View.GONE);
        listLayout.setVisibility(View.GONE);
      } else if (order.status == 'O'
          || order.status == 'P'
          || order.status == 'F') {
        // request for order detail list
        TradeBaseActivity.model.reqOrderDetail(order.orderSeq);
        list = (ListView) tradeBaseActivity.contentViewLayout
          .findViewById(R.id.order_detail_listview);
        listItems = new ArrayList<Map<String, Object>>();
      }

      reverseSettingTbl = (TableLayout) tradeBaseActivity.contentViewLayout.findViewById(R.id.reverse_setting_table);
      // These EFO views exist in both layouts and are looked up again after each inflate. The
      // listeners below therefore refer to the current layout's views.
      efoStatusTbl = (TableLayout) tradeBaseActivity.contentViewLayout.findViewById(R.id.efo_status_table);     
      efoRemind = (TextView) tradeBaseActivity.contentViewLayout.findViewById(R.id.efo_remind);       
      infoBtn = (ImageButton) tradeBaseActivity.findViewById(R.id.efo_info);
      tradeBaseActivity.setupInfoURL(infoBtn, res.getString(R.string.efo_infourl));
      relatedSettingTbl = (TableLayout) tradeBaseActivity.contentViewLayout.findViewById(R.id.related_setting_table);
      efoBackButton = (Button) tradeBaseActivity.contentViewLayout.findViewById(R.id.back_setting_edit);
      // The back button starts hidden. It appears only after one of the setting tables has been
      // opened.
      efoBackButton.setVisibility(View.GONE);
      // Closes both setting tables and restores the related button. It restores the reverse button
      // only when displayReverseBtn still allows it.
      efoBackButton.setOnClickListener(new OnClickListener() {
          @Override
          public void onClick(View v) {
            efoBackButton.setVisibility(View.GONE);
            reverseSettingTbl.setVisibility(View.GONE);
            relatedSettingTbl.setVisibility(View.GONE);
            relatedButton.setVisibility(View.VISIBLE);
            if(displayReverseBtn)
              reverseButton.setVisibility(View.VISIBLE);
          }
      });

      // Six-character codes get no EFO options at all, matching the related-order check that
      // refuses codes of six or more characters.
      if (order.stkCode.length() == 6) {
        setReverseEditButton(false);
        setRelatedEditButton(false);
      } else {

        // The order must be live ('O', 'Q' or 'M') with outstanding quantity. A partly filled
        // order (filled > 0) gets only the related option. An unfilled one also gets the reverse
        // option if the store's canSetReverse allows it for this sequence.
        if ((order.status == 'O'
            || order.status == 'Q'
            || order.status == 'M') && order.outstand > 0) {
          if (order.filled > 0){
            setEfoInfo();
            setReverseEditButton(false);
            setRelatedEditButton(true);
          } else {
            setEfoInfo();
            setRelatedEditButton(true);
            canSetReverse = TradeBaseActivity.model.getTradeStore().canSetReverse("" + order.orderSeq);
            if (canSetReverse)
              setReverseEditButton(true);
            else
              setReverseEditButton(false);            
          }
        } else {
          setReverseEditButton(false);
          setRelatedEditButton(false);
        }
      }

      // The store returns the EFO items already linked to this order, or null. When present, each
      // item's string form is joined with a trailing newline, for example two items give
      // "item1\nitem2\n".
      efoItemList = TradeBaseActivity.model.getTradeStore().getEFOItemList("" + order.orderSeq, order.status);
      if (efoItemList != null) {  
        efoStatusView = (TextView) tradeBaseActivity.contentViewLayout.findViewById(R.id.efo_status);
        efoStatusTbl.setVisibility(View.VISIBLE); 
        efoRemind.setVisibility(View.VISIBLE);     
        for (int i=0; i<efoItemList.size(); i++)
          EfoItem = EfoItem + efoItemList.get(i) + "\n";
        efoStatusView.setText(EfoItem);   
      } else {
        efoStatusTbl.setVisibility(View.GONE);
        efoRemind.setVisibility(View.GONE);  
      }

      // hide the info button only when both EFO buttons are hidden
      if (relatedButton.getVisibility() == View.GONE && reverseButton.getVisibility() == View.GONE) {
        infoBtn.setVisibility(View.GONE);
      } else {
        infoBtn.setVisibility(View.VISIBLE);
      }         
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * With false, this only hides the reverse table. With true, it rebinds the reverse views,
   * re-seeds the draft from the shown order, requests a quote for the stock, and suggests a price
   * one spread step beyond the order price in the direction that favours the reverse side.
   */
  public void setReverseSettingView(boolean isOpen) {
    try {
      if(!isOpen) {
        reverseSettingTbl.setVisibility(View.GONE);
      } else {
        rsStkView = (TextView)tradeBaseActivity.contentViewLayout.findViewById(R.id.reverse_setting_stkCode);
        rsSideView = (TextView)tradeBaseActivity.contentViewLayout.findViewById(R.id.reverse_setting_side);
        rsQtyView = (TextView)tradeBaseActivity.contentViewLayout.findViewById(R.id.reverse_setting_qty);
        rsPriceEdit = (EditText)tradeBaseActivity.contentViewLayout.findViewById(R.id.reverse_setting_price);
        upPriceBtn = (Button)tradeBaseActivity.contentViewLayout.findViewById(R.id.reverse_price_up);
        downPriceBtn = (Button)tradeBaseActivity.contentViewLayout.findViewById(R.id.reverse_price_down);

        // Re-seeding here discards any earlier related-table edits to stock, side or quantity, so
        // the reverse draft always mirrors the shown order.
        setEfoInfo();

        rsStkView.setText(rsStk);
        tradeBaseActivity.reqQuoteForTrade(rsStk, true);
        rsQtyView.setText(DisplayFormat.formatQty("" + rsQty));
        String nextPrice;
          // A reverse sell-side draft ('B', from an original ask) starts one step below the order
          // price; otherwise it starts one step above. For a buy at 10.00 the side becomes 'A' and
          // the field shows the next price up from 10.00 in the spread table. A null result leaves
          // the field as it was.
          if (rsSide == 'B') {
            nextPrice = SpreadTable.downNextPrice(
                  DisplayFormat.formatPrice("" + orderPrice), 
                  tradeBaseActivity.store.spreadCode, 2, tradeBaseActivity.store);
        } else {
            nextPrice = SpreadTable.upNextPrice(
                  DisplayFormat.formatPrice("" + orderPrice), 
                  tradeBaseActivity.store.spreadCode, 2, tradeBaseActivity.store);
        }
        if (nextPrice != null) {
          rsPriceEdit.setText(nextPrice);
        }

        rsSideView.setText(DisplayFormat.getOrderBidAskStr(rsSide));
        DisplayFormat.sideTextColor(rsSide, rsSideView, tradeBaseActivity);
        // Installs the up and down price step handlers on the price buttons just bound for this
        // table.
        setUpDownBtnPrice();
        reverseSettingTbl.setVisibility(View.VISIBLE);
        
      }
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Like the reverse table, but the stock, side, quantity, price and order type are all editable.
   * The spinner and button listeners write straight into the rs* draft fields, and
   * checkRelatedOrder re-reads the edit boxes when the user confirms.
   */
  public void setRelatedSettingView(boolean isOpen) {
    try {
      if(!isOpen) {
        relatedSettingTbl.setVisibility(View.GONE);
      } else {
        rsStkEdit = (EditText)tradeBaseActivity.contentViewLayout.findViewById(R.id.related_setting_stkCode);
        rsSideSpinner = (Spinner)tradeBaseActivity.contentViewLayout.findViewById(R.id.orderside_spinner);
        rsQtyEdit = ((EditText)tradeBaseActivity.contentViewLayout.findViewById(R.id.related_setting_qty));
        // The watcher from the previous opening is removed first, so only one NumberTextWatcher is
        // ever attached to the quantity box.
        if (rsQtyWatcher != null)
          rsQtyEdit.removeTextChangedListener(rsQtyWatcher);
        rsQtyWatcher = new NumberTextWatcher(rsQtyEdit);
        rsQtyEdit.addTextChangedListener(rsQtyWatcher);
        upQtyBtn = (Button)tradeBaseActivity.contentViewLayout.findViewById(R.id.related_qty_up);
        downQtyBtn = (Button)tradeBaseActivity.contentViewLayout.findViewById(R.id.related_qty_down);
        rsPriceEdit = (EditText)tradeBaseActivity.contentViewLayout.findViewById(R.id.related_setting_price);
        upPriceBtn = (Button)tradeBaseActivity.contentViewLayout.findViewById(R.id.related_price_up);
        downPriceBtn = (Button)tradeBaseActivity.contentViewLayout.findViewById(R.id.related_price_down);
        rsTypeSpinner = (Spinner)tradeBaseActivity.contentViewLayout.findViewById(R.id.ordertype_spinner);

        setEfoInfo();

        tradeBaseActivity.reqQuoteForTrade(rsStk, true);
        rsStkEdit.setText(rsStk);
        rsQtyEdit.setText(DisplayFormat.formatQty("" + rsQty));
        String nextPrice;
        if (rsSide == 'B') {
            nextPrice =
              SpreadTable.downNextPrice(
                  DisplayFormat.formatPrice("" + orderPrice), 
                  tradeBaseActivity.store.spreadCode, 2, tradeBaseActivity.store);
            // Spinner position 0 stands for 'B' and position 1 for 'A', mirroring the listener
            // below. The price is preset one step down for 'B' and one step up for 'A'.
            rsSideSpinner.setSelection(0);
        } else {
            nextPrice =
              SpreadTable.upNextPrice(
                  DisplayFormat.formatPrice("" + orderPrice), 
                  tradeBaseActivity.store.spreadCode, 2, tradeBaseActivity.store);
            rsSideSpinner.setSelection(1);
        }
        if (nextPrice != null) {
          rsPriceEdit.setText(nextPrice);
        }

        // Leaving the stock box triggers reqQuoteInfo. A newly typed code therefore gets a quote
        // and clears the old price and quantity.
        rsStkEdit.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus)  {
              if (!hasFocus) reqQuoteInfo();
            }
        });

        // Any position other than 0 maps to 'A', so the draft side is always either 'B' or 'A'
        // once the spinner reports a selection.
        rsSideSpinner.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int index, long id) {
              if (index == 0)
                rsSide = 'B';
              else 
                rsSide = 'A';     
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // Only position 1 selects 'S'; every other position falls back to 'E'.
        rsTypeSpinner.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int index, long id) {
              if (index == 1)
                rsTradeType = 'S';
              else 
                rsTradeType = 'E';     
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        
        // The stock box is checked first so the step uses the quote of the code now typed.
        // Non-digits are stripped before stepping, so "1,000" is passed as "1000" together with
        // store.stat[9] to DisplayFormat.add1Lot.
        upQtyBtn.setOnClickListener(new OnClickListener() {
          public void onClick(View v) {
            try {
              reqQuoteInfo();
              String qtyEdit = (String) rsQtyEdit.getText().toString();
              String qty = qtyEdit.replaceAll("[^0-9]", "");
              rsQtyEdit.setText(DisplayFormat.add1Lot(qty, tradeBaseActivity.store.stat[9])); 
            } catch (Exception e) {
              e.printStackTrace();
            }
          }
        });
        
        // Same as the up button but steps down through DisplayFormat.dec1Lot. Any failure in
        // parsing or formatting is caught and leaves the box unchanged.
        downQtyBtn.setOnClickListener(new OnClickListener() {
          public void onClick(View v) {
            try {
              reqQuoteInfo();
              String qtyEdit = (String) rsQtyEdit.getText().toString();
              String qty = qtyEdit.replaceAll("[^0-9]", "");
              rsQtyEdit.setText(DisplayFormat.dec1Lot(qty, tradeBaseActivity.store.stat[9])); 
            } catch (Exception e) {
              e.printStackTrace();
            }
          }
        });

        setUpDownBtnPrice();
        relatedSettingTbl.setVisibility(View.VISIBLE);  
      }
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Attaches step handlers to whichever price buttons the last opened table bound. Each click
   * re-formats the typed price and moves it one spread step using the store's spreadCode; a null
   * step result keeps the current text. Buttons that are still null are skipped.
   */
  private void setUpDownBtnPrice() {
    if (upPriceBtn != null) {
        upPriceBtn.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
              try {
                String price = DisplayFormat.formatPrice("" + rsPriceEdit.getText());
                String nextPrice = SpreadTable.upNextPrice(price, tradeBaseActivity.store.spreadCode, 2, tradeBaseActivity.store);
                if (nextPrice != null) {
                  rsPriceEdit.setText(nextPrice);
                }
              } catch (Exception e) {
                e.printStackTrace();
              }
            }
        });
      }
      if (downPriceBtn != null) {
           downPriceBtn.setOnClickListener(new OnClickListener() {
              public void onClick(View v) {
                try {
                  String price = DisplayFormat.formatPrice("" + rsPriceEdit.getText());
                  String nextPrice = SpreadTable.downNextPrice(price, tradeBaseActivity.store.spreadCode, 2, tradeBaseActivity.store);
                  if (nextPrice != null) {
                    rsPriceEdit.setText(nextPrice);
                  }
                } catch (Exception e) {
                  e.printStackTrace();
                }
              }
          });
       }
  }

  /**
   * Acts only when the typed code is non-empty and differs from rsStk. It then requests a quote,
   * adopts the new code and blanks price and quantity, so values meant for the old stock cannot be
   * sent with the new one.
   */
  private void reqQuoteInfo() {
    try {
      String stkCode = (String) rsStkEdit.getText().toString();
      if (stkCode.length() > 0) {
        if (!stkCode.equals(rsStk)) {
          tradeBaseActivity.reqQuoteForTrade(stkCode, true);
          rsStk = stkCode;
          rsPriceEdit.setText("");
          rsQtyEdit.setText("");
          rsPrice = 0f;
          rsQty = 0;
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Pre-fills the related quantity from store.stat[9] once the quote for the drafted stock has
   * arrived. It does nothing when the related table was never opened, when the box already holds
   * two or more characters, when store.stat[0] names another stock, or when store.stat[9] is
   * shorter than two characters.
   */
  public void setQtyEdit() {
    try {
      if (rsQtyEdit == null) return;
      if (rsQtyEdit.length() > 1) return;
      if (rsStk.equals(tradeBaseActivity.store.stat[0])) {
        if (tradeBaseActivity.store.stat[9].length() > 1) {
          rsQty = Long.parseLong(tradeBaseActivity.store.stat[9]);
          rsQtyEdit.setText(tradeBaseActivity.store.stat[9]);
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Returns true only for a positive price on the profitable side of the original. For side 'A'
   * the price must be above orderPrice: with an order price of 10.00, 10.02 passes and 10.00
   * fails. For side 'B' it must be below. Every failure shows a centred long toast and returns
   * false; a side that is neither 'A' nor 'B' shows an empty toast.
   */
  private boolean checkReversePrice(){
    try {
        // 1. Check reverse order price
        Toast toast;
        String msg = "";
        if (rsPrice <= 0) {
            msg = "請輸入反手價錢";
        } else if (rsSide == 'A') {
            if (rsPrice <= orderPrice) {
                msg = "反手價錢必須大於買入價";
            } else
                return true;
        } else if (rsSide == 'B') {
            if (rsPrice >= orderPrice) {
                msg = "反手價錢必須少於沽出價";
            } else
                return true;
        }
        toast = Toast.makeText(tradeBaseActivity.getParent(), msg, Toast.LENGTH_LONG);
        toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
        toast.show();
    } catch (Exception e) {
        e.printStackTrace();
    }
    return false;
  }

  /**
   * Copies the edit boxes into the draft, turning empty or unparsable input into 0, then checks
   * the rules in order and reports only the first failure. The rules are: code present; a code
   * shorter than six characters must not start with '0' ("00700" fails, "700" passes); code
   * shorter than six characters; quantity above 0; price above 0.
   */
  private boolean checkRelatedOrder(){
    try {
      String qty = rsQtyEdit.getText().toString();
      // Digits only, so thousands separators added by the quantity watcher do not break
      // Long.parseLong.
      qty = qty.replaceAll("[^0-9]", "");
      try {
        if(qty.length()>0)
          rsQty = Long.parseLong(qty);
        else
          rsQty = 0;
      } catch (NumberFormatException ne) {
        rsQty = 0;
      }
      try {
        if(rsPriceEdit.getText().length()>0)
          rsPrice = Float.parseFloat(rsPriceEdit.getText().toString());
        else
          rsPrice = 0;
      } catch (NumberFormatException ne) {
        rsPrice = 0;
      }

      // 1. Check stock code
      Toast toast;
      String msg = "";
      rsStk = rsStkEdit.getText().toString();
      if (rsStk.length() < 1) {
          msg = "請輸入股票號碼";
      } else if (rsStk.length() < 6 && rsStk.indexOf("0") == 0) {
          msg = "股票號碼不正確";
      } else if (rsStk.length() >= 6) {
          msg = "暫只提供港股";        
      } else if (rsQty <= 0) {
        msg = "請輸入數量";
      } else if (rsPrice <= 0) {
        msg = "請輸入價錢";
      } else
          return true; 

      toast = Toast.makeText(tradeBaseActivity.getParent(), msg, Toast.LENGTH_LONG);
      toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
      toast.show();

    } catch (Exception e) {
      e.printStackTrace();
    }
    return false;
  }

  /**
   * Builds a confirmation for the related draft (efoType 0) or the reverse draft (any other
   * value), read from the views of the table in use. The parameter shadows the field of the same
   * name. Only the positive button sends. The dialog cannot be dismissed by back or an outside
   * tap, so the user must pick one of the two buttons.
   */
  public void showReverseSettingDialog(int efoType) {
    try {
        String msg = "";

        Builder builder = new AlertDialog.Builder(tradeBaseActivity.getParent());     
        // The related message quotes the edit boxes and rsPrice as parsed by checkRelatedOrder.
        // The order type label is appended only for 'S'.
        if (efoType == 0) {
          msg = "交易資訊\n是否發出相連盤?\n股票：" + rsStkEdit.getText() + "\n"
          + DisplayFormat.getOrderBidAskStr(rsSide) + " "  + rsQtyEdit.getText()
          + "\n價錢：" + rsPrice;
          if (rsTradeType == 'S') {
            msg = msg + "\n[" + DisplayFormat.getTradeOrderType(rsTradeType) + "]";
          }
        }
        else 
          msg = "交易資訊\n是否發出反手盤?\n股票：" + rsStkView.getText() + "\n"
          + rsSideView.getText() + " " + rsQtyView.getText()
          + "\n反手價：" + rsPrice;
        builder.setMessage(msg);
        builder.setCancelable(false);
        builder.setPositiveButton("是", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
              if (efoType == 0)
                sendRelatedEFO();
              else
                sendReverseEFO();
            }
        });

        builder.setNegativeButton("否", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });
        AlertDialog alert11 = builder.create();
        alert11.show();
    } catch (Exception e) {
        e.printStackTrace();
    }
  }

  /**
   * Looks up the reverse button in the current layout. When shown, the first click opens the
   * reverse table and hides the related option. A second click with the table open parses the
   * price, validates it, and asks for confirmation. An empty price box makes the second click do
   * nothing. Visibility is left as the layout sets it when shown.
   */
  private void setReverseEditButton(boolean isShown) {
    try {
        reverseButton = (Button) tradeBaseActivity.contentViewLayout
        .findViewById(R.id.reverse_setting_edit);

        if (isShown) {
          reverseButton.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
              // rsSeq is null until setEfoInfo has run for a shown order, so clicks before that
              // are ignored.
              if (rsSeq != null) {
                if (reverseSettingTbl.getVisibility() == View.VISIBLE) {
                  if (rsPriceEdit.getText().length()>0) {
                    try {
                      rsPrice = Float.parseFloat(rsPriceEdit.getText().toString());
                    } catch (NumberFormatException ne) {
                      rsPrice = 0;
                    }

                    if (checkReversePrice())
                      showReverseSettingDialog(1);
                  }
                } else {
                  setReverseSettingView(true);
                  relatedSettingTbl.setVisibility(View.GONE);
                  relatedButton.setVisibility(View.GONE);
                  efoBackButton.setVisibility(View.VISIBLE);
                  reverseButton.setVisibility(View.VISIBLE);
                  displayReverseBtn = true;
                }    
              }               
            }
          });
        } else {
          // Hiding also clears displayReverseBtn, which keeps the EFO back button from bringing it
          // back.
          reverseButton.setVisibility(View.GONE);
          reverseSettingTbl.setVisibility(View.GONE);
          displayReverseBtn = false;
        }
    } catch (Exception e) {
        e.printStackTrace();
    }
  }

  /**
   * The related counterpart of setReverseEditButton. The first click opens the related table,
   * hides the reverse table and button, and shows the back button. A later click validates the
   * draft with checkRelatedOrder and asks for confirmation.
   */
  private void setRelatedEditButton(boolean isShown) {
    try {
      relatedButton = (Button) tradeBaseActivity.contentViewLayout
      .findViewById(R.id.related_setting_edit);

      if (isShown) {
        relatedButton.setOnClickListener(new OnClickListener() {
          public void onClick(View v) {
            if (rsSeq != null) {
              if (relatedSettingTbl.getVisibility() == View.VISIBLE) {
                if (checkRelatedOrder())
                  showReverseSettingDialog(0);
              } else {
                setRelatedSettingView(true);
                reverseSettingTbl.setVisibility(View.GONE);
                relatedButton.setVisibility(View.VISIBLE);
                efoBackButton.setVisibility(View.VISIBLE);
                reverseButton.setVisibility(View.GONE);
              }              
            }               
          }
        });
      } else {
        // Hiding also closes the related table through setRelatedSettingView(false).
        relatedButton.setVisibility(View.GONE);
        setRelatedSettingView(false); 
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Records the pending EFO in the trade store as {rsSeq, "A", "N", rsOrderType} and sends the
   * reverse request with the price as a string. The password comes from the per-login preferences
   * file "tradepref_" plus the login id; if no LOGIN_PWD is stored it is passed as null.
   */
  public void sendReverseEFO() {
    try {
      String[] efoStatus = {rsSeq,"A","N",""+rsOrderType};
      TradeBaseActivity.model.getTradeStore().setEfoInputInfo(efoStatus);

      SharedPreferences prefs = tradeBaseActivity.getSharedPreferences("tradepref_"+TradeBaseActivity.model.getLoginId(), 0);
      String pwd = prefs.getString("LOGIN_PWD", null);

      TradeBaseActivity.model.reverseEFO(rsOrderType, rsSeq, ""+rsPrice, pwd);  
    } catch (Exception ex){
      ex.printStackTrace();
    }  
  }

  /**
   * Records the same pending EFO array as the reverse send, then sends every related draft field.
   * rsPrice and rsQty are the values parsed by checkRelatedOrder, and rsSide and rsTradeType are
   * the values last set by the spinners.
   */
  public void sendRelatedEFO() {
    try {
      String[] efoStatus = {rsSeq,"A","N",""+rsOrderType};
      TradeBaseActivity.model.getTradeStore().setEfoInputInfo(efoStatus);

      SharedPreferences prefs = tradeBaseActivity.getSharedPreferences("tradepref_"+TradeBaseActivity.model.getLoginId(), 0);
      String pwd = prefs.getString("LOGIN_PWD", null);
      System.out.println("EFOTesting.sendRelatedEFO: "+rsOrderType+" ("+rsStk+") "+rsSide+" $"+rsPrice+" @"+rsQty+" "+rsTradeType);
      TradeBaseActivity.model.relatedEFO(rsOrderType, rsSeq, rsStk, rsSide, ""+rsPrice, rsQty, rsTradeType, pwd);
    
    } catch (Exception ex){
      ex.printStackTrace();
    }

  }

  /**
   * The pre-open counterpart of setOrderDetailView. It inflates the pre-open layout, clears
   * currentOrder so setEfoInfo reads the pre-open order, and takes edit and cancel availability
   * from the order's canModify and canCancel flags. EFO options are offered only for codes up to
   * 99999 with status 'A'. A null argument returns without changing state.
   */
  public void setPreOrderMonDetailsView(TradeStore.PreOrderMonDetails preOrderDetail) {
    if (preOrderDetail == null)
      return;
    currentPreOpenOrder = preOrderDetail;
    currentOrder = null;
    clearEfoInfo();
    TradeBaseActivity.model.getTradeStore().resetEfoInputInfo();
    try {
      String EfoItem = "";
      DebugLog.log(tradeBaseActivity, "setPreOrderMonDetailsView=>" + preOrderDetail.toString());
      tradeBaseActivity.setContentViewLayout(R.layout.trade_preopen_detail);
      createTimeView = (TextView) tradeBaseActivity.contentViewLayout
        .findViewById(R.id.preopen_detail_create_time);
      sideView = (TextView) tradeBaseActivity.contentViewLayout
        .findViewById(R.id.preopen_detail_isBid);
      sctyCodeView = (TextView) tradeBaseActivity.contentViewLayout
        .findViewById(R.id.preopen_detail_sctyCode);
      seqView = (TextView) tradeBaseActivity.contentViewLayout
        .findViewById(R.id.preopen_detail_preopenRef);
      priceView = (TextView) tradeBaseActivity.contentViewLayout
        .findViewById(R.id.preopen_detail_price);
      qtyView = (TextView) tradeBaseActivity.contentViewLayout
        .findViewById(R.id.preopen_detail_volume);
      brokerView = (TextView) tradeBaseActivity.contentViewLayout
        .findViewById(R.id.preopen_detail_broker);
      statusView = (TextView) tradeBaseActivity.contentViewLayout
        .findViewById(R.id.preopen_detail_status);

      // Shows characters 6–7 and 8–9 of create_time joined by a colon, for example "ABCDEF0930"
      // becomes "09:30". A string shorter than ten characters throws, and the outer catch stops
      // the rest of the binding.
      createTimeView.setText(
          preOrderDetail.create_time.substring(6, 8) + ":"
          + preOrderDetail.create_time.substring(8, 10)
          );
      sideView.setText(DisplayFormat.getPreOpenOrderBidAskStr(preOrderDetail.isBid));

      // The pre-open side is a boolean, so it is mapped to 'B' or 'A' to reuse the shared side
      // colouring.
      if (preOrderDetail.isBid) {
        DisplayFormat.sideTextColor('B', sideView, tradeBaseActivity);
      } else {
        DisplayFormat.sideTextColor('A', sideView, tradeBaseActivity);
      }

      sctyCodeView.setText("" + preOrderDetail.sctyCode);
      seqView.setText("" + preOrderDetail.preopenRef);
      priceView.setText(String.valueOf(preOrderDetail.price));
      qtyView.setText(Cal.format(String.valueOf(preOrderDetail.volume)));
      brokerView.setVisibility(View.GONE);
      statusView.setText(DisplayFormat.getPreOpenOrderStatusStr(preOrderDetail.status));
      DisplayFormat.refreshOrderStatusTextColor(statusView, preOrderDetail.status);
      setPreOrderEditButton(preOrderDetail.canModify);
      setPreOrderCancelButton(preOrderDetail.canCancel);

      boolean canReSend = preOrderDetail.canResend;
      sessionView = (TextView)tradeBaseActivity.contentViewLayout.findViewById(R.id.preopen_detail_session);
      String session = preOrderDetail.session;
      sessionView.setText(session);

      // Back from the pre-open view goes to the trade quote tab when tabIndex is TRADE_MAIN,
      // otherwise to the pre-open tab.
      setPreOrderBackButton();

      reverseSettingTbl = (TableLayout) tradeBaseActivity.contentViewLayout.findViewById(R.id.reverse_setting_table);
      efoStatusTbl = (TableLayout) tradeBaseActivity.contentViewLayout.findViewById(R.id.efo_status_table);     
      efoRemind = (TextView) tradeBaseActivity.contentViewLayout.findViewById(R.id.efo_remind);       
      infoBtn = (ImageButton) tradeBaseActivity.findViewById(R.id.efo_info);
      tradeBaseActivity.setupInfoURL(infoBtn, res.getString(R.string.efo_infourl));
      relatedSettingTbl = (TableLayout) tradeBaseActivity.contentViewLayout.findViewById(R.id.related_setting_table);
      efoBackButton = (Button) tradeBaseActivity.contentViewLayout.findViewById(R.id.back_setting_edit);
      efoBackButton.setVisibility(View.GONE);
      efoBackButton.setOnClickListener(new OnClickListener() {
          @Override
          public void onClick(View v) {
            efoBackButton.setVisibility(View.GONE);
            reverseSettingTbl.setVisibility(View.GONE);
            relatedSettingTbl.setVisibility(View.GONE);
            relatedButton.setVisibility(View.VISIBLE);
            if(displayReverseBtn)
              reverseButton.setVisibility(View.VISIBLE);
          }
      });

      // Codes above 99999 (six digits or more) get no EFO options, the numeric form of the
      // six-character rule used for regular orders.
      if (preOrderDetail.sctyCode > 99999) {
        setReverseEditButton(false);
        setRelatedEditButton(false);
      } else {
        if (preOrderDetail.status == 'A') {  
          setEfoInfo();
          setRelatedEditButton(true);
          // The store decides per pre-open reference whether a reverse EFO is still allowed.
          canSetReverse = TradeBaseActivity.model.getTradeStore().canSetReverse("" + preOrderDetail.preopenRef);
          if (canSetReverse)
            setReverseEditButton(true);
          else
            setReverseEditButton(false);
        } else {
          setReverseEditButton(false);
          setRelatedEditButton(false);
        }
      }

      // This store lookup takes only the reference, unlike the regular-order call that also passes
      // the status.
      if ((efoItemList = TradeBaseActivity.model.getTradeStore().getEFOItemList("" + preOrderDetail.preopenRef)) != null) {
        efoStatusView = (TextView) tradeBaseActivity.contentViewLayout.findViewById(R.id.efo_status);
        efoStatusTbl.setVisibility(View.VISIBLE); 
        efoRemind.setVisibility(View.VISIBLE);     
        for (int i=0; i<efoItemList.size(); i++)
          EfoItem = EfoItem + efoItemList.get(i) + "\n";
        efoStatusView.setText(EfoItem);   
      } else {
        efoStatusTbl.setVisibility(View.GONE);
        efoRemind.setVisibility(View.GONE);  
      }

      // show the info button only when both EFO buttons are shown
      if (relatedButton.getVisibility() != View.GONE && reverseButton.getVisibility() != View.GONE) {
        // Here the info button is shown only when both EFO buttons remain visible, while the
        // regular-order view shows it when either one is visible.
        infoBtn.setVisibility(View.VISIBLE);
      } else {
        infoBtn.setVisibility(View.GONE);
      }     
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * A hidden button is set to GONE. A shown one gets a handler that stores a modify request for
   * the current order in tradeInfo and leaves for the trade quote tab. The tab receives the
   * pending request through tradeInputConfirm.
   */
  private void setOrderEditButton(boolean isShow) {
    editButton = (Button) tradeBaseActivity.contentViewLayout
      .findViewById(R.id.order_detail_edit);

    if (isShow) {
      editButton.setOnClickListener(new OnClickListener() {
        public void onClick(View v) {
          if (currentOrder != null) {
            tradeBaseActivity.tradeInfo.tradeInputConfirm = 
              TradeInputConfirmInfo.createModifyInfo(currentOrder);
            goToTradeQuote();
          }
        }
      });
    } else {
      editButton.setVisibility(View.GONE);
    }
  }

  /**
   * Same pattern as the edit button, but it stores a cancel request built from the current order.
   */
  private void setOrderCancelButton(boolean isShow) {
    cancelButton = (Button) tradeBaseActivity.contentViewLayout
      .findViewById(R.id.order_detail_cancel);

    if (isShow) {
      cancelButton.setOnClickListener(new OnClickListener() {
        public void onClick(View v) {
          try {
            if (currentOrder != null) {
              tradeBaseActivity.tradeInfo.tradeInputConfirm = 
                TradeInputConfirmInfo.createCancelInfo(currentOrder);
              goToTradeQuote();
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
   * Reads currentOrder.side without a null check, so it relies on being called after currentOrder
   * is set. Side 'B' or 'A' sets a matching label and description. Any other side shows "---" and
   * leaves the description as a single space, yet the handler is still attached.
   */
  private void setOrderCancelAllButton(boolean isShow) {
    String CancelAllMessage = " ";

    cancelAllButton = (Button) tradeBaseActivity.contentViewLayout
      .findViewById(R.id.order_detail_cancel_all);
    cancelAllView = (TextView) tradeBaseActivity.contentViewLayout
      .findViewById(R.id.order_detail_cancel_all_desc);

    if (isShow) {
      if (currentOrder.side == (char)'B') {
        cancelAllButton.setText("全消買 *");
        CancelAllMessage = "* 取消所有#" +  currentOrder.stkCode + "之買盤";
      } else if (currentOrder.side == (char)'A') {
        cancelAllButton.setText("全消沽 *");
        CancelAllMessage = "* 取消所有#" +  currentOrder.stkCode + "之沽盤";
      } else {
        cancelAllButton.setText("---");
      }
      cancelAllView.setText(CancelAllMessage);
      cancelAllButton.setOnClickListener(new OnClickListener() {
        public void onClick(View v) {
          try {
            if (currentOrder != null) {
              tradeBaseActivity.tradeInfo.tradeInputConfirm = 
                TradeInputConfirmInfo.createCancelAllInfo(currentOrder);
              goToTradeQuote();
            }
          } catch (Exception e) {
            e.printStackTrace();
          }
        }
      });
    } else {
      cancelAllButton.setVisibility(View.GONE);
      cancelAllView.setVisibility(View.GONE);
    }
  }

  /**
   * Pre-open version of the edit button; the modify request is built from currentPreOpenOrder.
   */
  private void setPreOrderEditButton(boolean isShow) {
    editButton = (Button) tradeBaseActivity.contentViewLayout
      .findViewById(R.id.preopen_detail_edit);

    if (isShow) {
      editButton.setOnClickListener(new OnClickListener() {
        public void onClick(View v) {
          DebugLog.log(tradeBaseActivity, "TradeOrderDetailService.setEditButton.onClick");
          if (currentPreOpenOrder != null) {
            tradeBaseActivity.tradeInfo.tradeInputConfirm = 
              TradeInputConfirmInfo.createModifyInfo(currentPreOpenOrder);
            goToTradeQuote();
          }
        }
      });
    } else {
      editButton.setVisibility(View.GONE);
    }
  }

  /**
   * Pre-open version of the cancel button; the cancel request is built from currentPreOpenOrder.
   */
  private void setPreOrderCancelButton(boolean isShow) {
    cancelButton = (Button) tradeBaseActivity.contentViewLayout
      .findViewById(R.id.preopen_detail_cancel);

    if (isShow) {
      cancelButton.setOnClickListener(new OnClickListener() {
        public void onClick(View v) {
          DebugLog.log(tradeBaseActivity, "TradeOrderDetailService.changeButton.onClick");
          if (currentPreOpenOrder != null) {
            tradeBaseActivity.tradeInfo.tradeInputConfirm = 
              TradeInputConfirmInfo.createCancelInfo(currentPreOpenOrder);
            goToTradeQuote();
          }
        }
      });
    } else {
      cancelButton.setVisibility(View.GONE);
    }
  }

  /**
   * Returns to the order list tab only when the screen was opened from TRADE_ORDER. Every other
   * tabIndex, including the default TRADE_MAIN, goes to the trade quote tab.
   */
  private void setOrderBackButton() {
    backButton = (Button) tradeBaseActivity.contentViewLayout
      .findViewById(R.id.order_detail_back);
    backButton.setOnClickListener(new OnClickListener() {
      public void onClick(View v) {
        try {
          if (tabIndex.equals(TabIndex.TRADE_ORDER)) {
            goToActivity(TabIndex.TRADE_ORDER);
          } else {
            goToTradeQuote();
          }
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
    });
  }

  private void setPreOrderBackButton() {
    backButton = (Button) tradeBaseActivity.contentViewLayout
      .findViewById(R.id.preopen_detail_back);
    backButton.setOnClickListener(new OnClickListener() {
        public void onClick(View v) {
          try {
            if (tabIndex.equals(TabIndex.TRADE_MAIN)){
              goToTradeQuote();
            } else {
              goToPreOpen();
            }
          } catch (Exception e) {
            e.printStackTrace();
          }
        }
    });
  }

  /**
   * Resets the activity's view with setView and then broadcasts a tab-switch intent asking for the
   * trade main tab's pre-open page. goToTradeQuote and goToActivity differ only in the TAB_INDEX
   * extra.
   */
  public void goToPreOpen() {
    try {
      if (tradeBaseActivity != null) {
        tradeBaseActivity.setView();
      }
      Intent forOpenActivity = new Intent("com.symevel.tablet.common.ScrollableTabActivity");
      forOpenActivity.putExtra("MAIN_TAB_INDEX", MainTabIndex.TRADE);
      forOpenActivity.putExtra("TAB_INDEX", TabIndex.TRADE_PRE_OPEN);
      tradeBaseActivity.sendBroadcast(forOpenActivity);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Same broadcast as goToPreOpen, but selects TRADE_MAIN, the tab every edit, cancel and
   * cancel-all button leads to.
   */
  public void goToTradeQuote() {
    try {
      if (tradeBaseActivity != null) {
        tradeBaseActivity.setView();
      }
      Intent forOpenActivity = new Intent("com.symevel.tablet.common.ScrollableTabActivity");
      forOpenActivity.putExtra("MAIN_TAB_INDEX", MainTabIndex.TRADE);
      forOpenActivity.putExtra("TAB_INDEX", TabIndex.TRADE_MAIN);
      tradeBaseActivity.sendBroadcast(forOpenActivity);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * General form of the two methods above. The caller chooses the TAB_INDEX, and MAIN_TAB_INDEX is
   * always TRADE.
   */
  public void goToActivity(String tabIndex){ 
    try {
      if (tradeBaseActivity != null) {
        tradeBaseActivity.setView();
      }
      Intent forOpenActivity = new Intent("com.symevel.tablet.common.ScrollableTabActivity");
      forOpenActivity.putExtra("MAIN_TAB_INDEX", MainTabIndex.TRADE);
      forOpenActivity.putExtra("TAB_INDEX", tabIndex);
      tradeBaseActivity.sendBroadcast(forOpenActivity);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Rebuilds the fill list from the store's orderDetail array and installs a new adapter each
   * time. A null array leaves the list empty. An empty array shows one row of "-" placeholders.
   * Otherwise it shows one row per record, with quantities suffixed and side 'B' or 'b' shown as
   * buy and anything else as sell. listItems and list must already have been created by
   * setOrderDetailView.
   */
  public void refreshOrderDetailList() {
    listItems.clear();
    OrderDetail[] listData = TradeBaseActivity.model.getTradeStore().orderDetail;

    System.out.println("orderdetail: noOforderDetail:" + (listData == null ? 0 : listData.length));


    OrderDetailAdapter adapter = null;
    if (listData != null) {
      if (listData.length>0) {
        for (int i = 0; i < listData.length; i++) {
          Map<String, Object> item;
          item = new HashMap<String, Object>();
          item.put("time", listData[i].tradeTime);
          item.put("ref", "" + listData[i].tradeRefGroup);
          item.put("qty", listData[i].tradeQty + "股");
          item.put("outd_qty", listData[i].orderOutQty + "股");
          item.put("broker", "" + listData[i].broker);
          item.put("price", "" + listData[i].tradePrice);

          System.out.println("orderdetail: tradeSide:" +listData[i].tradeSide);

          if (listData[i].tradeSide == 'B' || listData[i].tradeSide == 'b') {
            item.put("side", "" + res.getString(R.string.trade_input_title_bar_buy));
          } else {
            item.put("side", "" + res.getString(R.string.trade_input_title_bar_sell));
          }

          listItems.add(item);
        }
      } else {
        Map<String, Object> item = new HashMap<String, Object>();
        item.put("time", "-");
        item.put("ref", "-");
        item.put("qty", "-");
        item.put("outd_qty", "-");
        item.put("broker", "-");
        item.put("price", "-");
        item.put("side", "-");
        listItems.add(item);
      }
    }
    orderDetailAdapter = null;
    // The keys array and the view ids pair up by position, so both arrays must stay the same
    // length and order.
    adapter = orderDetailAdapter = new OrderDetailAdapter(
        tradeBaseActivity.getApplicationContext(),
        listItems,
        R.layout.order_detail_list,
        new String[] { "time", "ref", "qty", "outd_qty", "broker", "price", "side" },
        new int[] { R.id.ordd_trade_time,
          R.id.ordd_trade_trade_ref,
          R.id.ordd_trade_qty,
          R.id.ordd_trade_outd_qty,
          R.id.ordd_trade_broker,
          R.id.ordd_trade_price,
          R.id.ordd_trade_side });
    list.setAdapter(adapter);
    list.invalidate();
  }

  /**
   * Shows an acknowledgement only when the store's last EFO matches the status update: its status
   * equals the first character of status[1], status[0] equals this screen's rsSeq, status[0]
   * appears among the EFO's order sequences, and the status is 'A'. Any mismatch returns without a
   * dialog.
   */
  public void showEfoResponseDialog(String[] status) {
    EFOOrderItem lastEfo = TradeBaseActivity.model.getTradeStore().getLastEFO();
    if (lastEfo == null) return;
    if (lastEfo.status != status[1].charAt(0)) return;
    if (!status[0].equals(rsSeq)) return;

    String msg = null;
    for (int i=0; i<lastEfo.orderSeq.length; i++) {
      if (status[0].equals(lastEfo.orderSeq[i]) && lastEfo.status == (char)'A') {
        msg = "交易資訊\n系統已收到增強功能盤指示，Ref# " + lastEfo.id;
      }
    }

    if (msg != null) {
      DebugLog.log(tradeBaseActivity, "handleEfoOrderMonUpdate=>" + msg);
      Builder builder = new AlertDialog.Builder(tradeBaseActivity.getParent());     
      builder.setMessage(msg);
      builder.setNegativeButton("確定", new DialogInterface.OnClickListener() {
          public void onClick(DialogInterface dialog, int id) {
            // Closing reloads the view for the order type in the draft, 1 for regular and 0 for
            // pre-open, so the EFO status table shows the new item. Any other value only closes
            // the dialog.
            if (rsOrderType == 1)
              setOrderDetailView(currentOrder);
            else if (rsOrderType == 0)
              setPreOrderMonDetailsView(currentPreOpenOrder); 
            dialog.cancel();
          }
      });
      // Opens the EFO tab through the same tab-switch broadcast used by the navigation methods.
      builder.setPositiveButton("開啟", new DialogInterface.OnClickListener() {
          public void onClick(DialogInterface dialog, int id) {
            try {
              Intent forEfoActivity = new Intent("com.symevel.tablet.common.ScrollableTabActivity");      
              forEfoActivity.putExtra("MAIN_TAB_INDEX", MainTabIndex.TRADE);
              forEfoActivity.putExtra("TAB_INDEX", TabIndex.TRADE_EFO);
              tradeBaseActivity.sendBroadcast(forEfoActivity);
            } catch (Exception e) {
              e.printStackTrace();
            }
          }
      });
      // The store's pending EFO input is cleared before the dialog shows, so a repeated status
      // update for the same sequence is not tied to this draft again.
      TradeBaseActivity.model.getTradeStore().resetEfoInputInfo();
      builder.show();
    }
  }

}
