/*
 * Turns an array of TradeRecord objects into two parallel lists: display rows built by the
 * subclass's toRowMap, and the matching records, filtered by a numeric mode. Callers set a
 * key-to-view mapping, call updateOrders2 with fresh data, and later use getOrder to find the
 * record behind a row. That lookup works because every kept record is added to both lists in the
 * same step.
 */
package app.futureorder;

import android.widget.SimpleAdapter;

import app.core.TradeBaseActivity;
import app.model.data.TradeRecord;
import app.util.DebugLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public abstract class OrderListAdapterBase {

	protected TradeBaseActivity context;
    protected int displayMode = 0;

    /**
     * Row maps for the list view; entry i here describes entry i of orderList.
     */
    protected ArrayList<Map<String, Object>> rows = null;
    protected SimpleAdapter adapter;
    protected String[] fromKeys;
    protected int[] toIds;
    
    protected TradeRecord[] orders = null;
    protected ArrayList<TradeRecord> orderList = null;
    
    public OrderListAdapterBase(TradeBaseActivity context) {
        this.context = context;
        rows = new ArrayList<Map<String, Object>>();
        orderList = new ArrayList<TradeRecord>();
    }

    public SimpleAdapter getAdapter() {
        return adapter;
    }

    /**
     * Returns null for an empty list or for an id at or past the end; a negative id reaches
     * ArrayList.get and throws.
     */
    public TradeRecord getOrder( int id){
    	if ( orderList == null || orderList.size() == 0) return null;
        if ( id < orderList.size()) {
            return orderList.get( id);
        }
        return null;
    }

    public void setMapping(int mode, String[] keys, int[] ids) {
    	displayMode = mode;
        fromKeys = keys;
        toIds = ids;
    }

    /**
     * Both lists are cleared first, so each call replaces the previous contents, and a mode other
     * than 0 to 4 leaves them empty. For example, bullets C, F, X in mode 0 give rows F, X, C.
     */
    public void updateOrders2(TradeRecord[] details, int mode) {
        rows.clear();
        DebugLog.log( context, "updateOrders()=>orders.length="+details.length);
        this.orders = details;
        
        orderList.clear();
        
        // Mode 0 keeps every record but uses two passes, so all C or c entries come after the rest
        // while each group keeps its input order.
        if ( mode == 0) {
            for (int i = 0; i < details.length; i ++) {
                if (details[i].bullet != 'C' && details[i].bullet != 'c') {
                    rows.add( toRowMap( details[i]));
                    orderList.add( details[i]);
                }
            }
            for (int i = 0; i < details.length; i ++) {
            	if (details[i].bullet == 'C' || details[i].bullet == 'c') {
                    rows.add( toRowMap( details[i]));
                    orderList.add( details[i]);
                }
            }
        }
        else if ( mode == 1) {
            for (int i = 0; i < details.length; i ++) {
            	if (details[i].bullet == 'F' || details[i].bullet == 'f') {
                    rows.add( toRowMap( details[i]));
                    orderList.add( details[i]);
                }
            }
        } else if ( mode ==2) {
            for (int i = 0; i < details.length; i ++) {
                // Mode 2 selects on a positive offsetY rather than on the bullet.
                if ( details[i].offsetY > 0) {
                    rows.add( toRowMap( details[i]));
                    orderList.add( details[i]);
                }
            }
        } else if ( mode ==4) {
            for (int i = 0; i < details.length; i ++) {
                // Mode 4 narrows mode 2 to records that also have a positive offsetX.
                if ( details[i].offsetY > 0 && details[i].offsetX > 0) {
                    rows.add( toRowMap( details[i]));
                    orderList.add( details[i]);
                }
            }
        } else if ( mode ==3){
            for (int i = 0; i < details.length; i ++) {
            	if (details[i].bullet == 'C' || details[i].bullet == 'c') {
                    rows.add( toRowMap( details[i]));
                    orderList.add( details[i]);
                }
            }
        }
    }

    /**
     * Subclasses build the key/value map for one record, matching the keys given to setMapping.
     */
    public abstract HashMap<String, Object> toRowMap(TradeRecord cItem);

}
