/*
 * Reads the first two bytes of an array as a big-endian short with DataInputStream, returning 0
 * when fewer than two bytes are present because the EOFException is swallowed.
 */
package zennevio.mobile.util;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

public class IdChecker {
    public IdChecker() {}
    
    public static short getID(byte[] b) {
        short id = 0;
       try { 
            DataInputStream dd = new DataInputStream(
                new ByteArrayInputStream(b, 0, 2));
            id = dd.readShort();
            dd.close();
       } catch (IOException e) {}
       return id;
    }
}
