/*
 * Keeps the stock entries that pass a filter as title/value rows for a PortfolioSummaryAdapter.
 * refreshItems filters the array using StockFilter.matches on each entry's tag and creates the
 * adapter only once, so setLayout must run before the first refreshItems. itemAt turns a position
 * in the filtered list back into its entry by running the same filter over the stored array.
 */
package app.futureorder;

import android.content.Context;
import android.widget.SimpleAdapter;

import app.adapter.PortfolioSummaryAdapter;
import app.model.data.StockEntry;
import filter.StockFilter;
import app.trade.TradeFormat;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class PriceListHelper
{
    private Context context = null;
    private PortfolioSummaryAdapter adapter;
    private ArrayList<Map<String, Object>> rows = null;
    private String[] columnNames;
    private int[] columnIds;
    private int layoutId = 0;
    private StockEntry[] items = null;

    public PriceListHelper(Context activity)
    {
        context = activity;
        rows = new ArrayList<Map<String, Object>>();
    }

    /**
     * Clears the rows, keeps the full array for itemAt, and adds a row for each match. It always
     * returns false.
     */
    private boolean filterItems(int filterIndex, StockEntry[] maps)
    {
        boolean isCache = false;
        rows.clear();
        items = maps;
        for (int i = 0; i < maps.length; i++)
        {
            if (StockFilter.matches(filterIndex, maps[i].tag))
            {
                // The value is startIndex plus endIndex, summed before the separators are added.
                // For example, 1200 and 300 give "1500", which is then formatted.
                rows.add(makeRow(maps[i].name, TradeFormat.addThousandsSeparators((maps[i].startIndex + maps[i].endIndex) + "")));
            }
        }
        return isCache;
    }

    private static HashMap<String, Object> makeRow(CharSequence name, String value)
    {
        HashMap<String, Object> row = new HashMap<String, Object>();
        row.put("title", name);
        row.put("value", value);
        return row;
    }

    public SimpleAdapter getAdapter()
    {
        return adapter;
    }

    /**
     * Counts matching entries until the count reaches index. For example, with matches at 0 and 3,
     * index 1 returns items[3]. filterState must be the filter refreshItems used, or the positions
     * will not line up. It returns null when nothing matches at that position.
     */
    public StockEntry itemAt(int index, int filterState)
    {
        if (items != null && index < items.length)
        {
            int i = 0;
            int j = 0;
            while (i < items.length)
            {
                if (StockFilter.matches(filterState, items[i].tag))
                {
                    if (j == index)
                    {
                        return items[i];
                    }
                    j++;
                }
                i++;
            }
        }
        return null;
    }

    public void setLayout(int rowLayoutId, String[] headers, int[] dataIds)
    {
        layoutId = rowLayoutId;
        columnNames = headers;
        columnIds = dataIds;
    }

    /**
     * A null array keeps the previous rows. The adapter is still created on the first call.
     */
    public void refreshItems(StockEntry maps[], int filterIndex)
    {
        if (maps != null)
        {
            filterItems(filterIndex, maps);
        }

        if (adapter == null)
        {
            adapter = new PortfolioSummaryAdapter(context, rows, layoutId, columnNames, columnIds);
        }
    }

}
