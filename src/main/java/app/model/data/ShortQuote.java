package app.model.data;

/**
 * Every field keeps its Java default until assigned: zero, or null for the strings.
 */
public class ShortQuote
{
	public int major;
	public int minor;
	public int level;
	public long stamp;
	public float ratio;
	public String label;
	public String title;
	public char flag;
}
