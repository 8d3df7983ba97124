/*
 * Wraps one public array of nine long values, allocated and zero-filled on construction.
 */
package app.model;

public class Grid {
	public long[] values;
	
	public Grid() {
		values = new long[9];
	}
}
