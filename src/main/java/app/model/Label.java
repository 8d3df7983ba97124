/*
 * Plain public holder of three strings, a separator character and three integers; separator starts
 * as a space.
 */
package app.model;

public class Label {
	
	public String title;
	public String subtitle;
	public String caption;
	public char separator;
	public int width;
	public int height;
	public int offset;
	
	public Label() {
		title = null;
		subtitle = null;
		caption = null;
		separator = ' ';
	}
}
