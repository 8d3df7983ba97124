/*
 * Turns six text parts into integer codes using three seed strings and UnitMath difference
 * helpers. The constructor stores the seeds, an id and a maximum length. setParts then copies the
 * parts into fields and calls encodeParts, which fills checksum, the four code fields and
 * codeList. Results are read from the public fields afterwards, so setParts must run first.
 */
package app.settings.codec;

import app.bytes.UnitMath;

public class SettingEncoder
{
	private String seedA = "";
	private String seedB = "";
	private String seedC = "";

	public int checksum = 0;
	public int codeBody = 0;
	public int codeHead = 0;
	public int codeTail = 0;
	public int codeMid = 0;
	public int[] codeList = null;

	public String partZero = "";
	public String partOne = "";
	public String partTwo = "";
	public String partThree = "";
	public String partFour = "";
	public String partFive = "";

	public int ident = 0;
	public int maxLength = 0;
	public int segmentLength = 0;

	public SettingEncoder(StringBuffer aStringBuffer,
			StringBuffer bStringBuffer, StringBuffer cStringBuffer, int id,
			int maxLen)
	{
		seedA = aStringBuffer.toString();
		seedB = bStringBuffer.toString();
		seedC = cStringBuffer.toString();
		ident = id;
		maxLength = maxLen;

		// Division happens first, so maxLen 23 gives 23/5 = 4, and then 4*3 = 12.
		segmentLength = maxLength / 5 * 3;
	}

	/**
	 * The checksum uses seedA alone over maxLength/5, while the other codes use seedB and seedC
	 * over segmentLength. A null entry in body2 leaves its codeList slot at 0.
	 */
	private void encodeParts(String head, String body, String mid, String tail,
			String sum, String[] body2)
	{
		checksum = UnitMath.normalizedDifference(sum, seedA, 0,
			maxLength / 5);
		codeBody = UnitMath.scaledDifference(body, seedB, seedC, 0,
			segmentLength);
		codeHead = UnitMath.scaledDifference(head, seedB, seedC, 0,
			segmentLength);
		codeMid = UnitMath.scaledDifference(mid, seedB, seedC, 0,
			segmentLength);
		codeTail = UnitMath.scaledDifference(tail, seedB, seedC, 0,
			segmentLength);

		if (codeList != null)
		{
			for (int ccl = 0; ccl < codeList.length; ccl++)
			{
				if (body2[ccl] != null)
				{
					codeList[ccl] = UnitMath.scaledDifference(body2[ccl],
						seedB, seedC, 0, segmentLength);
				}
			}
		}
	}

	/**
	 * parts needs at least six entries. codeList is sized to compulsoryParts, so each non-null
	 * compulsory part gets one code in the same position.
	 */
	public void setParts(StringBuffer[] parts, String[] compulsoryParts)
	{
		partZero = parts[0].toString();
		partOne = parts[1].toString();
		partTwo = parts[2].toString();
		partThree = parts[3].toString();
		partFour = parts[4].toString();
		partFive = parts[5].toString();
		codeList = new int[compulsoryParts.length];

		// head, body, mid, tail, checksum
		encodeParts(partThree, partFour, partOne, partTwo, partFive,
			compulsoryParts);
	}

}
