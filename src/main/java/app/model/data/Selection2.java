/*
 * Pairs a code with two int arrays; the two-argument constructor uses the shared empty array as
 * the primary one.
 */
package app.model.data;

public class Selection2
{
	/**
	 * These are zero-length, so sharing them between instances exposes no elements.
	 */
	public final static int[] EMPTY_A = new int[0];
	public final static int[] EMPTY_B = new int[0];
	private int code;

	private int[] primary;
	private int[] secondary;

	public Selection2(int code, int[] secondary)
	{
		this(code, EMPTY_A, secondary);
	}

	public Selection2(int code, int[] primary, int[] secondary)
	{
		this.code = code;
		this.primary = primary;
		this.secondary = secondary;
	}

	/**
	 * Returns the stored array itself, not a copy.
	 */
	public int[] getPrimary()
	{
		return primary;
	}

	public int getCode()
	{
		return code;
	}

	public int[] getSecondary()
	{
		return secondary;
	}

}
