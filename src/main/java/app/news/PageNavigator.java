/*
 * Stores news items in groups keyed by id and flattens them, in ascending id order, into one page
 * list that a single position cursor walks. replaceGroup rebuilds that list on every call but
 * leaves position unchanged, so callers reposition with moveTo or the move methods.
 */
package app.news;

import java.util.ArrayList;
import java.util.TreeMap;

/**
 * 新闻分页管理，获取当前页、上一页和下一页，以及页序等信息。
 */
public class PageNavigator {

	private ArrayList<NewsItem> pages;
	private int groupId = 1;
	private int groupIndex = 0;// 新闻分组顺序指针
	private int position = 0;// 新闻页索引
	private TreeMap<Integer, NewsItem[]> groups; // 新闻分页群组
	private boolean locked = false;

	public PageNavigator() {
		pages = new ArrayList<NewsItem>();
		groups = new TreeMap<Integer, NewsItem[]>();
	}

	public void replaceGroup(int index, int id, Object[] records) {
		groupIndex = index;
		groupId = id;
		ArrayList<NewsItem> items = new ArrayList<NewsItem>();
		for (int i = 0; i < records.length; i++) {
			NewsItem e = new NewsItem();
			e.setData(records[i]);
			items.add(e);
		}
		// put replaces an earlier group with the same id. TreeMap key order decides where a group
		// lands in pages; for example, group 1 with two items and group 3 with one put group 3's
		// item at index 2.
		groups.put(id, items.toArray(new NewsItem[] {}));

		pages.clear();
		for (NewsItem[] ee : groups.values()) {
			for (int i = 0; i < ee.length; i++) {
				pages.add(ee[i]);
			}
		}
	}

	public int getPosition() {
		return position;
	}

	public NewsItem getCurrent() {
		// Returns null rather than throwing when position has moved past the end of pages.
		return (position < pages.size()) ? pages.get(position) : null;
	}

	public NewsItem getPrevious() {
		int slen = pages.size();
		// Math.min clamps a position left beyond the list after pages shrank: position 5 with 3
		// pages returns the page at index 2.
		return (position > 0 && slen > 0) ? pages.get(Math.min(position, slen) - 1) : null;
	}

	public NewsItem getNext() {
		int slen = pages.size();
		return (position < slen - 1) ? pages.get(position + 1) : null;
	}

	public NewsItem getPage(int index) {
		return pages.get(index);
	}

	public int getCount() {
		return pages.size();
	}

	public int getGroupId() {
		return groupId;
	}

	public int getGroupIndex() {
		return groupIndex;
	}

	public boolean isLocked() {
		return locked;
	}

	public boolean hasPrevious() {
		int slen = pages.size();
		return (position > 0) && (slen > 0);
	}

	public boolean hasNext() {
		int slen = pages.size();
		return position < (slen - 1);
	}

	public NewsItem movePrevious() {
		int slen = pages.size();
		NewsItem item = null;
		if (position > 0 && slen > 0) {
			// Applies the same clamp, so the cursor moves back inside the list before stepping
			// back once.
			position = Math.min(position, slen) - 1;
			item = pages.get(position);
		}
		return item;
	}

	public NewsItem moveNext() {
		int slen = pages.size();
		NewsItem item = null;
		if (position < slen - 1) {
			position++;
			item = pages.get(position);
		}
		return item;
	}

	public NewsItem moveTo(int location) {
		// There is no range check: position is assigned before pages.get, so an out-of-range index
		// throws with position already changed.
		position = location;
		return pages.get(location);
	}

	public void setLocked(boolean b) {
		locked = b;
	}
}
