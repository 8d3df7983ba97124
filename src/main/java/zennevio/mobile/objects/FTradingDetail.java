/*
 * Mutable record of one trade: side, product code and name, time, price, volume and order number.
 */
package zennevio.mobile.objects;

public class FTradingDetail {
	public char side;
	/** product code */
	public String productCode = "";
	public String time = "";
	/** product name */
	public String name = "";
	public int price;
	public int vol;
	public String orderno = "";
}
