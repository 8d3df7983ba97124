/*
 * Holds one news record and the "hh:mm" time and header text derived from it whenever setData is
 * called; both default to "---" until a record of a recognised type arrives.
 */
package app.news;

import app.quote.ClientStore;
import app.quote.NewsEntry;

public class NewsItem {
	public Object data;
	public String header = "---";
	public String time = "---";

	public static String formatTitle(ClientStore.NewsItem newsItem) {
		return newsItem.name.substring(5) + " " +  newsItem.content;
	}
	public static String textOf(NewsEntry newsItem) {
		return newsItem.getTitle();
	}
	public void setData(Object value) {
		this.data = value;
		parse();
	}
	// splits the title into the "hh:mm" time and the header text
	private void parse() {
		if(data instanceof NewsEntry){
			header = ((NewsEntry)data).getTitle();
			String currentTitle = header;
			// Time starts two characters before the first colon, e.g. "AB 09:30 Foo" gives s2=3,
			// time "09:30", header " Foo"; a title with no colon at index 2 or later makes
			// substring throw.
			int s2 = currentTitle.indexOf(":")-2;
			time = currentTitle.substring(s2,s2+5);
			header = header.substring(s2+5);
		}else if(data instanceof ClientStore.NewsItem){
			ClientStore.NewsItem newsItem = (ClientStore.NewsItem)data;
			header  = newsItem.content;
			int idx = newsItem.name.indexOf(":")-2;
			time = newsItem.name.substring(idx,idx+5);
		}
	}
}
