package zennevio.mobile.client;
import zennevio.mobile.objects.PriceAlert;
import zennevio.mobile.util.TypeConverter;
import java.util.Vector;

public class CltStore {

	public static String encoding = "UTF-8";
	private static boolean opt_full_set = false;
	
	public int stkNotExist;
	public StringBuffer stockNotExist;
	public StringBuffer wdError;

	public boolean enableGcmUserResult;
	public boolean resetGcmAcc;

	public static PriceAlert.UserProfile priceAlertProfile = null;
	public int priceAlertStatus;
	public int newsAlertStatus;
	protected Vector<String> priceAlertRule;
	

	// Receive Spread List
	public class SpreadList {
		public int spreadDeep = 0;
		public int otherSideSpreadDeep = 0;
		public SpreadPrice[] spreadPrice = null;
		
		public SpreadList(int spreadPrice, int spreadDeep, int otherSideSpreadDeep){
			this.spreadPrice = new SpreadPrice[spreadPrice];
			this.spreadDeep = spreadDeep;
			this.otherSideSpreadDeep = otherSideSpreadDeep;
		}
	}
	
	public class SpreadPrice {
		public int spreadCode;
		public int[][] spreadPara;
		public final static int SPREAD_FROM = 0;
		public final static int SPREAD_TO = 1;
		public final static int SPREAD_VALUE = 2;
		
		public SpreadPrice(int dataNum){
			spreadPara = new int [dataNum][3];
		}
	}

	public SpreadList spreadList;

	public int receive(byte[] bytes) {
		int mode = (bytes[1] & 0x00ff) | ((bytes[0] & 0x00ff) << 8);
		short modeShort = new Integer(mode).shortValue();

		System.out.print("handleBytes ____rx-" + modeShort + ", bytes length=" + bytes.length + "\n");

		switch (modeShort) {
			case 141:
				receiveStockName(bytes);
				return modeShort;
			case 202:
				hkIndex(bytes);
				return modeShort;
			case 1210:
				receiveMonList(bytes);
				return modeShort;
			case 5015:
				return receiveTxOnlyStockCode(modeShort, bytes);
			case 160:
			case 161:
				receiveSyncmon32(bytes);
				return modeShort;
			case 208:
			case 209:
				futuresIO(false, "", 0, bytes);
				return modeShort;
			case 123:
			case 124:
				return receiveStockWithMarketCode(modeShort, bytes);
			case 125:
			case 126:
				return receiveStockSupportInlineWarrant(modeShort, bytes);
			case 127:
			case 128:
				return receiveStockSupportInlineWarrant(modeShort, bytes, true);
			case 31:
				receiveSymevelMessage(bytes);
				return modeShort;
			case -30:
			case 2:
			case 15:
			case 61:
			case 871:
			case 1003:
			case 1060:
				// Do nothing
				return modeShort;
			case 35:
			{
				byte overpriceFlag = bytes[2];
				break;
			}
			case 36:
				enableGcmUserResult = bytes[2] == 1;
				return modeShort;
			case 37:
				resetGcmAcc = bytes[2] == 1;
				break;
			case 400:
				System.out.println("Got News Header");
				receiveNewsHeader(bytes);
				return modeShort;
			case 401:
				System.out.println("Got News Content");
				receiveNewsContent(bytes);
				return modeShort;
			case 402:
				System.out.println("Got News Types");
				receiveNewsTypes(bytes);
				return modeShort;
			case 411:
				System.out.println("Got Stock News Header");
				receiveStockNewsHeader(bytes);
				return modeShort;
			case 751:
				System.out.println("Got Future Quote Result");
				receiveFutureQuoteResult(bytes);
				return modeShort;
			case 790:
				System.out.println("Got Line Graph Result");
				receiveLineGraphResult(bytes);
				return modeShort;
			case 752:
				System.out.println("Got Future Option2 Result");
				receiveFutureOptionResult2(bytes);
				return opt_full_set ? 762 : modeShort;
			case 753:
				receiveFutureOptionDetail(bytes);
				return modeShort;
			case 40:
				receiveSaveSynMon(bytes);
				return modeShort;
			case 41:
				receiveSavedSynMonList(bytes);
				return modeShort;
			case 60:
				recievePlanDetails(bytes, 2);
				return modeShort;
			case 830:
				receivePlanInfo(bytes);
				return modeShort;
			case 850:
				receivePaymentNotifyMethod(bytes);
				return modeShort;
			case 851:
				recievePaymentNotifyResult(bytes);
				return modeShort;
			case 870:
				receiveApplyServiceList(bytes);
				return modeShort;
			case 1006:
			case 3010:
				usageLeft(bytes, modeShort);
				return modeShort;

			case 1030:
				if (bytes.length > 4) {
					stkNotExist = TypeConverter.byteToInt(bytes, 4);
					int bookSize = TypeConverter.byteToUnsignInt1(bytes, 8);
					String tempStockNotExist = TypeConverter.byteToString(bytes, 9, bookSize);
					stockNotExist.setLength(0);
					stockNotExist.append(tempStockNotExist);
				} else {
					stkNotExist = 0;
				}
				return modeShort;
			case 1071:
			case 1072:
			case 1073:
			case 1080:
			case 1087:
			case 1089:
				disableService(modeShort);
				return modeShort;
			case 1300: {
				if (bytes.length < 14) {
					return modeShort;
				}
				int spreadDeep = TypeConverter.byteToInt(bytes, 2);
				int otherSideSpreadDeep = TypeConverter.byteToInt(bytes, 6);
				int spreadCount = TypeConverter.byteToInt(bytes, 10);
				int offset = 14;
				if (spreadCount < 0 || spreadCount > (bytes.length - offset) / 8) {
					return modeShort;
				}
				SpreadList receivedList = new SpreadList(spreadCount, spreadDeep, otherSideSpreadDeep);
				for (int i = 0; i < spreadCount; i++) {
					if (bytes.length - offset < 8) {
						return modeShort;
					}
					int spreadCode = TypeConverter.byteToInt(bytes, offset);
					offset += 4;
					int dataNum = TypeConverter.byteToInt(bytes, offset);
					offset += 4;
					if (dataNum < 0 || dataNum > (bytes.length - offset) / 10) {
						return modeShort;
					}
					receivedList.spreadPrice[i] = new SpreadPrice(dataNum);
					receivedList.spreadPrice[i].spreadCode = spreadCode;
					for (int j = 0; j < dataNum; j++) {
						int spreadFrom = TypeConverter.byteToInt(bytes, offset);
						offset += 4;
						int spreadTo = TypeConverter.byteToInt(bytes, offset);
						offset += 4;
						short spreadValue = TypeConverter.byteToShort(bytes, offset);
						offset += 2;
						receivedList.spreadPrice[i].spreadPara[j][SpreadPrice.SPREAD_FROM] = spreadFrom;
						receivedList.spreadPrice[i].spreadPara[j][SpreadPrice.SPREAD_TO] = spreadTo;
						receivedList.spreadPrice[i].spreadPara[j][SpreadPrice.SPREAD_VALUE] = spreadValue;
					}
				}
				spreadList = receivedList;
				return modeShort;
			}
			case 3001: {
				if (bytes.length > 2) {
					int rule_id = TypeConverter.byteToInt(bytes, 2);
					int length = TypeConverter.byteToShort(bytes, 6);
					String rule_string = TypeConverter.byteToString(bytes, 8, length, encoding);

					System.out.println("+++++++++++++++++++++++++++++++++++++++++++++++++++++");
					System.out.println("+          MODE_PRICE_ALERT_ALERT_MESSAGE           +");
					System.out.println("+ \t\t   rule_id: " + rule_id + "                     +");
					System.out.println("+++++++++++++++++++++++++++++++++++++++++++++++++++++");
					System.out.println("Rule: " + rule_string);

					priceAlertRule.addElement(rule_id + ":" + rule_string);
				}
				return modeShort;
			}
			case 3002: {
				System.out.println("----> Id.MODE_PRICE_ALERT_GET_PROFILE");
				priceAlertProfile = PriceAlert.convertUserProfile(bytes, 2);
				return modeShort;
			}
			case 3003:
			case 3005:
				priceAlertStatus = (bytes.length > 2) ? TypeConverter.byteToShort(bytes, 2) : 0;
				return modeShort;
			case 3401:
			case 3402:
				newsAlertStatus = (bytes.length > 2) ? TypeConverter.byteToShort(bytes, 2) : -1;
				return modeShort;
			case 3404:
				receiveNewsAlert(bytes);
				return modeShort;
			case 450:
				System.out.println("currmode == Id.MODE_GENERAL_NEWS_TYPE");
				receiveGeneralNewsType(bytes);
				return modeShort;
			case 453:
				System.out.println("currmode == Id.MODE_GENERAL_NEWS_HEADER");
				receiveGeneralNewsHeader2(bytes);
				return modeShort;
			case 454:
				System.out.println("currmode == Id.MODE_GENERAL_NEWS_CONTENT");
				receiveGeneralNewsContent2(bytes);
				return modeShort;
			case 451:
				System.out.println("currmode == Id.MODE_GENERAL_NEWS_HEADER");
				receiveGeneralNewsHeader(bytes);
				return modeShort;
			case 452:
				System.out.println("currmode == Id.MODE_GENERAL_NEWS_CONTENT");
				receiveGeneralNewsContent(bytes);
				return modeShort;
			case 204:
				receiveAHIndex(bytes);
				return modeShort;

			case 6351:
				receiveWdBankList(bytes);
				return modeShort;
			case 6352:
				receiveWddList(bytes);
				return modeShort;
			case 6358:
				int datalen = TypeConverter.byteToUnsignInt1(bytes, 2);
				wdError = new StringBuffer();
				String wdMessage = TypeConverter.byteToString(bytes, 3, datalen, "UTF-8");
				wdError.append(wdMessage);
				break;
			default:
				break;
		}
		
		if (modeShort == 350) {
			forex(bytes);
			return modeShort;
		}
		if (modeShort == 205 || modeShort == 207) {
			newIndex(bytes);
			return modeShort;
		}
		if (modeShort == 305) {
			// on failure the mode itself is reported back
			int candleResult = modeShort;
			try {
				candleResult = candle2(bytes);
			} catch (Exception e) {
				System.out.println("Exception : MODE_CHART_CANDLE2");
				e.printStackTrace();
			}
			return candleResult;
		}
		if (modeShort == 330) {
			int pieChartResult = modeShort;
			try {
				pieChartResult = ttAnalysisPieChart(bytes);
			} catch (Exception e) {
				System.out.println("Exception : MODE_CHART_CANDLE2");
				e.printStackTrace();
			}
			return pieChartResult;
		}
		if (modeShort == 134) {
			if (bytes.length > 3) {
				topList(bytes);
			} else {
				return 1010;
			}
			return modeShort;
		}
		if (modeShort==180||modeShort==184||modeShort==185||modeShort==186||modeShort==187||modeShort==188||modeShort==189||modeShort==190||modeShort==191||modeShort==192||modeShort==193||modeShort==194||modeShort==195||modeShort==196||modeShort==197||modeShort==198||modeShort==199) {
			return wrnt(bytes, modeShort);
		}

		if (modeShort == 1200) {
			receiveRelatedWnt(bytes);
			return modeShort;
		} else if (modeShort == 1201) {
			receiveRelatedWnt(bytes, 2);
			return modeShort;
		}
		if (modeShort == 1201) {
			receiveRelatedWnt(bytes);
			return modeShort;
		}
		if (modeShort == 1220) {
			receiveIndustryList(bytes);
			return modeShort;
		}
		if (modeShort == 1222) {
			receiveIndustries(bytes);
			return modeShort;
		}
		if(modeShort == 220){
			receiveStockConnect(bytes);
			return modeShort;
		}
		if (modeShort == 7024) {
			receiveTradeLock(bytes);
			return modeShort;
		}
		if (modeShort == 5050) {
			receivePreopenStatus(bytes);
			return modeShort;
		}
		if (modeShort == 5051) {
			receiveOverPrice2EFO(bytes);
			return modeShort;
		}
		return -128;
	}

}
