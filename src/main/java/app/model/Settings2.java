/*
 * Mutable public settings record whose constructor sets most character fields to a space, pattern
 * to 'N', mode to 'F', index to -1 and the references to null.
 */
package app.model;

import app.model.data.TradeRecord;

public class Settings2 {

	public char align;
	public char valign;
	public int columnSpan;
	public int rowSpan;
	public String label;
	public char marker;
	public char pattern;
	public char style;
	public char mode;
	public TradeRecord parent;
	public int index;
	public String tag;
	public String note;
	
	public Settings2() {
		align = ' ';
		valign = ' ';
		label = null;
		marker = ' ';
		pattern = 'N';
		style = ' ';
		mode = 'F';
		parent = null;
		index = -1;
		tag = null;
		note = null;
	}
}
