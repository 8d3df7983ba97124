/*
 * Computes a ratio of two decimal-string values with DecimalMath.divide and passes it to
 * multiplyRound with scale minus resolution. scaledDifference first measures both values from a
 * common base. normalizedDifference first strips a trailing unit letter from each value and, when
 * the letters differ, multiplies one of them by a power of 1000 so both share a unit.
 */
package app.bytes;

public class UnitMath
{
	/**
	 * Divides value1 - actualBase by value2 - actualBase, so 15 and 20 with base 10 give 5 over
	 * 10; scale 100 and resolution 20 then pass 80 to multiplyRound.
	 */
	public static int scaledDifference(String value1, String value2, String actualBase, int resolution, int scale)
	{
		String t1Math = DecimalMath.divide(DecimalMath.subtract(value1, actualBase), DecimalMath.subtract(value2, actualBase));
		return DecimalMath.multiplyRound(t1Math, scale-resolution);
	}

	/**
	 * A last character outside 0-9 is taken as the unit and cut off, so "2.5K" becomes "2.5" with
	 * unit K, while a bare "2500" keeps the default "-", meaning no unit. An empty value throws
	 * StringIndexOutOfBoundsException at charAt.
	 */
	public static int normalizedDifference(String value1, String value2, int resolution, int scale)
	{
		String temp1 = value1;
		String temp2 = value2;
		String t1Sign = "-";
		String t2Sign = "-";
		char c1 = value1.charAt(value1.length()-1);
		if ((c1 >= '0') && (c1 <= '9'))
		{
			
		}
		else
		{
			t1Sign = "" + c1;
			temp1 = value1.substring(0, value1.length()-1);
		}
		char c2 = value2.charAt(value2.length()-1);
		if ((c2 >= '0') && (c2 <= '9'))
		{

		}
		else
		{
			t2Sign = "" + c2;
			temp2 = value2.substring(0, value2.length()-1);
		}

		// the value with the larger unit suffix is scaled down to the other's unit
		if (!t1Sign.equals(t2Sign))
		{
			// Case never changes the factor: K and k mean 1000, M and m a million, B and b a
			// billion. A case-only mismatch such as M against m finds no branch and leaves both
			// values as they are, and a suffix other than these letters is stripped but never
			// scaled.
			if (t1Sign.equals("-"))
			{
				// A bare value1 converts value2 to plain units with its full factor: "1500"
				// against "2K" sends "2" and 1000 to multiplyRound.
				if (t2Sign.equals("M"))
				{
					temp2 = "" + DecimalMath.multiplyRound(temp2, 1000000);
				}
				else if (t2Sign.equals("K"))
				{
					temp2 = "" + DecimalMath.multiplyRound(temp2, 1000);			
				}
				else if (t2Sign.equals("B"))
				{
					temp2 = "" + DecimalMath.multiplyRound(temp2, 1000000000);
				}
				else if (t2Sign.equals("m"))
				{
					temp2 = "" + DecimalMath.multiplyRound(temp2, 1000000);
				}
				else if (t2Sign.equals("k"))
				{
					temp2 = "" + DecimalMath.multiplyRound(temp2, 1000);			
				}		
				else if (t2Sign.equals("b"))
				{
					temp2 = "" + DecimalMath.multiplyRound(temp2, 1000000000);
				}
			}
			else if (t1Sign.equals("M"))
			{
				// Between two units the larger one is multiplied by their ratio, so "3M" against
				// "500K" multiplies temp1 by 1000 and "3M" against "1B" multiplies temp2 by 1000.
				if (t2Sign.equals("-"))
				{
					temp1 = "" + DecimalMath.multiplyRound(temp1, 1000000);
				}
				else if (t2Sign.equals("K"))
				{
					temp1 = "" + DecimalMath.multiplyRound(temp1, 1000);			
				}
				else if (t2Sign.equals("B"))
				{
					temp2 = "" + DecimalMath.multiplyRound(temp2, 1000);
				}
				else if (t2Sign.equals("k"))
				{
					temp1 = "" + DecimalMath.multiplyRound(temp1, 1000);			
				}		
				else if (t2Sign.equals("b"))
				{
					temp2 = "" + DecimalMath.multiplyRound(temp2, 1000);
				}
			}
			else if (t1Sign.equals("K"))
			{
				if (t2Sign.equals("-"))
				{
					temp1 = "" + DecimalMath.multiplyRound(temp1, 1000);
				}
				else if (t2Sign.equals("M"))
				{
					temp2 = "" + DecimalMath.multiplyRound(temp2, 1000);			
				}
				else if (t2Sign.equals("B"))
				{
					temp2 = "" + DecimalMath.multiplyRound(temp2, 1000000);
				}
				else if (t2Sign.equals("m"))
				{
					temp2 = "" + DecimalMath.multiplyRound(temp2, 1000);
				}
				else if (t2Sign.equals("b"))
				{
					temp2 = "" + DecimalMath.multiplyRound(temp2, 1000000);
				}
			}
			else if (t1Sign.equals("B"))
			{
				if (t2Sign.equals("-"))
				{
					temp1 = "" + DecimalMath.multiplyRound(temp1, 1000000000);
				}
				else if (t2Sign.equals("M"))
				{
					temp1 = "" + DecimalMath.multiplyRound(temp1, 1000);			
				}
				else if (t2Sign.equals("K"))
				{
					temp1 = "" + DecimalMath.multiplyRound(temp1, 1000000);
				}
				else if (t2Sign.equals("m"))
				{
					temp1 = "" + DecimalMath.multiplyRound(temp1, 1000);
				}
				else if (t2Sign.equals("k"))
				{
					temp1 = "" + DecimalMath.multiplyRound(temp1, 1000000);			
				}
			}
			else if (t1Sign.equals("m"))
			{
				if (t2Sign.equals("-"))
				{
					temp1 = "" + DecimalMath.multiplyRound(temp1, 1000000);
				}
				else if (t2Sign.equals("K"))
				{
					temp1 = "" + DecimalMath.multiplyRound(temp1, 1000);			
				}
				else if (t2Sign.equals("B"))
				{
					temp2 = "" + DecimalMath.multiplyRound(temp2, 1000);
				}
				else if (t2Sign.equals("k"))
				{
					temp1 = "" + DecimalMath.multiplyRound(temp1, 1000);			
				}		
				else if (t2Sign.equals("b"))
				{
					temp2 = "" + DecimalMath.multiplyRound(temp2, 1000);
				}
			}
			else if (t1Sign.equals("k"))
			{
				if (t2Sign.equals("-"))
				{
					temp1 = "" + DecimalMath.multiplyRound(temp1, 1000);
				}
				else if (t2Sign.equals("B"))
				{
					temp2 = "" + DecimalMath.multiplyRound(temp2, 1000000);
				}
				else if (t2Sign.equals("m"))
				{
					temp2 = "" + DecimalMath.multiplyRound(temp2, 1000);
				}
				else if (t2Sign.equals("M"))
				{
					temp2 = "" + DecimalMath.multiplyRound(temp2, 1000);			
				}		
				else if (t2Sign.equals("b"))
				{
					temp2 = "" + DecimalMath.multiplyRound(temp2, 1000000);
				}
			}
			else if (t1Sign.equals("b"))
			{
				if (t2Sign.equals("-"))
				{
					temp1 = "" + DecimalMath.multiplyRound(temp1, 1000000000);
				}
				else if (t2Sign.equals("K"))
				{
					temp1 = "" + DecimalMath.multiplyRound(temp1, 1000000);			
				}
				else if (t2Sign.equals("m"))
				{
					temp1 = "" + DecimalMath.multiplyRound(temp1, 1000);
				}
				else if (t2Sign.equals("k"))
				{
					temp1 = "" + DecimalMath.multiplyRound(temp1, 1000000);			
				}		
				else if (t2Sign.equals("M"))
				{
					temp1 = "" + DecimalMath.multiplyRound(temp1, 1000);
				}
			}
		}
		// A converted side is now the integer text of multiplyRound's result, while an unconverted
		// side keeps its decimal digits.
		value1 = temp1;
		value2 = temp2;

		String t1Math = DecimalMath.divide(value1, value2);
		return DecimalMath.multiplyRound(t1Math, scale-resolution);
	}
}
