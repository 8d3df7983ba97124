/*
 * Turns an array of Label items into row maps, each holding the subtitle under "itemCode" and the
 * width as text under "netQty", and exposes them through a PortfolioCodeAdapter.
 */
package app.trade2;

import android.content.Context;
import android.widget.SimpleAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import app.adapter.PortfolioCodeAdapter;
import app.model.Label;

public class TradeFutureListAdapter {
  
  private Context c = null;
  public Label[] items = null;
  private int resultId = 0;
  private int[] layoutIds;
  private String[] fieldKeys;
  private ArrayList<Map<String, Object>> listItem = null;
  private PortfolioCodeAdapter adapter;
    public TradeFutureListAdapter(Context c){
      this.c=c;
      listItem = new ArrayList<Map<String, Object>>();
    }
    public SimpleAdapter getAdapter()
    {
        return adapter;
    }

private boolean fillRows(int printFlags, Label[] items) {

    listItem.clear();
    this.items = items;
    for (int i = 0; i < items.length; i++) {
      listItem.add(makeRow(items[i].subtitle,items[i].width+""));
     }

    return false;
  }
  
  private static HashMap<String, Object> makeRow(String subTitle,String netQty) {
      HashMap<String, Object> map = new HashMap<String, Object>();
      map.put("itemCode", subTitle);
      map.put("netQty", netQty);
      return map;
  }

  public void setViewMapping(int rid, String[] fields, int[] ids) {
    this.resultId = rid;
    this.fieldKeys = fields;
    this.layoutIds = ids;
  }
  public void setItems(Label[] items) {
      if (items != null)
          fillRows(0, items);
     // The adapter is built only once, on the first setItems, using the mapping from
     // setViewMapping, so that mapping must be set before then. Later calls refill the same
     // listItem list the adapter already holds, and a null array leaves the rows as they were.
     if(adapter==null)
      adapter =new PortfolioCodeAdapter(c,listItem, resultId, fieldKeys, layoutIds);
  }
}
