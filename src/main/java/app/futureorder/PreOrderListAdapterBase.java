/*
 * Holds a list of PreOrder entries and a parallel list of display rows built by toRowMap, for a
 * SimpleAdapter that a subclass supplies. updateList replaces both lists, and getDetail returns
 * the entry behind a row position.
 */
package app.futureorder;

import android.widget.SimpleAdapter;

import app.core.TradeBaseActivity;
import app.quote.TradeStore.PreOrder;
import app.util.DebugLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PreOrderListAdapterBase {

	protected TradeBaseActivity context;
    protected int displayMode = 0;

    protected ArrayList<Map<String, Object>> rows = null;
    protected SimpleAdapter adapter;
    protected String[] fromKeys;
    protected int[] toIds;

    protected List<PreOrder> details = null;

    protected PriceListener callback = null;

    public PreOrderListAdapterBase(TradeBaseActivity context) {
        this.context = context;
        rows = new ArrayList<Map<String, Object>>();
    }

    public SimpleAdapter getAdapter() {
        return adapter;
    }

    /**
     * Returns null until updateList has run; an out-of-range id throws from List.get.
     */
    public PreOrder getDetail( int id){
        if (details != null) {
            return details.get( id);
        }
        return null;
    }

    public void setMapping(int mode, String[] keys, int[] ids) {
    	displayMode = mode;
        fromKeys = keys;
        toIds = ids;
    }

    /**
     * Keeps the given list object itself as details, so later changes to it show through
     * getDetail, and rebuilds rows from it. This needs a subclass that overrides toRowMap.
     */
    public void updateList(List<?> list) {
        rows.clear();
        DebugLog.log( context, "updatePreOrderMonDetailList()=>list.size()="+list.size());
        details = (List<PreOrder>)list;
        
        for ( int i =0; i < list.size(); i++) {
            rows.add( toRowMap( (PreOrder) list.get(i)));
        }
    }

    public HashMap<String, Object> toRowMap(PreOrder cItem) {
        // Not implemented here; always throws
        throw null;
    }
}
