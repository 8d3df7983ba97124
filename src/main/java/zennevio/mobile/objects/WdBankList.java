/*
 * One bank entry: an id plus Chinese and English names held in mutable StringBuffers, which the
 * getters convert to a String on each call.
 */
package zennevio.mobile.objects;

public class WdBankList {
	public int bankId;
	public StringBuffer chiName = new StringBuffer();
	public StringBuffer engName = new StringBuffer();

	public int getBankId() {
		return bankId;
	}

	public String getChiName() {
		return chiName.toString();
	}

	public String getEngName() {
		return engName.toString();
	}
}
