/*
 * Computes time-based one-time passwords from secrets held by a separate key content provider. A
 * Context must be stored through setup first, and the static test and otp methods return early
 * while it is null. For each provider row they decode the Base32 secret and turn the hex uuid into
 * bytes. Tools.mergeKey joins the two into one key, which TOTP.token uses with the current time
 * step.
 */
package com.symevel.otp;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;

import com.symevel.otp.tools.Config;
import com.symevel.otp.tools.TOTP;
import com.symevel.otp.tools.Tools;

import java.math.BigInteger;

import org.apache.commons.codec.binary.Base32;

public class KeyLoader {
	
	public static final String ENCODING = "utf-8";
	public static final int KEYLENGTH = 6;
	
    private static Base32 base32 = new Base32();

	/**
	 * Shared by every caller through the class; set by setup and checked by isSetup, test and otp.
	 */
	public static Context ctx;
	
	public void setup(Context context) {
		Log.d("KeyLoader", "setup");
		ctx = context;
	}
	
	public static boolean isSetup() {
		return ctx != null;
	}
	

    /**
     * Walks every provider row and logs each computed token with the key lengths it came from.
     * Nothing is returned, and any exception is only logged.
     */
    public static void test() {
    	if (ctx == null) return;
    	
    	Uri uri = Uri.parse("content://com.symevel.security.KeyProvider/otp");
		ContentResolver cr = ctx.getContentResolver();
		
		try {
    		Cursor c = cr.query(uri, null, null, null, null);
    		
    		if (c != null) {
    			if (c.moveToFirst()) {
    				do {
						String cltcode = c.getString(c.getColumnIndex("cltcode"));
						int keyid = c.getInt(c.getColumnIndex("keyid"));
						String secret = c.getString(c.getColumnIndex("secret"));
						String uuid = c.getString(c.getColumnIndex("uuid"));
						
						byte[] key = base32.decode(secret);
						byte[] prefix = Tools.hexStr2Bytes(uuid);
	
	                    long currentTime = System.currentTimeMillis();
	
	                    // Time step is whole seconds since the epoch divided by Config.INTERVAL
	                    // with integer division; if the interval were 30, 95,000 ms gives 95 s and
	                    // step 3.
	                    long T = (currentTime / 1000) / Config.INTERVAL;
	                    // toByteArray gives the shortest big-endian two's-complement form, so step
	                    // 3 becomes the single byte 0x03 and step 128 becomes 0x00 0x80; no
	                    // padding to a fixed width is done here.
	                    byte[] TBytes = BigInteger.valueOf(T).toByteArray();
	
	                    byte[] finalKey = Tools.mergeKey(key, prefix, Config.KEYLENGTH);
	                    
	                    Log.d("otp test secret", "cltcode " + cltcode + " id " + keyid + " length " + key.length);
	                    Log.d("otp test uuid", "cltcode " + cltcode + " id " + keyid + " length " + prefix.length);
	                    Log.d("otp test merge key", "cltcode " + cltcode + " id " + keyid + " length " + finalKey.length);
	                    
						String otp = TOTP.token(finalKey, TBytes);
						
	                    Log.d("KeyLoader test", "cltcode " + cltcode + " id " + keyid + " otp " + otp);
    	            		
    				} while (c.moveToNext());
    			}
    		
    			c.close();
    		}
		}
    	catch (Exception e) {
    		Log.d("KeyLoader", Log.getStackTraceString(e));
    	}
    }
    
    
    public static String otp(String cltcode) {
    	if (ctx == null) return null;
    	
    	String otp = null;
    	
    	Uri uri = Uri.parse("content://com.symevel.security.KeyProvider/otp");
		ContentResolver cr = ctx.getContentResolver();
		String[] selectionArgs = new String[] {cltcode};
		
		try {
    		// Only the first row matching cltcode is used; no match, a null cursor or any
    		// exception leaves the result null.
    		Cursor c = cr.query(uri, null, "cltcode = ?", selectionArgs, null);
    		
    		if (c != null) {
    			if (c.moveToFirst()) {
					int keyid = c.getInt(c.getColumnIndex("keyid"));
					String secret = c.getString(c.getColumnIndex("secret"));
					String uuid = c.getString(c.getColumnIndex("uuid"));
					int available = c.getInt(c.getColumnIndex("available"));
					
					// Rows with available of zero or below yield no token, so the method returns
					// null for them.
					if (available > 0) {
						byte[] key = base32.decode(secret);
						byte[] prefix = Tools.hexStr2Bytes(uuid);
	
						long currentTime = System.currentTimeMillis();

			            long T = (currentTime / 1000) / Config.INTERVAL;
			            byte[] TBytes = BigInteger.valueOf(T).toByteArray();

						byte[] finalKey = Tools.mergeKey(key, prefix, Config.KEYLENGTH);
	                    otp = TOTP.token(finalKey, TBytes);
	
						Log.d("KeyLoader otp", "cltcode " + cltcode + " id " + keyid);
					}	            		
    			}
    		
    			c.close();
    		}
		}
    	catch (Exception e) {
    		Log.d("KeyLoader", Log.getStackTraceString(e));
    	}
    	
    	return otp;
    }
    
}
