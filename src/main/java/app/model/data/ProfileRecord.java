/*
 * A mutable record with raw bytes, text fields and three arrays.
 */
package app.model.data;

public class ProfileRecord
{
	public byte[] payload;
	public String text;
	public long timestamp;
	public int code;
	public char marker;
	public String name;
	public String description;
	public String label;
	/**
	 * Only enabled and count have explicit defaults; the arrays and strings start null.
	 */
	public boolean enabled = false;
	public String symbol;
	public short level;

	public int count = 0;

	public int[] priceCodes;

	public int[] volumes;

	public String[] names;
}
