/*
 * Builds a barcode number from a digit string: "30801", then the code, then a two-digit check
 * value.
 */
package zennevio.mobile.util;

public class BarcodeGenerator {

	static int[] factor = { 6, 8, 2, 8, 2, 7, 3, 1 };
	static int modular = 89;

	/**
	 * The check value is 89 minus the weighted digit sum mod 89, so it runs from 1 to 89. Example
	 * "10000000": the sum is 6, giving check 83. The code must be at most 8 digits and contain
	 * only digits.
	 */
	public static String getBarCodeNumber(String planCode) {		
		System.out.println("getBarCodeNumber: planCode="+planCode);
		int totNum = 0;
		for (int i = 0; i < planCode.length(); i++) {
			totNum += Integer.valueOf(planCode.substring(i, i+1)) * factor[i];
		}
		int remind = totNum % modular;
		int checkNum = modular - remind;
		String checkNumStr = checkNum + "";
		if (checkNumStr.length() <= 1) {
			checkNumStr = "0" + checkNumStr;
		}
		String barNum = "30801" + planCode
				+ checkNumStr;
		return barNum;
	}
}
