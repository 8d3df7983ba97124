package app.model.data;

/**
 * tag is null until set, and both indexes default to 0.
 */
public class StockEntry
{
	public String name;
	public String tag = null;
	public int startIndex;
	public int endIndex;
}
