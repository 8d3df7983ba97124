/*
 * Both refresh callbacks call requestQuotes with the interval that onResume reads from
 * ActivityTracker. requestQuotes picks which symbols and codes to send from two flags in the
 * shared trade model's config.
 */
package app.quote2;

import app.quote.ClientStore;

import com.symevel.conn.service.BaseActivity;
import com.symevel.tablet.quote.IndicesQuote;

import tracker.ActivityTracker;

public class QuoteRefreshPanel extends IndicesQuote {
	
	int refreshInterval=0;
	
	@Override
	public void refreshData() {
		requestQuotes(this.refreshInterval);
	}
	
	@Override
	public void onRefresh() {
		
		refreshData();
	}
	
	
	/**
	 * Requests the index quotes at the given refresh interval
	 */
	public void requestQuotes(final int refreshInterval) {

		// An interval of 0 or less, as before onResume has run, sends nothing.
		if (refreshInterval > 0) {
			
			String frequency = "" + refreshInterval;

			if (BaseActivity.tradeModel != null) {

				ClientStore store = BaseActivity.tradeModel.getConfig();

				if (store != null) {
					// Flags 0 and 3 select four cases. Both set sends HSI, HSFC and HSFN with
					// 0x7f. Only flag 0 calls requestHsAll and then sends HSI. Otherwise HSFC and
					// HSFN go with 0x80, followed by requestHeadQuotes when flag 3 is set.
					if (store.isFlagSet(0) && store.isFlagSet(3)) {

						BaseActivity.tradeModel.sendWithArray(frequency, 0x7f,
								0xffff, new String[] { "HSI", "HSFC", "HSFN" });

					} else if (store.isFlagSet(0)
							&& !store.isFlagSet(3)) {
						
						BaseActivity.tradeModel.requestHsAll();
						
						BaseActivity.tradeModel.sendWithArray(frequency, 0x7f,
								0xffff, new String[] { "HSI" });

					} else if (!store.isFlagSet(0)
							&& store.isFlagSet(3)) {

						BaseActivity.tradeModel.sendWithArray(frequency, 0x80,
								0xffff, new String[] { "HSFC", "HSFN" });

						BaseActivity.tradeModel.requestHeadQuotes();

					} else {

						BaseActivity.tradeModel.sendWithArray(frequency, 0x80,
								0xffff, new String[] { "HSFC", "HSFN" });
					}

				} else {
					System.out.println("StockQuotePanel: cannot request since no store");
				}
			}
		}
	}

	 @Override
	    public void onResume() {
	        refreshInterval = Integer.parseInt(ActivityTracker.getInstance().getRefreshInterval());
	        super.onResume();
	    }
   

}
