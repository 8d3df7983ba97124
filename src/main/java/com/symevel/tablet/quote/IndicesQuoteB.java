/*
 * Requests index and futures quotes for the code last entered in the stock input history: onResume
 * stores it in pre_sc, and sendAction or requestData send it through requestStock.
 */
package com.symevel.tablet.quote;

import com.symevel.stock.StockInputHistory;

import zennevio.mobile.client.CltStore;

public class IndicesQuoteB extends IndicesQuote {

	int pre_sc = 0;

	@Override
	public void sendAction() {
        this.requestData();
    }

    public void requestData () {
        this.requestStock(pre_sc);
    }

    public void onResume (){
        // parseInt throws if the last history entry is not numeric; the field is set before
        // super.onResume() runs.
        pre_sc = Integer.parseInt(StockInputHistory.getInstance().getLastHistory());
        super.onResume();
    }

	public void requestStock(int sc) {
		String acRef = "";
		// Codes of zero or less send nothing; otherwise the code becomes decimal text, for example
		// 5 gives "5".
		if (sc > 0) {
			acRef = acRef + sc;
			if (model != null) {
				CltStore store = model.getClientStore();
				if (store != null) {
					// plan item 0: HKFE index, plan item 3: futures
					if (store.isValidPlanItem(0)
							&& store.isValidPlanItem(3)) {
						// Both items valid: one request covers HSI, HSFC and HSFN.
						model.reqStock(
										acRef,
										127, 65535,
										new String[] {"HSI", "HSFC", "HSFN" });
					} else if (store
							.isValidPlanItem(0)
							&& !store.isValidPlanItem(3)) {
						model.reqHKFE_SPOT_UNPUSH();
						model.reqStock(
										acRef,
										127, 65535,
										new String[] { "HSI" });
					} else if (!store
							.isValidPlanItem(0)
							&& store.isValidPlanItem(3)) {
						// Only item 3 valid: futures codes, then the spot request; with neither
						// valid, the same codes go without it.
						model.reqStock(
										acRef,
										128, 65535,
										new String[] { "HSFC", "HSFN" });
						model.reqHKFE_SPOT();
					} else {
						model.reqStock(
								acRef,
								128, 65535,
								new String[] { "HSFC", "HSFN" });
					}
				} else {
					System.out
							.println("StockQuotePanel: cannot request since no store");
				}
			}
		}
	}


}
