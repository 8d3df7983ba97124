/*
 * Runs a background thread that reads framed messages from an InputStream and queues their
 * payloads for readBytes callers. A frame is four zero bytes, a type byte, a four-byte length
 * decoded by DesExt.bytes_to_int, the payload and four 0xff bytes, and ENCRYPT_BYTES payloads are
 * decrypted with the three seeds before queuing. run calls putBytes while consumers call
 * readBytes, and both synchronize on this object's monitor. close or any read failure sets stop,
 * which ends run and makes waiting readers return null.
 */
package zennevio.crypto.j2me;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.ConcurrentLinkedQueue;

public class MultiInputStream extends Thread {
	/**
	 * Type byte values; frames with any other type are read in full and then discarded.
	 */
	public static final byte BYTES = (byte)0xf2;
	public static final byte ENCRYPT_BYTES = (byte)0xf1;
	
	private String seedA, seedB, seedC;
	private boolean gettingB = false, puttingB = false;
	private boolean stop = false, tDes = false;
	/**
	 * Each slot stays 0xff (-1) until a zero byte fills it, and run resets all four after each
	 * frame.
	 */
	private byte[] hdr = { (byte)0xff, (byte)0xff, (byte)0xff, (byte)0xff };
	private byte[] ftr = { 0, 0, 0, 0 };
	private final ConcurrentLinkedQueue<byte[]> bytesList = new ConcurrentLinkedQueue<byte[]>();
	
	private static final IOException reset = new IOException("Connection reset");
	private IOException ioexout = null;	
	private InputStream bis;
	
	private byte[] blen = new byte[4];
	private byte[] content = null;
	private byte rxType;
	private int messLen, avaLen;
	private static String encode;
	
	public MultiInputStream(InputStream bis, String seedA, String seedB,
			String seedC) {
		super();
		this.bis = bis;
		this.seedA = seedA;
		this.seedB = seedB;
		this.seedC = seedC;
		this.start();
	}
	
	/**
	 * Seeds stay null until setSeeds is called; the thread starts at once, so encrypted frames
	 * that arrive first are decrypted with null seeds.
	 */
	public MultiInputStream(InputStream bis) {
		super();
		this.bis = bis;
		this.start();
	}
	
	/**
	 * encode is static, so the setting is shared by every instance, and an empty string or DEFAULT
	 * stores null. Returns true whenever the argument passed DesExt.testEncode, even for those two
	 * values.
	 */
	public boolean setEncode(String encode) {
		if(!DesExt.testEncode(encode)) encode = null;
		if(encode==null) MultiInputStream.encode = null;
		else if(encode.equals("")||encode.equals("DEFAULT")) 
			MultiInputStream.encode = null;
		else MultiInputStream.encode = encode;
		return encode!=null ? true : false;
	}
	
	/**
	 * Waits in 500 ms slices for a queued payload and returns the oldest one, or returns null if
	 * stop is set while waiting.
	 */
	public synchronized byte[] readBytes() {
		while(bytesList.isEmpty()) {
			if(stop) return null;
			try {
				wait(500);
			} catch (Exception e) {
				break;
			}
		}
		while (this.puttingB(0)) {
			if(stop) return null;
			try {
				wait(500);
			} catch (Exception e) {
				break;
			}
		}
		this.gettingB(1);

		byte[] ab = bytesList.poll();

		this.gettingB(-1);
		notifyAll();
		return ab;
	}

	public synchronized void putBytes(byte[] ab) {
		while (this.gettingB(0)) {
			try {
				wait();
			} catch (Exception e) {
				break;
			}
		}
		this.puttingB(1);

		bytesList.add(ab);

		this.puttingB(-1);
		notifyAll();
	}

	public synchronized boolean gettingB(int b) {
		if (b == -1) {
			this.gettingB = false;
		} else if (b == 1) {
			this.gettingB = true;
		}
		return this.gettingB;
	}

	public synchronized boolean puttingB(int b) {
		if (b == -1) {
			this.puttingB = false;
		} else if (b == 1) {
			this.puttingB = true;
		}
		return this.puttingB;
	}
	
	public void setSeeds (String seedA, String seedB,
			String seedC) {
		this.seedA = seedA;
		this.seedB = seedB;
		this.seedC = seedC;
	}
	
	public void setTDes(boolean tDes) {
		this.tDes = tDes;
	}

	public void run() {
		try {
			while (!stop) {
				// A zero fills the next slot, 0xff is skipped without losing progress, and any
				// other byte restarts the search: 00 00 FF 00 00 completes a header, while 00 05
				// 00 00 00 00 needs its last four zeros.
				while (hdr[0] == -1 || hdr[1] == -1 || hdr[2] == -1 || hdr[3] == -1) {
					int rb = bis.read();
					if (rb < 0) {
						throw reset;
					}
					byte bx = (byte) rb;
					if (bx == 0) {
						if (hdr[0] == -1) {
							hdr[0] = bx;
						} else if (hdr[1] == -1) {
							hdr[1] = bx;
						} else if (hdr[2] == -1) {
							hdr[2] = bx;
						} else {
							hdr[3] = bx;
						}
					} else if (bx == -1) {
						continue;
					} else {
						hdr[0] = (byte) 0xff;
						hdr[1] = (byte) 0xff;
						hdr[2] = (byte) 0xff;
						hdr[3] = (byte) 0xff;
					}
				}	// end while HDR ================================================================
				rxType = (byte)bis.read();	// TYPE
				
				avaLen = 0;
				while (avaLen != 4) {
					if(avaLen!=0) {
						try {
							Thread.sleep(100);
						} catch (InterruptedException e) {
						}
					}
					avaLen += bis.read(blen, avaLen, 4-avaLen);
				}
				
				messLen = DesExt.bytes_to_int(blen, 0);	// LENGTH
				if (messLen < 0) {
					throw reset;
				}
				content = null;
				content = readContent(messLen);
				
				avaLen = 0;
				while (avaLen != 4) {
					if(avaLen!=0) {
						try {
							Thread.sleep(100);
						} catch (InterruptedException e) {
						}
					}
					avaLen += bis.read(ftr, avaLen, 4-avaLen);
				}	
				// A bad footer drops the frame, and the next header search starts right after it.
				if (ftr[0] == -1 && ftr[1] == -1 && ftr[2] == -1 && ftr[3] == -1) {
					switch(rxType) {
					case ENCRYPT_BYTES :
						putBytes(DesExt.byte_decrypt(seedA, seedB, seedC, content, this.tDes));
						break;
					case BYTES :
						putBytes(content);
						break;
					}
				} else {
					System.out.println("Header Error!!!");
				}

				for (int i = 0; i < 4; i++) {	// reset header and footer markers
					hdr[i] = (byte) 0xff;
					ftr[i] = 0;
				}
			}
			
		}
		catch (IOException ioe) {
			ioexout = ioe;
			try{
				close();
			}
			catch (IOException ex) {
			}
		} 
		catch (Exception e) {
			ioexout = reset;
			try{
				close();
			}
			catch (IOException ex) {
			}
		}
	}
	
	/**
	 * Starts with a buffer of at most 8192 bytes and doubles it, capped at len, whenever it fills:
	 * len 20000 gives 8192, then 16384, then 20000. A len of 0 returns an empty array.
	 */
	private byte[] readContent(int len) throws IOException {
		byte[] buf = new byte[Math.min(len, 8192)];
		int total = 0;
		boolean shortRead = false;
		while (total != len) {
			if (shortRead) {
				try {
					Thread.sleep(100);
				} catch (InterruptedException e) {
				}
			}
			if (total == buf.length) {
				byte[] grown = new byte[(int) Math.min((long) len, (long) buf.length * 2)];
				System.arraycopy(buf, 0, grown, 0, total);
				buf = grown;
			}
			int want = buf.length - total;
			int n = bis.read(buf, total, want);
			if (n < 0) {
				throw reset;
			}
			total += n;
			// A short read makes the next pass sleep 100 ms first.
			shortRead = n < want;
		}
		return buf;
	}
	
	public void close() throws IOException{
		stop = true;
		bis.close();
	}

	public boolean isClosed() {
		return stop;
	}
}
