/*
 * Holds two strings fixed at construction and exposes them only through read-only getters.
 */
package app.broker;

public class SpreadPair {
	public SpreadPair(String first, String second) {
		this.first = first;
		this.second = second;
	}
	private String second;
	public String getSecond() {
		return second;
	}
	public String getFirst() {
		return first;
	}
	private String first;
}
