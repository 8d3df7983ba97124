/*
 * Mutable record of a stock code with on-hand and in-transit quantities and a currency symbol.
 */
package zennevio.mobile.objects;

public class StkOnHand {
	public String stkCode;
	public int onHand;
	public int inTransit;
	/** Currency symbol */
	public String currencySymbol = null;
}
