package zennevio.mobile.client;

import com.symevel.message.SymevelMessageHistory;

import zennevio.mobile.Layout;
import zennevio.mobile.midp.Compress;
import zennevio.mobile.util.TypeConverter;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class CltStore {

    public TTAnalysisChart ttAnalysisChart;
    public static String encoding = "UTF-8";

    public class TTAnalysisChart {

        public TTAnalysis[] ttAnalysis;
        public String stockCode = ""; // the stock_code of the chart.
    }

    public Layout layout;
    public StringBuffer[] dynBuffer;
    public Hashtable fTbl;
    public StringBuffer candle[][];
    public Hashtable newindex;
    public Hashtable hkindex;
    public Hashtable indexGraph;
    public Hashtable forexTbl;
    public int[] usage;
    public int[] priceAlertCount;
    public Hashtable wrntTbl;

    private StringBuffer messRxed;
    private int unReadMessageSize;
    private int messRxedSize;

    public static class LineGraph extends GraphData {

        public LineData[] lineDatas;
    }

    public static class LineData {

        public long date;
        public float price;
    }
    private LineGraph[] lineGraphs;

    public void receiveLineGraphResult(byte[] response) {
        resetGraph();
        if (response.length < 3) {
            System.out.println("LineGraphResult : NULL");
            return;
        }
        int k = 2;
        byte recordCount = response[k++];
        System.out.println("recordCount : " + recordCount);
        LineGraph result[] = new LineGraph[recordCount];

        for (int i = 0; i < recordCount; i++) {

            LineGraph graph = new LineGraph();

            byte len = response[k++];

            graph.symbol = TypeConverter.byteToString(response, k, len, encoding);
            k += len;

            graph.period = response[k++];
            graph.periodType = response[k++];
            graph.interval = response[k++];
            graph.intervalType = response[k++];

            int baseTime = TypeConverter.byteToInt(response, k);
            k += 4;

            short numData = TypeConverter.byteToShort(response, k);
            k += 2;

            graph.lineDatas = new LineData[numData];

            for (int j = 0; j < numData; j++) {
                LineData lineData = readLineData(baseTime, response, k);
                k += 8;
                graph.lineDatas[j] = lineData;
            }
            result[i] = graph;
        }
        lineGraphs = result;
    }

   public final static LineData readLineData(int baseTime, byte[] payload, int pos) {

        if (payload.length - pos < 8) {
            return null;
        }
        LineData lineData = new LineData();
        lineData.date = (baseTime - TypeConverter.byteToInt(payload, pos)) * 1000L;
        lineData.price = TypeConverter.byteToFloat(payload, pos + 4);
        return lineData;
    }

    public static class CandleData {

        public long date;
        public float open;
        public float high;
        public float low;
        public float close;
        public long turnover;
    }

    public final static CandleData readCandleData(int baseTime, byte[] payload, int pos) {

        if (payload.length - pos < 28) {
            return null;
        }
        CandleData data = new CandleData();
        data.date = (baseTime - TypeConverter.byteToInt(payload, pos)) * 1000L;
        data.open = TypeConverter.byteToFloat(payload, pos + 4);
        data.high = TypeConverter.byteToFloat(payload, pos + 8);
        data.low = TypeConverter.byteToFloat(payload, pos + 12);
        data.close = TypeConverter.byteToFloat(payload, pos + 16);
        data.turnover = TypeConverter.byteToLong(payload, pos + 20);
        return data;
    }

    public String getMessageId() {

        return messRxed.toString();
    }

    public void clearMessageId() {

        messRxed.setLength(0);
    }

    public int getUnreadMessageSize() {
        return unReadMessageSize;
    }

    public int getRxedMessSize() {
        return messRxedSize;
    }

    public void addUnreadMessageSize() {
        unReadMessageSize++;
    }

    public void clearUnreadMessageSize() {
        unReadMessageSize = 0;
    }

    public void receiveSymevelMessage(byte[] response) {

        int k = 2;
        byte mesCount = response[k++];
        messRxedSize = mesCount;
        messRxed.setLength(0);

        int messageId = 0;
        Short ruleNo;
        String title;
        Short teamId;
        String sender;
        String string;
        short len;
        byte len1;

        for (int i = 0; i < mesCount; i++) {

            messageId = TypeConverter.byteToInt(response, k);
            k += 4;
            ruleNo = TypeConverter.byteToShort(response, k);
            k += 2;

            len1 = response[k++];
            title = TypeConverter.byteToString(response, k, len1, encoding);

            k += len1;
            teamId = TypeConverter.byteToShort(response, k);
            k += 2;

            len1 = response[k++];
            sender = TypeConverter.byteToString(response, k, len1, "utf-8");

            k += len1;
            len = TypeConverter.byteToShort(response, k);
            k += 2;

            string = TypeConverter.byteToString(response, k, len, encoding);
            k += len;

            String subscribedIds = new String();
            byte isSubscribed = response[k++];

            if (isSubscribed == (byte) 1) {

                subscribedIds = new String("<A>" + messageId + "," + ruleNo);
            }
            unReadMessageSize++;
            SymevelMessageHistory.getInstance().addMess(title, "[ " + sender + " ] " + string, subscribedIds, true);
            messRxed.append(messageId + "," + ruleNo + "|");
        }
        if (mesCount > 0) {
            SymevelMessageHistory.getInstance().processWrite();
        }
    }

    public class AlertNews {

        int ruleId;
        int langId;
        int newsId;
        StringBuffer stockCode;
        StringBuffer message;

        public AlertNews(int ruleId, int langId, int newsId, StringBuffer stockCode, StringBuffer message) {

            this.ruleId = ruleId;
            this.langId = langId;
            this.newsId = newsId;
            this.stockCode = stockCode;
            this.message = message;
        }

        public int getRuleId() {
            return ruleId;
        }

        public int getLangId() {

            return langId;
        }

        public int getNewsId() {

            return newsId;
        }

        public StringBuffer getStockCodes() {

            return stockCode;
        }

        public StringBuffer getMessage() {

            return message;
        }
    }

    public AlertNews getAlertNews() {
        try {
            AlertNews news = alertNews.get(0);
            alertNews.remove(0);
            return news;
        } catch (ArrayIndexOutOfBoundsException aie) {
            return null;
        }
    }
    protected Vector<AlertNews> alertNews;

    void receiveNewsAlert(byte[] response) {

        int ruleId = TypeConverter.byteToInt(response, 2);
        int langId = TypeConverter.byteToInt(response, 6);
        int newsId = TypeConverter.byteToInt(response, 10);

        short len = TypeConverter.byteToShort(response, 14);
        StringBuffer stockCode = new StringBuffer();
        stockCode.append(TypeConverter.byteToString(response, 16, len, encoding));
        int k = 16 + len;

        int len2 = TypeConverter.byteToInt(response, k);
        StringBuffer message = new StringBuffer();
        message.append(TypeConverter.byteToString(response, k + 4, len2, encoding));
        AlertNews news = new AlertNews(ruleId, langId, newsId, stockCode, message);
        alertNews.addElement(news);
        System.out.println("+++ stock include: " + stockCode.toString());
        System.out.println("+++ alert news: " + message.toString());

    }

    public void usageLeft(byte[] payload, int status) {

        int k = 2;
        int l = payload.length;
        if (status == 1006) {
            if (l == 3) {
                if (payload[2] == 0) {
                    for (int i = 0; i <= 6; i++) {
                        usage[i] = -1;
                    }
                } else {
                    for (int i = 0; i <= 6; i++) {
                        usage[i] = 10000;
                    }
                }
            } else {
                while (k < l) {
                    for (int i = 0; i <= 6; i++) {
                        usage[i] = ((payload[k] & 0xff) << 24) | ((payload[k + 1] & 0xff) << 16) | ((payload[k + 2] & 0xff) << 8) | (payload[k + 3] & 0xff);
                        k = k + 4;
                    }
                }
            }
        } else {
            for (int i = 0; i < 3; i++) {
                priceAlertCount[i] = ((payload[k] & 0xff) << 24) | ((payload[k + 1] & 0xff) << 16) | ((payload[k + 2] & 0xff) << 8) | (payload[k + 3] & 0xff);
                k = k + 4;
            }
        }
        System.out.println("Usage : " + printArray(usage));
    }

    public synchronized String futuresIO(boolean button, String stockCode, int index, byte[] payload) {
        String[] futuresArray;
        int k = 2;
        if (button) {
            //For button set

            futuresArray = (String[]) fTbl.get(stockCode);
            if (futuresArray == null) {
                return " ";
            }
            try {
                return futuresArray[index];
            } catch (ArrayIndexOutOfBoundsException e) {
                return "!";
            }
        } else {

            int records = TypeConverter.byteToUnsignInt1(payload, k++);
            for (int i = 0; i < records; i++) {

                byte len = payload[k++];
                stockCode = TypeConverter.byteToString(payload, k, len, encoding);
                k += len;
                futuresArray = (String[]) fTbl.get(stockCode);
                if (futuresArray == null) {
                    futuresArray = initFutureArray(stockCode);
                }
                k += decompress(payload, futuresArray, k, 4, 1);
                k += decompress(payload, futuresArray, k, 4, 2);
                k += decompress(payload, futuresArray, k, 4, 3);
                k += decompress(payload, futuresArray, k, 5, 4);
                k += decompress(payload, futuresArray, k, 4, 5);
                k += decompress(payload, futuresArray, k, 5, 6);
                k += decompress(payload, futuresArray, k, 5, 7);
                k += decompress(payload, futuresArray, k, 4, 8);
                k += decompress(payload, futuresArray, k, 4, 9);
                k += decompress(payload, futuresArray, k, 5, 10);
                k += decompress(payload, futuresArray, k, 4, 11);
                k += decompress(payload, futuresArray, k, 4, 12);
                fTbl.put(futuresArray[0], futuresArray);
            }

            return null;
        }
    }

    public String[] getADRList() {

        if (newindex.size() == 0) {
            return new String[]{" "};
        } else {

            String[] keySet = new String[newindex.size()];
            int k = 0;
            String[] newIndexArray = null;

            for (Enumeration i = newindex.keys(); i.hasMoreElements();) {
                newIndexArray = (String[]) (String[]) newindex.get(i.nextElement());
                keySet[k] = newIndexArray[0].substring(newIndexArray[0].indexOf(";") + 1);
                k++;
            }
            return keySet;
        }
    }

    public void newIndex(byte[] payload) {
        byte[] x = new byte[3];
        int k = 3;
        byte records = payload[2];

        String symbol;
        byte len;

        for (int i = 0; i < records; i++) {

            len = payload[k++];
            symbol = TypeConverter.byteToString(payload, k, len, encoding);
            k = k + len;
            x[0] = payload[k++];
            x[1] = payload[k++];
            x[2] = payload[k++];
            String str0 = Compress.decompress(x, 8);
            x[0] = payload[k++];
            x[1] = payload[k++];
            x[2] = payload[k++];
            String chanAmt = Compress.decompress(x, 8);
            x[0] = payload[k++];
            x[1] = payload[k++];
            x[2] = payload[k++];
            String str2 = Compress.decompress(x, 8);
            x[0] = payload[k++];
            x[1] = payload[k++];
            x[2] = payload[k++];
            String chanPct = Compress.decompress(x, 8);

            String[] str = (String[]) hkindex.get(symbol);
            if (str == null) {
                str = new String[]{symbol, "", "", "", ""};
                newindex.put(symbol, str);
            }
            str[1] = str0;
            str[2] = chanAmt;
            str[3] = str2;
            str[4] = chanPct;
        }
    }

    public void hkIndex(byte[] payload) {

        try {
            int k = 3;

            int wholeSize = (payload[2] & 0xff) + k;

            System.out.println("Full Size " + payload.length + ", Size : " + (payload[2] & 0xff) + ", End : " + wholeSize + ", Position : " + k);

            String symbol;
            String[] hkIndexDetail;

            while (k < (wholeSize - 2)) {

                System.out.println(k);
                symbol = new String(payload, k, 12).trim();
                k += 12;

                hkIndexDetail = (String[]) hkindex.get(symbol);
                if (hkIndexDetail == null) {
                    hkIndexDetail = initHkIdx(symbol);
                }

                hkindex.put(hkIndexDetail[0], hkIndexDetail);

                k += decompress(payload, hkIndexDetail, k, 4, 1);
                k += decompress(payload, hkIndexDetail, k, 4, 2);
                k += decompress(payload, hkIndexDetail, k, 4, 3);
                k += decompress(payload, hkIndexDetail, k, 4, 4);

                hkindex.put(hkIndexDetail[0], hkIndexDetail);
            }
            if (k < wholeSize) {

                String x[] = {"MAIN", Compress.decompress(new byte[]{payload[k++], payload[k++]}, 1)};
                hkindex.put(x[0], x);
            }
            if (k < payload.length) {
                // If this packet also has graph data.
                resetIndexGraph();

            }
            while (k < payload.length) {
                byte len = payload[k++];

                int kFinalPointer = k + (len & 0xff);

                String keyCode = new String(payload, k, 5).trim();

                k += 5;

                String[] graphData = new String[((len & 0xff) - 5) / 2];
                int nextpos = 0;

                k += decompress(payload, graphData, k, 4, 0);
                k += decompress(payload, graphData, k, 4, 1);

                while (k < kFinalPointer) {
                    k += decompress(payload, graphData, k, 4, nextpos + 2); // slots 0 and 1 are filled above
                    nextpos++;
                }
                indexGraph.put(keyCode, graphData);
            }
        } catch (Exception e) {
            System.out.println("Error hkIndex");
            e.printStackTrace();
            System.out.println("Error hkIndex End");
        }
    }

    public void forex(byte[] payload) {

        int k = 4;
        int totalLength = k + ((payload[2] & 0xff) << 8 | (payload[3] & 0xff)); // data starts after the 2 length bytes at 2 and 3.

        String symbol;
        String[] forexData;

        while (k < totalLength) {

            symbol = new String(payload, k, 15).trim();
            k = k + 15;

            forexData = (String[]) forexTbl.get(symbol);
            if (forexData == null) {
                forexData = initForex(symbol);
            }
            forexTbl.put(forexData[0], forexData);
            k += decompress(payload, forexData, k, 6, 1);
            k += decompress(payload, forexData, k, 6, 2);
            k += decompress(payload, forexData, k, 6, 3);
            k += decompress(payload, forexData, k, 6, 4);
            k += decompress(payload, forexData, k, 6, 5);
            k += decompress(payload, forexData, k, 6, 6);

            System.out.println("Forex : " + printArray(forexData));

            forexTbl.put(forexData[0], forexData);
        }
    }

    public int wrnt(byte[] payload, int status) {

        byte[] x = new byte[3];
        System.arraycopy(payload, 2, x, 0, 3);

        try {
            String symbol = Compress.decompress(x, 5);
            if (!symbol.equals(((StringBuffer) dynBuffer[0]).toString())) {

                return 1010;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        int xxx = payload[5] & 0xff;
        removeWrntSeq(xxx);

        int k = 8;
        int lll = k + ((payload[6] & 0xff) << 8) + (payload[7] & 0xff);

        String symbol;
        String[] warrantData;
        int previousSequence;

        while (k < lll) {

            x = new byte[3];
            System.arraycopy(payload, k, x, 0, 3);

            symbol = Compress.decompress(x, 5);

            k = k + 3;

            warrantData = (String[]) wrntTbl.get(symbol);
            if (warrantData == null) {
                warrantData = initWrnt(symbol);
            }

            previousSequence = Integer.parseInt(warrantData[8]);

            k += checkNullString(payload, warrantData, k, 25, 1);
            k += checkNullString(payload, warrantData, k, 10, 2);
            k += decompress(payload, warrantData, k, 0, 3);
            k += checkNullString(payload, warrantData, k, 1, 4);
            k += checkNullString(payload, warrantData, k, 6, 5);
            k += decompress(payload, warrantData, k, 0, 6);
            k += decompress(payload, warrantData, k, 0, 7);

            k += decompress(payload, warrantData, k, 0, 8);
            k += decompress(payload, warrantData, k, 1, 9);
            k += checkNullString(payload, warrantData, k, 6, 10);

            k += checkNullString(payload, warrantData, k, 6, 11);

            if (Integer.parseInt(warrantData[8]) != previousSequence) {
                removeWrntSeq(warrantData[0], warrantData[8]);
            }
            wrntTbl.put(warrantData[0], warrantData);
        }
        return status;
    }

    public int candle2(byte[] payload) {

        int k = 2;
        int candleStatus = payload[k++];
        int length = TypeConverter.byteToUnsignInt1(payload, k++);
        String xx = TypeConverter.byteToString(payload, k, length);
        k = k + length;
        int lenlen;
        int records;
        String tmp, tmp2;
        switch (candleStatus) {
            case 0:

                System.out.println("Candle Not Exist : " + xx);
                return 1030;

            case 1:

                candle[0][0].setLength(0); //Stock Code
                candle[0][0].append(xx);
                lenlen = TypeConverter.byteToUnsignInt1(payload, k++);
                tmp = TypeConverter.byteToString(payload, k, lenlen, "utf-8");
                k = k + lenlen;
                lenlen = TypeConverter.byteToUnsignInt1(payload, k++);
                tmp2 = TypeConverter.byteToString(payload, k, lenlen);
                k = k + lenlen;
                System.out.println(tmp + ", " + tmp2);

                k = k + deCompress(payload, candle[0], k, 1, 5); //Date
                k = k + deCompress(payload, candle[0], k, 0, 3);
                k = k + deCompress(payload, candle[0], k, 0, 4);
                records = TypeConverter.byteToUnsignInt2(payload, k);
                k = k + 2;
                int index = layout.CANDLE_DEPTH;
                while (records > 0 && index > 0 && index < candle.length) {

                    k = k + deCompress(payload, candle[index], k, 3, 0); //Open
                    k = k + deCompress(payload, candle[index], k, 0, 1); //HIGH
                    k = k + deCompress(payload, candle[index], k, 0, 2); //LOW
                    k = k + deCompress(payload, candle[index], k, 0, 3); //Close
                    k = k + deCompress(payload, candle[index], k, 0, 4); //Vol
                    k = k + deCompress(payload, candle[index], k, 1, 5); //Timestamp
                    records--;
                    index--;
                }
                return 305;

            case 2:

                candle[0][0].setLength(0); //Stock Code
                candle[0][0].append(xx);
                lenlen = TypeConverter.byteToUnsignInt1(payload, k++);
                tmp = TypeConverter.byteToString(payload, k, lenlen, "utf-8");
                k = k + lenlen;
                lenlen = TypeConverter.byteToUnsignInt1(payload, k++);
                tmp2 = TypeConverter.byteToString(payload, k, lenlen);
                k = k + lenlen;
                System.out.println(tmp + ", " + tmp2);

                k = k + deCompress(payload, candle[0], k, 1, 5); //Date
                k = k + deCompress(payload, candle[0], k, 4, 3);
                k = k + deCompress(payload, candle[0], k, 4, 4);
                records = TypeConverter.byteToUnsignInt2(payload, k);
                k = k + 2;
                index = layout.CANDLE_DEPTH;
                while (records > 0 && index > 0 && index < candle.length) {

                    k = k + deCompress(payload, candle[index], k, 3, 0); //Open
                    k = k + deCompress(payload, candle[index], k, 4, 1); //HIGH
                    k = k + deCompress(payload, candle[index], k, 4, 2); //LOW
                    k = k + deCompress(payload, candle[index], k, 4, 3); //Close
                    k = k + deCompress(payload, candle[index], k, 4, 4); //Vol
                    k = k + deCompress(payload, candle[index], k, 1, 5); //Timestamp
                    records--;
                    index--;
                }
                return 305;

            default:
                return 305;
        }

    }

    public TTAnalysisChart getTtAnalysisChart() {
        return ttAnalysisChart;
    }

}
