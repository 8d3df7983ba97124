/*
 * Maps each TradeRecord of a future-order list to one display row and wires the row keys to the
 * views of the future_trade_order_list layout. bindColumns sets that mapping. fillOrders passes
 * records to the base class's updateOrders2 and creates the FutureOrderAdapter on first use.
 */
package app.futureorder;

import com.symevel.R;

import app.adapter.FutureOrderAdapter;
import app.bytes.DecimalUtils;
import app.core.TradeBaseActivity;
import app.model.data.TradeRecord;
import app.trade.TradeFormat;

import java.util.HashMap;

public class FutureOrderList extends OrderListAdapterBase {
	public FutureOrderList(TradeBaseActivity act) {
		super(act);
	}

	@Override
	public HashMap<String, Object> toRowMap(TradeRecord tr) {
	    HashMap<String, Object> item = new HashMap<String, Object>();
	    // Any exception is printed and the partly built map is still returned, so a row can lack
	    // its later columns.
	    try {
	        item.put("product_name", tr.note);
	        item.put("side_time", TradeFormat.sideLongText(tr.openMarker) + "    " + tr.caption);
	        item.put("price", tr.height);
	        item.put("filled", "成" + DecimalUtils.formatAmount("" + tr.offsetX));
	        item.put("status", TradeFormat.statusText(tr.bullet));
	        item.put("outstand", "未成" + DecimalUtils.formatAmount("" + tr.offsetY));
	        
	        // Related orders are matched on title, code and openMarker joined with "-": title
	        // "A1", code "HSI" and marker 'B' give "A1-HSI-B".
	        String ukey = tr.title+"-"+tr.code+"-"+tr.openMarker;
	        char bullet = tr.bullet;
	        // The related mark is set only for bullet P, O or Q; for other statuses that key is
	        // left out of the map.
	        if (bullet == 'P' || bullet == 'O' || bullet == 'Q') {
	            if ( context.tradeState.relatedKeys.contains(ukey) ) {
	                item.put("efoFOMarkRelated", "|");
	            } else {
	                item.put("efoFOMarkRelated", "");
	            }
	        }
            if ( context.tradeState.sentTitles.contains(tr.title) ) {
                item.put("efoFOMarkSent", "Y");
            } else {
                item.put("efoFOMarkSent", "");
            }
	    } catch (Exception ex) {
	        System.out.println("EFOTesting Exception: " + ex);
            ex.printStackTrace();
	    }
	    return item;
	}

	public void bindColumns(){
	    int[] viewIds = new int[]{
                    R.id.future_order_product_name, R.id.future_order_side_time,
                    R.id.future_order_price, R.id.future_order_filled, R.id.future_order_status,
                    R.id.future_order_outstand, R.id.efo_fo_mark_related, R.id.efo_fo_mark_sent
            };
            setMapping(R.layout.future_trade_order_list, new String[] {
                    "product_name", "side_time", "price", "filled", "status", "outstand",  "efoFOMarkRelated", "efoFOMarkSent" }, viewIds);
	}

	public void fillOrders(TradeRecord[] trList, int mode){
		// A null or empty array leaves the rows unchanged.
		if(trList != null && trList.length > 0)  {
			updateOrders2(trList, mode);
		}
		// Built once from the base class's displayMode, fromKeys and toIds; later calls only
		// update rows.
		if(adapter == null) {
			adapter = new FutureOrderAdapter(context, rows,
					this.displayMode, this.fromKeys, this.toIds);
		}
	}
}
