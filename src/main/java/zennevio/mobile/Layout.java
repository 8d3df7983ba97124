/*
 * Holds per-model display settings as public mutable fields with defaults, and updatable accepts
 * every update by returning true for any arguments.
 */
package zennevio.mobile;

public class Layout {
	public String model = "DEFAULT";

	// SIZE
	public int TT_DEPTH = 30;
	public int INTRADAY_SAMPLING_RATE = 5;
	public int NEWS_DEPTH = 10;
	public int CANDLE_DEPTH = 25;
	public int WRNT_DEPTH = 10;
	
	public boolean indexGraph = true;
	public int BROKER_QUEUE = 24;
	public byte[] quot = { (byte) 0xFF, (byte) 0xFF };
	
	public boolean updatable(String ric, int field, int updateType) {
		return true;
	}
}
