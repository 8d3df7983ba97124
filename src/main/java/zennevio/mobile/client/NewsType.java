/*
 * Pairs a news type id with its display name; both are set once in the constructor.
 */
package zennevio.mobile.client;

public class NewsType {
	private short newsTypeId = 0;
	private String name = null;
	
	public NewsType(short newsTypeId, String name){
		this.newsTypeId = newsTypeId;
		this.name = name;
	}
	
	public short getNewsTypeId(){
		return newsTypeId;
	}
	
	public String getName(){
		return name;
	}
}
