package app.bytes;

public class DigitParser
{
	// pads the value to three decimal places and keeps only its digits
	public static int parseDigits(String data)
	{
		int decPoint = data.indexOf('.');
		int len = 3;
		if (decPoint != -1)
		{
			int slen = data.length();
			int lessLen = (slen - decPoint);
			// For example, "1.5" gains two zeros and gives 1500, and "2" gives 2000. More than
			// three decimals get no padding, and any sign is dropped.
			len = (len-lessLen)+1;
		}
		int i = 0;
		StringBuffer sb = new StringBuffer(data);
		for (i = 0; i < len; i++)
		{
			sb.append('0');
		}

		StringBuffer sbb = new StringBuffer();
		for (i = 0; i < sb.length(); i++)
		{
			if (Character.isDigit(sb.charAt(i)))
			{
				sbb.append(sb.charAt(i));
			}
		}
		return Integer.parseInt(sbb.toString());
	}
}
