/*
 * Collects typed, framed records in an in-memory buffer and copies them to a DataOutputStream on
 * flush. Each frame is four zero bytes, a type byte, a four-byte length from DesExt.set_int, the
 * payload, and four 0xff bytes. Payloads are raw bytes, text in the chosen charset,
 * BitCoder-packed text, or DesExt output built from the three key seeds. With foreFlush set, a
 * background thread flushes, and a failed flush closes the stream.
 */
package zennevio.crypto.j2me;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;

public class EncryptedOutputStream{

	/**
	 * The type byte after this header tells which write method made the payload.
	 */
	private static final byte[] header = new byte[]{0x0,0x0,0x0,0x0};
	private static final byte[] footer = new byte[]{(byte) 0xff,(byte) 0xff,(byte) 0xff,(byte) 0xff};
	private static final byte ENCRYPT_STR = (byte) 0xf3;
	private static final byte ENCRYPT_BYTES = (byte) 0xf1;
	private static final byte STRING = (byte) 0xf4;
	private static final byte COMPRESS_STR = (byte) 0xf5;
	private static final byte BYTES = (byte) 0xf2;
	private boolean stop = false;
	/**
	 * Constructors without keys leave key1 to key3 null until setSeeds; each buffer starts at 8192
	 * bytes and grows as needed.
	 */
	public EncryptedOutputStream(DataOutputStream daos){
		this.daos = daos;
		this.baos = new ByteArrayOutputStream(1024*8);
	}

	public EncryptedOutputStream(DataOutputStream daos,String key1,String key2,String key3){
		this.daos = daos;
		this.baos = new ByteArrayOutputStream(1024*8);
		this.key1 = key1;
		this.key2 = key2;
		this.key3 = key3;
	}

	public EncryptedOutputStream(OutputStream os){
		this.daos = new DataOutputStream(os);
		this.baos = new ByteArrayOutputStream(1024*8);
	}

	public EncryptedOutputStream(OutputStream os, String key1,String key2,String key3){
		this.daos = new DataOutputStream(os);
		this.baos = new ByteArrayOutputStream(1024*8);
		this.key1 = key1;
		this.key2 = key2;
		this.key3 = key3;
	}

	private String key1;
	private String key2;
	private String key3;
	/**
	 * Charset name for writeString and writeEncryptedString; null means the platform default.
	 */
	private String encode = null;
	private DesKey keyA;
	private DesKey keyB;
	private DesKey keyC;
	private BitCoder bc = new BitCoder();


	/**
	 * A name rejected by DesExt.testEncode, "" or "DEFAULT" leaves encode null. The result is
	 * false for a rejected or null name, true otherwise, including "" and "DEFAULT" when accepted.
	 */
	public boolean setEncode(String value){
		boolean isValidate = DesExt.testEncode(value);
		if(!isValidate)
			value=null;
		if(value == null)
			encode = null;
		else{
			if(value.equals("")||value.equals("DEFAULT"))
				encode = null;
			else
				encode = value;
		}
		return value!=null;
	}
	
	public void setSeeds(String key1,String key2,String key3){
		this.key1 = key1;
		this.key2 = key2;
		this.key3 = key3;
	}

	private DataOutputStream daos;
	private ByteArrayOutputStream baos;
	
	public void flush() throws IOException{
		// Holding the baos lock means a concurrent frame lands either before the copy or after
		// reset, so none is lost or sent twice.
		synchronized(baos){
			byte[] b = baos.toByteArray();
			daos.write(b);
			daos.flush();
			baos.flush();
			baos.reset();
		}
	}

	public int size(){
		return baos.size();
	}

	public void close() throws IOException{
		// stop is set first, so isClosed reports true even if closing daos throws.
		stop = true;
		daos.close();
		baos.close();
	}

	public boolean isClosed(){
		return stop;
	}

	public void writeEncryptedString(final String str,final boolean foreFlush,boolean reverse) throws IOException{
		final DesExt d = new DesExt();
		d.setEncode(encode);
		byte[] temp = d.str_encrypt(key1, key2, key3, str, reverse);
		// Frame size is payload plus 13: a 3-byte payload makes a 16-byte frame with the payload
		// at offset 9 and the footer at 12.
		final byte[] temp2 = new byte[temp.length+4+1+4+4];
		byte[] back = new byte[4];
		DesExt.set_int(back, 0, temp.length);
		System.arraycopy(header, 0, temp2, 0, 4);
		temp2[4] = ENCRYPT_STR;
		System.arraycopy(back, 0, temp2, 5, 4);
		System.arraycopy(temp, 0, temp2, 9, temp.length);
		System.arraycopy(footer, 0, temp2, 9+temp.length, 4);
		synchronized(baos){
			baos.write(temp2);
		}
		(new Thread(new Runnable(){
			public void run() {
				try{
					if(foreFlush){
						flush();
					}
				}catch(Exception e){
					e.printStackTrace();
					try{
						close();
					}catch(IOException ioe){};
				}
			}
		})).start();
	}

	public synchronized void writeString(final String str,final boolean foreFlush) throws IOException{
		byte[] temp;
		if(encode == null)
			temp = str.getBytes();
		else{
			try{
				temp = str.getBytes(encode);
			}catch(UnsupportedEncodingException ue){
				temp = str.getBytes();
			}
		}
		final byte[] temp2 = new byte[temp.length+4+1+4+4];
		byte[] back = new byte[4];
		DesExt.set_int(back, 0, temp.length);
		System.arraycopy(header, 0, temp2, 0, 4);
		temp2[4] = STRING;
		System.arraycopy(back, 0, temp2, 5, 4);
		System.arraycopy(temp, 0, temp2, 9, temp.length);
		System.arraycopy(footer, 0, temp2, 9+temp.length, 4);
		synchronized(baos){
			baos.write(temp2);
		}
		(new Thread(new Runnable(){
			public void run() {
				try{
					if(foreFlush){
						flush();
					}
				}catch(Exception e){
					e.printStackTrace();
					try{
						close();
					}catch(IOException ioe){};
				}
			}
		})).start();
	}

	public  void writeEncryptedBytes(final byte[] b,final boolean foreFlush,boolean reverse) throws IOException{
		// Uses DesExt's static method, so encode plays no part here.
		byte[] temp = DesExt.byte_encrypt(key1, key2, key3, b, reverse);
		final byte[] b2 = new byte[4+1+4+temp.length+4];
		byte[] back = new byte[4];
		DesExt.set_int(back, 0, temp.length);
		System.arraycopy(header, 0, b2, 0, 4);
		b2[4] = ENCRYPT_BYTES;
		System.arraycopy(back, 0, b2, 5, 4);
		System.arraycopy(temp,0,b2,9,temp.length);
		System.arraycopy(footer, 0, b2, 9+temp.length, 4);
		synchronized(baos){
			baos.write(b2);
		}
		(new Thread(new Runnable(){
			public void run() {
				try{
					if(foreFlush){
						flush();
					}
				}catch(Exception e){
					e.printStackTrace();
					try{
						close();
					}catch(IOException ioe){};
				}
			}
		})).start();
	}

	
	public void writeBytes(final byte[] b,final boolean foreFlush) throws IOException{
		final byte[] b2 = new byte[4+1+4+b.length+4];

		byte[] back = new byte[4];
		DesExt.set_int(back  , 0, b.length);
		System.arraycopy(header, 0, b2, 0, 4);
		b2[4] = BYTES;
		System.arraycopy(back, 0, b2, 5, 4);
		System.arraycopy(b,0,b2,9,b.length);
		System.arraycopy(footer, 0, b2, 9+b.length, 4);
		synchronized(baos){
			baos.write(b2);
		}
		(new Thread(new Runnable(){
			public void run() {
				try{
					if(foreFlush){
						flush();
					}
				}catch(Exception e){
					e.printStackTrace();
					try{
						close();
					}catch(IOException ioe){};
				}
			}
		})).start();
	}
	
	public void writeCompressString(final String str,final boolean foreFlush) throws IOException{
		// Unknown characters become code 15 and odd lengths gain a space, so the length field is
		// half the padded string length.
		byte[] temp = bc.encode(str);
		final byte[] temp2 = new byte[temp.length+4+1+4+4];
		byte[] back = new byte[4];
		DesExt.set_int(back, 0, temp.length);
		System.arraycopy(header, 0, temp2, 0, 4);
		temp2[4] = COMPRESS_STR;
		System.arraycopy(back, 0, temp2, 5, 4);
		System.arraycopy(temp, 0, temp2, 9, temp.length);
		System.arraycopy(footer, 0, temp2, 9+temp.length, 4);
		synchronized(baos){
			baos.write(temp2);
		}
		(new Thread(new Runnable(){
			public void run() {
				try{
					if(foreFlush){
						flush();
					}
				}catch(Exception e){
					e.printStackTrace();
					try{
						close();
					}catch(IOException ioe){};
				}
			}
		})).start();
	}
}
