package zennevio.mobile.objects;

/**
 * The string fields start empty rather than null. The numeric fields, including dateType, start at
 * 0.
 */
public class FOOrder {	
	public char side;
	/** product code */
	public String productCode = "";
	/** trade code */
	public String tradeCode = "";
	/** product name */
	public String productName = "";
	public char status;
	public String time = "";
	public char type;
	public int price;
	public int vol;
	public int filled;
	public int reduce;
	/** the reject volume */
	public int reject;
	/** the outstand volume */
	public int outstand;

	public int dateType = 0;

}
