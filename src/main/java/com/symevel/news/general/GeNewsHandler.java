/*
 * Drives a news screen that swaps layouts inside one content container, shows a paged headline
 * list, and opens articles either one at a time or in a flipper. Requests go out through the
 * IfMODEL. Results are read back from its client store when modeChecking is called with 451 for
 * headers or 452 for content. ListCacheCtrl is the shared state: it gathers the fetched pages,
 * tracks the current page number and the selection, and supplies the newer and older neighbours
 * the flipper pages through. inital must run before binderOk or any refresh, because those use the
 * list view it looks up.
 */
package com.symevel.news.general;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.symevel.R;
import com.symevel.news.ListCacheCtrl;
import com.symevel.news.NewsAdapter;
import com.symevel.news.NewsFlipper;
import com.symevel.news.PageItem;
import com.symevel.synmon.SynMonStore;

import zennevio.mobile.client.CltStore;
import zennevio.mobile.client.CltStore.GN_NewsContent;
import zennevio.mobile.client.CltStore.GN_NewsHeader;
import zennevio.mobile.client.CltStore.GN_NewsHeaderList;
import zennevio.mobile.interfaces.IfMODEL;
import zennevio.mobile.objects.GeneralNewsFilter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

public class GeNewsHandler {
	private Activity activity = null;
	private ListView newsList = null;
	private NewsAdapter newsAdapter = null;
	private IfMODEL model = null;
	private CltStore ctlStore = null;
	/**
	 * Page size sent with every header request; a byte because reqGeneralNewsHeader takes it as a
	 * byte-sized count.
	 */
	private byte headerPerPage = 20;
	/**
	 * Header of the article whose content was last requested; refreshContentFlipper pairs incoming
	 * content with it, so every requestContent call site sets it too.
	 */
	private GN_NewsHeader curReqHdr = null;
	private NewsFlipper flipper = null;
	/**
	 * One cache instance is shared with every adapter built here, so rebuilding the adapter keeps
	 * the accumulated pages.
	 */
	private ListCacheCtrl listCache = new ListCacheCtrl();
	/**
	 * Saved scroll state: adapter index of the first visible row and the pixel offset of its top
	 * edge.
	 */
	private int firstVisiblePos = 0;
	private int topPos = 0;
	private LinearLayout.LayoutParams contentViewLayoutParams = null;
	public LinearLayout contentViewLayout = null;
	/**
	 * Starts at -1 so the first setCurSwitchLayout call always inflates its layout.
	 */
	private int currentViewId = -1;
	
	// Synamon relative.
	private boolean _isSynMonMode = false;
	// The filters of the last header request, so that the next page is of the same list.
	private GeneralNewsFilter[] headerFilters;
  /**
   * Picks which branch reqNewsHeader(boolean) takes: headers filtered by SynMonStore keys, or no
   * filter at all.
   */
  public void setSynMonMode(boolean synMon){ _isSynMonMode = synMon; }
	
	/**
	 * Construction only goes through getNewInstance, which returns a fresh handler on each call.
	 */
	private GeNewsHandler(){}
	public static final GeNewsHandler getNewInstance(){
		return new GeNewsHandler();
	}
	
	/**
	 * The request methods dereference the model without a null check, so it must be set before any
	 * request; the refresh methods instead return early while it is null.
	 */
	public void setIfModel(IfMODEL model){
		this.model = model;
	}
	
	public Activity getActivity(){
		return this.activity;
	}
	public void setLang(int lang){
		this.lang = lang;
	}
	
	// GN_NewsHeaderList. (message)
	// GN_NewsHeader.    (item.)
	
	
	public void inital(final Activity activity){
    // Must come first: it sets the container and layout params that setCurSwitchLayout uses, and
    // news_world must be inflated before newsList can be found in it.
    setSwitchLayoutMode(activity);
    setCurSwitchLayout(R.layout.news_world);
    this.activity = activity;
		newsList = (ListView)activity.findViewById(R.id.newsList);
		newsList.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Rows past the cached items are placeholders (the dash rows or the no-info row),
				// so clicks on them are ignored.
				if(position < listCache.getPageItemsSize()){
					// Set current request news header.
					GN_NewsHeader gnHdr = (GN_NewsHeader)(listCache.selectPageItem(position).item);
					// Content arrives later through modeChecking(452); curReqHdr tells
					// refreshContentFlipper which header the content belongs to.
					requestContent( gnHdr.newsId );
					curReqHdr = gnHdr;
					Log.d("NEWS", "onItemClick():arg2="+position+", arg3="+id);
				}
			}//onItemClick.
		});
	}
	/**
	 * Fills the list with three dash rows so it is not empty before the first header page arrives.
	 */
	public void binderOk(){
		List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
		Map<String, Object> m;
		for (int i = 0; i < 3; i++) {
			m = new HashMap<String, Object>();
			m.put("time", "---");
			m.put("header", "---");
			data.add(m);
		}
    newsAdapter = new NewsAdapter(activity,data,R.layout.rel_news_list,new String[] { "time", "header" }, new int[] { R.id.rel_news_time, R.id.rel_news_header });
    newsAdapter.setListCache(listCache);
    newsList.setAdapter(newsAdapter);
			
	}
	private void saveListPos(){
		firstVisiblePos = newsList.getFirstVisiblePosition();
		View v = newsList.getChildAt(0);
		// With no child rows the offset falls back to 0, so restoring puts the first saved
		// position at the top.
		topPos = (v == null) ? 0 : v.getTop();
		Log.d("NEWS", "[SAVE]firstVisiblePos="+firstVisiblePos+", topPos="+topPos);
	}
	private void restoreListPos(){
    newsList.setSelectionFromTop(firstVisiblePos, topPos);
	}
	
	public void hasItemSelected(boolean hasItemSelected){
		listCache.setHasItemSelected( hasItemSelected );
	}
	/**
	 * One-shot jump: scrolls the cache's current index to the top, then clears the flag so later
	 * refreshes keep the user's scroll position.
	 */
	public void goSelItem(){
		if( listCache.hasItemSelected() ){
			Log.d("NEWS", "hasItemSelected="+listCache.hasItemSelected()+
					", curIdx="+listCache.getCurIdx() );
			newsList.setSelectionFromTop(listCache.getCurIdx(), 0);
			listCache.setHasItemSelected(false);
		}
	}
	
  public void setSwitchLayoutMode(Activity activity){
    this.activity = activity;
    activity.setContentView(R.layout.trade_content);
    contentViewLayout = (LinearLayout) this.activity.findViewById(R.id.trade_ContentViewLayout);
    contentViewLayoutParams = new LinearLayout.LayoutParams( LinearLayout.LayoutParams.FILL_PARENT,
        LinearLayout.LayoutParams.FILL_PARENT);
  }
  /**
   * Does nothing if the layout is already shown; otherwise replaces the container's only child and
   * takes focus so trackball movement stays within this panel.
   */
  public void setCurSwitchLayout(int layoutId){
    if( currentViewId != layoutId ){
      try{
        currentViewId = layoutId;
        LayoutInflater mInflater = LayoutInflater.from(activity);
        View curGroup = mInflater.inflate( layoutId, null );
        contentViewLayout.removeAllViews();
        contentViewLayout.addView(curGroup, contentViewLayoutParams );
        
        contentViewLayout.setFocusable(true); 
        // the touch of trackball will change focus to view in default,
        // we need to keep the focus in the side panel.
        contentViewLayout.setFocusableInTouchMode(true);
        contentViewLayout.requestFocus();
        
      }catch( Exception e ){ e.printStackTrace(); }
  
      // Switching layouts creates a new flipper or drops the old one, so flipper state does not
      // survive a round trip to the list.
      if (layoutId == R.layout.news_world) {
        flipper = null;
      }
      else if (layoutId == R.layout.news_world_flipper) {
        flipper = new NewsFlipper(this);
      }
    }
  }
  public int getCurrentViewId(){ return currentViewId; }
  


	/**
	 * Appends the store's latest header page to the cache, then rebuilds the whole adapter from
	 * all cached items. A new adapter resets scrolling, which is why case 451 saves the position
	 * before this runs and restores it after.
	 */
	private void refreshNewsList(){
		if(model==null)return;
		ctlStore = model.getClientStore();
		GN_NewsHeaderList gnHdrList = ctlStore.getGeneralNewsHeader();

		listCache.addPageItems(gnHdrList.total_page, gnHdrList.page_no, gnHdrList.headers);

		List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
		Map<String, Object> tmpMap = null;
		int listSize = listCache.getPageItemsSize();
		if(listSize>0){
			for(int i=0; i < listSize; i++){
		    PageItem pageItem = listCache.getPageItem(i);
				tmpMap = new HashMap<String, Object>();
				tmpMap.put("time", pageItem.timeStp);
				tmpMap.put("header", pageItem.hdrStr);
				data.add(tmpMap);
			}
		}else{
			Resources res = activity.getApplicationContext().getResources();
			tmpMap = new HashMap<String, Object>();
			tmpMap.put("time", "---");
			tmpMap.put("header", res.getString(R.string.stock_no_info) );
			data.add(tmpMap);
		}
    newsAdapter = new NewsAdapter(activity,data,R.layout.rel_news_list,new String[] { "time", "header" }, new int[] { R.id.rel_news_time, R.id.rel_news_header });
    newsAdapter.setListCache(listCache);
    newsList.setAdapter(newsAdapter);
    // When scrolling stops at the last row, the next page is fetched if one remains; for example,
    // pageNum 2 of 5 requests page 3. At the end a toast reads END. Stopping at the first row
    // shows HEAD.
    newsList.setOnScrollListener(new OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if(scrollState == SCROLL_STATE_IDLE)
				{
					if(view.getLastVisiblePosition() == view.getCount()-1){
						if( listCache.getPageNum() < listCache.getTotalPageNum() ){
						  reqNewsHeaderNext();
							Log.d("NEWS", "[SCROLL][1]firstVisiblePos="+view.getFirstVisiblePosition()+
								" lastVisiblePos="+view.getLastVisiblePosition()+
								", getCount="+ view.getCount() +
								", pageNum="+ listCache.getPageNum() +
								", totalPage="+ listCache.getTotalPageNum());
						}else{
						  // End
						  printToast( view.getContext(), "END" );
						}
					}else if(view.getFirstVisiblePosition() == 0){
					  // Head.
						Log.d("NEWS", "[SCROLL][2]firstVisiblePos="+view.getFirstVisiblePosition()+
								" lastVisiblePos="+view.getLastVisiblePosition()+
								", getCount="+ view.getCount() +
								", pageNum="+ listCache.getPageNum() +
								", totalPage="+ listCache.getTotalPageNum());
					  printToast( view.getContext(), "HEAD" );
					}
				}
			}
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			}
		});
	}
	/**
	 * Returns true for 450, 451 and 452, meaning the mode was handled here, and false for any
	 * other id. 450 is accepted but changes nothing.
	 */
	public boolean modeChecking(int modeId){
		boolean isMode = true;
		switch(modeId){
		  case 450:
		    break;
		  case 451:
	      saveListPos();
				refreshHeader();
				restoreListPos();
				goSelItem();
		    break;
		  case 452:
		    // Only on the first switch to the flipper layout: the flipper is new, so it is given
		    // the current item and its newer and older neighbours.
		    if( getCurrentViewId() != R.layout.news_world_flipper ){
          setCurSwitchLayout(R.layout.news_world_flipper);
          flipper.setPageKeys( listCache.getNewerPageItems(), 
  	          listCache.getCurPageItem(), listCache.getOlderPageItems() );
		    }
	    	refreshContentFlipper();
		    break;
			default:
				isMode = false;
				break;
		}
		return isMode;
	}
	
	/**
	 * Stores the arrived content under the current header's id. If the flipper then returns
	 * another item, that item's content is requested and the next 452 repeats this step. Once it
	 * returns null, the flipper view is shown.
	 */
	public void refreshContentFlipper(){
		if(model==null) return;
    ctlStore = model.getClientStore();
    GN_NewsContent gnCt =  ctlStore.getGeneralNewsContent();
    if( gnCt != null && curReqHdr != null ){
    	String newsId = curReqHdr.newsId + "";
    	flipper.setPageContent(newsId, PageItem.getHdrStr(curReqHdr), gnCt.content);
    	PageItem pageItem = flipper.reqPageItem();
    	if(pageItem != null){
  	    GN_NewsHeader gnHdr = (GN_NewsHeader)(pageItem.item);
        requestContent( gnHdr.newsId );
        curReqHdr = gnHdr;
    	}else{
      	flipper.showView();
      	flipper.printContent();
    	}
    }
	}

	/**
	 * Moves the cache window toward older items, gives the flipper the new neighbours and requests
	 * the first item it asks for. Does nothing when no older item exists.
	 */
	public void requestPrevItems(){
		if( listCache.hasOlderPageItem() ){
    	listCache.nextOlderPageItems();
    	flipper.setPageKeys(listCache.getNewerPageItems(), listCache.getCurPageItem(), listCache.getOlderPageItems() );
    	PageItem pageItem = flipper.reqPageItem();
    	if( pageItem != null ){
      	GN_NewsHeader gnHdr = (GN_NewsHeader)(pageItem.item);
  	    requestContent( gnHdr.newsId );
        curReqHdr = gnHdr;
        Log.d("[FLIPPER]", "[PREV_REQ]newsId="+ curReqHdr.newsId +", txt="+ curReqHdr.header );
    	}else{
        Log.d("[FLIPPER]", "[PREV_REQ]no prev item.");
    	}
    }
	}

	/**
	 * Same as requestPrevItems, but moves toward newer items.
	 */
	public void requestNextItems(){
		if( listCache.hasNewerPageItem() ){
    	listCache.nextNewerPageItems();
    	flipper.setPageKeys(listCache.getNewerPageItems(), listCache.getCurPageItem(), listCache.getOlderPageItems() );
    	PageItem pageItem = flipper.reqPageItem();
    	if( pageItem != null ){
      	GN_NewsHeader gnHdr = (GN_NewsHeader)(pageItem.item);
  	    requestContent( gnHdr.newsId );
  	    curReqHdr = gnHdr;
  	    Log.d("[FLIPPER]", "[PREV_REQ]newsId="+ curReqHdr.newsId +", txt="+ curReqHdr.header );
    	}else{
  	    Log.d("[FLIPPER]", "[NEXT_REQ]no prev item.");
    	}
    }
	}
	
	
	
	/**
	 * Long toast, centred vertically, used for the list's end and head hints.
	 */
	private void printToast(Context context, String hint)
	{
		Toast t = Toast.makeText(context,hint,Toast.LENGTH_LONG);
		t.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
		t.show();
	}
	
	
	// refresh only.
	public void refreshHeader(){
	  refreshNewsList();
	}
	
	
	  // Request a list.
	private int lang = 2;
	/**
	 * In SynMon mode, each key that parses as an integer becomes a market id and other keys are
	 * dropped. For example, keys {"700","abc","5"} give {700,5}. Those ids go into one filter,
	 * built with the same type argument 2 on every call. With no keys at all, nothing is
	 * requested.
	 */
	public void reqNewsHeader(boolean firstPage){
    if( _isSynMonMode ){
      String[] syns = SynMonStore.getInstance().getKeys();
      if( syns.length > 0 ){
        Vector<String> vec = new Vector<String>();
        for( int i=0; i<syns.length; i++ ){
          try{
            Integer.parseInt( syns[i] );
            vec.add( syns[i] );
          }catch( Exception e){}
        }
        int len = vec.size();
        int[] marketIds = new int[len];
        for( int i=0; i<len; i++ ) marketIds[i] = Integer.parseInt( vec.get(i) );
        reqNewsHeader(new GeneralNewsFilter[]{new GeneralNewsFilter(2, marketIds)},
            firstPage);
      }
    }else{
      reqNewsHeader( null, firstPage );
    }
	}
  /**
   * The filters are kept so reqNewsHeaderNext pages through the same list. firstPage asks for page
   * 1; otherwise the page the cache currently holds is requested again.
   */
  public void reqNewsHeader(final GeneralNewsFilter[] filters, boolean firstPage){
    headerFilters = filters;
    if( firstPage ){
      model.reqGeneralNewsHeader(filters, lang, headerPerPage, 1);
    }else{
      model.reqGeneralNewsHeader(filters, lang, headerPerPage, listCache.getPageNum());
    }
  }
    
  /**
   * Asks for the page after the last one fetched, for example 3 then 4, using the filters saved by
   * reqNewsHeader.
   */
  private void reqNewsHeaderNext(){
    int nowFetchedPageNum = listCache.getPageNum();
    model.reqGeneralNewsHeader(headerFilters, lang, headerPerPage, (nowFetchedPageNum+1));
  }

  /**
   * Uses the current lang, so a setLang call affects all later header and content requests.
   */
  public void requestContent(int newsId){
    model.reqGeneralNewsContent(lang, newsId);
  }

}
