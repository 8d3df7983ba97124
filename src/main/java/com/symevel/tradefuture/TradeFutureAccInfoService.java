/*
 * Turns account info records into label/value rows for the account info list.
 * updateTradeAccInfoAdapter passes each record through updateAccInfoList to
 * updateAccInfoDisplayList, which rebuilds the inherited displayList. The adapter over displayList
 * is created on the first call only.
 */
package com.symevel.tradefuture;

import android.app.Activity;

import com.symevel.R;
import com.symevel.trade.adapter.TradeAccInfoAdapter;
import com.symevel.trade.service.TradeAccInfoService;
import com.symevel.tradefuture.vo.AccInfo;

import java.util.List;

public class TradeFutureAccInfoService extends TradeAccInfoService {

    public TradeFutureAccInfoService(Activity activity) {
        super(activity);
    }

    public TradeFutureAccInfoService(Activity activity, boolean isLandscapeSetView) {
        super(activity, isLandscapeSetView);
    }

    private void updateAccInfoDisplayList(Object object) {
        // The list is cleared for every record, so when dataList holds several records only the
        // last one's rows remain.
        displayList.clear();
        // Sets the shared formatter to at most two decimals, e.g. a raw 123456 becomes 123.456
        // after the division by 1000 and shows as "123.46".
        nf.setMaximumFractionDigits(2);
        if (object instanceof AccInfo) {
            AccInfo accInfo = (AccInfo) object;

            // Each row has its own try block, so a short accInfoList or a failing lookup drops
            // only that row; an eight-element array yields eight rows and no amount row.
            try {
                displayList.add(createTradeAccInfo(activity.getString(R.string.tradef_ab),
                    nf.format(((double) accInfo.accInfoList[0]) / 1000)));
            } catch (Exception e) {
            }

            try {
                displayList.add(createTradeAccInfo(activity.getString(R.string.tradef_pl),
                    nf.format(((double) accInfo.accInfoList[1]) / 1000)));
            } catch (Exception e) {
            }

            try {
                displayList.add(createTradeAccInfo(activity.getString(R.string.tradef_equity),
                    nf.format(((double) accInfo.accInfoList[2]) / 1000)));
            } catch (Exception e) {
            }

            try {
                displayList.add(createTradeAccInfo(activity.getString(R.string.tradef_amargin),
                    nf.format(((double) accInfo.accInfoList[3]) / 1000)));
            } catch (Exception e) {
            }

            try {
                displayList.add(createTradeAccInfo(activity.getString(R.string.tradef_pmargin),
                    nf.format(((double) accInfo.accInfoList[4]) / 1000)));
            } catch (Exception e) {
            }

            try {
                displayList.add(createTradeAccInfo(activity.getString(R.string.tradef_maintain),
                    nf.format(((double) accInfo.accInfoList[5]) / 1000)));
            } catch (Exception e) {
            }

            try {
                displayList.add(createTradeAccInfo(activity.getString(R.string.tradef_margincall),
                    nf.format(((double) accInfo.accInfoList[6]) / 1000)));
            } catch (Exception e) {
            }

            try {
                displayList.add(createTradeAccInfo(activity.getString(R.string.tradef_cheque),
                    nf.format(((double) accInfo.accInfoList[7]) / 1000)));
            } catch (Exception e) {
            }

            try {
                displayList.add(createTradeAccInfo(activity.getString(R.string.tradef_amount),
                    nf.format(((double) accInfo.accInfoList[8]) / 1000)));
            } catch (Exception e) {
            }
        }
    }

    /**
     * The cast throws ClassCastException for any element that is not an AccInfo, and that
     * exception escapes updateTradeAccInfoAdapter. The method returns false for every input.
     */
    private boolean updateAccInfoList(int type, List<?> dataList) {
        for (int idx = 0; idx < dataList.size(); idx++) {
            updateAccInfoDisplayList((AccInfo) dataList.get(idx));
        }
        return false;
    }

    public void updateTradeAccInfoAdapter(List<?> dataList) {
        // A null dataList leaves displayList exactly as the previous call left it.
        if (dataList != null) {
            updateAccInfoList(0, dataList);
        }
        // Later calls only rebuild displayList; nothing here notifies an existing adapter of the
        // change.
        if (tradeAccInfoAdapter == null) {
            tradeAccInfoAdapter =
                new TradeAccInfoAdapter(activity, displayList, resourceId, keys, resourceIds);
            tradeAccInfoAdapter.hasRowLineColor(hasRowLineColor);
        }
    }
}
