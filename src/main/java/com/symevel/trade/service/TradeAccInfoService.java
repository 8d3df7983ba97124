/*
 * Builds the rows of an account-balance list and hands them to a list adapter. The caller first
 * supplies the row layout and binding arrays through setTradeAccInfoAdapter. It then passes client
 * records to updateTradeAccInfoAdapter, which picks the record for the wanted account type
 * (falling back to type 1) and turns its first eleven amounts into formatted title/value rows in
 * displayList. The adapter is created once over that same list, and later updates refill the list
 * in place.
 */
package com.symevel.trade.service;

import android.app.Activity;
import android.widget.SimpleAdapter;

import com.symevel.R;
import app.util.DebugLog;
import com.symevel.trade.adapter.TradeAccInfoAdapter;

import zennevio.mobile.objects.CltInfo;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TradeAccInfoService {

  protected Activity activity;

  /**
   * Created by the first updateTradeAccInfoAdapter call and kept afterwards; it holds the
   * displayList reference, so later refills of that list reach it.
   */
  protected TradeAccInfoAdapter tradeAccInfoAdapter = null;
  /**
   * Copied into the adapter when it is created, so set these before the first update; later
   * changes don't reach an existing adapter.
   */
  protected int resourceId = 0;
  protected String[] keys;
  protected int[] resourceIds;
  /**
   * Created in both constructors and afterwards only cleared and refilled, never replaced, because
   * the adapter keeps this same instance.
   */
  protected ArrayList<Map<String, Object>> displayList = null;
  /**
   * The last list passed to an update, kept even when no entry matched.
   */
  protected List<?> accInfoList = null;
  protected boolean hasRowLineColor = false;

  /**
   * Groups thousands and shows two decimals, e.g. 1234.567 formats as 1,234.57.
   */
  protected DecimalFormat nf = new DecimalFormat("#,##0.00");

  public TradeAccInfoService(Activity activity) {
    this.activity = activity;
    this.displayList = new ArrayList<Map<String, Object>>();
  }

  public TradeAccInfoService(Activity activity, boolean hasRowLineColor) {
    this.activity = activity;
    this.displayList = new ArrayList<Map<String, Object>>();
    this.hasRowLineColor = hasRowLineColor;
  }

  private void updateAccInfoDisplayList() {
    displayList.clear();
    displayList.add(createTradeAccInfo(this.activity.getString(R.string.trade_accinfo_acBalT), "0.0"));
    displayList.add(createTradeAccInfo(this.activity.getString(R.string.trade_accinfo_acBalT1), "0.0"));
    displayList.add(createTradeAccInfo(this.activity.getString(R.string.trade_accinfo_acBalT2), "0.0"));
    displayList.add(createTradeAccInfo(this.activity.getString(R.string.trade_accinfo_availBal), "0.0"));
    displayList.add(createTradeAccInfo(this.activity.getString(R.string.trade_accinfo_osChq), "0.0"));
    displayList.add(createTradeAccInfo(this.activity.getString(R.string.trade_accinfo_osChqT), "0.0"));
    displayList.add(createTradeAccInfo(this.activity.getString(R.string.trade_accinfo_osChqT1), "0.0"));
    displayList.add(createTradeAccInfo(this.activity.getString(R.string.trade_accinfo_settAmtT1), "0.0"));
    displayList.add(createTradeAccInfo(this.activity.getString(R.string.trade_accinfo_settAmtT2), "0.0"));
    displayList.add(createTradeAccInfo(this.activity.getString(R.string.trade_accinfo_crInt), "0.0"));
    displayList.add(createTradeAccInfo(this.activity.getString(R.string.trade_accinfo_drInt), "0.0"));
  }

  /**
   * Refills displayList from one record in a fixed order. The double cast makes each division by
   * 1000 fractional, so 1234567 gives 1234.567 and then 1,234.57. Each row has its own try block,
   * so if ac is too short only the missing rows are dropped, and the list can hold fewer than
   * eleven rows.
   */
  private void updateAccInfoDisplayList(CltInfo cltInfo) {
    displayList.clear();
    nf.setMaximumFractionDigits(2);
    try {
      displayList.add(createTradeAccInfo(this.activity.getString(R.string.trade_accinfo_acBalT), nf.format((double)cltInfo.ac[0] / 1000)));
    } catch (Exception ex) {
    }
    try {
      displayList.add(createTradeAccInfo(this.activity.getString(R.string.trade_accinfo_acBalT1), nf.format((double)cltInfo.ac[1] / 1000)));
    } catch (Exception ex) {
    }
    try {
      displayList.add(createTradeAccInfo(this.activity.getString(R.string.trade_accinfo_acBalT2), nf.format((double)cltInfo.ac[2] / 1000)));
    } catch (Exception ex) {
    }
    try {
      displayList.add(createTradeAccInfo(this.activity.getString(R.string.trade_accinfo_availBal), nf.format((double)cltInfo.ac[3] / 1000)));
    } catch (Exception ex) {
    }
    try {
      displayList.add(createTradeAccInfo(this.activity.getString(R.string.trade_accinfo_osChq), nf.format((double)cltInfo.ac[4] / 1000)));
    } catch (Exception ex) {
    }
    try {
      displayList.add(createTradeAccInfo(this.activity.getString(R.string.trade_accinfo_osChqT), nf.format((double)cltInfo.ac[5] / 1000)));
    } catch (Exception ex) {
    }
    try {
      displayList.add(createTradeAccInfo(this.activity.getString(R.string.trade_accinfo_osChqT1), nf.format((double)cltInfo.ac[6] / 1000)));
    } catch (Exception ex) {
    }
    try {
      displayList.add(createTradeAccInfo(this.activity.getString(R.string.trade_accinfo_settAmtT1), nf.format((double)cltInfo.ac[7] / 1000)));
    } catch (Exception ex) {
    }
    try {
      displayList.add(createTradeAccInfo(this.activity.getString(R.string.trade_accinfo_settAmtT2), nf.format((double)cltInfo.ac[8] / 1000)));
    } catch (Exception ex) {
    }
    try {
      displayList.add(createTradeAccInfo(this.activity.getString(R.string.trade_accinfo_crInt), nf.format((double)cltInfo.ac[9] / 1000)));
    } catch (Exception ex) {
    }
    try {
      displayList.add(createTradeAccInfo(this.activity.getString(R.string.trade_accinfo_drInt), nf.format((double)cltInfo.ac[10] / 1000)));
    } catch (Exception ex) {
    }
  }

  /**
   * Fills the display rows from the first CltInfo whose accType matches and returns true, ignoring
   * later duplicates. Every element is cast to CltInfo, so another type throws. An empty list or
   * no match returns false and leaves displayList unchanged.
   */
  private boolean updateAccInfoList(int accType, List<?> list) {
    DebugLog.log(this.activity, "updateAccInfoList()=>list.size()=" + list.size());
    this.accInfoList = list;
    for (int i = 0; i < list.size(); i++) {
      CltInfo cltInfo = (CltInfo) list.get(i);
      DebugLog.log(this.activity, "updateAccInfoList()=>cltInfo.accType=" + cltInfo.accType);
      if (cltInfo.accType == accType) {
        updateAccInfoDisplayList(cltInfo);
        return true;
      }
    }
    return false;
  }

  /**
   * A null list keeps the current rows. If no record has the requested type, rows come from
   * account type 1; if that also fails, they stay as they were.
   */
  public void updateTradeAccInfoAdapter(List<?> list, int accType) {
    if (list != null) {
      boolean done = updateAccInfoList(accType, list);
      if (!done) {
        updateAccInfoList(1, list);
      }
    }
    // Built only once; later calls just refresh displayList, which it already references.
    if (this.tradeAccInfoAdapter == null) {
      this.tradeAccInfoAdapter = new TradeAccInfoAdapter(this.activity, this.displayList, this.resourceId, this.keys,
          this.resourceIds);
      this.tradeAccInfoAdapter.hasRowLineColor(this.hasRowLineColor);
    }
  }

  public SimpleAdapter getTradeAccinfoAdapter() {
    return this.tradeAccInfoAdapter;
  }

  public void setTradeAccInfoAdapter(int resourceId, String[] keys, int[] resourceIds) {
    this.resourceId = resourceId;
    this.keys = keys;
    this.resourceIds = resourceIds;
  }

  /**
   * Builds one row as a map holding only the keys title and value, the names the adapter can bind.
   */
  public static HashMap<String, Object> createTradeAccInfo(CharSequence title, String info) {
    HashMap<String, Object> m_item = new HashMap<String, Object>();
    m_item.put("title", title);
    m_item.put("value", info);
    return m_item;
  }

}
