/*
 * Builds the rows of the order list from the trade model's quote cache and turns the Amend,
 * Cancel, Repeat and Delete row actions into changes to the order ticket, the detail panel or the
 * trade tab. initListView must run before any refresh, because it sets the column mapping and
 * looks up the ListView. initFilters pushes filterIndex and sortMode2 into the spinners and calls
 * refreshOrders after every pick. Each refresh passes the cached quotes to updateOrders4, which
 * calls the inherited updateOrdersSorted and creates the OrderAdapter only once, over the
 * inherited rows. Amend, Cancel and Repeat write to context.tradeInfo or context.tradeAction and,
 * when redirect is true, also switch to the trade tab.
 */
package app.futureorder;

import android.content.Intent;
import android.os.Parcelable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Spinner;

import com.symevel.R;
import com.symevel.conn.service.BaseActivity;
import com.symevel.trade.activity.TradeOrder;
import com.symevel.trade.activity.TradeQuote;

import app.bytes.DecimalUtils;
import app.conn.ConModel;
import app.core.TradeBaseActivity;
import app.model.data.ExtendedQuote;
import order.FutureOrder;
import tabs.MainTabs;
import tabs.TabIndex;
import app.trade.TradeFormat;
import tradelist.OrderAdapter;
import app.util.DebugLog;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.TimeZone;

/**
 * Controller for the order list screen.
 *
 * <p>Turns the cached {@link ExtendedQuote} orders into adapter rows, filtered and sorted by the
 * filter / sort spinners. Three user actions fan out from each row:</p>
 * <ul>
 *   <li><b>Amend</b> ã fills the order ticket with an amendment of the existing order.</li>
 *   <li><b>Cancel</b> ã fills the order ticket with a cancellation of the existing order.</li>
 *   <li><b>Repeat</b> ã fills the quantity and price fields from the original order.</li>
 * </ul>
 */
public class OrderListPanel extends OrderSortAdapterBase
{
    // Selected position of the filter spinner (0-4).
    public int filterIndex = 0;

    // Sort mode chosen in the sort spinner (10, 11 or 12).
    public int sortMode2 = 11;

    /**
     * Created by the first call to updateOrders4 and reused after that, so getAdapter returns null
     * until that first call.
     */
    protected OrderAdapter orderAdapter;
    private ListView orderList2;

    /**
     * The constructor sets this formatter's time zone. No shown method reads it.
     */
    private SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss");

    private TradeQuote tradeQuote = null;
    private TradeOrder tradeOrder = null;

    /**
     * Receives the order that deleteOrder looks up, so it can show that order's detail.
     */
    private OrderDetailPanel orderController = null;

    private Spinner filterSpinner = null;
    private Spinner sortSpinner = null;

    /**
     * Holds the stamp of the highlighted order, or -1 when no order is highlighted. toRowMap
     * compares each quote's stamp with this value to set the isSelected key.
     */
    protected long selectedOrderId = -1;

    public OrderListPanel(TradeBaseActivity activity, OrderDetailPanel controller, DataListener callback)
    {
        super(activity);
        // Fixes the formatter to GMT+8 so its output does not depend on the device's time zone.
        timeFormat.setTimeZone(TimeZone.getTimeZone("GMT+8:00"));
        this.callback = callback;
        context = activity;
        orderController = controller;
    }

    /**
     * Maps one cached quote to the key/value row the adapter binds. Every value is a String. For
     * example, a ratio of 12.5 gives a price of "$12.5". Any exception is printed and the partly
     * filled map is still returned.
     */
    @Override
    public HashMap<String, Object> toRowMap(ExtendedQuote ExtendedQuote)
    {
        HashMap<String, Object> rowMap = new HashMap<String, Object>();
        try
        {
            // Written as the strings "true" or "false", not as a Boolean.
            rowMap.put("isSelected", ExtendedQuote.stamp == selectedOrderId ? "true" : "false");
            rowMap.put("stkCode", ExtendedQuote.title);
            rowMap.put("side", TradeFormat.sideShortText(ExtendedQuote.flag));
            rowMap.put("price", "$" + ExtendedQuote.ratio);
            String filled = ExtendedQuote.depth + "";
            // The filled quantity (depth) is formatted by DecimalUtils and put after a fixed
            // one-character prefix. outstand below uses the same pattern with minor.
            rowMap.put("filled", "\u6210" + DecimalUtils.formatAmount(filled));
            rowMap.put("status", TradeFormat.statusText(ExtendedQuote.marker));

            String outstand = ExtendedQuote.minor + "";
            rowMap.put("outstand", "\u672a" + DecimalUtils.formatAmount(outstand));

            // EFO badges: P/O/Q orders get the "related" mark, any order may get the "sent" mark.
            switch (ExtendedQuote.marker)
            {
                // efoMarkRelated is written only for markers P, O and Q, so rows with any other
                // marker have no such key at all.
                case 'P':
                case 'O':
                case 'Q':
                    // The EFO id sets hold strings, so the numeric stamp is turned into text
                    // before the lookup.
                    if (context.tradeState.efoRelatedIds.contains(ExtendedQuote.stamp + ""))
                    {
                        rowMap.put("efoMarkRelated", "|");
                    }
                    else
                    {
                        rowMap.put("efoMarkRelated", "");
                    }
                    break;
                default:
                    break;
            }
            // efoMarkSent is checked for every row, whatever its marker, and is either "Y" or
            // empty.
            if (context.tradeState.efoSentIds.contains(ExtendedQuote.stamp + ""))
            {
                rowMap.put("efoMarkSent", "Y");
            }
            else
            {
                rowMap.put("efoMarkSent", "");
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
        return rowMap;
    }

    /**
     * Looks up the row's order and, if amending is allowed, puts an amendment built by
     * FutureOrder.fromAmendOrder into context.tradeInfo.futureOrder. Exceptions are printed and
     * swallowed.
     */
    public void amendOrder(int listPosition, boolean redirect)
    {
        try
        {
            ExtendedQuote order = getOrder(listPosition);
            if (order == null)
            {
                return;
            }
            // Only orders with marker O, P or N can be amended. Any other marker returns before
            // the ticket is touched.
            switch (order.marker)
            {
                case 'O':
                case 'P':
                case 'N':
                    break;
                default:
                    return;
            }

            // Pre-populate the order ticket with an amendment of this order.
            context.tradeInfo.futureOrder = FutureOrder.fromAmendOrder(order);

            // When redirect is false, the ticket is filled but the screen stays where it is.
            if (redirect)
            {
                // Set active stock+side on the scrollable tab and switch to it.
                context.tradeAction.selectStock(order.title);
                context.tradeAction.setOrderSide(order.title, order.flag);
                openScrollableTab();
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    // Highlights the order at listIndex (-1 clears the highlight) and re-renders the list.
    public void restoreSelection(int listIndex)
    {
        try
        {
            if (listIndex != -1)
            {
                ExtendedQuote order = getOrder(listIndex);
                if (order != null)
                {
                    selectedOrderId = order.stamp;
                }
                else
                {
                    selectedOrderId = -1;
                }
            }
            else
            {
                selectedOrderId = -1;
            }
            // Rows are rebuilt only when a trade model exists and its cache is not empty.
            // Otherwise selectedOrderId changes but the highlight stays as it was until the next
            // rebuild.
            ConModel model = BaseActivity.tradeModel;
            if (model != null)
            {
                ExtendedQuote[] orderBook = model.getQuoteCache().quotes;
                if (orderBook.length > 0)
                {
                    updateOrders4(orderBook, filterIndex, sortMode2);
                    // setAdapter puts the ListView back at the top, so the scroll state is saved
                    // before it and restored after it. This keeps the user's place when the
                    // highlight changes.
                    Parcelable listState = orderList2.onSaveInstanceState();
                    orderList2.setAdapter(getAdapter());
                    orderList2.onRestoreInstanceState(listState);
                }
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
            // Any failure also clears the selection, so a stale stamp is never left highlighted.
            selectedOrderId = -1;
        }
    }

    public SimpleAdapter getAdapter()
    {
        return orderAdapter;
    }

    /**
     * Shows the trade view, then broadcasts an intent whose MAIN_TAB_INDEX and TAB_INDEX extras
     * are both set to TRADE. Any receiver of that action can then switch to the trade tab.
     */
    public void openScrollableTab()
    {
        context.showTradeView();
        Intent ibt = new Intent("com.symevel.tablet.common.ScrollableTabActivity");
        ibt.putExtra("MAIN_TAB_INDEX", MainTabs.TRADE);
        ibt.putExtra("TAB_INDEX", TabIndex.TRADE);
        context.sendBroadcast(ibt);
    }

    /**
     * Follows the same path as amendOrder but builds the ticket with FutureOrder.fromCancelOrder.
     * It adds one more guard on the stock code's length.
     */
    public void cancelOrder(int listPosition, boolean redirect)
    {
        try
        {
            ExtendedQuote order = getOrder(listPosition);
            if (order == null)
            {
                return;
            }
            // Same status filter as amendOrder.
            switch (order.marker)
            {
                case 'O':
                case 'P':
                case 'N':
                    break;
                default:
                    return;
            }
            // Orders with 6-character stock codes are not cancelled from here.
            if (order.title.length() == 6)
            {
                return;
            }

            context.tradeInfo.futureOrder = FutureOrder.fromCancelOrder(order);

            if (redirect)
            {
                // Set active stock+side on the scrollable tab and switch to it.
                context.tradeAction.selectStock(order.title);
                context.tradeAction.setOrderSide(order.title, order.flag);
                openScrollableTab();
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    // Public entry point for "fetch list" ã uses whatever filter / sort the user last selected.
    public void refreshOrders()
    {
        refreshOrdersWith(filterIndex, sortMode2);
    }

    /**
     * Uses the filter and sort it is given without storing them, so a later refreshOrders goes
     * back to filterIndex and sortMode2. Unlike restoreSelection, it reattaches the adapter
     * without keeping the scroll position.
     */
    public void refreshOrdersWith(int filterState, int sortState)
    {
        DebugLog.log(context, "refreshOrder()=>model=" + (BaseActivity.tradeModel != null));
        ConModel model = BaseActivity.tradeModel;
        if (model != null)
        {
            ExtendedQuote[] items = model.getQuoteCache().quotes;
            // An empty cache leaves the list showing its previous rows.
            if (items.length > 0)
            {
                updateOrders4(items, filterState, sortState);
                orderList2.setAdapter(getAdapter());
            }
        }
    }

    /**
     * Copies the order's quantity (major) and price (label) into the ticket. It does not build a
     * FutureOrder. Note that the price comes from label, while the list row shows ratio.
     */
    public void repeatOrder(int listPosition, boolean redirect)
    {
        try
        {
            // Fill in the qty and price
            ExtendedQuote order = getOrder(listPosition);
            if (order == null) return;
            // Only the flag 'B' fills the buy quantity. Any other flag fills the sell quantity.
            if (order.flag == 'B')
            {
                context.tradeAction.setBuyQuantity(order.title, order.major);
            }
            else
            {
                context.tradeAction.setSellQuantity(order.title, order.major);
            }
            context.tradeAction.setPrice(order.label);

            // Redirect to the trade tab and set active order parameters if requested
            if (redirect)
            {
                // Set active stock+side on the scrollable tab and switch to it.
                context.tradeAction.selectStock(order.title);
                context.tradeAction.setOrderSide(order.title, order.flag);
                openScrollableTab();
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    // List view customization
    public void initListView()
    {
        // Keys and view ids are paired by index, and the keys must match the ones toRowMap writes.
        // isSelected is written by toRowMap but has no column here.
        String columns[] = new String[]{"stkCode", "side", "price", "filled", "status", "outstand", "efoMarkRelated", "efoMarkSent"};
        int ids[] = new int[]{R.id.order_stkCode, R.id.order_side, R.id.order_price, R.id.order_filled, R.id.order_status, R.id.order_outstand, R.id.efo_mark_related, R.id.efo_mark_sent};
        setRowLayout(R.layout.trade_order_list, columns, ids);
        // orderList2 stays null until this line runs, and every refresh calls setAdapter on it.
        orderList2 = (ListView) context.findViewById(R.id.order_list);
    }

    /**
     * Despite the parameter's name, this stores a row layout id. updateOrders4 passes it to
     * OrderAdapter together with fromKeys and toIds.
     */
    public void setRowLayout(int sortMode, String[] columns, int[] ids)
    {
        this.sortMode = sortMode;
        fromKeys = columns;
        toIds = ids;
    }

    // Filter criteria spinner + sort drop down list
    public void initFilters()
    {
        try
        {
            // Filter criteria
            filterSpinner = (Spinner) context.findViewById(R.id.trade_filter_spinner);
            // The spinner is set from filterIndex before its listener is attached.
            syncFilterSpinner();
            filterSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
            {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
                {
                    // Positions 0 to 4 are copied into filterIndex. Any other position keeps the
                    // old filter but still refreshes.
                    switch (position)
                    {
                        case 0:
                            filterIndex = 0;
                            break;
                        case 1:
                            filterIndex = 1;
                            break;
                        case 2:
                            filterIndex = 2;
                            break;
                        case 3:
                            filterIndex = 3;
                            break;
                        case 4:
                            filterIndex = 4;
                            break;
                        default:
                            break;
                    }
                    refreshOrders();
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent)
                {
                }
            });
            // Ordering configuration
            sortSpinner = (Spinner) context.findViewById(R.id.trade_sort_spinner);
            syncSortSpinner();
            sortSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
            {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
                {
                    // Sort positions map as 0→11, 1→10 and 2→12. syncSortSpinner maps them back
                    // the other way. Other positions keep the current sortMode2.
                    switch (position)
                    {
                        case 0:
                            sortMode2 = 11;
                            break;
                        case 1:
                            sortMode2 = 10;
                            break;
                        case 2:
                            sortMode2 = 12;
                            break;
                        default:
                            break;
                    }
                    refreshOrders();
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent)
                {
                }
            });
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    /**
     * Nothing is removed here. The order at the position is only handed to
     * orderController.showOrderDetail.
     */
    public void deleteOrder(int listPosition)
    {
        try
        {
            ExtendedQuote order = getOrder(listPosition);
            orderController.showOrderDetail(order);
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    /**
     * A filterIndex outside 0 to 4 leaves the spinner unchanged. filterSpinner must already have
     * been looked up, which initFilters does before calling this.
     */
    public void syncFilterSpinner()
    {
        switch (filterIndex)
        {
            case 0:
                filterSpinner.setSelection(0);
                break;
            case 1:
                filterSpinner.setSelection(1);
                break;
            case 2:
                filterSpinner.setSelection(2);
                break;
            case 3:
                filterSpinner.setSelection(3);
                break;
            case 4:
                filterSpinner.setSelection(4);
                break;
            default:
                break;
        }
    }

    /**
     * The reverse of the sort listener's mapping. For example, sortMode2 = 10 selects position 1.
     * Any other value leaves the spinner unchanged.
     */
    public void syncSortSpinner()
    {
        switch (sortMode2)
        {
            case 11:
                sortSpinner.setSelection(0);
                break;
            case 10:
                sortSpinner.setSelection(1);
                break;
            case 12:
                sortSpinner.setSelection(2);
                break;
            default:
                break;
        }
    }

    /**
     * A null or empty orderBook skips sorting and keeps the old rows. The adapter is still created
     * if it is missing, so getAdapter is non-null after the first call.
     */
    public void updateOrders4(ExtendedQuote[] orderBook, int filterState, int sortState)
    {
        if (orderBook != null && orderBook.length > 0)
        {
            updateOrdersSorted(orderBook, filterState, sortState);
        }
        if (orderAdapter == null)
        {
            orderAdapter = new OrderAdapter(context, rows, sortMode, fromKeys, toIds, callback);
        }
    }
}
