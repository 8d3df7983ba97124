/*
 * Runs one client connection to a server. connect starts an SReader thread that opens either a
 * pooled socket or a dedicated TLS-capable socket, wraps it in encrypted output and multi input
 * streams, seeds them with the current time and sends a "1060|time" message. It then loops,
 * passing every received byte message to the model. Outgoing commands go through the MultiReq
 * singleton, which is handed this connection's output stream. The reader thread and callers share
 * alive, threadRun, socket and the streams. On a send failure the connection is closed and a
 * two-byte code from TypeConverter is passed to the model.
 */
package zennevio.mobile.connection;

import zennevio.crypto.j2me.EncryptedOutputStream;
import zennevio.crypto.j2me.MultiInputStream;
import zennevio.mobile.cert.SSLTools;
import zennevio.mobile.interfaces.IfMODEL;
import zennevio.mobile.reqctrl.MultiReq;
import zennevio.mobile.util.TypeConverter;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.UnknownHostException;

import javax.net.ssl.SSLSocket;

public class ConSocket {

	/**
	 * Written by the reader thread on every incoming message and polled by sendAlive on the
	 * caller's thread; volatile so each side sees the other's write.
	 */
	volatile boolean chkAliveFlag;
	
	private EncryptedOutputStream eos;
	private MultiInputStream mis;
	private SReader sr;
	/**
	 * Becomes false when a send fails, a heartbeat gets no reply or the connection closes; send
	 * checks it to choose between writing and rebuilding.
	 */
	private boolean alive = true;
	/**
	 * Set when a 1003 command passes through checkLoginTime and cleared by the next command other
	 * than 1003 or 790.
	 */
	private boolean suspend = false;

	public Socket socket = null;
	private boolean connected = false;
	/**
	 * Last command that could not be sent, replayed by reSendPreCommand; empty means nothing is
	 * pending.
	 */
	private String preCommand = "";
	private boolean threadRun = false;
	public String address = null;
	public int port = 0;

	private IfMODEL model = null;

	private MultiReq mReqHdr;

	public ConSocket(IfMODEL iModel) {
		model = iModel;
		mReqHdr = MultiReq.getInstance();
	}

	public void setAliveStatus(boolean arg) {
		alive = arg;
	}

	public boolean getAliveStatus() {
		return alive;
	}

	public boolean connect() {
		// Starts a reader only if none is running and no socket exists; otherwise it does nothing,
		// yet still returns true.
		if (!connected && !threadRun && socket == null) {
			System.out.println("----------------------ConSocket. connect : init");
			sr = null;
			threadRun = true;
			sr = new SReader();
			sr.start();
			address = ConPool.getAddress();
			port = ConPool.getPort();
			return true;
		} else {
			System.out.println("----------------------ConSocket. connect : connected");
			return true;
		}
	}

	public boolean connect(String aAddress, int aPort) {
		if (!connected && !threadRun && socket == null) {
			System.out.println("----------------------ConSocket. connect : init");
			sr = null;
			address = null;
			port = 0;
			threadRun = true;
			sr = new SReader();
			// Must come before start so that run sees the address and skips the pool.
			sr.dedicate(aAddress, aPort);
			sr.start();
			address = aAddress;
			port = aPort;
			return true;
		} else {
			System.out.println("----------------------ConSocket. connect : connected");
			return true;
		}
	}

	/**
	 * Each close has its own try, so a null or failing stream does not stop the others from being
	 * released. This runs both from close and at the end of the reader thread.
	 */
	private void _close() {
		System.out.println("----------------------ConSocket. _close");
		try {
			eos.close();
		} catch (Exception e) {
		}
		try {
			mis.close();
		} catch (Exception e) {
		}
		try {
			socket.close();
		} catch (Exception e) {
		}
		eos = null;
		mis = null;
		socket = null;
		alive = false;
	}

	public void close() {
		System.out.println("----------------------ConSocket. close");
		// Relies on connect having created the reader; done makes its loop stop once the current
		// read returns.
		sr.done();
		connected = false;

		_close();
	}

	public void reSendPreCommand() {
		System.out.println("----------------------ConSocketreSendPreCommand: " + preCommand);
		if (preCommand.length() > 0)
			send(preCommand);
	}

	public String getPreCommand() {
		return preCommand;
	}

	public void setPreCommand(String aPreCommand) {
		preCommand = aPreCommand;
	}

	public synchronized void send(String args0) {
		// The text goes in as preCmd with a null first argument, so checkLoginTime parses this
		// string's leading code.
		send(null, args0);
	}
	
	public synchronized void send(String args0, String preCmd) {
		// With alive set and a bound socket, the command is written through MultiReq. With alive
		// set but no socket, the connection is closed and the failure code is reported. When not
		// alive, a leftover socket is closed and reported; without one, the model is asked to set
		// up a new connection.
		if (alive) {
			Socket currentSocket = socket;
			if (currentSocket != null && currentSocket.isBound()) {

				try {
					System.out.println("----------------------ConSocket [REQ] send socket!=null ~~~" + args0 + " " + preCmd);
					
					checkLoginTime(preCmd);
					mReqHdr.send(args0, preCmd);

				} catch (Exception e) {
					// Kept so the command can be replayed with reSendPreCommand after
					// reconnecting.
					preCommand = preCmd;

					System.out.println("----------------------ConSocket Error: " + e);
					e.printStackTrace();
					alive = false;

					close();
					model.handleBytes(TypeConverter.shortToByte((short) -30));
				}

			} else {
				System.out.println("----------------------ConSocket send socket==null");
				preCommand = preCmd;
				alive = false;

				close();
				model.handleBytes(TypeConverter.shortToByte((short) -30));
			}

		} else {
			preCommand = preCmd;
			System.out.println("----------------------ConSocket alive false");

			if (socket != null) {
				System.out.println("----------------------ConSocket alive false, socket!=null");
				close();
				model.handleBytes(TypeConverter.shortToByte((short) -30));
			} else {
				model.initConnection();
			}
		}

	}

	public void sendAlive(String args0) {

		// The lock covers only the write, so the wait of up to ten seconds below does not block
		// other senders.
		synchronized (this) {
		// cleared before the request goes out, so that a reply read at once is counted
		chkAliveFlag = false;
		try {
			System.out.println("----------------------ConSocket send alive request : " + args0);
			eos.writeString(args0, true);
			eos.flush();
		} catch (Exception e) {

			preCommand = args0;

			System.out.println("----------------------ConSocket send alive error: " + e);

			model.handleBytes(TypeConverter.shortToByte((short) -30));

			e.printStackTrace();
			alive = false;
			close();
			return;
		} 
		}
		
		// wait up to 10 seconds for any reply before marking the connection dead
		try {
			// If the reader gets a message during the third second, the loop breaks with idx 2 and
			// alive is unchanged. With no message, idx reaches 10, and the next send takes the
			// not-alive path. Any incoming message counts, not only a reply to this request.
			int idx = 0;
			for ( ; idx < 10; idx++) {
				Thread.sleep(1000);
				if(chkAliveFlag) {
					break;
				}
			}
			
			if(idx == 10) {
				alive = false;
			}

		} catch (Exception e) {}
		 
	}

	/**
	 * Needs both streams to exist, so the reader calls it only after creating them.
	 */
	public void setSeed(String seedE, String seedD, String nextSeedE) {
		// SEED
		eos.setSeeds(seedE, seedD, nextSeedE);
		mis.setSeeds(seedE, nextSeedE, nextSeedE);
	}

	public synchronized void sendE(String args0) {
		send(args0);
	}

	public boolean isConnected() {
		// Reports the reader's own flag, which is set only after setup and the 1060 send have run
		// without an exception.
		return sr.isConnect();
	}

	/**
	 * Its connected, address and port fields shadow the outer ones of the same name.
	 */
	private class SReader extends Thread {
		private boolean connected = false;
		private String address = null;
		private int port = 0;

		private boolean done = false;
		private byte[] message = null;

		public void dedicate(String aAddress, int aPort) {
			address = aAddress;
			port = aPort;
		}

		public boolean isConnect() {
			return connected;
		}

		public boolean isRunning() {
			return threadRun;
		}

		public void done() {
			System.out.println("----------------------ConSocket SR done");

			done = true;

			connected = false;
			
			alive = false;
			threadRun = false;
		}

		@Override
		public void run() {
			// Two-byte code handed to the model when setup throws before the read loop starts.
			byte[] reply = TypeConverter.shortToByte((short) 14);
			try {
				System.out.println("----------------------ConSocket SR run 0");
				
				// A null address means connect was called without a target, so the socket comes
				// from ConPool. Otherwise SSLTools supplies one, which connects with a 5.5-second
				// timeout and handshakes if it is an SSLSocket.
				if (address == null) {

					ConPool clsConPool = new ConPool();
					socket = clsConPool.getSocket();
					socket.setKeepAlive(true);
					ConPool.debugServerPool("ConSocket SR run 0 ");
					System.out.println("----------------------ConSocket SR run 1 address " + ConPool.getAddress()
							+ ":" + ConPool.getPort());

				} else {

					System.out.println(
							"----------------------ConSocket SR run 0 dedicate address " + address + ":" + port);

					socket = SSLTools.getSocket();
					socket.connect(new InetSocketAddress(address, port), 5500);
					if (socket instanceof SSLSocket) { ((SSLSocket)socket).startHandshake(); }
					socket.setKeepAlive(true);

					System.out.println(
							"----------------------ConSocket SR run 1 dedicate address " + address + ":" + port);

				}

				// Set before the 1060 send below, since send refuses to write while alive is
				// false.
				alive = true;
				eos = new EncryptedOutputStream(socket.getOutputStream());
				
				// The shared MultiReq is pointed at this socket's stream, and its enabled state is
				// saved so it can be restored after the first send.
				MultiReq mReq = MultiReq.getInstance();
				boolean oldIsEnable = mReq.getIsEnable();
				mReq.setEncryptedOutputStream(eos);
				System.out.println("----------------------ConSocket SR run 2");
				eos.setEncode("UTF-8");
				System.out.println("----------------------ConSocket SR run 3");
				mis = new MultiInputStream(socket.getInputStream());
				System.out.println("----------------------ConSocket SR run 4");
				mis.setEncode("UTF-8");
				System.out.println("----------------------ConSocket SR run 5");
				
				// SEED
				long time = System.currentTimeMillis();
				System.out.println("----------------------ConSocket SR set seed 6");
				// The same timestamp is used as the seed and inside the 1060 message sent below.
				setSeed(time + "", null, null);
				System.out.println("----------------------ConSocket SR run 7");
				
				// MultiReq is disabled only around the 1060 send, and only if it was enabled
				// before.
				if (oldIsEnable) {
					mReq.setIsEnable(false);
				}
				// Goes through the outer send with code 1060. That code is neither 1003 nor 790
				// and is not in the skip list, so checkLoginTime updates the last login time.
				send("1060|" + time);
				if (oldIsEnable) {
					mReq.setIsEnable(true);
				}

				System.out.println("----------------------ConSocket SR run 8");
				connected = true;

			} catch (UnknownHostException e) {
				System.out.println("----------------------ConSocket UnknownHostException: " + e);
			} catch (IOException e) {
				System.out.println("----------------------ConSocket IOException: " + e);
			} catch (Exception e) {
				System.out.println("----------------------ConSocket Exception: " + e);
			}

			// Only a completed setup enters the read loop; otherwise the model gets the setup
			// failure code.
			if (connected) {
				alive = true;
				try {

					done = false;
					while (!done) {
						message = null;

						// A null from readBytes is treated as end of stream and ends the loop.
						if ((message = mis.readBytes()) != null) {
							System.out.println("----------------------ConSocket SR thread read bytes size" + message.length);

							alive = true;
							chkAliveFlag = true;
							model.handleBytes(message);
						} else {
							System.out.println("----------------------ConSocket SR thread close as read null bytes(EOF)");
							done(); 
						}
					}

				} catch (Exception e) {
					done();
					System.out.println("----------------------ConSocket SR thread read Error: " + e);

					e.printStackTrace();
				} 
			} else {
				System.out.println("----------------------ConSocket SR thread read disconnect: " + reply);

				model.handleBytes(reply);
			}
			// Runs on every exit path, clearing threadRun and the socket so that connect can start
			// a fresh reader.
			threadRun = false;
			_close();
		}
	}

	public boolean isRunning() {
		return sr.isRunning();
	}
	
	/**
	 * Parses the number before the first "|". A null or non-numeric command throws, and the
	 * exception is swallowed, so nothing changes. For example, "1003|x" sets suspend without an
	 * update; a following "204|y" is in the skip list, so it clears suspend without an update;
	 * then "500|z" updates the login time. Code 790 never updates the login time and never clears
	 * suspend.
	 */
	private void checkLoginTime(String cmd) {
		try {
			int cmdCode = Integer.parseInt(cmd.split("\\|")[0]);
			
			if(cmdCode == 1003 && !suspend) {
				suspend = true;
			}
			if(!(cmdCode == 1003 || cmdCode == 790)) {
				if(suspend) {
					switch(cmdCode) {
						case 127: case 128: case 134: case 160: case 161: case 202:
						case 204: case 205: case 207: case 208: case 350: case 400: case 451:
						case 751: case 752: case 753: case 830: case 1006: case 1201: case 1210:
						case 1220: case 3500: case 6260: case 6352: case 6514:
							break;
						default:
							model.updateLastLoginTime();
					}
					suspend = false;
				} else {
					model.updateLastLoginTime();
				}
			}
		} catch (Exception e) {
		}
	}
}
