/*
 * Flattens separately delivered pages of items into one ordered list and keeps a cursor over it
 * for stepping between neighbouring items. addPageItems stores each page by number in a sorted map
 * and rebuilds the flat list in ascending page order. The navigation methods treat lower indexes
 * as newer and higher ones as older. The cursor is not adjusted when pages arrive, so adding a
 * lower-numbered page shifts which item it points at.
 */
package com.symevel.news;

import java.util.ArrayList;
import java.util.TreeMap;

public class ListCacheCtrl {
	private ArrayList<PageItem> cacheArray;
	/**
	 * These hold the values from the latest addPageItems call, not the highest ones seen.
	 */
	private int pageNumTmp, totalPageNumTmp;
	private int curIdx;
	private boolean isSelected;
	private TreeMap<Integer, PageItem[]> pageMap;
	
	public ListCacheCtrl() {
		cacheArray = new ArrayList<PageItem>();
		pageNumTmp = 1;
		totalPageNumTmp = 0;
		curIdx = 0;
		pageMap = new TreeMap<Integer, PageItem[]>();
		isSelected = false;
	}
	
	public PageItem getPageItem(int idx) {
		return cacheArray.get(idx);
	}
	public int getCurIdx() { return curIdx; }	        

    /**
     * There is no bounds check: an index outside the cache throws IndexOutOfBoundsException and
     * leaves curIdx set to that index.
     */
    public PageItem selectPageItem(int idx) {
    	curIdx = idx;
    	return cacheArray.get(idx);
    }
	
    public boolean hasOlderPageItem() {
    	int cacheSize = cacheArray.size();
    	if(curIdx < cacheSize-1)
    		return true;
    	return false;
    }
    
    public boolean hasNewerPageItem() {
    	int cacheSize = cacheArray.size();
    	if(curIdx > 0 && cacheSize > 0)
    		return true;
    	return false;
    }
   
    public PageItem getCurPageItem() {
    	int cacheSize = cacheArray.size();
    	PageItem tmpItem = null;
    	
    	// Returns null when the cursor lies past the end, for example on an empty cache.
    	if(curIdx < cacheSize) {
    		tmpItem = cacheArray.get(curIdx);
    	}
    	return tmpItem;
    }
    
    public PageItem nextOlderPageItems() {
    	int cacheSize = cacheArray.size();
    	PageItem tmpItem = null;
    	if(curIdx < cacheSize-1) {
    		tmpItem = cacheArray.get(++curIdx);
    	}
    	return tmpItem;
    }
    
    public PageItem nextNewerPageItems() {
    	int cacheSize = cacheArray.size();
    	PageItem tmpItem = null;
    	if(curIdx > 0 && cacheSize > 0) {
    		// Clamps a cursor that lies beyond the end before stepping: with 3 items and curIdx 5,
    		// the cursor becomes 2 and the last item is returned.
    		tmpItem = cacheArray.get(curIdx = Math.min(curIdx, cacheSize) - 1);
    	}
    	return tmpItem;
    }
    
    /**
     * This and getNewerPageItems peek with the same bounds as the next methods but leave curIdx
     * unchanged.
     */
    public PageItem getOlderPageItems() {
    	int cacheSize = cacheArray.size();
    	PageItem tmpItem = null;
    	if(curIdx < cacheSize-1) {
    		tmpItem = cacheArray.get(curIdx+1);
    	}
    	return tmpItem;
    }
    
    public PageItem getNewerPageItems() {
    	int cacheSize = cacheArray.size();
    	PageItem tmpItem = null;
    	if(curIdx > 0 && cacheSize > 0) {
    		tmpItem = cacheArray.get(Math.min(curIdx, cacheSize)-1);
    	}
    	return tmpItem;
    }
    
    public int getPageItemsSize() {
    	return cacheArray.size();
    }
    
    public int getPageNum() {
    	return pageNumTmp;
    }
    
    public int getTotalPageNum() {
    	return totalPageNumTmp;
    }
    
    public boolean hasItemSelected() {
    	return isSelected;
    }
    
    public void setHasItemSelected(boolean hasSelected) {
    	isSelected = hasSelected;
    }
    
    public void addPageItems(int totalPageNum, int pageNum, Object[] obs) {
    	totalPageNumTmp = totalPageNum;
    	pageNumTmp = pageNum;
    	
    	ArrayList<PageItem> tmpAllLst = new ArrayList<PageItem>();
    	for(int i=0; i<obs.length; i++) {
    		PageItem item = new PageItem();
    		item.setItem(obs[i]);
    		tmpAllLst.add(item);
    	}
    	// A repeated page number replaces that page's earlier items.
    	pageMap.put(pageNum, tmpAllLst.toArray(new PageItem[0]));
    	
    	// rebuild the flat cache from all pages in page-number order
    	cacheArray.clear();
    	for(PageItem[] tmpArray : pageMap.values()) {
    		for(int i=0; i<tmpArray.length; i++)
    			cacheArray.add(tmpArray[i]);
    	}
    }
}
