/*
 * Shows the account balance list and the holdings list for the trading account. setView inflates
 * the layout, wires the currency spinner to the balance list and the currency toggle to the
 * holdings list, then shows a wait dialog and sends reqAcBal4 through the shared
 * SymevelBaseActivity.model. Responses arrive as mode codes in handleMode: 6260 closes the dialog
 * and refills both lists from model.getTradeStore(), 6514 only closes it, and 2 or 1003 send the
 * request again. Tapping a holding pre-fills an order and broadcasts a switch to the main trade
 * tab.
 */
package com.symevel.trade.activity;

import zennevio.mobile.connection.ConModel;
import com.symevel.trade.service.TradeAccInfoService;
import com.symevel.trade.service.TradePortfolioService;
import zennevio.mobile.objects.StkOnHand;
import app.util.DebugLog;
import com.symevel.common.type.MainTabIndex;
import com.symevel.common.type.TabIndex;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.symevel.R;
import com.symevel.conn.service.SymevelBaseActivity;

import java.util.List;

public class TradeAccInfo extends TradeBaseActivity {
	private ListView accInfoList;
	private ListView portfolioList;
	private TradeAccInfoService accInfoAdapter;
	private TradePortfolioService portfolioAdapter;
	Spinner spn_currency;
	ToggleButton currenyToggle;
	/**
	 * Spinner position 0, 1 or 2, which refreshAccInfo3 turns into the code 0, 3 or 98 passed to
	 * the adapter.
	 */
	int selected_currency = 0;
	/**
	 * Starts true so that the first onItemSelected, which a Spinner fires for its initial
	 * selection, is skipped. That keeps selected_currency at 0 and avoids a refresh before any
	 * data has arrived.
	 */
	boolean inited = true;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void setView() {
		setContentViewLayout(R.layout.trade_accinfo);
		initAccInfoList();
		initPortfolioList();
		loadAccInfo();
	}

	private void loadAccInfo() {
		super.showWaitDialog();
		requestAccInfo3();
	}

	private void refreshAccInfo3() {
		DebugLog.log(this, "refreshAccInfo()=>model=" + (SymevelBaseActivity.model != null));
		ConModel model = SymevelBaseActivity.model;
		if (model != null) {
			List<?> accInfoList = model.getTradeStore().getCltInfoList();
			// A null or empty client info list leaves the balance list showing whatever it had
			// before.
			if (accInfoList != null && accInfoList.size() > 0) {
				DebugLog.log(this, "refreshAccInfo()=>" + accInfoList.size());
				// Maps the spinner position to an adapter code: position 1 passes 3, and position
				// 2 passes 98. Any other position leaves the adapter data as it was but still
				// rebinds it below.
				switch (selected_currency) {
				case 0:
					accInfoAdapter.updateTradeAccInfoAdapter(accInfoList, 0);
					break;
				case 1:
					accInfoAdapter.updateTradeAccInfoAdapter(accInfoList, 3);
					break;
				case 2:
					accInfoAdapter.updateTradeAccInfoAdapter(accInfoList, 98);
					break;
				default:
					break;
				}

				this.accInfoList.setAdapter(accInfoAdapter.getTradeAccinfoAdapter());
			}
		}
	}

	private void refreshPortfolio3() {
		DebugLog.log(this, "refreshPortfolio()=>model=" + (SymevelBaseActivity.model != null));
		ConModel model = SymevelBaseActivity.model;
		if (model != null) {
			StkOnHand[] stkList = model.getTradeStore().onHand;
			DebugLog.log(this, "refreshPortfolio()=>stkOnHand.length=" + stkList.length);
			// The toggle chooses the code, 3 when checked and 0 when not. The item click uses the
			// same codes, so a tapped position maps to the row actually displayed.
			if (currenyToggle.isChecked()) {
				portfolioAdapter.updateAdapter(stkList, 3);
			} else {
				portfolioAdapter.updateAdapter(stkList, 0);
			}

			portfolioList.setAdapter(portfolioAdapter.getAdapter());
		}

	}

	/**
	 * Marks the session pending before calling model.reqAcBal4(). With no model, nothing is sent
	 * and pending is left as it was.
	 */
	private void requestAccInfo3() {
		ConModel model = SymevelBaseActivity.model;
		if (model != null) {
			isWaitingData = true;
			DebugLog.log(this, "requestAccInfo()=>model=" + (SymevelBaseActivity.model != null));
			model.reqAcBal4();
		}
	}

	private void initAccInfoList() {
		accInfoList = (ListView) findViewById(R.id.accinfo_list);

		spn_currency = (Spinner) findViewById(R.id.curreny_spinner);
		spn_currency.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> parent, View v, int pos, long id) {
				if (inited) {
					inited = false;
				} else {
					selected_currency = pos;
					refreshAccInfo3();
				}
			}

			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});
		// Sets position 0 at start. Its callback is the one skipped through inited.
		spn_currency.setSelection(selected_currency);

		accInfoAdapter = new TradeAccInfoService(this, true);
		accInfoAdapter.setTradeAccInfoAdapter(R.layout.trade_accinfo_list,
		// String items
				new String[] { "title", "value" },
				// array of View IDs
				new int[] { R.id.accinfo_title, R.id.accinfo_value });
		// Binds an empty adapter with code 0 so the list has an adapter before the first balance
		// response arrives.
		accInfoAdapter.updateTradeAccInfoAdapter(null, 0);
		accInfoList.setAdapter(accInfoAdapter.getTradeAccinfoAdapter());
	}

	private void initPortfolioList() {
		portfolioList = (ListView) findViewById(R.id.portfolio_list);

		currenyToggle = (ToggleButton) findViewById(R.id.currencyTgButton);
		currenyToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				currenyToggle.setChecked(isChecked);
				refreshPortfolio3();
			}
		});
		currenyToggle.setChecked(false);


		// Each tap re-fetches the stock by position using the toggle's current code.
		portfolioList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			TextView selected = null;

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				try {
					selected = (TextView) view.findViewById(R.id.portfolio_title);
					StkOnHand stock = null;
					if (currenyToggle.isChecked()) {
						stock = portfolioAdapter.getStkOnHand(position, 3);
					} else {
						stock = portfolioAdapter.getStkOnHand(position, 0);
					}
					if (stock != null) {
						// The quantity filled is onHand plus inTransit; for example, 1000 on hand
						// and 500 in transit fill 1500.
						tradeAction.fillOrder(stock.stkCode, stock.onHand + stock.inTransit);
						// The broadcast extras ask the tab host to switch the main tab to TRADE
						// and the sub-tab to TRADE_MAIN, the quote tab where the filled order is
						// entered.
						Intent intent = new Intent("com.symevel.tablet.common.ScrollableTabActivity");
						intent.putExtra("MAIN_TAB_INDEX", MainTabIndex.TRADE);
						intent.putExtra("TAB_INDEX", TabIndex.TRADE_MAIN);
						sendBroadcast(intent);
					}
					selected = null;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

		portfolioAdapter = new TradePortfolioService(this);
		portfolioAdapter.setAdapter(R.layout.trade_portfolio_list,
		// String items
				new String[] { "title", "value" },
				// array of View IDs
				new int[] { R.id.portfolio_title, R.id.portfolio_value });
	}

	@Override
	public void refreshData() {
	}

	@Override
	public void requestData() {
	}

	@Override
	public void sendAction() {
	}

	@Override
	public void handleMode(int mode) {
		DebugLog.log(this, "handleMode=>model=" + (SymevelBaseActivity.model != null) + "," + mode);
		// Both 2 and 1003 re-run loadAccInfo, which shows the wait dialog again and re-sends
		// reqAcBal4. Only 6260 redraws the lists.
		switch (mode) {
		case 2:
		case 1003:
			loadAccInfo();
			break;
		case 6514:
			closeWaitDialog();
			break;
		case 6260:
			closeWaitDialog();
			refreshAccInfo3();
			refreshPortfolio3();
			break;
		default:
			break;
		}
	}

	@Override
	public void binderOk() {
		super.binderOk();
		DebugLog.log(this, "binderOk()=>model=" + (SymevelBaseActivity.model != null));
		ConModel _model = SymevelBaseActivity.model;
		int currentPos = _model.getTradeStore().getCurStkPage();
	}
}
