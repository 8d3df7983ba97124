/*
 * Builds the pre-open order list from context.tradeState.getPreOpenList() and turns its row
 * actions into changes to the order ticket and the trade tab. initListView sets the key-to-view
 * mapping and finds the ListView; it must run before refreshList or restoreSelection. setItems
 * passes the list to the inherited updateList and creates the PreopenAdapter only once. Amend
 * requires isActive and Cancel requires isExpired, while Repeat has no such check. Each of them
 * picks side 'B' when isMarket is true and 'A' otherwise. requestPreOpen2 asks the shared trade
 * model for a new pre-open list and a balance.
 */
package app.futureorder;

import android.content.Intent;
import android.os.Parcelable;
import android.widget.ListView;

import com.symevel.R;
import com.symevel.conn.service.BaseActivity;
import com.symevel.trade.activity.TradePreOpen;

import app.adapter.PreopenAdapter;
import app.bytes.DecimalUtils;
import app.core.TradeBaseActivity;
import order.FutureOrder;
import app.quote.TradeStore;
import tabs.MainTabs;
import tabs.TabIndex;
import app.trade.TradeFormat;
import app.util.DebugLog;

import java.util.HashMap;
import java.util.List;

/**
 * Controller for the pre-open order list and its row actions:
 * <ul>
 *   <li><b>Amend</b> ã only allowed when {@link TradeStore.PreOrder#isActive} is true.</li>
 *   <li><b>Repeat</b> ã fills the order ticket from the pre-order's side/price/qty.</li>
 *   <li><b>Cancel</b> ã only allowed when {@link TradeStore.PreOrder#isExpired} is true.</li>
 * </ul>
 */
public class PreOpenListPanel extends PreOrderListAdapterBase
{
    private TradePreOpen preOpenActivity = null;
    private ListView listView;
    /**
     * Receives the order that confirmDelete looks up, so it can show that order's detail.
     */
    private OrderDetailPanel controller = null;

    // Pre-open order number currently highlighted in the list ã preserved across list refreshes.
    protected int selectedId = -1;

    public PreOpenListPanel(TradeBaseActivity activity, OrderDetailPanel controller, PriceListener callback)
    {
        super(activity);
        context = activity;
        this.callback = callback;
        this.controller = controller;
    }

    /**
     * Maps one pre-order to its adapter row. Every value is a String, and any exception is
     * printed, returning the partly filled map.
     */
    @Override
    public HashMap<String, Object> toRowMap(TradeStore.PreOrder order)
    {
        HashMap<String, Object> rowMap = new HashMap<String, Object>();
        try
        {
            // Selection
            if (order.orderNo == selectedId)
            {
                rowMap.put("isSelected", "true");
            }
            else
            {
                rowMap.put("isSelected", "false");
            }
            // Enable delete, update or repeat button only when required
            if (order.isActive || order.isExpired)
            {
                rowMap.put("canOptions", "true");
            }
            else
            {
                rowMap.put("canOptions", "false");
            }
            // Fields
            rowMap.put("stkCode", order.stockName);
            // The side text comes from isMarket, while the status text comes from order.side.
            rowMap.put("side", TradeFormat.sideTextFromFlag(order.isMarket));
            rowMap.put("price", "$" + order.avgPrice);
            rowMap.put("status", TradeFormat.preOrderStatusText(order.side));
            // The outstand column shows filledQty, formatted by DecimalUtils.
            rowMap.put("outstand", DecimalUtils.formatAmount(String.valueOf(order.filledQty)));
            rowMap.put("session", order.remark);

            // EFO markers
            if (context.tradeState.efoRelatedIds.contains(order.orderNo + ""))
            {
                rowMap.put("efoMarkRelated", "Y");
            }
            else
            {
                rowMap.put("efoMarkRelated", "N");
            }
            if (context.tradeState.efoSentIds.contains(order.orderNo + ""))
            {
                rowMap.put("efoMarkSent", "Y");
            }
            else
            {
                rowMap.put("efoMarkSent", "N");
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
        return rowMap;
    }

    public void amendPreOpen(int preOrderIndex, boolean redirect)
    {
        try
        {
            TradeStore.PreOrder order = getDetail(preOrderIndex);
            if (order == null)
            {
                return;
            }
            // Inactive orders return without touching the ticket.
            if (order.isActive == false)
            {
                return;
            }

            context.tradeInfo.futureOrder = FutureOrder.fromAmendPreOpen(order);

            if (redirect == true)
            {
                // Set active stock+side on the scrollable tab and switch to it.
                context.tradeAction.selectStock(order.stockName + "");
                // isMarket true selects side 'B' and false selects 'A'. Cancel and repeat use the
                // same mapping.
                if (order.isMarket == true)
                {
                    context.tradeAction.setOrderSide(order.stockName + "", 'B');
                }
                else
                {
                    context.tradeAction.setOrderSide(order.stockName + "", 'A');
                }
                openScrollableTab();
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    /**
     * Moves the highlight to the row at listIndex, or clears it when listIndex is -1, then
     * rebuilds the rows and keeps the scroll position.
     */
    public void restoreSelection(int listIndex)
    {
        try
        {
            // Remember the selected order so its row stays highlighted
            if (listIndex != -1)
            {
                TradeStore.PreOrder order = getDetail(listIndex);
                if (order != null)
                {
                    selectedId = order.orderNo;
                }
                else
                {
                    selectedId = -1;
                }
            }
            else
            {
                selectedId = -1;
            }

            // Retrieve pre open list and rebuild the rows
            setItems(context.tradeState.getPreOpenList());
            // Refresh the list adapter to reflect the selection change
            Parcelable listState = listView.onSaveInstanceState();
            listView.setAdapter(adapter);
            listView.onRestoreInstanceState(listState);
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
            // Any failure also clears the selection.
            selectedId = -1;
        }
    }

    public void openScrollableTab()
    {
        context.showTradeView();
        Intent ibt = new Intent("com.symevel.tablet.common.ScrollableTabActivity");
        ibt.putExtra("MAIN_TAB_INDEX", MainTabs.TRADE);
        ibt.putExtra("TAB_INDEX", TabIndex.TRADE);
        context.sendBroadcast(ibt);
    }

    public void cancelPreOpen(int preOrderIndex, boolean redirect)
    {
        try
        {
            TradeStore.PreOrder order = getDetail(preOrderIndex);
            if (order == null)
            {
                return;
            }
            // Only expired orders are cancelled. Any other order returns with the ticket
            // unchanged.
            if (order.isExpired == false)
            {
                return;
            }

            context.tradeInfo.futureOrder = FutureOrder.fromCancelPreOpen(order);

            if (redirect == true)
            {
                // Set active stock+side on the scrollable tab and switch to it.
                context.tradeAction.selectStock(order.stockName + "");
                if (order.isMarket == true)
                {
                    context.tradeAction.setOrderSide(order.stockName + "", 'B');
                }
                else
                {
                    context.tradeAction.setOrderSide(order.stockName + "", 'A');
                }
                openScrollableTab();
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    /**
     * Rebuilds the rows and reattaches the adapter without keeping the scroll position.
     */
    public void refreshList()
    {
        try
        {
            setItems(context.tradeState.getPreOpenList());
            listView.setAdapter(adapter);
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    public void requestPreOpen2()
    {
        // Does nothing when there is no trade model. It only sends the two requests and does not
        // rebuild the rows itself.
        if (BaseActivity.tradeModel != null)
        {
            DebugLog.log(context, "requestPreOpen()=>model=" + (BaseActivity.tradeModel != null));
            BaseActivity.tradeModel.getQuoteCache().requestPreOpenList();
            BaseActivity.tradeModel.requestBalance();
        }
    }

    /**
     * Copies filledQty and avgPrice into the ticket. Unlike amend and cancel, it sets the active
     * stock and side even when redirect is false.
     */
    public void repeatPreOpen(int preOrderIndex, boolean redirect)
    {
        try
        {
            TradeStore.PreOrder order = getDetail(preOrderIndex);
            if (order == null)
            {
                return;
            }

            // Fill in the qty and price
            if (order.isMarket == true)
            {
                context.tradeAction.setBuyQuantity(order.stockName + "", order.filledQty);
            }
            else
            {
                context.tradeAction.setSellQuantity(order.stockName + "", order.filledQty);
            }
            context.tradeAction.setPrice(order.avgPrice + "");

            // Set active stock+side on the scrollable tab
            context.tradeAction.selectStock(order.stockName + "");
            if (order.isMarket == true)
            {
                context.tradeAction.setOrderSide(order.stockName + "", 'B');
            }
            else
            {
                context.tradeAction.setOrderSide(order.stockName + "", 'A');
            }

            // Switch to the trade tab if requested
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
        // Keys and ids are paired by index. isSelected and canOptions are written by toRowMap but
        // have no column here.
        String[] keys = new String[]{"stkCode", "side", "price", "status", "outstand", "session", "efoMarkRelated", "efoMarkSent"};
        int[] ids = new int[]{R.id.preopen_stkCode, R.id.preopen_side, R.id.preopen_price, R.id.preopen_status, R.id.preopen_outstand, R.id.preopen_session, R.id.efo_mark_related, R.id.efo_mark_sent};
        setMapping(R.layout.trade_preopen_list, keys, ids);
        listView = (ListView) context.findViewById(R.id.preopen_list);
    }

    /**
     * Despite the name, this only passes the order at the position to
     * controller.showPreOpenDetail.
     */
    public void confirmDelete(int listPosition)
    {
        try
        {
            // Show the detail panel for the selected order
            final TradeStore.PreOrder order = getDetail(listPosition);
            controller.showPreOpenDetail(order);
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    /**
     * Creates the adapter once, over the inherited rows, using displayMode, fromKeys and toIds
     * from setMapping. Those must be set before the first call.
     */
    public void setItems(List<?> orderBook)
    {
        // A null list leaves rows as they were.
        if (orderBook != null)
        {
            updateList(orderBook);
        }

        if (adapter == null)
        {
            adapter = new PreopenAdapter(context, rows, displayMode, fromKeys, toIds, callback);
        }
    }
}
