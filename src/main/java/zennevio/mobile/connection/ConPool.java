/*
 * Keeps static pools of server addresses and ports and opens a socket to the first one that
 * answers. setupPool fills either one combined list or four separate lists (primary, primary _R,
 * backup, backup _R), each shuffled. The static combine flag decides which layout getSocket,
 * getAddress, getPort and changeServer read. getSocket reuses the shared open socket or tries the
 * lists in turn through OpenSocket threads, each of which connects with a timeout and then waits
 * for done(). After a success, siteindex and servermode record which entry connected, so
 * getAddress and getPort can report it.
 */
package zennevio.mobile.connection;

import com.symevel.conn.service.LoginActivity;

import zennevio.mobile.cert.SSLTools;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Random;
import java.util.Vector;

import javax.net.ssl.SSLSocket;

public class ConPool {
	/**
	 * Codes stored in servermode and passed as a mode to OpenSocket; each code selects which list
	 * supplies an address. openSockets treats values up to SERVER_IP as primary lists.
	 */
	public static final int BACKUP_DOMAIN = 2;
	public static final int BACKUP_IP = 3;
	public static final int SERVER_DOMAIN = 0;
	public static final int SERVER_IP = 1;
	public static final int SERVER_COMBINE = -1;
	/**
	 * Seconds used to derive the connect timeout in OpenSocket.run: 5 * 1100 = 5500 ms, close to
	 * the eleven 500 ms polls the openers make.
	 */
	public static final int CONNECTION_WAIT = 5;
	/**
	 * Parallel lists: index i of an address list pairs with index i of the matching port list.
	 * They stay aligned because setup and changeServer always add and remove both together.
	 */
	public static ArrayList<String> conIP = new ArrayList<String>();
	public static ArrayList<Integer> conPort = new ArrayList<Integer>();
	public static ArrayList<String> bkIP = new ArrayList<String>();
	public static ArrayList<Integer> bkPort = new ArrayList<Integer>();
	public static ArrayList<String> conIP_R = new ArrayList<String>();
	public static ArrayList<Integer> conPort_R = new ArrayList<Integer>();
	public static ArrayList<String> bkIP_R = new ArrayList<String>();
	public static ArrayList<Integer> bkPort_R = new ArrayList<Integer>();
	/**
	 * Holds, in order, the shuffled entries of ip, ip_R, backupIp and backupIp_R; read only while
	 * combine is true.
	 */
	public static ArrayList<String> combineIP = new ArrayList<String>();
	public static ArrayList<Integer> combinePort = new ArrayList<Integer>();
	public static boolean combine = true;
	/**
	 * Index in combineIP where the backup entries begin, so openCombineSockets can skip the
	 * primary entries once LoginActivity.backupChecked is set.
	 */
	public static int bkSiteindex = 0;
	/**
	 * Index of the entry that last connected, within the list chosen by combine and servermode. A
	 * value of -1 means none, which makes getAddress return null and getPort return 0.
	 */
	public static int siteindex = -1;
	public static int servermode = SERVER_DOMAIN;
	
	/**
	 * One socket shared by all instances; getSocket hands it back while it stays open.
	 */
	protected static Socket socket = null;

	public ConPool(){
	}
	
	/**
	 * Dispatches on combine with clear/replace set to true, so any earlier pool content is
	 * discarded.
	 */
	public void setupPool(String[] ip, String[] ports
			, String[] backupIp, String[] backupPorts
			, String[] ip_R, String[] ports_R
			, String[] backupIp_R, String[] backupPorts_R
			){
		if(combine)
			setupCombinePool(ip, ports
					, backupIp, backupPorts
					, ip_R, ports_R
					, backupIp_R, backupPorts_R
					, true);
		else
			setupPool(ip, ports
				, backupIp, backupPorts
				, ip_R, ports_R
				, backupIp_R, backupPorts_R
				, true);
	}
	
	/**
	 * Each ip-style array must hold at least one entry, because the do-while calls
	 * Random.nextInt(0) on an empty vector, which throws IllegalArgumentException. Port strings
	 * must parse as ints.
	 */
	public synchronized void setupCombinePool(String[] ip, String[] ports
			, String[] backupIp, String[] backupPorts
			, String[] ip_R, String[] ports_R
			, String[] backupIp_R, String[] backupPorts_R
			, boolean clear){
		// With clear false, an already filled pool is left untouched, so only an empty pool gets
		// filled.
		if(clear){
			combineIP.clear();
			combinePort.clear();
		}else if(combineIP.size() > 0)
			return;
		siteindex = -1;
		// Example: two primary and one _R address give bkSiteindex 3, the first slot after them,
		// where the backupIp entries start.
		bkSiteindex = ip.length + ip_R.length;
		servermode = SERVER_COMBINE;
		int index = 0;
		Vector<String> ips = new Vector<String>(Arrays.asList(ip));
		Vector<String> portes = new Vector<String>(Arrays.asList(ports));
		// Missing ports are padded with the first port: ip {a,b,c} with ports {"443"} gets ports
		// 443,443,443, and surplus ports are ignored. An empty ports array with a non-empty ip
		// array throws ArrayIndexOutOfBoundsException here.
		if(ips.size() > portes.size()){
			for(int i = portes.size(); i < ips.size(); i++)
				portes.add(ports[0]);
		}
		// Shuffles by drawing a random index and removing that same index from both vectors, which
		// keeps each address paired with its port. For example, {a,b} drawing 1 then 0 appends b,
		// then a.
		do {
			index = new Random().nextInt(ips.size());
			combineIP.add(ips.remove(index));
			combinePort.add(Integer.parseInt(portes.remove(index)));
		}while(ips.size() > 0);
		// Applies the same padding and shuffle to each of the other three arrays, appending after
		// the previous group. Group order is kept while order within a group is random.
		ips = new Vector<String>(Arrays.asList(ip_R));
		portes = new Vector<String>(Arrays.asList(ports_R));
		if(ips.size() > portes.size()){
			for(int i = portes.size(); i < ips.size(); i++)
				portes.add(ports_R[0]);
		}
		do {
			index = new Random().nextInt(ips.size());
			combineIP.add(ips.remove(index));
			combinePort.add(Integer.parseInt(portes.remove(index)));
		}while(ips.size() > 0);
		
		ips = new Vector<String>(Arrays.asList(backupIp));
		portes = new Vector<String>(Arrays.asList(backupPorts));
		if(ips.size() > portes.size()){
			for(int i = portes.size(); i < ips.size(); i++)
				portes.add(backupPorts[0]);
		}
		do {
			index = new Random().nextInt(ips.size());
			combineIP.add(ips.remove(index));
			combinePort.add(Integer.parseInt(portes.remove(index)));
		}while(ips.size() > 0);
		ips = new Vector<String>(Arrays.asList(backupIp_R));
		portes = new Vector<String>(Arrays.asList(backupPorts_R));
		if(ips.size() > portes.size()){
			for(int i = portes.size(); i < ips.size(); i++)
				portes.add(backupPorts_R[0]);
		}
		do {
			index = new Random().nextInt(ips.size());
			combineIP.add(ips.remove(index));
			combinePort.add(Integer.parseInt(portes.remove(index)));
		}while(ips.size() > 0);
	}
	
	/**
	 * Fills the four separate lists with the same padding and pairwise shuffle as
	 * setupCombinePool, so the same non-empty and parse rules apply; bkSiteindex is not touched.
	 */
	public void setupPool(String[] ip, String[] ports
			, String[] backupIp, String[] backupPorts
			, String[] ip_R, String[] ports_R
			, String[] backupIp_R, String[] backupPorts_R, boolean replace){
		// With replace false, nothing changes if any of the four lists already holds entries.
		if(replace){
			conIP.clear();
			conPort.clear();
			conIP_R.clear();
			conPort_R.clear();
			bkIP.clear();
			bkPort.clear();
			bkIP_R.clear();
			bkPort_R.clear();
		}else if((conIP.size() + conIP_R.size() + bkIP.size() + bkIP_R.size()) > 0)
			return;
		siteindex = -1;
		servermode = SERVER_DOMAIN;
		int index = 0;
		Vector<String> ips = new Vector<String>(Arrays.asList(ip));
		Vector<String> portes = new Vector<String>(Arrays.asList(ports));
		if(ips.size() > portes.size()){
			for(int i = portes.size(); i < ips.size(); i++)
				portes.add(ports[0]);
		}
		do {
			index = new Random().nextInt(ips.size());
			conIP.add(ips.remove(index));
			conPort.add(Integer.parseInt(portes.remove(index)));
		}while(ips.size() > 0);
		ips = new Vector<String>(Arrays.asList(ip_R));
		portes = new Vector<String>(Arrays.asList(ports_R));
		if(ips.size() > portes.size()){
			for(int i = portes.size(); i < ips.size(); i++)
				portes.add(ports_R[0]);
		}
		do {
			index = new Random().nextInt(ips.size());
			conIP_R.add(ips.remove(index));
			conPort_R.add(Integer.parseInt(portes.remove(index)));
		}while(ips.size() > 0);
		
		ips = new Vector<String>(Arrays.asList(backupIp));
		portes = new Vector<String>(Arrays.asList(backupPorts));
		if(ips.size() > portes.size()){
			for(int i = portes.size(); i < ips.size(); i++)
				portes.add(backupPorts[0]);
		}
		do {
			index = new Random().nextInt(ips.size());
			bkIP.add(ips.remove(index));
			bkPort.add(Integer.parseInt(portes.remove(index)));
		}while(ips.size() > 0);
		ips = new Vector<String>(Arrays.asList(backupIp_R));
		portes = new Vector<String>(Arrays.asList(backupPorts_R));
		if(ips.size() > portes.size()){
			for(int i = portes.size(); i < ips.size(); i++)
				portes.add(backupPorts_R[0]);
		}
		do {
			index = new Random().nextInt(ips.size());
			bkIP_R.add(ips.remove(index));
			bkPort_R.add(Integer.parseInt(portes.remove(index)));
		}while(ips.size() > 0);
	}

	/**
	 * Rotates the current entry to the end of its list so it is tried last, then points siteindex
	 * at its new slot. For example, [a,b,c] with siteindex 0 becomes [b,c,a] with siteindex 2.
	 */
	public static void changeServer(){
		if(!combine){
			// Acts only for SERVER_DOMAIN and SERVER_IP with an in-range siteindex; combined and
			// backup lists stay in place.
			if(	siteindex >= 0
					&& ( (servermode == SERVER_DOMAIN && siteindex < conIP.size())
					|| (servermode == SERVER_IP && siteindex < conIP_R.size()))){
				ArrayList<String> ips = (servermode == SERVER_IP) ? conIP_R : conIP;
				ArrayList<Integer> ports = (servermode == SERVER_IP) ? conPort_R : conPort;
				String ip = ips.remove(siteindex);
				int port = ports.remove(siteindex);
				ips.add(ip);
				ports.add(port);
				siteindex = ips.size() - 1;
			}
		}
	}

	/**
	 * Moves the entry at index to the front and sets siteindex to 0; for example, [a,b,c] with
	 * index 2 becomes [c,a,b]. The same mode and range limits apply as in changeServer().
	 */
	public static void changeServer(int index){
		if(!combine){
			if(	index >= 0
					&& ( (servermode == SERVER_DOMAIN && index < conIP.size())
					|| (servermode == SERVER_IP && index < conIP_R.size()))){
				ArrayList<String> ips = (servermode == SERVER_IP) ? conIP_R : conIP;
				ArrayList<Integer> ports = (servermode == SERVER_IP) ? conPort_R : conPort;
				String ip = ips.remove(index);
				int port = ports.remove(index);
				ips.add(0, ip);
				ports.add(0, port);
				siteindex = 0;
			}
		}
	}
	
	/**
	 * Prints the pool to standard output; in separate mode it lists only the primary and backup
	 * lists, not the _R lists.
	 */
	public static void debugServerPool(String mark){
		if(mark != null)
			System.out.println("------------------=> ConPool debug server address : "+mark);
		if(combine){
			System.out.println("------------------=> ConPool debug server index : "+siteindex + ", "+bkSiteindex);
			for(int i=0;i < combineIP.size(); i++)
				System.out.println("------------------=> ConPool[C] address["+i+"]  "+combineIP.get(i) + ":"+combinePort.get(i));
		}else{
			for(int i=0;i < conIP.size(); i++)
				System.out.println("------------------=> ConPool address["+i+"]  "+conIP.get(i) + ":"+conPort.get(i));
			for(int i=0;i < bkIP.size(); i++)
				System.out.println("------------------=> ConPool backup address["+i+"]  "+bkIP.get(i) + ":"+bkPort.get(i));
		}
	}

	/**
	 * Looks up siteindex in the list selected by combine and servermode. Any exception, such as
	 * the out-of-range index -1 before a connection, is swallowed and null is returned.
	 */
	public static String getAddress(){
		String result = null;
		try{
			if(combine){
				result = combineIP.get(siteindex);
			}else{
				switch(servermode){
				case SERVER_DOMAIN:
					result = conIP.get(siteindex);
					break;
				case SERVER_IP:
					result = conIP_R.get(siteindex);
					break;
				case BACKUP_DOMAIN:
					result = bkIP.get(siteindex);
					break;
				case BACKUP_IP:
					result = bkIP_R.get(siteindex);
					break;
				case SERVER_COMBINE:
					result = combineIP.get(siteindex);
					break;
				}
			}
		}catch(Exception e){
		}
		return result;
	}
	
	/**
	 * Port counterpart of getAddress, returning 0 where getAddress returns null.
	 */
	public static int getPort(){
		int result = 0;
		try{
			if(combine){
				result = combinePort.get(siteindex);
			}else{
				switch(servermode){
				case SERVER_DOMAIN:
					result = conPort.get(siteindex);
					break;
				case SERVER_IP:
					result = conPort_R.get(siteindex);
					break;
				case BACKUP_DOMAIN:
					result = bkPort.get(siteindex);
					break;
				case BACKUP_IP:
					result = bkPort_R.get(siteindex);
					break;
				case SERVER_COMBINE:
					result = combinePort.get(siteindex);
					break;
				}
			}
		}catch(Exception e){
		}
		return result;
	}

	/**
	 * Reuses the shared socket while it is open. Otherwise it resets siteindex and servermode,
	 * tries the lists in turn, and throws IOException once all fail.
	 */
	public synchronized Socket getSocket() throws IOException{
		if(socket != null && (!socket.isClosed())){
			return socket;
		}
		servermode = SERVER_DOMAIN;
		siteindex = -1;
		socket = null;
		// In combined mode, one ordered pass is made over combineIP; a null result falls through
		// to the exception.
		if(combine){
			servermode = SERVER_COMBINE;
			socket = openCombineSockets();
			if(socket != null){
				return socket;
			}
		}else{
			//Connect to Server
			if(!LoginActivity.backupChecked){
				// The primary lists are skipped while LoginActivity.backupChecked is set, leaving
				// only the backup lists; each failed group is followed by a 500 ms pause.
				socket = openSockets(SERVER_DOMAIN);
			}
			if(socket != null)
				return socket;
			else{
				try {
					Thread.sleep(500);
				} catch (InterruptedException e1) {
				}
			}
	
			if(!LoginActivity.backupChecked){
				socket = openSockets(SERVER_IP);
			}
			if(socket != null)
				return socket;
			else{
				try {
					Thread.sleep(500);
				} catch (InterruptedException e1) {
				}
			}
			//Connect to BackupServer
			socket = openSockets(BACKUP_DOMAIN);
			if(socket != null)
				return socket;
			else{
				try {
					Thread.sleep(500);
				} catch (InterruptedException e1) {
				}
			}

			//Connect to Backup Server
			socket = openSockets(BACKUP_IP);
			if(socket != null)
				return socket;
			else{
				try {
					Thread.sleep(500);
				} catch (InterruptedException e1) {
				}
			}
		}
		throw new IOException("ConPool fail open socket");
	}

	/**
	 * Tries combineIP entries one at a time, starting at bkSiteindex when backupChecked is set. It
	 * returns the connected socket with siteindex set, or null after the last entry fails.
	 */
	private Socket openCombineSockets(){
		Socket sock = null;
		int getconneceedindex = -1;
		int count = 0;
		int idx = 0;
		if(LoginActivity.backupChecked)
			idx = bkSiteindex;
		else
			idx = 0;
		OpenSocket s = null;
		while (idx < combineIP.size()){
			s = new OpenSocket(idx, SERVER_COMBINE);
			s.start();
			count = 0;
			// Polls up to 11 times (count 0 through 10) with 500 ms sleeps, about 5.5 s, matching
			// the connect timeout in OpenSocket.
			do {
				if (s.isConnected){
					try {
						sock = s.getSocket();
						sock.setSoTimeout(0);
						getconneceedindex = idx;
					} catch (Exception e) {
						e.printStackTrace();
						getconneceedindex = idx;
					}
				}
				if (sock == null) {
					try {
						Thread.sleep(500);
					} catch (InterruptedException e1) {
					}
				}
			} while ((sock == null) && (count++ < 10));
			// done() releases the opener thread from its wait loop whether or not it connected.
			s.done();
			if(getconneceedindex != -1){
				siteindex = getconneceedindex;
				return sock;
			}
			// Closes a failed opener's socket before moving on to the next entry.
			s.close();
			try {
				Thread.sleep(500);
			} catch (InterruptedException e1) {
			}
			idx++;
		}
		return sock;
	}
	
	/**
	 * Starts one OpenSocket thread per entry of the chosen list, so all entries connect in
	 * parallel. The parameter shadows the static servermode, hence ConPool.servermode below.
	 */
	private Socket openSockets(int servermode) {
		Socket sock = null;
		OpenSocket[] s = null;
		switch(servermode){
		case SERVER_DOMAIN:
			s = new OpenSocket[conIP.size()];
			break;
		case SERVER_IP:
			s = new OpenSocket[conIP_R.size()];
			break;
		case BACKUP_DOMAIN:
			s = new OpenSocket[bkIP.size()];
			break;
		case BACKUP_IP:
			s = new OpenSocket[bkIP_R.size()];
			break;
		default:
			s = new OpenSocket[conIP.size()];
			break;
		}
		for (int idx = 0; idx < s.length; idx++) {
			s[idx] = new OpenSocket(idx, servermode);
			s[idx].start();
		}
		int count = 0;
		int getconneceedindex = -1;
		// Each round counts the openers still running, and the wait ends early once all are done
		// without a connection. An empty list gives exist 0 and returns null at once.
		do {
			int exist = s.length;
			// Scanning goes in index order, so the lowest-indexed connected opener wins when
			// several connect within one round.
			for (int i = 0; i < s.length; i++) {
				if(s[i] == null)
					exist--;
				else if(s[i].isDone())
					exist--;
				else if(s[i].isConnected()){
					try {
						sock = s[i].getSocket();
						sock.setSoTimeout(0);
						getconneceedindex = i;
						// take the first socket that connected
						break;
					} catch (Exception e) {
						e.printStackTrace();
						getconneceedindex = i;
					}
				}
			}
			if( exist == 0){
				break;
			}
			if (sock == null) {
				try {
					Thread.sleep(500);
				} catch (InterruptedException e1) {
				}
			}
		} while ((sock == null) && (count++ < 10));
		
		// Releases all openers and closes every socket except the winner's, so later successes are
		// not left open.
		for (int i = 0; i < s.length; i++) {
			if(s[i] != null){
				s[i].done();
				if(i != getconneceedindex)
					s[i].close();
			}
		}
		if(getconneceedindex != -1){
			siteindex = getconneceedindex;
			ConPool.servermode = servermode;
			// For SERVER_DOMAIN and SERVER_IP, changeServer(int) moves the winner to the front.
			// That call needs servermode set first, and it leaves siteindex at 0.
			if(servermode <= ConPool.SERVER_IP){
				changeServer(getconneceedindex);
			}
			return sock;
		}
		return null;
	}

	/**
	 * Thread that connects to one pool entry and then stays alive, sleeping, until done() is
	 * called, so the caller can read its socket and flags.
	 */
	class OpenSocket extends Thread {
		public Socket sock;
		public int idx = 0;
		public int mode = SERVER_DOMAIN;
		/**
		 * volatile so the polling thread sees the opener's updates without locking.
		 */
		public volatile boolean isConnected = false;
		public volatile boolean isDone = false;

		public OpenSocket(int idx, int mode) {
			this.idx = idx;
			this.mode = mode;
			System.out.println("----------------------ConPool.OpenSocket : " + this.mode+"/"+this.idx);
		}

		@Override
		public void run() {
			// The entry is read when the thread runs, from the static list selected by mode and
			// idx.
			String addr = null;
			int port = 0;
			switch(mode){
			case SERVER_DOMAIN:
				addr = conIP.get(idx);
				port = conPort.get(idx);
				break;
			case SERVER_IP:
				addr = conIP_R.get(idx);
				port = conPort_R.get(idx);
				break;
			case BACKUP_DOMAIN:
				addr = bkIP.get(idx);
				port = bkPort.get(idx);
				break;
			case BACKUP_IP:
				addr = bkIP_R.get(idx);
				port = bkPort_R.get(idx);
				break;
			case SERVER_COMBINE:
				addr = combineIP.get(idx);
				port = combinePort.get(idx);
				break;
			default:
				addr = conIP.get(idx);
				port = conPort.get(idx);
				break;
			}
			try{
				sock = SSLTools.getSocket();
			    // Timeout
	    		sock.setSoTimeout(0);
	    		// The connect timeout is CONNECTION_WAIT*1100 = 5500 ms. An SSLSocket then
	    		// completes its handshake before isConnected is set, so a connected opener has
	    		// finished TLS.
	    		sock.connect(new InetSocketAddress(addr, port), CONNECTION_WAIT*1100);
		    	if(sock instanceof SSLSocket){
		    		((SSLSocket)sock).startHandshake();
		    	}
				isConnected = true;	
			}catch(UnknownHostException e){
				System.out.println("------------------=> ConPool unkown host exception "+addr+":"+port);
				e.printStackTrace();
				// Any failure marks the opener done, so openSockets stops counting it as pending.
				done();
			}catch(IOException e){
				System.out.println("------------------=> ConPool io exception "+addr+":"+port);
				e.printStackTrace();
				done();
			}catch(Exception e){
				System.out.println("------------------=> ConPool others exception "+addr+":"+port+" - "+e.getMessage());
				e.printStackTrace();
				done();
			}
			// Keeps the thread alive until the pool calls done(), exiting within about 500 ms of
			// that call.
			while(!isDone){
				try {
					Thread.sleep(500);
				} catch (InterruptedException e) {
				}
			}
		}

		public void done(){
			isDone = true;
		}

		public boolean isDone(){
			return isDone;
		}

		/**
		 * Closes the socket and ignores IOException; does nothing when no socket was created.
		 */
		public void close(){
			try {
				if(sock != null)
					sock.close();
			} catch (IOException ex) {
			}
		}

		public Socket getSocket(){
			return sock;
		}

		public boolean isConnected(){
			return isConnected;
		}
	}
}
