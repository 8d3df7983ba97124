/*
 * A plain record with public fields whose string fields start empty rather than null.
 */
package app.model.data;

public class AlertRecord
{
	public int major;
	public int minor;
	public String name = "";
	public String symbol = "";
	public String unit = "";
	public char marker;
	public String description = "";
}
