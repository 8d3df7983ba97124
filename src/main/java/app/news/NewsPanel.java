/*
 * Shows a paged list of news headers and, on demand, a flipper view of article text, both fed from
 * the ClientStore that the ConApi repository exposes. Headers are loaded into a PageNavigator,
 * which also tracks the current position and a locked flag; the list adapter and the flipper both
 * read from it. Item clicks, scrolling to the list end and flips send requests through the
 * repository, and handleMode applies results: mode 400 rebinds the list and 401 formats content
 * into the flipper. Callers need create, setRepository and init before anything else, since
 * listView, activity and repository are set only there.
 */
package app.news;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.symevel.R;

import app.comm.ConApi;
import app.quote.ClientStore;
import app.quote.NewsEntry;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NewsPanel {

	/**
	 * News category passed to every header and content request; set in init.
	 */
	private short newsType;

	private Activity activity;
	private ListView listView;
	private LinearLayout.LayoutParams layoutParams;
	private ItemAdapter adapter = null;

	private byte headerPerPage = 20; // number of headers requested per page

	private ConApi repository; // comm functions,kind of 'model'
	private ClientStore pageInfo;
	/**
	 * -1 means no layout has been inflated yet, so the first setLayout call always inflates.
	 */
	private int layoutId = -1;
	/**
	 * Container inside trade_content that setLayout swaps layouts into; null until attach runs.
	 */
	public LinearLayout contentLayout = null;
	/**
	 * Non-null only while the flipper layout is shown; setLayout sets it to null for the list
	 * layout, so flipper calls before mode 401 would throw NullPointerException.
	 */
	private NewsFlipperController flipper;
	/**
	 * Single holder of the loaded headers, page number, current position and locked flag, shared
	 * with the adapter and the flipper.
	 */
	private PageNavigator newsHeaders = new PageNavigator();
	/**
	 * Entry whose content was last requested; loadContent formats this one, so a click or flip
	 * must set it first.
	 */
	private NewsEntry currentEntry = null;

	/**
	 * Scroll state captured by saveScroll and reapplied by restoreScroll around a list rebind.
	 */
	private int firstVisiblePos = 0;
	private int topOffset = 0;
	/**
	 * Content formatting switches for loadContent; lineBreaks takes precedence over wrapLines when
	 * both are set.
	 */
	private boolean lineBreaks = false;
	private boolean wrapLines = false;

	/**
	 * Private, so instances come only from create.
	 */
	private NewsPanel()
	{}

	public static final NewsPanel create()
	{
		return new NewsPanel();
	}

	private void showToast(Context theContext, String message)
	{
		Toast toast = Toast.makeText(theContext, message, Toast.LENGTH_LONG);
		toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
		toast.show();
	}

	// setup
	private void bindListView()
	{
		// Rebuilds the adapter from the latest store: the navigator's group is replaced, then each
		// NewsItem becomes a map keyed "time" and "header", matching the from and to arrays given
		// to the adapter.
		pageInfo = repository.getClientStore();
		newsHeaders.replaceGroup(pageInfo.marketCode, pageInfo.boardCode, pageInfo.items);

		List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
		int count = newsHeaders.getCount();
		// With no headers, one row carrying the no-info string is shown instead, so the list is
		// never empty.
		if(count > 0){
			for(int i=0;i<count;i++){
				NewsItem newsItem = newsHeaders.getPage(i);
				Map<String, Object> map;
				map = new HashMap<String, Object>();
				map.put("time", newsItem.time);
				map.put("header", newsItem.header);
				data.add(map);
			}
		}else{
			//add dummy message...
			Resources res = activity.getApplicationContext().getResources();
			Map<String, Object> map;
			map = new HashMap<String, Object>();
			map.put("time", "---");
			map.put("header", res.getString(R.string.stock_no_info));
			data.add(map);
		}

		adapter = new ItemAdapter(activity, data, R.layout.rel_news_list
				,
				new String[] { "time", "header" } , new int[] {
				R.id.rel_news_time, R.id.rel_news_header }
		);

		//navigator should be set into adapter, because content will be changed..
		adapter.setNavigator(newsHeaders);

		// Setting a new adapter resets the scroll position, which is why handleMode saves and
		// restores it around this rebind.
		listView.setAdapter(adapter);

		//handle scrolling
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			public void onScrollStateChanged(AbsListView view, int scrollState) {

				// Acts only once scrolling stops, so a fling triggers at most one request.
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {

					int lastVisibleOne = view.getLastVisiblePosition();
					int getCount = view.getCount();

					// Reaching the last row requests the next page while the group id is below the
					// navigator's group index; otherwise an END toast is shown.
					if( lastVisibleOne == getCount-1 ){
						if(newsHeaders.getGroupId() < newsHeaders.getGroupIndex()){
							// request next page
							requestHeaderNext2();
							Log.d("NEWS", "[SCROLL][1]firstVisiblePos=" + view.getFirstVisiblePosition()
									+ " lastVisiblePos=" + view.getLastVisiblePosition() + ", getCount=" + view.getCount()
									+ ", pageNum=" + newsHeaders.getGroupId() + ", totalPage=" + newsHeaders.getGroupIndex());
						}else{
							showToast(view.getContext(), "END");
						}
					}else if(view.getFirstVisiblePosition() == 0){
						// At the top of the list it only logs and shows a HEAD toast; no earlier
						// page is requested.
						Log.d("NEWS", "[SCROLL][2]firstVisiblePos=" + view.getFirstVisiblePosition()
								+ " lastVisiblePos=" + view.getLastVisiblePosition() + ", getCount=" + view.getCount()
								+ ", pageNum=" + newsHeaders.getGroupId() + ", totalPage=" + newsHeaders.getGroupIndex());
						showToast(view.getContext(), "HEAD");
					}
				}

			}

			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
			}
		});
	}

	private void requestHeaderNext2()
	{
		byte thePageCount = headerPerPage;
		// The next page number is the current group id plus one, narrowed to short, e.g. id 2
		// requests page 3 with 20 headers.
		short thePageNumber = (short) newsHeaders.getGroupId();
		thePageNumber += 1;

		Log.d("NEWS", "requestHeaderNext(), newsType=" + newsType + ", headerPerPage="
				+ headerPerPage + ", pageNum="+ thePageNumber);

		repository.requestNewsHeaders(newsType, thePageCount, thePageNumber);
	}

	private void restoreScroll()
	{
		// Position and pixel offset together restore both the row and its partial scroll.
		listView.setSelectionFromTop(firstVisiblePos, topOffset);
	}

	private void saveScroll()
	{
		// Save the current scroll position
		firstVisiblePos = listView.getFirstVisiblePosition();
		View v = listView.getChildAt(0);
		// Offset of the first visible child's top edge; 0 when the list has no children yet.
		topOffset = (v == null) ? 0 : v.getTop();
        Log.d("NEWS", "[SAVE]" + "firstVisiblePos=" + firstVisiblePos + ", topPos=" + topOffset);
	}
	public void attach(Activity values)
	{
		this.activity = values;
		// Replaces the activity's whole content view, so this must run before any findViewById on
		// the news views.
		values.setContentView(R.layout.trade_content);
		contentLayout = (LinearLayout)activity.findViewById(R.id.trade_ContentViewLayout);
		layoutParams = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT);
	}

	/**
	 * Shows three "---" rows while real headers are pending; needs init first because it uses
	 * listView.
	 */
	public void showPlaceholderList() {
		List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
		for(int i=0;i<3;i++){
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("time", "---");
			map.put("header", "---");
			data.add(map);
		}

		adapter = new ItemAdapter(activity, data, R.layout.rel_news_list
				,
				new String[] { "time", "header" } , new int[] {
				R.id.rel_news_time, R.id.rel_news_header }
		);

		//navigator should be set into adapter, because content will be changed..
		adapter.setNavigator(newsHeaders);

		listView.setAdapter(adapter);
	}

	public Activity getActivity() {
		return activity;
	}
	public int getLayoutId() {
		return layoutId;
	}
	public void restoreSelection() {
		// Only a locked navigator, set through setItemSelected, restores its position; the lock is
		// then cleared so later refreshes keep the user's scroll.
		if(newsHeaders.isLocked()){
			Log.d("NEWS", "hasItemSelected="+newsHeaders.isLocked()+", curIdx="+newsHeaders.getPosition());
			listView.setSelectionFromTop(newsHeaders.getPosition(), 0);
			newsHeaders.setLocked(false);
		}
	}
	public void setItemSelected(boolean value) {
		this.newsHeaders.setLocked(value);
	}
	public void init(Activity activity, short newsType) {
		// attach sets activity and contentLayout before setLayout inflates news_world, and that
		// layout must be in place before the newsList lookup below.
		attach(activity);
		setLayout(R.layout.news_world);

		this.activity = activity;
		this.listView = (ListView) activity.findViewById(R.id.newsList);
		this.newsType = newsType;

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// Moves the navigator to the tapped row and casts that item's data to NewsEntry.
				NewsEntry entry = (NewsEntry)(newsHeaders.moveTo(arg2).data);

				// Content arrives later; currentEntry records which entry loadContent should
				// format at that point.
				requestContent2(entry.getNewsType(), entry.getNewsId());
				currentEntry = entry;

				Log.d("NEWS", "onItemClick():" + "arg2=" + arg2 + ", arg3=" + arg3);
			}
		});
	}
	public boolean handleMode(int mode) {
		boolean isHandled=true;
		// Mode 400 rebinds the headers between saving and restoring scroll, then reapplies a
		// locked selection.
		if (mode == 400) {
			Log.d("NEWS", "[NEWS]modeChecking(), mode=" + mode + " -> MODE_NEWS");
			saveScroll();
			refreshData();
			restoreScroll();
			restoreSelection();
		} else if (mode == 411) {
			Log.d("NEWS", "[NEWS]modeChecking(), mode=" + mode + " -> MODE_NEWS_STK");
		} else if (mode == 402) {
			Log.d("NEWS", "[NEWS]modeChecking(), mode=" + mode + " -> MODE_NEWS_TYPES");
		} else if (mode == 401) {
			Log.d("NEWS", "[NEWS]modeChecking(), mode=" + mode + " -> MODE_NEWS_CONTENT");
			// The flipper is created only on the first switch to its layout and is seeded with the
			// navigator's previous, current and next items; later 401 calls only load content.
			if(getLayoutId()!=R.layout.news_world_flipper){
				setLayout(R.layout.news_world_flipper);
				flipper.setItems(newsHeaders.getPrevious(), newsHeaders.getCurrent(), newsHeaders.getNext());
			}
			loadContent();
		} else if (mode == 450) {
			Log.d("NEWS", "[NEWS]modeChecking(), mode=" + mode + " -> MODE_GENERAL_NEWS_TYPE");
		}else if (mode == 451) {
			Log.d("NEWS", "[NEWS]modeChecking(), mode=" + mode + " -> MODE_GENERAL_NEWS_HEADER");
		}else if (mode == 452) {
			Log.d("NEWS", "[NEWS]modeChecking(), mode=" + mode + " -> MODE_GENERAL_NEWS_CONTENT");
		}else {
			// Unknown modes return false so the caller can handle them; the other listed modes are
			// only logged.
			isHandled = false;
		}
		return isHandled;
	}

	public void loadContent() {
		pageInfo = repository.getClientStore();
		// Content is looked up by the type and id of currentEntry; null means it is not in the
		// store yet, and nothing happens.
		String[] rawContent = pageInfo.getKeyedRow(currentEntry.getNewsType(),currentEntry.getNewsId());
		if (rawContent != null) {
			String newsIdStr = ""+currentEntry.getNewsId();
			StringBuffer sb = new StringBuffer();
			for (int i = 0; i < rawContent.length; i++) {
				// we need to handle 2 different cases within content formatting
				if (lineBreaks) {
					sb.append(rawContent[i]).append("\n");// add a line break
				} else if (wrapLines) {
					// this part is to detect paragraphs
					if (!rawContent[i].endsWith(" ") && !rawContent[i].startsWith("(")) {
						if ( (i + 1) < rawContent.length) {
							// Only the first three characters (fewer for a short line) are checked
							// for "." or ")", so "1) x" or "a. b" starts a new line; a colon
							// anywhere or a leading "-" does too.
							int len = rawContent[i + 1].length();
							if (len > 3) {
								len = 3;
							}
							if (rawContent[i + 1].contains(":")
									|| rawContent[i + 1].substring(0, len).contains(".")
									|| rawContent[i + 1].substring(0, len).contains(")")
									|| rawContent[i + 1].startsWith("-") ) {
								sb.append(rawContent[i]).append("\n");
							} else {
								sb.append(rawContent[i]);
							}
						} else {
							sb.append(rawContent[i]);
						}
					} else {
						sb.append(rawContent[i]).append("\n");// add a line break
					}
				} else {
					sb.append(rawContent[i]);
				}
			}
			String text = sb.toString();
			// Stores the formatted text in the flipper under the id string, with the entry's title
			// as its heading.
			flipper.addNews(newsIdStr, NewsItem.textOf(currentEntry), text);
			// request content for an item that is not loaded yet
			NewsItem nextOne = flipper.findEmptyItem();
			if(nextOne != null){
				NewsEntry next = (NewsEntry) nextOne.data;
				requestContent2(next.getNewsType(), next.getNewsId());
				currentEntry = next;
			}else{
				//overwrite content
				flipper.refresh();
				flipper.logViews();
			}
		}
	}

	public void refreshData() {
		bindListView();
		Log.d("NEWS", "RefreshData(), totalPage=" + pageInfo.marketCode
				+ ", pageNo=" + pageInfo.boardCode + " send ...");
	}

	public void requestContent2(short newsType, int newsId) {
		Log.d("[FLIPPER]", "requestContent(), newsType=" + newsType + ", newsId="+ newsId);
		repository.requestNewsContent(newsType, newsId);
	}

	public void requestHeader2() {
		Log.d("NEWS", "requestHeader(), newsType=" + newsType + ", headerPerPage="
				+ headerPerPage + ", newsPageNum="+ newsHeaders.getGroupId());
		// Re-requests the current page, unlike requestHeaderNext2, which asks for the following
		// one.
		repository.requestNewsHeaders(newsType, headerPerPage, (short)newsHeaders.getGroupId());
	}

	public void showNextItem()
	{
		// show next
		if(newsHeaders.hasPrevious()){
			newsHeaders.movePrevious();
			flipper.setItems(newsHeaders.getPrevious(), newsHeaders.getCurrent(), newsHeaders.getNext());

			NewsItem nextItem = flipper.findEmptyItem();
			if(nextItem != null){
				NewsEntry next = (NewsEntry) nextItem.data;
				requestContent2(next.getNewsType(), next.getNewsId());
				currentEntry = next;
				Log.d("[FLIPPER]", "[LIST_NEXT]newsTypeId=" + currentEntry.getNewsType() + ", newsId=" + currentEntry.getNewsId() + ", txt=" + currentEntry.getTitle());
			}else{
				Log.d("[FLIPPER]", "[NEXT_REQ]no prev item.");
			}
		}

	}
	public void showPrevItem()
	{
		// show prev
		if(newsHeaders.hasNext()){
			newsHeaders.moveNext();
			flipper.setItems(newsHeaders.getPrevious(), newsHeaders.getCurrent(), newsHeaders.getNext());

			NewsItem nextItem = flipper.findEmptyItem();
			if(nextItem != null){
				NewsEntry next = (NewsEntry) nextItem.data;
				requestContent2(next.getNewsType(), next.getNewsId());
				currentEntry = next;
				Log.d("[FLIPPER]", "[PREV_REQ]newsTypeId=" + currentEntry.getNewsType() + ", newsId=" + currentEntry.getNewsId() + ", txt=" + currentEntry.getTitle());
			}else{
				Log.d("[FLIPPER]", "[PREV_REQ]no prev item.");
			}
		}

	}
	public void setLayout(int layoutResourceID)
	{
		// The same id is a no-op, so repeated calls keep the current views and flipper.
		if(getLayoutId()!=layoutResourceID){
			try {
				layoutId = layoutResourceID;
				LayoutInflater inflater = LayoutInflater.from(activity);
				// Inflated with no parent; the fill-parent layoutParams from attach size it inside
				// the container.
				View v = inflater.inflate(layoutResourceID, null);
				contentLayout.removeAllViews();
				contentLayout.addView(v, layoutParams);
				contentLayout.setFocusable(true);
				contentLayout.setFocusableInTouchMode(true);
				contentLayout.requestFocus();

			} catch (Exception ex) {
				ex.printStackTrace();
			}
			// The flipper follows the layout id: dropped for the list layout and newly created for
			// the flipper layout, even if inflation threw above.
			if(layoutResourceID==R.layout.news_world){
				flipper= null;
			}else if(layoutResourceID==R.layout.news_world_flipper){
				flipper= new NewsFlipperController(this);
			}
		}
	}

	public void setRepository(ConApi values) {
		this.repository = values;
	}

	public void setWrapLines(boolean values) {
		this.wrapLines = values;
	}
}
