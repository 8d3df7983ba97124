/*
 * Shows the detail screen for one futures or options order and routes the user away from it.
 * setOrderDetailView swaps in the detail layout and fills its text views from the order. It offers
 * edit and cancel only for statuses O and P, and lists deal details for status F. Edit and cancel
 * store a modify or cancel record in a static field shared by all instances, then switch tabs by
 * broadcast; the static helpers read that record. A product code longer than eight characters
 * marks an option, which decides between the option and futures quote tabs.
 */
package com.symevel.trade.service;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.symevel.R;
import com.symevel.common.type.MainTabIndex;
import com.symevel.common.type.TabIndex;
import app.util.DebugLog;
import com.symevel.trade.activity.TradeBaseActivity;
import com.symevel.trade.util.DisplayFormat;
import com.symevel.trade.vo.TradeInputConfirmInfo;
import com.symevel.tradefuture.TradeFutureOptionService;
import com.symevel.tradefuture.TradeFutureOrderActivity;
import com.symevel.tradefuture.TradeFutureService;

import zennevio.mobile.objects.FOOrder;
import zennevio.mobile.objects.FTradingDetail;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class TradeFutureOrderDetailService {

  private TradeFutureOrderActivity tradeFutureOrderActivity = null;
  private TradeBaseActivity tradeBaseActivity = null;
  /**
   * The order last shown; the click handlers act on it and do nothing while it is null.
   */
  private FOOrder currentOrder = null;
  /**
   * Static, so every instance and the static helpers share it; edit and cancel clicks set it, and
   * showing a new detail view clears it.
   */
  public static TradeInputConfirmInfo tradeInputConfirmInfo;

  private TextView codeView;
  private TextView nameView;
  private TextView sideView;
  private TextView qtyView;
  private TextView priceView;

  private TextView outstandView;
  private TextView filledView;
  private TextView reducedView;
  private TextView rejectView;
  private TextView statusView;

  // DEAL DETAILS
  private TextView dealDetailView;
  protected ListView list;
  protected FDetailAdapter simpleAdapter;
  protected ArrayList<Map<String, Object>> listItems;

  private Button backButton;
  private Button editButton;
  private Button cancelButton;
  private Button detailButton;
  /**
   * The tab the detail was opened from; back returns to the order list only when this is the
   * futures order tab.
   */
  private String tabIndex = TabIndex.TRADE_FUTURE_ORDER;

  /**
   * Order kinds accepted by resetTradeInputConfirmInfo(int).
   */
  public static final int FUTURES = 1;
  public static final int OPTIONS = 2;

  public TradeFutureOrderDetailService(TradeFutureOrderActivity tradeFutureOrderActivity) {
    this.tradeFutureOrderActivity = tradeFutureOrderActivity;
    this.tradeBaseActivity = tradeFutureOrderActivity;
  }

  /**
   * Leaves tradeFutureOrderActivity null; the methods here all work through tradeBaseActivity.
   */
  public TradeFutureOrderDetailService(TradeBaseActivity tradeBaseActivity) {
    this.tradeBaseActivity = tradeBaseActivity;
  }

  public static void resetTradeInputConfirmInfo() {
    tradeInputConfirmInfo = null;
    System.out.println("TradeFutureTesting.resetTradeInputConfirmInfo=>" + tradeInputConfirmInfo);
  }

  /**
   * Clears the shared record only when it matches the requested kind: FUTURES clears a record that
   * is not an option, and OPTIONS clears one that is. A null record or any other value leaves it
   * as it is.
   */
  public static void resetTradeInputConfirmInfo(int orderType) {
    try {
      if (tradeInputConfirmInfo == null) {
        return;
      }
      switch (orderType) {
        case FUTURES:
          if (isOptionsOrder()) {
            return;
          }
          resetTradeInputConfirmInfo();
          break;
        case OPTIONS:
          if (isOptionsOrder()) {
            resetTradeInputConfirmInfo();
          }
          break;
      }
    } catch (Exception ex) {
    }
  }

  /**
   * A security code longer than eight characters counts as an option, so nine characters gives
   * true and eight gives false. A null record or code throws inside the try and yields false.
   */
  public static boolean isOptionsOrder() {
    boolean isOptions = false;
    try {
      if (tradeInputConfirmInfo.sctyCode.length() > 8) {
        isOptions = true;
      }
    } catch (Exception ex) {}
    return isOptions;
  }

  /**
   * True only for a record whose input type is C or M; no record gives false.
   */
  public static boolean isModifyCancelOrder() {
    boolean isOrderToModify = false;
    try {
      if (tradeInputConfirmInfo == null) {
        return isOrderToModify;
      }
      if (tradeInputConfirmInfo.inputType == 'C' || tradeInputConfirmInfo.inputType == 'M') {
        isOrderToModify = true;
      }
    } catch (Exception ex) {
    }
    return isOrderToModify;
  }

  /**
   * Null is ignored, keeping the previous tab.
   */
  public void setTabIndex(String tabIndex) {
    if (tabIndex != null) {
      this.tabIndex = tabIndex;
    }
  }

  /**
   * A null order is ignored. The shared record is cleared first, so no modify or cancel record
   * from an earlier screen remains while this order is shown.
   */
  public void setOrderDetailView(FOOrder order) {
    if (order == null) {
      return;
    }
    currentOrder = order;
    resetTradeInputConfirmInfo();
    try {
      DebugLog.log(this.tradeBaseActivity, "setOrderDetailView=>" + order.toString());
      // Must come before the lookups below, because every view is found in the newly set content
      // layout.
      this.tradeBaseActivity.setContentViewLayout(R.layout.future_trade_order_detail);
      setOrderBackButton();

      this.codeView = (TextView) tradeBaseActivity.contentViewLayout.findViewById(R.id.future_order_detail_product_code);
      this.nameView = (TextView) tradeBaseActivity.contentViewLayout.findViewById(R.id.future_order_detail_product_name);
      this.sideView = (TextView) tradeBaseActivity.contentViewLayout.findViewById(R.id.future_order_detail_side);
      this.qtyView = (TextView) tradeBaseActivity.contentViewLayout.findViewById(R.id.future_order_detail_qty);
      this.priceView = (TextView) tradeBaseActivity.contentViewLayout.findViewById(R.id.future_order_detail_price);

      this.outstandView = (TextView) tradeBaseActivity.contentViewLayout.findViewById(R.id.future_order_detail_outstand);
      this.filledView = (TextView) tradeBaseActivity.contentViewLayout.findViewById(R.id.future_order_detail_filled);
      this.reducedView = (TextView) tradeBaseActivity.contentViewLayout.findViewById(R.id.future_order_detail_reduced);
      this.rejectView = (TextView) tradeBaseActivity.contentViewLayout.findViewById(R.id.future_order_detail_reject);
      this.statusView = (TextView) tradeBaseActivity.contentViewLayout.findViewById(R.id.future_order_detail_status);

      this.codeView.setText("" + order.productCode);
      this.nameView.setText("" + order.productName);
      this.sideView.setText(DisplayFormat.getOrderBidAskStr(order.side));
      this.qtyView.setText(DisplayFormat.formatQty("" + order.vol));
      this.priceView.setText("" + order.price);

      this.outstandView.setText(DisplayFormat.formatQty("" + order.outstand));
      this.filledView.setText(DisplayFormat.formatQty("" + order.filled));
      this.reducedView.setText(DisplayFormat.formatQty("" + order.reduce));
      this.rejectView.setText("" + order.reject);
      this.statusView.setText(DisplayFormat.getFutureOrderStatusStr(order.status, order.type));
      DisplayFormat.refreshOrderStatusTextColor(this.statusView, order.status);
      // Only statuses O and P keep edit and cancel active; any other status hides both buttons.
      if (order.status == 'O' || order.status == 'P') {
        setOrderEditButton(true);
        setOrderCancelButton(true);
      } else {
        setOrderEditButton(false);
        setOrderCancelButton(false);
      }

      // For status F, the deal list comes from the model's future store rather than from this
      // order. It is built only when a model and a non-null detail array exist.
      if (order.status == 'F') {

        dealDetailView = (TextView) tradeBaseActivity.contentViewLayout.findViewById(R.id.order_detail_deal);
        dealDetailView.setVisibility(View.VISIBLE);

        if (TradeBaseActivity.model != null) {
          list = (ListView) this.tradeBaseActivity.contentViewLayout.findViewById(R.id.ftrading_detail);
          listItems = new ArrayList<Map<String, Object>>();
          FTradingDetail[] ftradingdetail = TradeBaseActivity.model.getFutureStore().getFTradingDetail();
          if (ftradingdetail != null) {
            for (int i = 0; i < ftradingdetail.length; i++) {
              Map<String, Object> data = new HashMap<String, Object>();
              // Values get two trailing spaces as a separator. Side A shows 沽 and any other side
              // shows 買, and quantity gets the suffix 張.
              data.put("code", ftradingdetail[i].productCode + "  ");
              data.put("price", ftradingdetail[i].price + "  ");
              if (ftradingdetail[i].side == 'A') {
                data.put("side", "沽  ");
              } else {
                data.put("side", "買  ");
              }
              data.put("time", ftradingdetail[i].time + "  ");
              data.put("qty", ftradingdetail[i].vol + "張");
              listItems.add(data);
            }
            simpleAdapter = new FDetailAdapter(this.tradeBaseActivity, listItems, R.layout.ftrade_deal_detail_list,
                new String[] {"code", "price", "side", "time", "qty"},
                new int[] {R.id.fdeal_code, R.id.fdeal_price, R.id.fdeal_side, R.id.fdeal_time, R.id.fdeal_qty});
            list.setAdapter(simpleAdapter);
          }
        }
      }

    } catch (Exception ex) {
      // A failure partway through leaves the views filled so far in place and is only printed.
      ex.printStackTrace();
    }
  }

  /**
   * Looks the button up in the current layout each time. When enabled, a click builds a modify
   * record from the current order and stores it in both the activity's trade info and the shared
   * static field. It then opens the option or futures quote tab based on code length.
   */
  private void setOrderEditButton(boolean isEnable) {
    this.editButton = (Button) this.tradeBaseActivity.contentViewLayout.findViewById(R.id.order_detail_edit);
    if (isEnable) {
      this.editButton.setOnClickListener(new View.OnClickListener() {
        public void onClick(View v) {
          if (currentOrder != null) {
            tradeBaseActivity.tradeInfo.tradeInputConfirm = TradeInputConfirmInfo.createModifyInfo(currentOrder);
            tradeInputConfirmInfo = tradeBaseActivity.tradeInfo.tradeInputConfirm;
            if (currentOrder.productCode.length() > 8) {
              goToOptionTradeQuote();
            } else {
              goToTradeQuote();
            }
          }
        }
      });
    } else {
      this.editButton.setVisibility(View.GONE);
    }
  }

  /**
   * Same flow as the edit button but with a cancel record; exceptions in the click are printed
   * instead of thrown.
   */
  private void setOrderCancelButton(boolean isEnable) {
    this.cancelButton = (Button) this.tradeBaseActivity.contentViewLayout.findViewById(R.id.order_detail_cancel);
    if (isEnable) {
      this.cancelButton.setOnClickListener(new View.OnClickListener() {
        public void onClick(View v) {
          try {
            if (currentOrder != null) {
              tradeBaseActivity.tradeInfo.tradeInputConfirm = TradeInputConfirmInfo.createCancelInfo(currentOrder);
              tradeInputConfirmInfo = tradeBaseActivity.tradeInfo.tradeInputConfirm;
              if (currentOrder.productCode.length() > 8) {
                goToOptionTradeQuote();
              } else {
                goToTradeQuote();
              }
            }
          } catch (Exception ex) {
            ex.printStackTrace();
          }
        }
      });
    } else {
      this.cancelButton.setVisibility(View.GONE);
    }
  }

  /**
   * Back goes to the order list when the screen was opened from the futures order tab. Otherwise
   * it returns to the option or futures quote tab based on code length. Nothing happens while no
   * order is set.
   */
  private void setOrderBackButton() {
    this.backButton = (Button) this.tradeBaseActivity.contentViewLayout.findViewById(R.id.future_order_detail_back);
    this.backButton.setOnClickListener(new View.OnClickListener() {
      public void onClick(View v) {
        try {
          if (currentOrder != null) {
            if (tabIndex.equals(TabIndex.TRADE_FUTURE_ORDER)) {
              goToFutureOrder();
            } else {
              if (currentOrder.productCode.length() > 8) {
                goToOptionTradeQuote();
              } else {
                goToTradeQuote();
              }
            }
          }
        } catch (Exception ex) {
          ex.printStackTrace();
        }
      }
    });
  }

  /**
   * Resets the order activity's detail view and refreshes the current view. It then broadcasts an
   * intent naming the futures main tab and its order sub-tab.
   */
  public void goToFutureOrder() {
    try {
      TradeFutureOrderActivity.resetDetailView();
      if (this.tradeBaseActivity != null) {
        this.tradeBaseActivity.setView();
      }
      Intent intent = new Intent("com.symevel.tablet.common.ScrollableTabActivity");
      intent.putExtra("MAIN_TAB_INDEX", MainTabIndex.TRADE_FUTURE);
      intent.putExtra("TAB_INDEX", TabIndex.TRADE_FUTURE_ORDER);
      this.tradeBaseActivity.sendBroadcast(intent);
    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  public void goToTradeQuote() {
    try {
      // The product and date type are stored in the futures service before the tab switch is
      // broadcast.
      TradeFutureService.setMarketKey(this.currentOrder.productCode);
      TradeFutureService.setRelativeDateType(this.currentOrder.dateType);
      if (this.tradeBaseActivity != null) {
        this.tradeBaseActivity.setView();
      }
      Intent intent = new Intent("com.symevel.tablet.common.ScrollableTabActivity");
      intent.putExtra("MAIN_TAB_INDEX", MainTabIndex.TRADE_FUTURE);
      intent.putExtra("TAB_INDEX", TabIndex.TRADE_FUTURE_MAIN);
      this.tradeBaseActivity.sendBroadcast(intent);
    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  public void goToOptionTradeQuote() {
    try {
      // Besides product and date type, the product name is passed as the call/put input before the
      // broadcast.
      TradeFutureOptionService.setMarketKey(this.currentOrder.productCode);
      TradeFutureOptionService.setCallPut(this.currentOrder.productName);
      TradeFutureOptionService.setRelativeDateType(this.currentOrder.dateType);
      if (this.tradeBaseActivity != null) {
        this.tradeBaseActivity.setView();
      }
      Intent intent = new Intent("com.symevel.tablet.common.ScrollableTabActivity");
      intent.putExtra("MAIN_TAB_INDEX", MainTabIndex.TRADE_FUTURE);
      intent.putExtra("TAB_INDEX", TabIndex.TRADE_FUTURE_OPTION_MAIN);
      this.tradeBaseActivity.sendBroadcast(intent);
    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }

}
