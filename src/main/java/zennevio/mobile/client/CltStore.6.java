package zennevio.mobile.client;

import android.util.Log;
import zennevio.mobile.midp.Compress;
import zennevio.mobile.util.Cal;
import zennevio.mobile.util.StringBreaker;
import zennevio.mobile.util.TypeConverter;

import java.io.UnsupportedEncodingException;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import ns60.Formatter;

public class CltStore {
    private static int userType = 4;

    public static boolean quoteSrv = true;
    public static boolean tradeSrv = true;
    public static boolean futureSrv = false;
    public static boolean usageSrv = true;

	public TTAnalysisChart ttAnalysisChart;
	public class TTAnalysisChart{
		public String stockCode;
		public TTAnalysis[] ttAnalysis;
		TTAnalysisChart(){
			stockCode="";
		}
	}
	public class TTAnalysis{
		public char bidask;
		public char qtyType;
		public double avgPrice;
		public long totalQty;
		public double totalTvr;
		TTAnalysis(){
			bidask='A';
			qtyType='?';
		}
	}
	public int ttAnalysisPieChart(byte[] cmd){
		System.out.println( "ttAnalysisPieChart~~~~~ length:"+cmd.length);
    	int len ;
		int pos = 2;
		len = cmd[pos];pos=pos+1;
		ttAnalysisChart=new TTAnalysisChart();
		ttAnalysisChart.stockCode = TypeConverter.byteToString(cmd, pos, len, "utf-8");
		pos += len;
		len=cmd[pos];pos=pos+1;
		System.out.println( "ttAnalysisPieChart~~~~~ count:"+len);
		ttAnalysisChart.ttAnalysis = new TTAnalysis[len];
		for (int i=0; i<len; i++){
			ttAnalysisChart.ttAnalysis[i]=new TTAnalysis();
			ttAnalysisChart.ttAnalysis[i].bidask =(char) cmd[pos];pos=pos+1;
			ttAnalysisChart.ttAnalysis[i].qtyType = (char)cmd[pos];pos=pos+1;
			ttAnalysisChart.ttAnalysis[i].avgPrice = TypeConverter.byteToDouble(cmd, pos);pos=pos+8;
			ttAnalysisChart.ttAnalysis[i].totalQty = TypeConverter.byteToLong(cmd, pos);pos=pos+8;
			ttAnalysisChart.ttAnalysis[i].totalTvr = TypeConverter.byteToDouble(cmd, pos);pos=pos+8;
			System.out.println( "ttAnalysisChart.ttAnalysis[i].bidask:"+ttAnalysisChart.ttAnalysis[i].bidask);
			System.out.println( "ttAnalysisChart.ttAnalysis[i].qtyType:"+ttAnalysisChart.ttAnalysis[i].qtyType);
			System.out.println( "ttAnalysisChart.ttAnalysis[i].avgPrice:"+ttAnalysisChart.ttAnalysis[i].avgPrice);
			System.out.println( "ttAnalysisChart.ttAnalysis[i].totalQty:"+ttAnalysisChart.ttAnalysis[i].totalQty);
			System.out.println( "ttAnalysisChart.ttAnalysis[i].totalTvr:"+ttAnalysisChart.ttAnalysis[i].totalTvr);
		}
		return 330;
	}
	public StringBuffer dynBuffer[];
	public Hashtable<String, String[]> syncMon;
	public String[] name;
	public Hashtable nameTbl;

	public String[][] top10 = null;

	private int getBytesD3(byte[] byte0, String s[], int i, int line, int trunc) {
		int value = TypeConverter.byteToInt(byte0, i);
		DecimalFormat d;
		d = new DecimalFormat("0.0");
		if (trunc==2)
			d = new DecimalFormat("0.00");
		if (trunc==3)
			d = new DecimalFormat("0.000");
		if (value>0) {
		    if (value>=10000 && trunc==3) {
			d = new DecimalFormat("0.00");
			if (value>=100000) {
                String temp=""+ (trunc==2?new DecimalFormat("0.0"):d).format(value / 1000f);
                if (temp.length()==6 && temp.endsWith("0") && trunc==3)
                    temp=temp.substring(0, 5);
                s[line] = temp;
                return 4;
            }
		    }
			s[line] = ""+d.format(value / 1000f);
		}
		return 4;
	}

	static public class Industries {
		public int id;
		public String title;
	}
	public Industries[] IndustriesArray;
	
	public Vector services;
	private List relatedWntList;
	public HashMap<String, Integer> relatedwntConf;
	public static String RELATEDWNT_TOTAL = "TOTALPAGE";
	public static String RELATEDWNT_ROW = "ROWPERPAGE";
	public static String RELATEDWNT_PAGENO = "PAGENO";
	public static String RELATEDWNT_SORTING = "SORTING";
	public static String RELATEDWNT_FILTERSTOCK = "FILTERSTOCK";
	public static String RELATEDWNT_FILTERCALLPUT = "FILTERCALLPUT";
	
	public static int maxSyncMon = 38;
	public static boolean related_full_list = false;
	public static String encoding = "UTF-8";

	public class RelatedWntData {
		public String cp;
		public byte wntType;
		public String expire;
		public int stockCode;
		public float prevCloseingPrice;
		public float Strike;
		public float Strike2;
		public float Conversion;
		public String callput;
		public float nominal;
		public String volume;
		public float bid;
		public float ask;
		public String intrin;
		public String name;
		public String Gear;
		public String Permium;
		public String Permium2;
		public RelatedWntData() {
			Strike2 = 0;
			Permium2 = "";
		}
		public String toString() {
			String s = stockCode + ", " + name + ", " + expire + ", " + prevCloseingPrice + ", " + Strike + ", " + Strike2 + "," + Conversion
                    + ", " + wntType + ", " + cp + "," + callput + ", "
					+ nominal + ", " + volume + ", " + bid + ", " + ask + ", "
                    + intrin + ", " + Gear + ", " + Permium + ", "+ Permium2;
			return s;
		}
	}
	public List getRelatedWntList() {
		return relatedWntList;
	}
	
	public void topList(byte[] cmd)
	{
		byte topCode = cmd[2];
		int noOfItemsInt1 = TypeConverter.byteToUnsignInt1(cmd, 3);
		int sl = 4;
		int len;
		boolean notMoney = !(topCode==1 || topCode==2 || topCode==5 || topCode==6);
		for (int i=0;i<noOfItemsInt1 && i<top10.length;i++) {
			sl += decompress(cmd,top10[i],sl,5,0);
			sl += this.getBytesD3(cmd,top10[i],sl,1,3);
			if (notMoney)
			    sl += decompress(cmd,top10[i],sl,1,2);
			else
			    sl += getBytesD3(cmd,top10[i],sl,2,1);
			len=(int)cmd[sl++];
			if (len < 0 || sl + len > cmd.length)
				break;
			top10[i][3] = TypeConverter.byteToString(cmd, sl, len, "utf-8");
			sl += len;
		}
	}

	public void receiveSyncmon32(byte[] cmd) {
        int sl = 2;
		int len;
		boolean fullMode = (cmd[sl] == 0x00);
		sl++;
		int noObj = (int) cmd[sl];
		sl++;
		
		for (int i = 0; i < noObj; i++) {
			String[] listValue = new String[11];
			int score = 0x0F;
			if (!fullMode) {
				score = (int) cmd[sl];
				sl++;
			}
			
			len = (int) cmd[sl];
			sl++;

			String key = TypeConverter.byteToString(cmd, sl, len, encoding);
			sl += len;

			if (!fullMode) {
				boolean isExist = true;
				for (int n =0; n<11; n++)
					listValue[n] = new String("--");
				String[] old = syncMon.get(key);
				if (old == null) {
					isExist = false;
				} else {
					listValue = old;
				}
				if (!isExist)
					listValue[0] = new String(key);
			} else {
				listValue[0] = new String(key);
			}
			
			boolean isIndex = (key==null || key.length()<=1) ? false : (!Character.isDigit(key.charAt(0)));		

			if ((score & 0x08) > 0) {
				int priceRaw = TypeConverter.byteToInt(cmd, sl);
				sl+=4;
				if (isIndex) {
					listValue[1] = new String("" + (priceRaw / 10000));
				} else {
					listValue[1] = new String(Formatter.formatPrice(Cal.getDivision(priceRaw + "", "" + 10000)));
				}
				int temp=0;
				try { 
					temp = Integer.parseInt(listValue[9]);
					
				} catch (NumberFormatException nfe) {}
				if ( temp != 0 && temp != priceRaw) {
					if (priceRaw > temp) 
					    listValue[10] = new String("U");
					else
					    listValue[10] = new String("D");
				}
				else
					listValue[10] = new String("N");
				listValue[9] = new String (""+priceRaw);
			}
			else
				listValue[10] = new String("N");
			
			if ((score & 0x01) > 0) {
				int askRaw = TypeConverter.byteToInt(cmd, sl);
				sl+=4;
				if (isIndex) {
					listValue[2] = new String("" + (askRaw / 10000));
				} else {
					listValue[2] = new String(Formatter.formatPrice(Cal.getDivision(askRaw + "", "" + 10000)));
				}

				int bidRaw = TypeConverter.byteToInt(cmd, sl);
				sl+=4;
				if (isIndex) {
					listValue[3] = new String("" + (bidRaw / 10000));
				} else {
					listValue[3] = new String(Formatter.formatPrice(Cal.getDivision(bidRaw + "", "" + 10000)));
				}
			}
			if ((score & 0x02) > 0) {
				int highRaw = TypeConverter.byteToInt(cmd, sl);
				sl+=4;
				if (isIndex) {
					listValue[4] = new String("" + (highRaw / 10000));
				} else {
					listValue[4] = new String(Formatter.formatPrice(Cal.getDivision(highRaw + "", "" + 10000)));
				}
				
				int lowRaw = TypeConverter.byteToInt(cmd, sl);
				sl+=4;
				if (isIndex) {
					listValue[5] = new String("" + (lowRaw / 10000));
				} else {
					listValue[5] = new String(Formatter.formatPrice(Cal.getDivision(lowRaw + "", "" + 10000)));
				}

				int lastRaw = TypeConverter.byteToInt(cmd, sl);
				sl+=4;
				if (isIndex) {
					listValue[6] = new String("" + (lastRaw / 10000));
				} else {
					listValue[6] = new String(Formatter.formatPrice(Cal.getDivision(lastRaw + "", "" + 10000)));
				}
			}

			if ((score & 0x04) > 0) {
				String[] volTmp= new String[1];
				sl += decompress(cmd, volTmp, sl, 1, 0);
				listValue[7] = new String(volTmp[0]);

				volTmp= new String[1];
				sl += decompress(cmd, volTmp, sl, 1, 0);
				listValue[8] = new String(volTmp[0]);
			}
			
			String old[] = (String[]) syncMon.get(listValue[0]);
			if (old != null) {
			  syncMon.put(listValue[0], listValue);
			}
			else {
			  Log.d("REQ","[REP]["+i+"]"+printArray(listValue)+", isExist=false");
			}
		}
	}

	public int name(byte[] cmd, int sl) {
		if (sl<cmd.length-1) {
			int len = (int) (0x00FF & cmd[sl]);
			sl++;
			byte[] byteB = new byte[len];
			System.arraycopy(cmd, sl, byteB, 0, len);
			sl += len;
			try {
			  name[0] = new String(byteB,encoding);
			} catch (UnsupportedEncodingException ue) {
			  name[0] = new String(byteB);
			}
	
			len = (int) (0x00FF & cmd[sl]);
			sl++;
			byteB = new byte[len];
			System.arraycopy(cmd, sl, byteB, 0, len);
			sl += len;
	
			try {
			  name[1] = new String(byteB,encoding);
			} catch (UnsupportedEncodingException ue) {
			  name[1] = new String(byteB);
			}
		}
		nameTbl.put(dynBuffer[0].toString(), name);
		return sl;
	}

	public void setService(byte[] cmd) {
		int len=cmd.length-2;
		byte[] service = new byte[len];
		System.arraycopy(cmd, 2, service, 0, len);
		String svrList = new String(service);
		System.out.println("Service Registered: " + svrList);
		services = StringBreaker.breaks(svrList, '|');
		if (!services.contains("2"))
			tradeSrv = false;
		if (!services.contains("3") && !services.contains("5"))
			quoteSrv = false;
		if (services.contains("18"))
			usageSrv = true;
	}
	
	public void disableService(int serviceId) {
		System.out.println("disableService="+serviceId);
		switch(serviceId) {
			case 1071:	// trade and future disabled
				tradeSrv = futureSrv = false;
				break;
			case 1072:	// quoteSrv
				quoteSrv = false;
				break;
			case 1073:	// usageSrv
				usageSrv = false;
				break;
			case 1080:	// trade only
				tradeSrv = true;
				futureSrv = false;
				break;
			case 1087:	// future only
				tradeSrv = false;
				futureSrv = true;
				break;
			case 1089:	// enable both
				tradeSrv = futureSrv = true;
		}
	}
	
	public int getUserType() {return userType;}
	private static int item[] = null;
	public boolean isValidPlanItem(int index) { 
		boolean r = false;
		try { 
			r = item[index] == 0x01;
		} catch (Exception e) {
			r = false;
		}
		return r;
	}
	
	private static final void debugItems(int[] item)
	{
    	if (item[0] == 0x01)
    		System.out.print("[QUOTE]");
    	if (item[1] == 0x01)
    		System.out.print("[QUOTE(UPQ)]");
    	if (item[3] == 0x01)
    		System.out.print("[HSF]");
    	if (item[4] == 0x01)
    		System.out.print("[HSF(UPQ)]");
    	if (item[6] == 0x01)
    		System.out.print("[AH]");
    	if (item[2] == 0x01)
    		System.out.print("[HSI]");
    	if (item[7] == 0x01)
    		System.out.print("[HSCEI]");
    	if (item[8] == 0x01)
    		System.out.print("[WORLD]");
    	if (item[9] == 0x01)
    		System.out.print("[FOREX]");
    	if (item[10] == 0x01)
    		System.out.print("[DJ]");
    	if (item[11] == 0x01)
    		System.out.print("[EXPERT]");
    	if (item[12] == 0x01)
    		System.out.print("[HORSE]");
    	if (item[13] == 0x01)
    		System.out.print("[BALL]");
    	if (item[14] == 0x01)
    		System.out.print("[MARKSIX]");
    	
    	if (item[5] == 0x01)
    		System.out.print("[USF]");
    	if (item[15] == 0x01)
    		System.out.print("[INDUSTRY_LIST]");
    	if (item[16] == 0x01)
    		System.out.print("[ADR]");
    	if (item[17] == 0x01)
    		System.out.print("[GOLD_OIL]");
    	if (item[18] == 0x01)
    		System.out.print("[BOND]");
    	if (item[19] == 0x01)
    		System.out.print("[INTEREST]");
    	if (item[20] == 0x01)
    		System.out.print("[SYMEVEL_NEWS]");
    	System.out.println();
    	
	}
	
	public void recievePlanDetails(byte[] cmd, int p) {
		try { // malformed packets are ignored
		byte actualUsageType = cmd[p];p++;
		userType = actualUsageType;
		
		int listSize = TypeConverter.byteToShort(cmd, p);p+=2;
		System.out.println("actualUsageType = ["+actualUsageType+"]["+getActualUsageTypeName(actualUsageType)+"]");
		int[] item = new int[listSize];
		int noint32 = cmd[p];p++;
		int tmpInt;
		int idx = 0;
		int o = 0;
		int i = noint32;
		// each 32-bit word carries one flag per bit, lowest bit first
		for (int j=0;j<i;j++) {
			
			tmpInt = TypeConverter.byteToInt(cmd, p);p+=4;
			System.out.println(" tmpInt="+tmpInt+" "+Integer.toBinaryString(tmpInt));
			o = 1;
			for (int k=0; k<32; k++) {
				item[idx] = ((tmpInt & o) == 0) ? 0 : 1;
				idx++;
				o<<=1;
				if (idx >= listSize)
					break;
			}
			if (idx >= listSize)
				break;
		}
		
		debugItems(item);
		CltStore.item = item;

		TypeConverter.byteToShort(cmd, p);p+=2;
		maxSyncMon = TypeConverter.byteToShort(cmd, p);p+=2;
		System.out.println("SYNMON SET MAX : " + maxSyncMon);
		} catch (Exception e) { }
	}

	public void receiveRelatedWnt(byte[] cmd) {
		receiveRelatedWnt(cmd, 1);
	}
	public void receiveRelatedWnt(byte[] cmd, int structureVersion) {
		byte format = cmd[2];
		int prosition = 3;
		int aRC;
		related_full_list = false;
		if (format==0) {
		    System.out.println("Empty Result");
		    return;
		}
		switch (format) {
			case 2:
				break;
			case 1: // full set
				related_full_list = true;
				System.out.println("RESULT_FULLSET");
				relatedwntConf.put(RELATEDWNT_TOTAL, TypeConverter.byteToUnsignInt1(cmd, prosition++));
				relatedwntConf.put(RELATEDWNT_ROW, TypeConverter.byteToUnsignInt1(cmd, prosition++));
				relatedwntConf.put(RELATEDWNT_PAGENO, TypeConverter.byteToUnsignInt1(cmd, prosition++));
				int conf = cmd[prosition++];
				relatedwntConf.put(RELATEDWNT_FILTERSTOCK, (conf & 0xF0) >> 4);	//F0
				relatedwntConf.put(RELATEDWNT_FILTERCALLPUT, (conf & 0x0F));		//0F
				relatedwntConf.put(RELATEDWNT_SORTING, (int)cmd[prosition++]);
				relatedWntList.clear();
				break;
			default:
				System.out.println("Unknow Result Type");
				return;
		}
		int numItems = TypeConverter.byteToUnsignInt1(cmd, prosition++);
        for (int i = 0; i < numItems; i++) {
        	RelatedWntData wntData = null;
			aRC = TypeConverter.byteToUnsignInt3(cmd, prosition);
			prosition+=3;
            for (int j = 0; j < relatedWntList.size(); j++) {
                RelatedWntData data = (RelatedWntData)relatedWntList.get(j);
	            if (data.stockCode==aRC) {
	                wntData = data;
	                break;
	            }
            }
            if (wntData == null) wntData = new RelatedWntData();
            wntData.stockCode = aRC;
            int v = cmd[prosition++];
            if ((v&0x01)>0) {
                int l = cmd[prosition++];
                wntData.name = TypeConverter.byteToString(cmd, prosition, l, "utf-8");
                prosition += l;
                wntData.expire = TypeConverter.byteToString(cmd, prosition, 6, "utf-8");
                prosition += 6;
                wntData.prevCloseingPrice = TypeConverter.byteToFloat(cmd, prosition);
                prosition += 4;
                wntData.Strike = TypeConverter.byteToFloat(cmd, prosition);
                prosition += 4;
                if (structureVersion>1) {
                	wntData.Strike2 = TypeConverter.byteToFloat(cmd, prosition);
                	prosition += 4;
                }
                wntData.Conversion = TypeConverter.byteToFloat(cmd, prosition);
                prosition += 4;
                l = cmd[prosition++];
                wntData.cp = TypeConverter.byteToString(cmd, prosition, l, "utf-8");
                prosition += l;
                wntData.wntType = cmd[prosition++];
                l = cmd[prosition++];
                wntData.callput = TypeConverter.byteToString(cmd, prosition, l, "utf-8");
                prosition += l;
                System.out.println(wntData.stockCode+" : DATA_STATIC : "+wntData.name+", "+wntData.expire+", "+wntData.prevCloseingPrice+", "+wntData.Strike+","+wntData.Strike2+", "+wntData.Conversion+", "+wntData.cp+", "+wntData.wntType+", "+wntData.callput);
            }
            
            if ((v&0x02)>0) {
                wntData.nominal = TypeConverter.byteToFloat(cmd, prosition);
                prosition += 4;
                byte[] vol = new byte[2];
                vol[0] = cmd[prosition++];
                vol[1] = cmd[prosition++];
                wntData.volume = Compress.decompress(vol,1);
            }
            
            if ((v&0x04)>0) {
                wntData.bid = TypeConverter.byteToFloat(cmd, prosition);
                prosition += 4;
                wntData.ask = TypeConverter.byteToFloat(cmd, prosition);
                prosition += 4;
            }
            
			if ((v&0x08)>0) {
			    int l = cmd[prosition++];
                wntData.intrin = TypeConverter.byteToString(cmd, prosition, l, "utf-8");
                prosition += l;
            }
            
            if ((v&0x10)>0) {
			    int l = cmd[prosition++];
                wntData.Gear = TypeConverter.byteToString(cmd, prosition, l, "utf-8");
                prosition += l;
			    l = cmd[prosition++];
                wntData.Permium = TypeConverter.byteToString(cmd, prosition, l, "utf-8");
                prosition += l;
                if (structureVersion>1) {
                	l = cmd[prosition++];
                	wntData.Permium2 = TypeConverter.byteToString(cmd, prosition, l, "utf-8");
                	prosition += l;
                }
                System.out.println(wntData.stockCode+" : DATA_D4 : "+wntData.Gear+", "+wntData.Permium+", "+wntData.Permium2);
			}
            
            relatedWntList.add(wntData);
        }
	}

	public Industries[] getIndustries() {
		return IndustriesArray;
	}
	
}
