/*
 * Runs a news screen that swaps inflated layouts inside one container, fills a ListView from paged
 * headers kept in listCache, and shows article text in a NewsFlipper. Requests go out through the
 * model's reqNewsHeader and reqNewsContent, and results are read back from its client store when
 * modeChecking receives a matching mode code. inital must run first, because it sets the activity
 * and finds the list view, and setIfModel must be called before any request or refresh. curReqHdr
 * records the last article requested, and refreshContentFlipper reads it.
 */
package com.symevel.news;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.symevel.R;

import zennevio.mobile.client.CltStore;
import zennevio.mobile.client.NewsHeader;
import zennevio.mobile.interfaces.IfMODEL;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NewsHandler {

	/**
	 * Page size sent with every header request; as a byte it cannot exceed 127.
	 */
	private byte headerPerPage = 20;
	/**
	 * Set by item clicks and flipper paging, and read by refreshContentFlipper without a null
	 * check.
	 */
	private NewsHeader curReqHdr = null;
	/**
	 * Holds the received header pages, the selected index, and the newer and older neighbours that
	 * the flipper is keyed with.
	 */
	private ListCacheCtrl listCache = new ListCacheCtrl();
	private CltStore ctlStore;
	private ListView newsList;
	private NewsFlipper flipper;

	public LinearLayout contentViewLayout = null;
	private LinearLayout.LayoutParams newsViewLayoutParams;
	/**
	 * -1 matches no layout id, so the first setCurSwitchLayout call always inflates.
	 */
	private int newsViewId = -1;
	/**
	 * Captured by saveListPos and reapplied by restoreListPos after the adapter has been replaced.
	 */
	private int firstVisiblePos = 0, topPos = 0;

	private NewsAdapter newsAdapter = null;

	private boolean stringArrayDisplayFormat = false;
	private boolean stringArrayDisplayFormat2 = false;

	/**
	 * Instances come only from getNewInstance.
	 */
	private NewsHandler() {
		super();
	}

	public static final NewsHandler getNewInstance() {
		return new NewsHandler();
	}

	private IfMODEL modelTmp;
	private short newsTypeTmp;
	private Activity activityTmp;

	public void setIfModel(IfMODEL mdl) {
		modelTmp = mdl;
	}
	
	public Activity getActivity() {
		return activityTmp;
	}

	/**
	 * setSwitchLayoutMode must run first because it sets activityTmp and the container that
	 * setCurSwitchLayout inflates into. newsList can only be found after news_world has been added
	 * to that container.
	 */
	public void inital(Activity activity, short newsType) {

		setSwitchLayoutMode(activity);

		setCurSwitchLayout(R.layout.news_world);

		activityTmp = activity;
		newsList = (ListView) activityTmp.findViewById(R.id.newsList);
		newsTypeTmp = newsType;
		newsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
				PageItem pageItem = listCache.selectPageItem(position);
				// The cast assumes that every cached item behind a clicked row is a NewsHeader.
				NewsHeader hdr = (NewsHeader) pageItem.item;

				requestContent(hdr.getNewsTypeId(), hdr.getNewsId());
				curReqHdr = hdr;
				Log.d("NEWS", "onItemClick():arg2=" + position + ", arg3=" + id);
			}
		});
	}

	/**
	 * Shows three "---" placeholder rows until real headers arrive. The adapter gets listCache
	 * here too.
	 */
	public void binderOk() {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();

		for (int i = 0; i < 3; i++) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("time", "---");
			map.put("header", "---");
			list.add(map);
		}

		newsAdapter = new NewsAdapter(activityTmp, list, R.layout.rel_news_list, new String[] { "time", "header" },
				new int[] { R.id.rel_news_time, R.id.rel_news_header });
		newsAdapter.setListCache(listCache);
		newsList.setAdapter(newsAdapter);
	}

	private void saveListPos() {
		firstVisiblePos = newsList.getFirstVisiblePosition();
		View v = newsList.getChildAt(0);
		// With no child rows, for example an empty list, the offset falls back to 0.
		topPos = (v == null) ? 0 : v.getTop();
		Log.d("NEWS", "[SAVE]firstVisiblePos=" + firstVisiblePos + ", topPos=" + topPos);
	}

	private void restoreListPos() {
		newsList.setSelectionFromTop(firstVisiblePos, topPos);
	}

	public void hasItemSelected(boolean flag) {
		listCache.setHasItemSelected(flag);
	}

	/**
	 * Jumps to the selected cache index only once and then clears the flag, so later refreshes
	 * keep the restored position.
	 */
	public void goSelItem() {
		if (listCache.hasItemSelected()) {
			Log.d("NEWS", "hasItemSelected=" + listCache.hasItemSelected() + ", curIdx=" + listCache.getCurIdx());
			newsList.setSelectionFromTop(listCache.getCurIdx(), 0);
			listCache.setHasItemSelected(false);
		}
	}

	/**
	 * This replaces the activity's whole content with trade_content, so any views found earlier
	 * are gone from the screen. inital finds newsList again only after this call.
	 */
	public void setSwitchLayoutMode(Activity activity) {
		activityTmp = activity;
		activityTmp.setContentView(R.layout.trade_content);
		contentViewLayout = (LinearLayout) activityTmp.findViewById(R.id.trade_ContentViewLayout);
		newsViewLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT);
	}

	/**
	 * Does nothing when the id is unchanged. news_world drops the flipper, news_world_flipper
	 * creates a new one, and any other id leaves it as it is.
	 */
	public void setCurSwitchLayout(int subViewId) {
		if (newsViewId != subViewId) {
			try {
				// The id is assigned before inflation, so a failed inflate still records it, and a
				// repeat call with the same id will not retry.
				newsViewId = subViewId;

				LayoutInflater layoutInflater = LayoutInflater.from(activityTmp);
				View newsView = layoutInflater.inflate(newsViewId, null);

				contentViewLayout.removeAllViews();
				contentViewLayout.addView(newsView, newsViewLayoutParams);
				contentViewLayout.setFocusable(true);
				contentViewLayout.setFocusableInTouchMode(true);
				contentViewLayout.requestFocus();
			} catch (Exception e) {
				e.printStackTrace();
			}

			if (newsViewId == R.layout.news_world) {
				flipper = null;
			} else if (newsViewId == R.layout.news_world_flipper) {
				flipper = new NewsFlipper(this);
			}
		}
	}

	public int getCurrentViewId() {
		return newsViewId;
	}

	/**
	 * Merges the client store's latest page into the cache and rebuilds every row from all cached
	 * items. An empty cache gives a single "no info" row instead. Setting a new adapter resets
	 * scrolling, which is why modeChecking saves and restores the position around this call.
	 */
	private void refreshNewsList() {
		ctlStore = modelTmp.getClientStore();
		listCache.addPageItems(ctlStore.newsHeaderTotalPage, ctlStore.newsHeaderPageNo, ctlStore.newsHeaders);

		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		int pageItemsSize = listCache.getPageItemsSize();
		if (pageItemsSize > 0) {
			for (int i = 0; i < pageItemsSize; i++) {
				PageItem pageItem = listCache.getPageItem(i);
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("time", pageItem.timeStp);
				map.put("header", pageItem.hdrStr);
				list.add(map);
			}
		} else {
			Resources resource = activityTmp.getApplicationContext().getResources();
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("time", "---");
			map.put("header", resource.getString(R.string.stock_no_info));
			list.add(map);
		}

		newsAdapter = new NewsAdapter(activityTmp, list, R.layout.rel_news_list, new String[] { "time", "header" },
				new int[] { R.id.rel_news_time, R.id.rel_news_header });
		newsAdapter.setListCache(listCache);
		newsList.setAdapter(newsAdapter);

		newsList.setOnScrollListener(new AbsListView.OnScrollListener() {

			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Acts only when scrolling stops. At the last row it asks for the next page while
				// pages remain, for example at page 2 of 5 it requests page 3, and shows "END"
				// otherwise. At the top it shows "HEAD".
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
					if (view.getLastVisiblePosition() == view.getCount() - 1) {
						if (listCache.getPageNum() < listCache.getTotalPageNum()) {
							requestHeaderNext();

							Log.d("NEWS", "[SCROLL][1]firstVisiblePos=" + view.getFirstVisiblePosition()
									+ " lastVisiblePos=" + view.getLastVisiblePosition() + ", getCount="
									+ view.getCount() + ", pageNum=" + listCache.getPageNum() + ", totalPage="
									+ listCache.getTotalPageNum());
						} else {
							printToast(view.getContext(), "END");

						}
					} else if (view.getFirstVisiblePosition() == 0) {
						Log.d("NEWS", "[SCROLL][2]firstVisiblePos=" + view.getFirstVisiblePosition()
								+ " lastVisiblePos=" + view.getLastVisiblePosition() + ", getCount=" + view.getCount()
								+ ", pageNum=" + listCache.getPageNum() + ", totalPage=" + listCache.getTotalPageNum());
						printToast(view.getContext(), "HEAD");
					}
				}
			}

			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			}
		});

	}

	private void printToast(Context context, String aString) {
		Toast toast = Toast.makeText(context, aString, Toast.LENGTH_LONG);

		toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
		toast.show();
	}

	/**
	 * Returns false for unrecognised codes so the caller knows the mode was not handled here. Only
	 * 400 and 401 do work; the other matched codes only log.
	 */
	public boolean modeChecking(int mode) {
		boolean matched = true;

		if (mode == 400) {
			Log.d("NEWS", "[NEWS]modeChecking(), mode=" + mode + " -> MODE_NEWS");
			// The position is saved before the adapter is replaced and restored after it.
			// goSelItem then runs last and may override it with the selected item.
			saveListPos();
			refreshHeader();
			restoreListPos();
			goSelItem();
		} else if (mode == 411) {
			Log.d("NEWS", "[NEWS]modeChecking(), mode=" + mode + " -> MODE_NEWS_STK");
		} else if (mode == 402) {
			Log.d("NEWS", "[NEWS]modeChecking(), mode=" + mode + " -> MODE_NEWS_TYPES");
		} else if (mode == 401) {
			Log.d("NEWS", "[NEWS]modeChecking(), mode=" + mode + " -> MODE_NEWS_CONTENT");

			// On the first content display, this switches to the flipper layout, which creates the
			// flipper, and seeds it with three page keys. Later calls reuse it.
			if (getCurrentViewId() != R.layout.news_world_flipper) {
				setCurSwitchLayout(R.layout.news_world_flipper);
				flipper.setPageKeys(listCache.getNewerPageItems(), listCache.getCurPageItem(),
						listCache.getOlderPageItems());
			}
			refreshContentFlipper();
		}

		else if (mode == 450) {
			Log.d("NEWS", "[NEWS]modeChecking(), mode=" + mode + " -> MODE_GENERAL_NEWS_TYPE");
		} else if (mode == 451) {
			Log.d("NEWS", "[NEWS]modeChecking(), mode=" + mode + " -> MODE_GENERAL_NEWS_HEADER");
		} else if (mode == 452) {
			Log.d("NEWS", "[NEWS]modeChecking(), mode=" + mode + " -> MODE_GENERAL_NEWS_CONTENT");
		} else {
			matched = false;
		}

		return matched;
	}

	public void refreshHeader() {
		refreshNewsList();
		Log.d("NEWS", "RefreshData(), totalPage=" + ctlStore.newsHeaderTotalPage + ", pageNo="
				+ ctlStore.newsHeaderPageNo + " send ...");
	}

	public void setStringArrayDisplayFormat(boolean aFlag) {
		stringArrayDisplayFormat = aFlag;
	}

	public void setStringArrayDisplayFormat2(boolean aFlag) {
		stringArrayDisplayFormat2 = aFlag;
	}

	/**
	 * Returns early while the content for curReqHdr is null. The first flag ends every line with a
	 * newline. The second flag keeps a line break only where the next line looks like a new item,
	 * and otherwise joins the lines. With neither flag, the lines are concatenated with no
	 * separator.
	 */
	public void refreshContentFlipper() {
		StringBuffer sb;
		ctlStore = modelTmp.getClientStore();
		String[] content = ctlStore.getNewsContent(curReqHdr.getNewsTypeId(), curReqHdr.getNewsId());
		if (content == null)
			return;
		String str = curReqHdr.getNewsId() + "";
		sb = new StringBuffer();
		for (int i = 0; i < content.length; i++) {
			if (stringArrayDisplayFormat)
				sb.append(content[i] + "\n");
			else if (stringArrayDisplayFormat2) {
				// join wrapped lines unless the next line looks like a new item or paragraph
				if (content[i].endsWith(" ") || content[i].startsWith("("))
					sb.append(content[i] + "\n");
				else if (i + 1 < content.length) {
					// Looks at no more than the next line's first three characters so that
					// substring stays in range. For "1. Rates" the prefix "1. " contains "." and
					// the break is kept; for "ab" the length is 2.
					int tmpLen = content[i + 1].length();
					if (tmpLen > 3)
						tmpLen = 3;
					if (content[i + 1].contains(":") || content[i + 1].substring(0, tmpLen).contains(".")
							|| content[i + 1].substring(0, tmpLen).contains(")") || content[i + 1].startsWith("-"))
						sb.append(content[i] + "\n");
					else
						sb.append(content[i]);
				} else
					sb.append(content[i]);
			} else
				sb.append(content[i]);
		}
		String text = sb.toString();
		flipper.setPageContent(str, PageItem.getHdrStr(curReqHdr), text);
		PageItem pItem = flipper.reqPageItem();
		// A non-null item means the flipper still lacks a page. That page's content is requested
		// and curReqHdr moves to it, so showing the flipper waits for a later call.
		if (pItem != null) {
			curReqHdr = (NewsHeader) pItem.item;
			requestContent(curReqHdr.getNewsTypeId(), curReqHdr.getNewsId());
		} else {
			flipper.showView();
			flipper.printContent();
		}
	}

	public void requestItems() {

	}

	/**
	 * Does nothing when there is no older item. Otherwise it shifts the cache window, re-keys the
	 * flipper and requests the first page the flipper still needs. It needs a non-null flipper,
	 * which only exists in the flipper layout.
	 */
	public void requestPrevItems() {
		if (listCache.hasOlderPageItem()) {
			listCache.nextOlderPageItems();
			flipper.setPageKeys(listCache.getNewerPageItems(), listCache.getCurPageItem(), listCache.getOlderPageItems());

			PageItem pItem = flipper.reqPageItem();

			if (pItem != null) {
				NewsHeader hdr = (NewsHeader) pItem.item;
				requestContent(hdr.getNewsTypeId(), hdr.getNewsId());
				curReqHdr = hdr;
				Log.d("[FLIPPER]", "[PREV_REQ]newsTypeId=" + curReqHdr.getNewsTypeId() + ", newsId="
						+ curReqHdr.getNewsId() + ", txt=" + curReqHdr.getHeader());
			} else {
				Log.d("[FLIPPER]", "[PREV_REQ]no prev item.");
			}
		}

	}

	/**
	 * Mirrors requestPrevItems, but moves toward newer items.
	 */
	public void requestNextItems() {
		if (listCache.hasNewerPageItem()) {
			listCache.nextNewerPageItems();
			flipper.setPageKeys(listCache.getNewerPageItems(), listCache.getCurPageItem(), listCache.getOlderPageItems());

			PageItem pItem = flipper.reqPageItem();

			if (pItem != null) {
				NewsHeader hdr = (NewsHeader) pItem.item;
				requestContent(hdr.getNewsTypeId(), hdr.getNewsId());
				curReqHdr = hdr;
				Log.d("[FLIPPER]", "[LIST_NEXT]newsTypeId=" + curReqHdr.getNewsTypeId() + ", newsId="
						+ curReqHdr.getNewsId() + ", txt=" + curReqHdr.getHeader());
			} else {
				Log.d("[FLIPPER]", "[NEXT_REQ]no prev item.");
			}

		}
	}

	public void requestHeader() {
		Log.d("NEWS", "requestHeader(), newsType=" + newsTypeTmp + ", headerPerPage=" + headerPerPage
				+ ", newsPageNum=" + listCache.getPageNum());
		// Requests the cache's current page number again; requestHeaderNext asks for that number
		// plus one.
		modelTmp.reqNewsHeader(newsTypeTmp, headerPerPage, (short) listCache.getPageNum());
	}

	private void requestHeaderNext() {
		short nPageNum = (short) (listCache.getPageNum() + 1);

		Log.d("NEWS", "requestHeaderNext(), newsType=" + newsTypeTmp + ", headerPerPage=" + headerPerPage
				+ ", pageNum=" + nPageNum);
		modelTmp.reqNewsHeader(newsTypeTmp, headerPerPage, nPageNum);
	}

	public void requestContent(short newsTypeId, int newsId) {
		Log.d("[FLIPPER]", "requestContent(), newsType=" + newsTypeId + ", newsId=" + newsId);
		// This only sends the request. The text is read later from the client store by
		// refreshContentFlipper.
		modelTmp.reqNewsContent(newsTypeId, newsId);
	}
}
