/*
 * Mutable record of one trade detail: security code, side, reference group, price, quantity, time,
 * order quantity and broker.
 */
package zennevio.mobile.objects;

public class OrderDetail {
	public String sctyCode;
	public char tradeSide;
	public long tradeRefGroup;
	public float tradePrice;
	public int tradeQty;
	public String tradeTime;
	public int orderOutQty;
	public int broker;
}
