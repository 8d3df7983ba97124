/*
 * A tab screen that shows the futures account summary and the portfolio positions in two lists. On
 * the first setView after each resume it builds both lists with empty adapters, asks the main
 * activity's controller for client info and closes the wait dialog. When handleMode receives 6301
 * it refills both lists from the trade model's future store. The viewReady flag stops setView from
 * rebuilding more than once; onResume clears it, and so does a failed session check on 1003.
 */
package com.symevel.tradefuture;

import com.symevel.trade.activity.TradeBaseActivity;
import com.symevel.tradefuture.vo.PortfolioInfo;
import com.symevel.tradefuture.TradeFutureAccInfoService;
import com.symevel.tradefuture.TradeFuturePortfolioService;
import app.util.DebugLog;

import android.os.Bundle;
import android.widget.ListView;

import com.symevel.R;
import com.symevel.conn.service.BaseActivity;

import java.util.ArrayList;

public class TradeFutureAccInfoActivity extends TradeBaseActivity {

    private ListView accInfoList;

    private ListView portfolioList;

    private TradeFutureAccInfoService accInfoPanel;

    private TradeFuturePortfolioService portfolioAdapter;

    /**
     * Set to true as soon as setView starts building, even if building then throws, so a second
     * setView does nothing until onResume or handleMode clears it.
     */
    private boolean viewReady = false;

    /**
     * Wraps the store's single accInfo object in a one-element list. Because exactly one element
     * is added, even when accInfo is null, the size check passes every time.
     */
    private void refreshAccInfo4() {
        if (BaseActivity.tradeModel != null) {
            ArrayList arrayList = new ArrayList<>();
            arrayList.add(BaseActivity.tradeModel.getFutureStore().accInfo);
            if (arrayList.size() > 0) {
                DebugLog.log(this, "refreshAccInfo()=>" + arrayList.size());
                this.accInfoPanel.updateTradeAccInfoAdapter(arrayList);
                this.accInfoList.setAdapter(this.accInfoPanel.getTradeAccinfoAdapter());
            }
        }
    }

    /**
     * The copied list only feeds the log count. The adapter receives the store's array itself. A
     * null array leaves the portfolio list as it was.
     */
    private void refreshPortfolio() {
        if (BaseActivity.tradeModel != null) {
            ArrayList arrayList = new ArrayList<>();
            PortfolioInfo[] labelArr = BaseActivity.tradeModel.getFutureStore().portfolioInfoList;
            if (labelArr != null) {
                for (int i = 0; i < labelArr.length; i++) {
                    arrayList.add(BaseActivity.tradeModel.getFutureStore().portfolioInfoList[i]);
                }
                DebugLog.log(this, "refreshPortfolioInfo()=>updatePortfolioAdapter " + arrayList.size());
                this.portfolioAdapter.updatePortfolioAdapter(labelArr);
                DebugLog.log(this, "refreshPortfolioInfo()=>setAdapter");
                this.portfolioList.setAdapter(this.portfolioAdapter.getAdapter());
            }
        }
    }

    /**
     * Passing null gives an empty adapter, so the list is attached before any data arrives. The
     * "title" and "value" columns fill accinfo_title and accinfo_value.
     */
    private void setupAccInfoList() {
        this.accInfoList = (ListView) findViewById(R.id.accinfo_list);
        this.accInfoPanel = new TradeFutureAccInfoService(this, true);
        this.accInfoPanel.setTradeAccInfoAdapter(R.layout.trade_accinfo_list, new String[]{"title", "value"}, new int[]{R.id.accinfo_title, R.id.accinfo_value});
        this.accInfoPanel.updateTradeAccInfoAdapter(null);
        this.accInfoList.setAdapter(this.accInfoPanel.getTradeAccinfoAdapter());
    }

    /**
     * Does the same as setupAccInfoList for positions: itemCode and netQty fill the two portfolio
     * views, and the adapter starts empty.
     */
    private void setupPortfolioList() {
        this.portfolioList = (ListView) findViewById(R.id.portfolio_list);
        this.portfolioAdapter = new TradeFuturePortfolioService(this);
        this.portfolioAdapter.setAdapter(R.layout.tradefuture_future_portfolio_list, new String[]{"itemCode", "netQty"}, new int[]{R.id.portfolio_itemcode, R.id.portfolio_netqty});
        this.portfolioAdapter.updatePortfolioAdapter(null);
        this.portfolioList.setAdapter(this.portfolioAdapter.getAdapter());
    }

    @Override
    public void setView() {
        if (!this.viewReady) {
            this.viewReady = true;
            try {
                setContentViewLayout(R.layout.tradefuture_accinfo);
                setupAccInfoList();
                setupPortfolioList();
                // The controller is a static field of TradeFutureMainActivity. The data requested
                // here reaches the lists later through handleMode, not in this call.
                TradeFutureMainActivity.controller.requestFutureCltInfo();
                closeWaitDialog();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Forces the next setView to rebuild the screen and request data again after the tab comes
        // back.
        this.viewReady = false;
    }

    @Override
    public void handleMode(int i) {
        try {
            // Without a bound trade model, every result code is ignored after logging.
            DebugLog.log(this, "handleMode=>model=" + (BaseActivity.tradeModel != null) + "," + i);
            if (BaseActivity.tradeModel == null) {
                return;
            }
            switch (i) {
                case 1003:
                    // A failed session check lets the next setView rebuild the screen and
                    // request the data again.
                    if (tradeStore.checkPwRes != 1) {
                        this.viewReady = false;
                        return;
                    }
                    // A session check result of 1 keeps the built screen.
                    return;
                // 6301 refills both lists from the store. Other codes are ignored.
                case 6301:
                    refreshAccInfo4();
                    refreshPortfolio();
                    return;
                default:
                    return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
