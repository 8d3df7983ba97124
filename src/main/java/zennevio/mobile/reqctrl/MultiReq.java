/*
 * Collects request strings of the form "service|field|...|" and sends them over an
 * EncryptedOutputStream as a combined "3500|" message, a single wrapped "3502|" message, or
 * unchanged. send() first tries addReq, which keeps the latest request per batched service in
 * reqIdMap. takeSend then decides whether the whole pending batch goes out now. Any request that
 * is not batched goes out at once, either wrapped by param3502Req or as it was given. The shared
 * instance comes from getInstance, and setEncryptedOutputStream must be called before any send.
 */
package zennevio.mobile.reqctrl;

import android.util.Log;

import zennevio.crypto.j2me.EncryptedOutputStream;

import java.io.IOException;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;

public class MultiReq {

	/**
	 * Services whose requests are held in reqIdMap and written as parts of the 3500 message built
	 * by paramMultiReq.
	 */
	private final HashSet<Short> reqSet = new HashSet<Short>();
	/**
	 * Services that send() writes at once, each on its own as a 3502 message built by
	 * param3502Req.
	 */
	private final HashSet<Short> req3502Set = new HashSet<Short>();
	/**
	 * Pending requests per service; addReq leaves at most one string per set, and the map's key
	 * order is the order of parts in the 3500 message.
	 */
	private final LinkedHashMap<Short, LinkedHashSet<String>> reqIdMap = new LinkedHashMap<Short, LinkedHashSet<String>>();
	/**
	 * For each service, the other services in its group; storing a request for one service drops
	 * the pending requests of the others.
	 */
	private final LinkedHashMap<Short, HashSet<Short>> togIdMap = new LinkedHashMap<Short, HashSet<Short>>();
	private boolean isEnable = false;
	/**
	 * isSend only counts while isSendEnable is true (see getIsSend), and takeSend clears it.
	 */
	private boolean isSend = false;
	private boolean isSendEnable = false;
	private EncryptedOutputStream eos;

	private MultiReq() {
		// services collected into a 3500 request
		reqSet.add((short) 208);
		reqSet.add((short) 202);
		reqSet.add((short) 350);
		reqSet.add((short) 161);
		reqSet.add((short) 160);
		reqSet.add((short) 128);
		reqSet.add((short) 127);
		reqSet.add((short) 1201);
		reqSet.add((short) 305);
		reqSet.add((short) 220);
		
		// for 3502
		req3502Set.add((short) 451);
		req3502Set.add((short) 453);
		req3502Set.add((short) 452);
		req3502Set.add((short) 454);
		req3502Set.add((short) 5012);
		req3502Set.add((short) 209);
		
		// Each of the six ids maps to the other five; 134, 204 and 205 are not in reqSet, so they
		// never hold pending requests of their own.
		addTogIdMap(new short[] { 160, 1201, 134, 205, 204, 305 });
	}
	
	public synchronized void setEncryptedOutputStream(EncryptedOutputStream eos){
		this.eos = eos;
	}

	/**
	 * Send all the requests regardless the interval setting is enabled or
	 * disabled
	 */
	public void sendAll() throws IOException {
		sendAll(null);
	}

	/**
	 * Send all the requests regardless the interval setting is enabled or
	 * disabled
	 * 
	 * @param sSource
	 */
	public void sendAll(String sSource) throws IOException {
		String sCaller = (sSource == null) ? "" : "[" + sSource + "]";
		boolean isReqSend = false;

		// This writes and flushes on the calling thread, unlike send(). reqIdMap is not cleared,
		// so the same pending requests go out again on the next batch send.
		if (getIsEnable()) {
			String request = paramMultiReq();
			Log.d("REQ", "[M_ALL][" + request + "]" + sCaller);
			if (request != null) {
				eos.writeString(request, true);
				eos.flush();
				isReqSend = true;
			}
		}

		if (!isReqSend) {
			Log.d("REQ", "[M_ALL][REJECT]" + sCaller);
		}
	}

	/**
	 * Send the request depends on whether the interval setting is enabled or
	 * disabled
	 * 
	 * @param sSource
	 * @param sUserInfo
	 */
	public void send(String sSource, final String sUserInfo) throws IOException {
		String sCaller = (sSource == null) ? "" : "[" + sSource + "]";
		// Short-circuit means addReq runs only while enabled; when disabled, every request falls
		// through to the plain path at the end.
		if (getIsEnable() && addReq(sUserInfo)) {
			// While takeSend returns false, the request stays in reqIdMap until a later batch
			// send.
			if (!takeSend()) {
				Log.d("REQ", "[A][" + sUserInfo + "]" + sCaller);
			} else {
				// takeSend reset the flag so the following requests are queued again until it is
				// set once more.
				final String request = paramMultiReq();
				Log.d("REQ", "[M][" + request + "]" + sCaller);
				if (request != null) {
					// The write happens on a new thread and is not flushed here; the caller does
					// not wait for it, and write order between such threads is not fixed.
					new Thread(new Runnable() {
						public void run() {
							try {
								eos.writeString(request, true);
								System.out.println("----------------------send flush--");
			                } catch (Exception e) {
			                    e.printStackTrace();
			                }
	                    }
					}).start();
					
				}
			}

		} else if (getIsEnable() && isReq3502(sUserInfo)) {
			final String request = param3502Req(sUserInfo);
			Log.d("REQ", "[3][" + request + "]" + sCaller);
			if (request != null) {
				new Thread(new Runnable() {
					public void run() {
						try {
							eos.writeString(request, true);
							System.out.println("----------------------send flush--");
		                } catch (Exception e) {
		                    e.printStackTrace();
		                }
                    }
				}).start();
				
			}

		} else {
	        // Disabled state, or a service in neither set: the string is written unchanged.
	        Log.d("REQ", "[S][" + sUserInfo + "]" + sCaller);
	        new Thread(new Runnable() {
				public void run() {
					try {
						eos.writeString(sUserInfo, true);
		                System.out.println("----------------------send flush--");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
			}).start();
		}
	}

	/**
	 * Example {160, 1201, 134}: 160->{1201,134}, 1201->{160,134}, 134->{160,1201}. Later calls add
	 * to existing sets, so groups merge.
	 */
	private void addTogIdMap(short[] service) {
		for (int i = 0; i < service.length; i++) {
			HashSet<Short> tmp = togIdMap.get(service[i]);

			if (tmp == null) {
				tmp = new HashSet<Short>();
				togIdMap.put(service[i], tmp);
			}

			for (int j = 0; j < service.length; j++) {
				if (service[j] != service[i])
					tmp.add(service[j]);
			}
		}

	}

	/**
	 * Only the partners' entries are removed; the service's own entry stays.
	 */
	private void toggleService(short service) {
		HashSet<Short> togService = togIdMap.get(service);
		if (togService != null) {
			for (short s : togService) {
				reqIdMap.remove(s);
			}
		}
	}

	public String printTogIdMap() {
		StringBuilder sb = new StringBuilder();

		int k = 0, j = 0;
		j = togIdMap.size();
		sb.append("[TOG]");
		for (Map.Entry<Short, HashSet<Short>> entry : togIdMap.entrySet()) {
			short s = entry.getKey();
			HashSet<Short> tmp = entry.getValue();
			sb.append("[" + k + "]s=" + s);
			sb.append("->" + tmp);
			// k is always below j inside the loop, so ", " follows every entry, the last one
			// included.
			if (k < j) {
				sb.append(", ");
			}
			k++;
		}

		return sb.toString();
	}

	public void setIsEnable(boolean isEnable) {
		this.isEnable = isEnable;
	}

	public boolean getIsEnable() {
		return isEnable;
	}

	public void setIsSendEnable(boolean isSendEnable) {
		this.isSendEnable = isSendEnable;
	}

	public synchronized void setIsSend(boolean isSend) {
		this.isSend = isSend;
	}

	/**
	 * Synchronized, so a single isSend is taken by one caller only. isAllSendEnable is never
	 * cleared here, so while it is set, every batched request triggers a send.
	 */
	private synchronized boolean takeSend() {
		if (!getIsSend() && !this.getAllSend())
			return false;
		setIsSend(false);
		return true;
	}

	private boolean isAllSendEnable = false;

	public void setAllSend(boolean b) {
		this.isAllSendEnable = b;
	}

	public boolean getAllSend() {
		return this.isAllSendEnable;
	}

	public boolean getIsSend() {
		if (!isSendEnable)
			return false;
		else
			return isSend;
	}

	private static MultiReq multiReqHdr;

	public static synchronized MultiReq getInstance() {
		if (multiReqHdr == null) {
			multiReqHdr = new MultiReq();
		}
		return multiReqHdr;
	}

	/**
	 * The text before the first "|" must parse as a short, otherwise parseShort throws. Input with
	 * no "|", or a service outside reqSet, returns false and stores nothing.
	 */
	public synchronized boolean addReq(String reqInfo) {
		boolean result = false;
		int idx = reqInfo.indexOf("|");
		if (idx == -1)
			return result;

		short service = Short.parseShort(reqInfo.substring(0, idx));

		if (reqSet.contains(service)) {
			LinkedHashSet<String> reqIds = reqIdMap.get(service);

			if (reqIds == null) {
				reqIds = new LinkedHashSet<String>();
				reqIdMap.put(service, reqIds);
			}

			String reqInfo1 = updateModePPC(reqInfo, service, reqIds);
			if (reqInfo1 != null) {
				// The new request replaces the old one. For example, "350|abc|def|" followed by
				// "350|ghi|jkl|" leaves only the second.
				reqIds.clear();
				reqIds.add(reqInfo1);
				toggleService(service);
				result = true;
			}

		}

		return result;
	}

	/**
	 * Only ids 125–128 are merged, and just 127 and 128 are in reqSet. Example: old "127|a|b|c|"
	 * and new "127|x|" give "127|x|b|c|". Any other service is returned unchanged.
	 */
	private String updateModePPC(String reqInfo, short service, LinkedHashSet<String> reqIds) {
		switch (service) {
			case 125:
			case 126:
			case 127:
			case 128:
				// a new request with fewer fields keeps the trailing fields of the previous one
				try {
					if (reqIds.size() > 0) {
		                Object[] reqInfos = reqIds.toArray();
		                if (reqInfos.length > 0) {
		    				// split drops trailing empty strings, so a final "|" adds no field to
		    				// the count.
		    				String[] oldInfos = ((String) reqInfos[0]).trim().split("\\|");
		    				String[] newInfos = reqInfo.trim().split("\\|");
		    				
		    				if (oldInfos.length > newInfos.length) {
		    					reqInfo = "";
		    					int i = 0;
		    					for ( ; i < newInfos.length; i++) {
			    					reqInfo += newInfos[i] + "|";
			    				}
		    					for (; i < oldInfos.length; i++) {
		    						reqInfo += oldInfos[i] + "|";
		    					}
		    				}
		                }
		            }
				} catch(Exception ex) {
					ex.printStackTrace();
				}
				break;

		}
		return reqInfo;

	}

	/**
	 * Same parsing rule as addReq, but it only reads the fixed set and changes nothing.
	 */
	public boolean isReq3502(String reqInfo) {
		boolean result = false;
		int idx = reqInfo.indexOf("|");
		if (idx == -1)
			return result;

		short service = Short.parseShort(reqInfo.substring(0, idx));

		if (req3502Set.contains(service)) {
			result = true;
		}

		return result;
	}

	public synchronized void removeAllServices() {
		reqIdMap.clear();
	}

	public synchronized void removeService(short service) {
		reqIdMap.remove(service);
	}

	/**
	 * One trailing "|" is dropped before the remaining bars become '^', so the message has no
	 * empty field.
	 */
	public String param3502Req(String reqInfo) {
		StringBuilder sb = new StringBuilder();

		if (reqInfo.endsWith("|")) {
			int idx = reqInfo.lastIndexOf('|');
			if (idx > -1) {
				reqInfo = reqInfo.substring(0, idx);
			}
		}
		String newReq = reqInfo.replace('|', '^');

		sb.append("3502").append("|");
		sb.append(newReq);
		sb.append("|");

		return sb.toString();
	}

	/**
	 * Returns null when nothing is pending. Example: entries "208|abc|def" and "202|abc|def|" give
	 * "3500|208^abc^def|202^abc^def|".
	 */
	public synchronized String paramMultiReq() {
		if (reqIdMap.size() == 0)
			return null;

		StringBuilder sb = new StringBuilder();
		sb.append("3500").append("|");
		for (LinkedHashSet<String> reqIds : reqIdMap.values()) {

			for (String request : reqIds) {
				if (request.endsWith("|")) {
					int idx = request.lastIndexOf('|');
					if (idx > -1) {
						request = request.substring(0, idx);
					}
				}
				sb.append(request.replace('|', '^'));
				sb.append("|");
			}

		}

		return sb.toString();
	}

}
