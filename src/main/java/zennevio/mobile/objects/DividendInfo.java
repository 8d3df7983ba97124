/*
 * Holds race dividend results keyed by Integer pool id, plus a result time and detail lines, and
 * decodes five-byte dividend values. Callers pass in a filled Hashtable mapping pool ids to
 * DividendResult arrays, then read the pool ids, run through Arrays.sort, and fetch each pool's
 * results.
 */
package zennevio.mobile.objects;

import zennevio.mobile.util.Arrays;

import java.util.Enumeration;
import java.util.Hashtable;

public class DividendInfo {

	/**
	 * Each pool id is a distinct bit, from 1 << 1 to 1 << 12, and all of them are listed in
	 * POOL_ID.
	 */
	public static final int WIN = 1 << 1;
	public static final int PLA = 1 << 2;
	public static final int QIN = 1 << 3;
	public static final int QPL = 1 << 4;
	public static final int TCE = 1 << 5;
	public static final int TRIO = 1 << 6;
	public static final int F4 = 1 << 7;
	public static final int DBL = 1 << 8;
	public static final int TBL = 1 << 9;
	public static final int DTRIO = 1 << 10;
	public static final int SIXUP = 1 << 11;
	public static final int TTRIO = 1 << 12;
	public static final int[] POOL_ID = new int[] { WIN, PLA, QIN, QPL, TCE,
		TRIO, F4, DBL, TBL, DTRIO, SIXUP, TTRIO };

	public static class DividendResult {
		private String horseNum = null;
		private double dividend = 0;

		public DividendResult(String horseNum, double dividend) {
			this.horseNum = horseNum;
			this.dividend = dividend;
		}

		public String getHorseNum() {
			return horseNum;
		}

		public double getDividend() {
			return dividend;
		}
	}

	private static final double long2Dividend(long v) {
		return ((double) v / 100.0);
	}

	/**
	 * Reads five big-endian bytes as a magnitude in hundredths. Example: 00 00 00 04 D2 gives
	 * 1234, so 12.34, and 80 00 00 04 D2 gives -12.34. startIndex + 4 must lie inside buffer.
	 */
	public static final double bytes2Dividend(byte[] buffer, int startIndex) {
		// The long casts on the top two bytes are required: an int shift by 32 would shift by 0,
		// and 0xFF << 24 would turn negative.
		long r = (((long) (buffer[startIndex] & 0x7F) << 32)
				+ ((long) (buffer[startIndex + 1] & 0xFF) << 24)
				+ ((buffer[startIndex + 2] & 0xFF) << 16)
				+ ((buffer[startIndex + 3] & 0xFF) << 8)
				+ ((buffer[startIndex + 4] & 0xFF) << 0));

		// the top bit of the first byte is the sign
		r = (((buffer[startIndex] & 0x80) > 0) ? r * -1 : r);
		return long2Dividend(r);
	}

	private Hashtable poolDivResult = null;
	private String resultDetailTime = null;
	private String[] resultDetail = null;

	public DividendInfo(Hashtable poolDivResult, String resultDetailTime,
			String[] resultDetail) {
		this.poolDivResult = poolDivResult;
		this.resultDetailTime = resultDetailTime;
		this.resultDetail = resultDetail;
	}

	/**
	 * Every key must be an Integer, or the cast throws ClassCastException.
	 */
	public int[] getPoolIds() {
		int[] poolIds = new int[poolDivResult.size()];
		Enumeration poolIds_enum = poolDivResult.keys();
		for (int i = 0; poolIds_enum.hasMoreElements(); i++)
			poolIds[i] = ((Integer) poolIds_enum.nextElement()).intValue();
		Arrays.sort(poolIds);
		return poolIds;
	}

	public String getResultTime() {
		return resultDetailTime;
	}

	public String[] getResultDetail() {
		return resultDetail;
	}


	/**
	 * Returns null when the pool has no entry.
	 */
	public DividendResult[] getDividendResult(int poolId) {
		return (DividendResult[]) poolDivResult.get(new Integer(poolId));
	}
}
