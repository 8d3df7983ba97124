/*
 * Manages one client connection to a server. connect or connectTo starts a ReceiveThread, which
 * opens the socket (through ConnPool or to a given host and port), builds and seeds the
 * AsyncPacketWriter and MultiInputReader, sends a "1060|tick" request, and then hands each
 * received packet to the ConApi listener. Outgoing text goes through send or sendWithPrefix into
 * the ConnectionManager singleton. When the connection is dead or a send fails, the message is
 * stored as the pending command, the connection is closed, and the listener gets the short -30 as
 * bytes. The alive, connectInProgress and socket fields are shared between caller threads and the
 * receive thread.
 */
package app.conn;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.UnknownHostException;

import javax.net.ssl.SSLSocket;

import app.api.ConApi;
import app.bytes.ByteUtils;
import app.manager.ConnectionManager;
import app.net.SocketFactory;
import app.transport.AsyncPacketWriter;
import app.transport.MultiInputReader;

public class ConSocket {

    /**
     * Assigned by the receive thread when a connection opens and nulled by closeAll;
     * sendWithPrefix treats null or unbound as a lost connection.
     */
    public Socket socket = null;

    /**
     * Cleared on a failed send, on close, or after an alive check gets no reply in 10 polls; set
     * again by the receive thread on connect and on every received packet.
     */
    private boolean alive=true;
    
    /**
     * True from a 1003 command until checkMessage sees the next command, which then decides
     * whether onRequestSent fires.
     */
    private boolean handshakePending = false;

    /**
     * Volatile because sendAliveCheck polls it on the caller's thread while the receive thread
     * sets it on every packet.
     */
    volatile boolean replyReceived;
    
    /**
     * Checked by connect and connectTo before starting a thread; close resets it to false.
     */
    private boolean opened = false;
    
	/**
	 * Last message that could not be sent; an empty string means there is nothing to resend.
	 */
	private String pendingCommand = "";

    /**
     * Keeps connect and connectTo from starting a second receive thread while one is still
     * opening; cleared by ReceiveThread.finish and at the end of its run.
     */
    private boolean connectInProgress = false;

    // 현재 연결 대상 서버 주소와 포트
    public String host = null; 
    public int port = 0;
    
    
    
    
    /**
     * Replaced on each connection by the receive thread and also registered with
     * ConnectionManager, which is the path send uses; sendAliveCheck writes to it directly.
     */
    private AsyncPacketWriter writer;


    /**
     * Read by the receive loop; a null from dequeue ends that loop.
     */
    private MultiInputReader reader;
    
    private ReceiveThread receiver;
    
    
    
    private ConApi listener = null;
    
    
    private ConnectionManager connectionManager;

  

    /**
     * The listener gets every received packet and every connection error; the ConnectionManager
     * singleton is fetched once here.
     */
    public ConSocket(ConApi cal){
		this.listener = cal;
		connectionManager = ConnectionManager.getInstance();
    }
    
    public boolean isAlive(){
	return alive;
    }
	
	public String getPendingCommand() {
		return pendingCommand;
	}

    /**
     * Needs connect or connectTo to have created the receive thread first, since receiver starts
     * as null.
     */
    public boolean isReceiving(){
	return receiver.isReceiving();
    }
    
    /**
     * Returns connectInProgress, so it reports an ongoing connect attempt rather than an open
     * socket.
     */
    public boolean isConnected(){
		return receiver.isConnectInProgress();
    }
    
	/**
	 * Resends only when a command is stored; the stored value is kept, since only a failed send
	 * overwrites it.
	 */
	public void resendPendingCommand() {
		System.out.println("----------------------ConSocketreSendPreCommand: " + pendingCommand);
		if (pendingCommand.length() > 0) {
			send(pendingCommand);
    	}
    }
	
    /**
     * Passes a null prefix; being synchronized, it cannot interleave with other sends or the write
     * step of an alive check.
     */
    public synchronized void send(String message){
    	sendWithPrefix(null,message);
    }

    /**
     * Three cases: alive with a usable socket sends through the manager; alive but socket null,
     * unbound, or send throwing stores the message, marks the connection dead, closes and reports
     * -30; not alive stores the message and either closes and reports -30 or calls onNotConnected.
     */
    public synchronized void sendWithPrefix(String prefix, String message){
		if(alive) {
			if (socket == null || !socket.isBound()) {
				System.out.println("----------------------ConSocket send socket==null");
				pendingCommand = message;
				alive=false;
		    	close();
				listener.onReceive(ByteUtils.shortToBytes((short)-30));
			} else {
				try {
					System.out.println("----------------------ConSocket [REQ] send socket!=null ~~~" +prefix +" " + message);
					// Runs before the actual send, so onRequestSent can fire even if
					// ConnectionManager.send then throws.
					checkMessage(message);

					connectionManager.send(prefix,message);
				} catch(Exception e) {
					pendingCommand = message;
					System.out.println("----------------------ConSocket Error: " + e);
					e.printStackTrace();
					alive=false;
			    	close();
					listener.onReceive(ByteUtils.shortToBytes((short)-30));
				}
			}
		} else {
			pendingCommand = message;
			System.out.println("----------------------ConSocket alive false");
			if (socket != null) {
				System.out.println("----------------------ConSocket alive false, socket!=null");
				close();
				listener.onReceive(ByteUtils.shortToBytes((short)-30));
	    		
	    	} else {
			    // With no socket there is nothing to close, so the listener gets onNotConnected
			    // instead of the -30 packet.
			    listener.onNotConnected();
	    	}
		}
    }

    /**
     * Only the write holds the lock; the wait of up to 10 s does not block other sends. The write
     * goes straight to the writer, not through ConnectionManager.
     */
    public void sendAliveCheck(String message) {
		synchronized (this) {
		try {
			System.out.println("----------------------ConSocket send alive request : " + message);
			// Reset before writing, so only a packet received after this request can end the wait.
			replyReceived = false;
			writer.writeAsync(message, true);
			writer.flush2();
    	} catch (Exception e) {
			pendingCommand = message;
			System.out.println("----------------------ConSocket send alive error: " + e);
			listener.onReceive(ByteUtils.shortToBytes((short)-30));
			e.printStackTrace();
			alive=false;
			close();
			return;
    	}
		}
		
		// Polls once a second; for example, a reply at 3.5 s is noticed after the fourth sleep
		// with sec still 3, so alive stays true.
		try {
			int sec = 0;
			while(sec <10) {
				Thread.sleep(1000);
				
				if (replyReceived) {break;}
				
				sec++;
			}
			
			// Only ten silent polls reach sec 10; an interrupt during the wait falls into the
			// catch and leaves alive unchanged.
			if (sec == 10) alive=false;
			
    	} catch (Exception e) {
    	}
		       
    }
    
    public synchronized void sendMessage(String message){        
		send(message);        
    }

    public void setAlive(boolean alive) {
		this.alive = alive;
    }
	
	public void setPendingCommand(String command) {
		pendingCommand = command;
    }

    /**
     * Needs writer and reader to exist; the receive thread calls it right after creating both.
     */
    public void setSeed(String seedTick, String seedKey, String seedVector){        
    	writer.setCredentials(seedTick, seedKey, seedVector);
    	reader.setCredentials(seedTick, seedVector, seedVector);
    }

    private void checkMessage(String message){
		try{
			// Only the text before the first '|' is taken as the command number; a non-numeric or
			// empty command is swallowed by the catch, so no onRequestSent fires.
			String[] temp = message.split("\\|");
			int command = Integer.parseInt(temp[0]);
			if(command == 1003 && !handshakePending){
				handshakePending = true;
			}
			// Commands 1003 and 790 never fire onRequestSent themselves.
			if (command == 1003 || command == 790) return;
	
			// Example: after "1003|...", a following "202|..." fires nothing while "500|..." fires
			// onRequestSent; in both cases the flag clears.
			if(handshakePending){
				switch(command){
				case 202:
				case 204:
				case 205:
				case 208:
				case 350:
				case 127:
				case 128:
				case 161:
				case 400:
				case 1006:
				case 207:
				case 3500:
				case 160:
				case 1220:
				case 134:
				case 830:
				case 6352:
				case 6514: 
				case 6260:
				case 753:
				case 752:
				case 751:
				case 1201:
				case 1210:
				case 451:
					break;
				default:
					listener.onRequestSent();
				}
				handshakePending = false;
			}else{
				listener.onRequestSent();
			}
			
			
    	}catch(Exception e){;}
    }
  
    /**
     * Each close is wrapped separately so that a null or failing writer, reader or socket does not
     * stop the rest from being released.
     */
    private void closeAll() {
		System.out.println("----------------------ConSocket. _close");
		try{ writer.close(); } catch(Exception e){}
		try{ reader.closeStream(); } catch(Exception e) {};
		try{ socket.close(); } catch(Exception e) {};
		writer = null;
		reader = null;
		socket = null;
		alive = false;
	}
    
    /**
     * Marks the receive thread finished, which also clears alive and connectInProgress, before the
     * streams and socket are closed.
     */
    public void close() {
	System.out.println("----------------------ConSocket. close");
	if (receiver != null) receiver.finish();
	opened=false;
	
	closeAll();
    }
    
    /**
     * Starts a thread only with no socket, no connect in progress and opened false; otherwise it
     * only logs. It returns true either way.
     */
    public boolean connect() {
	
	if ( !opened && !connectInProgress && socket==null){
	    System.out.println("----------------------ConSocket. connect : init");
	    receiver = null;
	    connectInProgress = true;
	    receiver = new ReceiveThread();
	    receiver.start();
	    
	    // Read right after start, so these hold ConnPool's choice at call time, which the new
	    // thread's openSocket may change.
	    host = ConnPool.currentHost();
	    port = ConnPool.currentPort();

	} else {
	    System.out.println("----------------------ConSocket. connect : connected");
	}
	return true;
    }

    /**
     * 지정한 서버로 연결을 시작한다.
     * @param host
     * @param port
     * @return always true
     */
    public boolean connectTo(String host, int port) {
	
	if ( !opened && !connectInProgress && socket==null){
	    System.out.println("----------------------ConSocket. connect : init");
	    receiver = null;
	    this.host = null;
	    this.port = 0;

	    // setTarget must precede start so that run uses the given address instead of ConnPool.
	    connectInProgress = true;
	    receiver = new ReceiveThread();
	    receiver.setTarget(host, port);
	    receiver.start();
	    
	    this.host = host;
	    this.port = port;

	} else {
	    System.out.println("----------------------ConSocket. connect : connected");
	}
	return true;
    }


    /********************************************************************************************************************
     * ReceiveThread
     ********************************************************************************************************************/
    private class ReceiveThread extends Thread{    	
    	/**
    	 * Set only after socket, writer, reader, seed and first request are done; it chooses
    	 * between the read loop and the disconnect report.
    	 */
    	private boolean receiving = false;
    	private String dedicatedHost = null;
    	private int dedicatedPort = 0;
    	private boolean stopped = false;
    	private byte[] data = null;
    	
    	/**
    	 * Also clears the outer alive and connectInProgress, so sends fail over at once and a new
    	 * connect is allowed.
    	 */
    	public void finish(){
    	    System.out.println("----------------------ConSocket SR done");
    	    stopped=true;
    	    receiving = false;
    	    alive = false;
    	    connectInProgress = false;
    	}

    	public void setTarget(String host, int port){        
    		dedicatedHost = host;
    		dedicatedPort = port;
		}
		
		public boolean isReceiving() {
			return receiving;
		}
		
		public boolean isConnectInProgress() {
			return connectInProgress;
		}
    	
    	public void run(){
    		// The short 14 as bytes, sent to the listener when the connection could not be set up.
    		byte[] disconnect = ByteUtils.shortToBytes((short)14);
    		
    		
    		try {
    			System.out.println("----------------------ConSocket SR run 0");
    			
        		
        		//1. make connection socket
				if (dedicatedHost == null){
					// ConnPool.openSocket may return a pooled socket that is still open instead of
					// a new one.
					socket = new ConnPool().openSocket();
					socket.setKeepAlive(true);
					ConnPool.log("ConSocket SR run 0 ");
					System.out.println("----------------------ConSocket SR run 1 address " + ConnPool.currentHost() + ":" + ConnPool.currentPort());
					
				}else{
					System.out.println("----------------------ConSocket SR run 0 dedicate address "+dedicatedHost+":"+dedicatedPort);
					
					socket = SocketFactory.createSocket(); 
					// Uses a 5500 ms connect timeout; for SSL sockets the handshake runs here, so
					// a handshake failure also ends in the catch below.
					socket.connect(new InetSocketAddress(dedicatedHost, dedicatedPort), 5500);
		        	if(socket instanceof SSLSocket){((SSLSocket)socket).startHandshake();}
		        	socket.setKeepAlive(true);
		        	
					System.out.println("----------------------ConSocket SR run 1 dedicate address "+dedicatedHost+":"+dedicatedPort);
		        	
				}
				
				// 2. writer생성
				alive = true;
				writer = new AsyncPacketWriter(socket.getOutputStream());

				ConnectionManager connManager = ConnectionManager.getInstance();
				boolean readWriteFlag = connManager.getReadWriteFlag();
				// The writer is registered with the manager before the first send, since send goes
				// through the manager.
				connManager.setWriter(writer);
				System.out.println("----------------------ConSocket SR run 2");
				writer.setCharset("UTF-8");
				System.out.println("----------------------ConSocket SR run 3");
				
				// 3. reader 생성
				if (reader != null) {
					try {
						reader.closeStream();
						reader = null;
					} catch (IOException e) {
						e.printStackTrace();
					}
					try{
						Thread.sleep(200);
					} catch(InterruptedException e){}
				}
				
				reader = new MultiInputReader(socket.getInputStream());
				System.out.println("----------------------ConSocket SR run 4");
				reader.setCharset("UTF-8");
				System.out.println("----------------------ConSocket SR run 5");

				// One timestamp serves as the seed tick and as the value sent with 1060.
				long serverTick = System.currentTimeMillis();
				
				System.out.println("----------------------ConSocket SR set seed 6");
				setSeed(serverTick + "", null, null);
				
				System.out.println("----------------------ConSocket SR run 7");
				
				// The manager's read/write flag is cleared around the first send and restored only
				// if it was set before.
				if (readWriteFlag)
					connManager.setReadWriteFlag(false);
				
				send("1060|" + serverTick);
				
				if (readWriteFlag)
					connManager.setReadWriteFlag(true);
				
				System.out.println("----------------------ConSocket SR run 8");
				receiving = true; 
				 
				
			} catch (UnknownHostException e) {
				System.out.println("----------------------ConSocket UnknownHostException: " + e);
			} catch (IOException e) {
				System.out.println("----------------------ConSocket IOException: " + e);
			} catch(Exception e){
				System.out.println("----------------------ConSocket Exception: " + e);
			}

			// 5.  message read loop
			if (receiving) {
				alive = true;
				try{
					stopped=false;
					
					while(!stopped) {
						data = null;
						
						System.out.println("----------------------ConSocket - MultiInputStream - call");
						// A null result is treated as end of stream and stops the loop through
						// finish.
						data = reader.dequeue();
						System.out.println("----------------------ConSocket - MultiInputStream - received");

						if (data != null) {
							System.out.println("----------------------ConSocket SR thread read bytes size" + data.length);
							
							alive = true;
							// Any packet counts as the reply a waiting sendAliveCheck looks for.
							replyReceived = true;
							
							listener.onReceive(data);
							
							
						} else {
							System.out.println("----------------------ConSocket SR thread close as read null bytes(EOF)");
							
							finish();
						}
						
					}
				}catch(Exception e){
					finish();
					System.out.println("----------------------ConSocket SR thread read Error: " + e);
					e.printStackTrace();
				}
			} else {
				System.out.println("----------------------ConSocket SR thread read disconnect: " + disconnect);
				
				listener.onReceive(disconnect);
			}
			// Reached on every path, so the socket becomes null and connectInProgress false again,
			// which lets a later connect start a new thread.
			connectInProgress = false;
			closeAll();
		}
    }
}
