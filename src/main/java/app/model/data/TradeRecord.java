package app.model.data;

/**
 * The string fields start empty rather than null. The numeric and char fields start at zero.
 */
public class TradeRecord
{
	public char openMarker;
	public char closeMarker;
	public int width;
	public int height;
	public int offsetX;
	public int offsetY;
	public int depth;
	public String code = "";
	public String title = "";
	public String note = "";
	public int size;
	public char bullet;
	public String caption = "";
	public int total = 0;
}
