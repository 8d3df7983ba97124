package app.bytes;

/**
 * Utility class for building barcode
 */

public class BarCodeBuilder {

	/**
	 * The weights cover at most 8 digits; a longer plan code indexes past the array, and a
	 * non-digit makes valueOf() throw.
	 */
	static int[] checkWeights={6,8,2,8,2,7,3,1};
	static int checkModulus=89;
	
	/**
	* @param planCode plan code digits
	* @return "30801" followed by the plan code and two check digits
	*/
	public static String buildBarCode(String planCode) {
		
		System.out.println("getBarCodeNumber: planCode=" + planCode);
	
		int acLen = planCode.length();

		//get check digits
		int checkSum = 0;
		for (int i = 0; i < acLen; i++) {

			int digit = Integer.valueOf(planCode.substring(i, i + 1)).intValue()
			 * checkWeights[i];
			
			checkSum += digit;
		}
		
		// The check value is 89 - (sum mod 89), so it ranges from 1 to 89 and is never 0. For
		// example, a sum of 100 gives 78.
		String checkDigits=""+(checkModulus-checkSum%checkModulus);
		
		//check to see if the check digits is 1 digit only
		if(checkDigits.length()<=1 ) {
			
			checkDigits="0"+checkDigits;
		}
		checkDigits="30801"+planCode + checkDigits;
	
		return checkDigits;
	}
}
