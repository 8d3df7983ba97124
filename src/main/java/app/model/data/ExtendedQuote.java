/*
 * A plain mutable record of numbers, markers and a start/end pair; it has no methods, so callers
 * set and read the fields directly.
 */
package app.model.data;

public class ExtendedQuote
{
	public String label;
	public String title;
	public int major;
	public int minor;
	public int level;
	public long stamp;
	public float ratio;
	public int size;
	public int depth;
	public int count;
	public char marker;
	public char flag;
	public char tag;
	public float weight;
	public long start;
	public long end;
}
