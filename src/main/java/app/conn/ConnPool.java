/*
 * Keeps four server groups (0 to 3) as parallel host and port lists in static fields and opens a
 * socket by trying servers one at a time. Groups are tried in order 0, 1, 2, 3, and groups 0 and 1
 * are skipped when LoginActivity.backupChecked is true. For each server, a ConnectThread connects
 * while connectGroup polls it. The first success becomes currentSocket, and currentGroup and
 * currentIndex record it for currentHost and currentPort. A winner in group 0 or 1 moves to the
 * front of its lists. loadServerLists fills the lists; with all lists empty, openSocket throws
 * IOException.
 */
package app.conn;

import com.symevel.conn.service.LoginActivity;
import app.net.SocketFactory;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Random;
import java.util.Vector;

import javax.net.ssl.SSLSocket;

// 서버 그룹별 호스트/포트 목록을 관리하고, 그룹 순서대로 연결을 시도하여 소켓을 연다.
public class ConnPool {

	/**
	 * Each host list is parallel to its port list: index i in one matches index i in the other, so
	 * every add or remove touches both.
	 */
	public static ArrayList<String> primaryHosts = new ArrayList<String>();
	public static ArrayList<Integer> primaryPorts = new ArrayList<Integer>();
	public static ArrayList<String> tertiaryHosts = new ArrayList<String>();
	public static ArrayList<Integer> tertiaryPorts = new ArrayList<Integer>();
 
	public static ArrayList<String> secondaryHosts = new ArrayList<String>();
	public static ArrayList<Integer> secondaryPorts = new ArrayList<Integer>();
	public static ArrayList<String> quaternaryHosts = new ArrayList<String>();
	public static ArrayList<Integer> quaternaryPorts = new ArrayList<Integer>();
	
	
	/**
	 * -1 means no server is chosen; currentHost then returns null and currentPort returns 0.
	 */
	public static int currentIndex = -1;
	public static int currentGroup = 0; // 0 : primary, 1 : secondary, 2 : tertiary, 3 : quaternary
	

    /**
     * Shared by all ConnPool instances; openSocket hands it out again for as long as it is not
     * closed.
     */
    protected static Socket currentSocket = null;
 
    public ConnPool() {
    	;
    }
    
	/**
	 * Moves the entry at currentIndex in the lists of its group to the end and points currentIndex
	 * at it. Does nothing when no server is chosen or the group is 2 or 3.
	 */
	public static void moveCurrentToEnd() {
		if (currentIndex  < 0) return;
		if (currentGroup != 0 && currentGroup != 1) return;
		if (currentGroup == 0 && currentIndex >= primaryHosts.size()) return;
    	if (currentGroup == 1 && currentIndex >= secondaryHosts.size()) return;
    	ArrayList<String> hosts = (currentGroup == 1) ? secondaryHosts : primaryHosts;
    	ArrayList<Integer> ports = (currentGroup == 1) ? secondaryPorts : primaryPorts;

    	// Example: primary [A,B,C] with currentIndex 0 becomes [B,C,A], with currentIndex 2.
    	String currentHost = hosts.remove(currentIndex);
    	int currentPort = ports.remove(currentIndex);
    	
    	hosts.add(currentHost);
    	ports.add(currentPort);
    	currentIndex = hosts.size() - 1;
	}

	/**
	 * Moves the entry at pIndex in the lists of the current group to the front, so the next
	 * connectGroup of that group tries it first, and sets currentIndex to 0.
	 */
	public static void moveToFront(int pIndex) {
		if (pIndex  < 0) return;
		if (currentGroup != 0 && currentGroup != 1) return;
		if (currentGroup == 0 && pIndex >= primaryHosts.size()) return;
    	if (currentGroup == 1 && pIndex >= secondaryHosts.size()) return;
    	ArrayList<String> hosts = (currentGroup == 1) ? secondaryHosts : primaryHosts;
    	ArrayList<Integer> ports = (currentGroup == 1) ? secondaryPorts : primaryPorts;
    	
    	// Example: group 0 [A,B,C] with pIndex 2 becomes [C,A,B], with currentIndex 0.
    	String currentHost = hosts.remove(pIndex);
    	int currentPort = ports.remove(pIndex);
    	
    	hosts.add(0, currentHost);
    	ports.add(0, currentPort);
    	currentIndex = 0;
	}
	
	// 로그 출력은 비활성화되어 있다.
	public static  void log(String message) {
	}
	
	public static  String currentHost() {
		// An index out of range, including -1 before any connection, is caught and gives null.
		try {
    		if (currentGroup == 0) return primaryHosts.get(currentIndex);
    		else if (currentGroup == 1) return secondaryHosts.get(currentIndex);
    		else if (currentGroup == 2) return tertiaryHosts.get(currentIndex);
    		else if (currentGroup == 3) return quaternaryHosts.get(currentIndex);
    		else return null;
    	} catch (Exception e) {
    		return null;
    	}
	}
	
	public static  int currentPort() {
		// An index out of range is caught and gives 0.
		try {
			if (currentGroup == 0) return primaryPorts.get(currentIndex);
			else if (currentGroup == 1) return secondaryPorts.get(currentIndex);
			else if (currentGroup == 2) return tertiaryPorts.get(currentIndex);
			else if (currentGroup == 3) return quaternaryPorts.get(currentIndex);
			else return 0;
    	} catch (Exception e) {
    		return 0;
    	}
	}
	
	/**
	 * Opens one socket to server index of group on its own thread. After that it idles in 500 ms
	 * sleeps until finish is called, so the socket stays with the caller.
	 */
	class ConnectThread extends  Thread {
		
		public int index = 0;
		public int group = 0;
		/**
		 * Volatile because connectGroup polls these from its own thread.
		 */
		public volatile boolean connected = false;
		public volatile boolean done = false;
		
		public volatile Socket socket;
		
		public ConnectThread(int pIndex, int pGroup) {
			this.index = pIndex;
			this.group = pGroup;
		}
		
		public void finish() {
			done = true;
		}
		
		public Socket getSocket() {
			return socket;
		}
		
		public boolean isDone() {
			return done;
		}
		
		public void closeSocket() {
			try {
				if (socket != null) {
					socket.close();
				}
			} catch (IOException e) {
				;
			}
		}
		
		public void run() {
			String _host = null;
			int _port = 0;
			
			// Any group number other than 0 to 3 falls back to the primary lists.
			if (group == 0) {
				_host =  primaryHosts.get(index);
				_port =  primaryPorts.get(index);
				
			} else if (group == 1) {
				_host =  secondaryHosts.get(index);
				_port =  secondaryPorts.get(index);
			} else if (group == 2) {
				_host =  tertiaryHosts.get(index);
				_port =  tertiaryPorts.get(index);
			} else if (group == 3) {
				_host =  quaternaryHosts.get(index);
				_port =  quaternaryPorts.get(index);
			} else {
				_host =  primaryHosts.get(index);
				_port =  primaryPorts.get(index);
			}
			
			try {
				socket = SocketFactory.createSocket();
				
		        /***************************************************************
		         * socket이 닫김 여부를 무한정 기다리지 않고 일정 시간동안 기다린다.
		         ***************************************************************/
		        socket.setSoTimeout(5500);

				// 5500 ms is both the connect timeout and, through the setSoTimeout above, the
				// read timeout; connectGroup resets the read timeout to 0 on success.
				socket.connect(new InetSocketAddress(_host, _port), 5500);
	        	if(socket instanceof SSLSocket){((SSLSocket)socket).startHandshake();}
				
		        connected = true;
			} catch(UnknownHostException e) {
				System.out.println("------------------=> ConPool unkown host exception " + _host + ":" + _port); 
				e.printStackTrace();
			} catch(IOException e){
				System.out.println("------------------=> ConPool io exception " + _host + ":" + _port); 
				e.printStackTrace();
			} catch(Exception e){
				System.out.println("------------------=> ConPool others exception " + _host + ":" + _port + " - " + e.getMessage()); 
				e.printStackTrace();
			}
			
			// 연결에 성공한 경우에는 외부에서 finish()를 호출할 때까지 대기한다.
			if (!connected) {
				// A failed thread finishes itself so the wait loop below exits at once.
				this.finish();
			}
			
			while(!done) {
				try {
					Thread.sleep(500);
				} catch(InterruptedException ignore) {}
			}
		}
	}
	
    // 그룹의 서버에 순서대로 연결을 시도한다.
	private Socket connectGroup(int pGroup) {
    	Socket ret_socket = null;
    	
    	ArrayList<String> hosts = null;
    	
    	if (pGroup == 0) {
    		hosts = primaryHosts;
    	} else if (pGroup == 1) {
    		hosts = secondaryHosts;
    	} else if (pGroup == 2) {
    		hosts = tertiaryHosts;
    	} else if (pGroup == 3) {
    		hosts = quaternaryHosts;
    	} else {
    		hosts = primaryHosts;
    	}
    	
    	// Servers are tried one after another, not in parallel: each thread gets at most 11 polls
    	// of 500 ms, about 5.5 s, before the next one starts.
    	ConnectThread[] conThreads = new ConnectThread[hosts.size()];
    	int connectedIndex = -1;
    	
    	for (int i = 0; i < conThreads.length; i++) {
    		int wait_try = 0;
    		
    		conThreads[i] = new ConnectThread(i, pGroup);
    		conThreads[i].start();
    		
    		while(true) {
    			if (conThreads[i].connected) {
    				try {
    					ret_socket = conThreads[i].getSocket();
    					ret_socket.setSoTimeout(0); // default wait read

    					connectedIndex = i;
    					break;
    				} catch (Exception e) {
    					e.printStackTrace();
    					connectedIndex = i;
    				}
    			}
    			
    			if (ret_socket == null) {
    				try {
    					Thread.sleep(500);
    				} catch(InterruptedException ignore) {}
    			}
    			if (ret_socket == null && wait_try++ < 10) continue;
    			break;
    		}
    		
    		// Every thread is told to finish; only the winner's socket stays open.
    		if (conThreads[i] != null) {
	    			conThreads[i].finish();
	    			if (i != connectedIndex) {
	    				conThreads[i].closeSocket();
	    			}
    		}
    		
    		if (connectedIndex != -1) {
    			break;
    		}
    	}
    	
    	if (connectedIndex != -1) {
    		// Set only on success, so a group that fails leaves currentGroup and currentIndex as
    		// they were.
    		currentIndex = connectedIndex;
    		currentGroup = pGroup;
			// 그룹이 2,3의 경우는 우선순위 이동을 하지 않는다. 
    		if (pGroup <= 1) moveToFront(connectedIndex);
    		
    		return ret_socket;
    	} else {
    		return null;
    	}
	}
	
    public synchronized Socket openSocket()  throws IOException {
		if (currentSocket != null && !currentSocket.isClosed()) {
			return currentSocket;
		}
    	// Reset first, so after a complete failure currentHost returns null and currentPort
    	// returns 0.
    	currentGroup = 0;
    	currentIndex = -1;
		
		currentSocket = null;
    	
    	Socket retSocket = null;
    	// When backupChecked is true, groups 0 and 1 are skipped and the search starts at group 2.
    	if (!LoginActivity.backupChecked) retSocket = connectGroup(0);
    	if (retSocket != null) {
    		currentSocket = retSocket;
    		return retSocket;
    	}
    	if (!LoginActivity.backupChecked) retSocket = connectGroup(1);
    	if (retSocket != null) {
    		currentSocket = retSocket;
    		return retSocket;
    	}
    	
    	retSocket = connectGroup(2);
    	if (retSocket != null) {
    		currentSocket = retSocket;
    		return retSocket;
    	}

    	retSocket = connectGroup(3);
    	
    	// Thrown only after all groups tried here have failed.
    	if (retSocket == null) throw new IOException("ConPool fail open socket");
    	
		currentSocket = retSocket;
    	return retSocket;        
    }
    
    
    /**
     * Mapping: server1 fills group 0, server3 fills group 1, server2 fills group 2 and server4
     * fills group 3. Entries are appended, so a second call adds to the existing lists. An empty
     * host array makes nextInt(0) throw.
     */
    public void loadServerLists(String[] server1hosts, String[] server1ports,
    							String[] server2hosts, String[] server2ports,
    							String[] server3hosts, String[] server3ports,
    							String[] server4hosts, String[] server4ports
    							) {
    	Vector<String> tmp_hosts = new Vector(Arrays.asList(server1hosts));
    	Vector<String> tmp_ports = new Vector(Arrays.asList(server1ports));
    	
    	// 서버 host 와 port의 리스트가 다를 경우를 대비하여 host 우선으로 작업함. 
    	if (tmp_hosts.size() > tmp_ports.size()) {
    		// port 첫번째 값으로 패딩(배열을 수정가능한 Vector 사용)
    		for (int i=tmp_ports.size(); i < tmp_hosts.size(); i++) {
    			// Example: hosts [A,B,C] with ports ["80"] become ports ["80","80","80"]; extra
    			// ports beyond the hosts are never used.
    			tmp_ports.add(server1ports[0]);
    		}
    	}
    	
    	while(true) {
	    	// Picking without replacement from both vectors at the same index shuffles the order
	    	// but keeps each host with its port; a non-numeric port throws NumberFormatException
	    	// and leaves the lists partly filled.
	    	int idx = new Random().nextInt(tmp_hosts.size());
	    	
	    	primaryHosts.add(tmp_hosts.remove(idx));
	    	primaryPorts.add(Integer.parseInt(tmp_ports.remove(idx)));
	    	

	    	if (tmp_hosts.size() <= 0) break;
    	}
    	
    	// The third argument pair goes to the secondary group, group 1.
    	tmp_hosts = new Vector(Arrays.asList(server3hosts));
    	tmp_ports = new Vector(Arrays.asList(server3ports));
    	
    	if (tmp_hosts.size() > tmp_ports.size()) {
    		for (int i=tmp_ports.size(); i < tmp_hosts.size(); i++) {
    			tmp_ports.add(server3ports[0]);
    		}
    	}
    	
    	while(true) {
	    	int idx = new Random().nextInt(tmp_hosts.size());
	    	
	    	secondaryHosts.add(tmp_hosts.remove(idx));
	    	secondaryPorts.add(Integer.parseInt(tmp_ports.remove(idx)));
	    	
	    	if (tmp_hosts.size() <= 0) break;
    	}

    	
    	// The second argument pair goes to the tertiary group, group 2.
    	tmp_hosts = new Vector(Arrays.asList(server2hosts));
    	tmp_ports = new Vector(Arrays.asList(server2ports));
    	
    	if (tmp_hosts.size() > tmp_ports.size()) {
    		for (int i=tmp_ports.size(); i < tmp_hosts.size(); i++) {
    			tmp_ports.add(server2ports[0]);
    		}
    	}
    	
    	while(true) {
	    	int idx = new Random().nextInt(tmp_hosts.size());
	    	
	    	tertiaryHosts.add(tmp_hosts.remove(idx));
	    	tertiaryPorts.add(Integer.parseInt(tmp_ports.remove(idx)));
	    	
	    	if (tmp_hosts.size() <= 0) break;
    	}
    	
    	// 4번째 서버 그룹 설정
    	tmp_hosts = new Vector(Arrays.asList(server4hosts));
    	tmp_ports = new Vector(Arrays.asList(server4ports));
    	
    	if (tmp_hosts.size() > tmp_ports.size()) {
    		for (int i=tmp_ports.size(); i < tmp_hosts.size(); i++) {
    			tmp_ports.add(server4ports[0]);
    		}
    	}

    	while(true) {
	    	int idx = new Random().nextInt(tmp_hosts.size());
	    	
	    	quaternaryHosts.add(tmp_hosts.remove(idx));
	    	quaternaryPorts.add(Integer.parseInt(tmp_ports.remove(idx)));
	    	
	    	if (tmp_hosts.size() <= 0) break;
    	}
    }
}
