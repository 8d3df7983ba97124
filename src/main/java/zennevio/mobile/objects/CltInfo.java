/*
 * Plain holder for client account values: two type constants, an account type, a currency symbol
 * and a long array, with toString writing every field on one line.
 */
package zennevio.mobile.objects;

public class CltInfo {
	public final static int TYPE_CASH = 1;
	public final static int TYPE_MARGIN = 2;
	
	public int type;
	/** Trading account type */
	public int accType;
	public String currSymbol = null;
	public long[] ac = null;
	
	public String toString() {
		StringBuffer buf = new StringBuffer();
		buf.append("CltInfo: ");
		buf.append("accType:");
		buf.append(accType);
		buf.append(" ");
		buf.append("type:");
		buf.append(type);
		buf.append(" ");
		buf.append("currSymbol:");
		buf.append(currSymbol);
		buf.append(" ");
		buf.append("ac:");
		buf.append(" ");
		// A null array adds nothing after the label; otherwise each element is wrapped in
		// brackets, so {5, 7} prints "[5][7]".
		if (ac != null) {
			for (int i=0; i<ac.length; i++) {
				buf.append("[");
				buf.append(ac[i]);
				buf.append("]");
			}
		}
		return buf.toString();
	}
	
}
