/*
 * Decodes an array's first two bytes as a big-endian signed short, so {1, 2} gives 258; fewer than
 * two bytes yield 0.
 */
package app.bytes;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

public class ShortHeaderReader
{
	public static short readLeadingShort(byte[] data)
	{
		short shortHeader = 0;
		try
		{
			DataInputStream dis = new DataInputStream(new ByteArrayInputStream(data, 0, 2));
			shortHeader = dis.readShort();		
			dis.close();
			dis = null;
		}
		catch (IOException ioe)
		{
			
		}
		return shortHeader;
	}
}
