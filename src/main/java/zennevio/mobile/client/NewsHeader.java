/*
 * Holds one news item's type id, item id and header text. The body content lines start as null and
 * are attached later through setContent.
 */
package zennevio.mobile.client;

public class NewsHeader {
	private short newsTypeId = 0;
	private int newsId = 0;
	private String header = null;
	private String[] content = null;
	
	public NewsHeader(short newsTypeId, int newsId, String header){
		this.newsTypeId = newsTypeId;
		this.newsId = newsId;
		this.header = header;
	}
	
	public short getNewsTypeId(){
		return newsTypeId;
	}
	
	public int getNewsId(){
		return newsId;
	}
	
	public String getHeader(){
		return header;
	}

	public String[] getContent() {
		return content;
	}

	public void setContent(String[] strings) {
		this.content = strings;
	}
}
