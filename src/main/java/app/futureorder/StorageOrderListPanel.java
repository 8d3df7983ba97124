/*
 * Shows the orders held in the static PreOrderStorage.orders list and copies a chosen one into the
 * trade ticket. loadRows turns that list into rows in reverse order and creates the
 * StorageOrderAdapter once, passing it the TradeController. initListView must run first to set the
 * layout, the columns and the ListView. submitStorageOrder fills the ticket through
 * fillFromPreOrder, amendStorageOrder sets only quantity and price, and startQuickSell starts a
 * new sell order for a stock code. Each of these can switch to the trade tab through
 * openScrollableTab.
 */
package app.futureorder;

import android.content.Intent;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.symevel.R;
import com.symevel.trade.activity.TradeQuote;

import app.adapter.StorageOrderAdapter;
import app.bytes.DecimalUtils;
import app.core.TradeBaseActivity;
import order.FutureOrder;
import order.StoredOrder;
import tabs.MainTabs;
import tabs.TabIndex;
import app.trade.PreOrderStorage;
import app.trade.TradeFormat;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

public class StorageOrderListPanel
{
    private SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss");
    protected int layoutId = 0;
    protected ArrayList<Map<String, Object>> rows = null;
    protected SimpleAdapter adapter;
    protected String[] columnNames;
    protected int[] columnIds;

    /**
     * Passed to the StorageOrderAdapter when loadRows creates it.
     */
    private TradeController controller = null;
    private ListView listView;
    protected TradeBaseActivity activity;

    public StorageOrderListPanel(TradeBaseActivity activity, TradeController controller)
    {
        this.activity = activity;
        this.controller = controller;
        // Fixes the formatter to GMT+8 so its output does not depend on the device's time zone.
        timeFormat.setTimeZone(TimeZone.getTimeZone("GMT+8:00"));
        rows = new ArrayList<Map<String, Object>>();
    }

    /**
     * The keys here must match the columns set in initListView. Any exception is printed and the
     * partly filled map is returned.
     */
    public HashMap<String, Object> toRowMap(StoredOrder preOrder)
    {
        HashMap<String, Object> rowMap = new HashMap<String, Object>();
        try
        {
            // Fields
            rowMap.put("stkCode", preOrder.stockCode);
            rowMap.put("side", TradeFormat.sideShortText(preOrder.side));
            rowMap.put("price", "$" + preOrder.price);
            rowMap.put("qty", DecimalUtils.formatAmount(preOrder.quantity + ""));
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
        return rowMap;
    }

    public void openScrollableTab()
    {
        activity.showTradeView();
        Intent ibt = new Intent("com.symevel.tablet.common.ScrollableTabActivity");
        ibt.putExtra("MAIN_TAB_INDEX", MainTabs.TRADE);
        ibt.putExtra("TAB_INDEX", TabIndex.TRADE);
        activity.sendBroadcast(ibt);
    }

    public void refreshList()
    {
        try
        {
            // An empty store skips the reload, so the list keeps its previous rows.
            if (PreOrderStorage.orders.size() > 0)
            {
                this.loadRows(PreOrderStorage.orders);
                listView.setAdapter(adapter);
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    public void startQuickSell(String quickSellStkCode)
    {
        try
        {
            if (activity == null)
            {
                return;
            }
            // The ticket is reset before TradeQuote.orderMode is set and a new FutureOrder
            // replaces the old one. That order is a sell ('S') of order type 'N' for the given
            // code. Unlike the other actions, this one always opens the trade tab.
            activity.tradeAction.resetOrder();
            TradeQuote.orderMode = 2;

            activity.tradeInfo.futureOrder = new FutureOrder();
            activity.tradeInfo.futureOrder.stockCode = quickSellStkCode;
            activity.tradeInfo.futureOrder.side = 'S';
            activity.tradeInfo.futureOrder.orderType = 'N';

            openScrollableTab();
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    public void submitStorageOrder(int deleteId, boolean redirect)
    {
        try
        {
            if (activity == null)
            {
                return;
            }
            // The id is used directly as an index into PreOrderStorage.orders, not into a filtered
            // list.
            if (deleteId > PreOrderStorage.orders.size())
            {
                return;
            }
            StoredOrder preOrder = PreOrderStorage.orders.get(deleteId);

            activity.tradeAction.fillFromPreOrder(preOrder);
            if (redirect == true)
            {
                openScrollableTab();
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    public void amendStorageOrder(int amendId, boolean redirect)
    {
        try
        {
            if (activity == null)
            {
                return;
            }
            if (amendId > PreOrderStorage.orders.size())
            {
                return;
            }
            StoredOrder order = PreOrderStorage.orders.get(amendId);
            // Fill in the qty and price
            if (order.side == 'B')
            {
                activity.tradeAction.setBuyQuantity(order.stockCode, order.quantity);
            }
            else
            {
                activity.tradeAction.setSellQuantity(order.stockCode, order.quantity);
            }
            activity.tradeAction.setPrice(order.price);
            if (redirect == true)
            {
                openScrollableTab();
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    public void initListView()
    {
        String columns[] = new String[]{"stkCode", "side", "price", "qty"};
        int ids[] = new int[]{R.id.storage_order_stkCode, R.id.storage_order_side, R.id.storage_order_price, R.id.storage_order_qty};
        setRowLayout(R.layout.storage_order_list, columns, ids);
        // listView stays null until this runs, and refreshList calls setAdapter on it.
        listView = (ListView) activity.findViewById(R.id.storage_order_list);
    }

    public void setRowLayout(int innerViewId, String[] columns, int[] ids)
    {
        layoutId = innerViewId;
        columnNames = columns;
        columnIds = ids;
    }

    // Set up the info link for the stored order page
    public void showInfoLink()
    {
        ImageButton help = (ImageButton) activity.findViewById(R.id.storage_order_info);
        activity.setupInfoUrl(help, activity.getResources().getString(R.string.storage_order_infourl));
    }

    /**
     * A null or empty list keeps the old rows. The adapter is still created on the first call.
     */
    public void loadRows(ArrayList<StoredOrder> posList)
    {
        if (posList != null && posList.size() > 0)
        {
            if (rows != null && rows.size() > 0)
            {
                rows.clear();
            }

            // Walks from the last stored order to the first, so the last entry in the list appears
            // at the top.
            for (int i = posList.size() - 1; i >= 0; i--)
            {
                try
                {
                    StoredOrder pos = posList.get(i);
                    if (pos != null)
                    {
                        // An entry whose row mapping throws is skipped without notice, and null
                        // entries are skipped too.
                        rows.add(toRowMap(pos));
                    }
                }
                catch (Exception ex)
                {
                }
            }
        }
        if (adapter == null)
        {
            adapter = new StorageOrderAdapter(activity, rows, layoutId, columnNames, columnIds, controller);
        }
    }
}
