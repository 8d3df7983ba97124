/*
 * A plain record holding a timestamp, a flag that starts false and three strings that start null.
 */
package app.model.data;

public class QuoteRecord
{
	public long timestamp;
	public boolean active = false;
	public String left = null;
	public String right = null;
	public String middle = null;
}
