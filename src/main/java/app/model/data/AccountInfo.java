/*
 * Holds an account's type, kind, currency symbol and code list, and formats them as a one-line
 * debug string.
 */
package app.model.data;

public class AccountInfo
{
	public int accountType;
	public int kind;
	public String currencySymbol = null;
	public long[] accountCodes = null;

	@Override
	public String toString()
	{
		StringBuffer rs = new StringBuffer();
		rs.append("CltInfo: ");
		rs.append("accType:");
		rs.append(accountType);
		rs.append(" ");
		rs.append("type:");
		rs.append(kind);
		rs.append(" ");
		rs.append("currSymbol:");
		rs.append(currencySymbol);
		rs.append(" ");
		rs.append("ac:");
		rs.append(" ");
		// A null code list ends the string right after the "ac: " label; otherwise each code is
		// bracketed, so codes 5 and 7 give "[5][7]".
		if (accountCodes != null)
		{
			for (int i = 0; i < accountCodes.length; i++)
			{
				rs.append("[");
				rs.append(accountCodes[i]);
				rs.append("]");
			}
		}

		return rs.toString();
	}
}
