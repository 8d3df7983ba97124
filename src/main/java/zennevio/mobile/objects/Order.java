/*
 * Mutable order record whose only logic is canModify.
 */
package zennevio.mobile.objects;

public class Order {
	public String stkCode;
	public char orderType;
	public char side;
	public char status;
	public int qty;
	public String price;
	public int filled;
	public int reduced;
	public int outstand;
	public float orderPrice;
	public float avgPrice;
	public long orderSeq;
	public long createdtime;
	public long updatedtime;
	public int broker;
	public int sequence;

	public boolean canModify() {
		return (status == 'O' || status == 'Q' || status == 'P');
	}
}
