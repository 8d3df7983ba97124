/*
 * Stand-in for the broker's quote and trading server (see StandInServer): the quote area. Holds
 * the stocks of data/quotes.tsv (with their trades in quote_ticks.tsv and the index lines of
 * quote_indices.tsv) and answers the stock quote requests 127 (realtime, pushed again whenever
 * the stock trades) and 128 (snapshot), in the byte layout CltStore's 127 reader expects. Other
 * areas look stocks up with stock(code) and report trades with trade(...).
 */
package standin;

import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import zennevio.mobile.midp.Compress;

public final class QuoteArea implements Area {
    /** One stock's state. Prices are in thousandths of a dollar. */
    public static final class Stock {
        public String code, nameEn, nameZh, type, currency, yield, pe, rsi, divDate, exDate;
        public String marketValue, industry, ahCode;
        public int lot, catId;
        public int prevClose, open, high, low, nominal, bid, ask, high52, low52, ma50, ma10;
        public long volume, turnover, issued;
        public int[][] bidDepth, askDepth;
        public String[] bidBrokers, askBrokers;
        public final List<Tick> ticks = new ArrayList<>();
        public boolean suspended;
    }

    /** One trade of the ticker. */
    public static final class Tick {
        public final String time;
        public final int price;
        public final long qty;
        public final char flag;

        Tick(String time, int price, long qty, char flag) {
            this.time = time;
            this.price = price;
            this.qty = qty;
            this.flag = flag;
        }
    }

    /** The app shows at most this many ticker rows. */
    static final int TICKER_ROWS = 10;

    private final Map<String, Stock> stocks = new LinkedHashMap<>();
    private final Map<String, long[]> indices = new LinkedHashMap<>();
    /** The code each session last asked a realtime quote for, with the index keys it asked for. */
    private final Map<Session, String[]> watching = new ConcurrentHashMap<>();
    private StandInServer server;

    @Override
    public void start(StandInServer server) throws IOException {
        this.server = server;
        for (String[] f : server.rows("quotes.tsv")) {
            Stock s = new Stock();
            s.code = f[0];
            s.nameEn = f[1];
            s.nameZh = f[2];
            s.type = f[3];
            s.lot = Integer.parseInt(f[4]);
            s.currency = f[5];
            s.prevClose = price(f[6]);
            s.open = price(f[7]);
            s.high = price(f[8]);
            s.low = price(f[9]);
            s.nominal = price(f[10]);
            s.bid = price(f[11]);
            s.ask = price(f[12]);
            s.volume = Long.parseLong(f[13]);
            s.turnover = Long.parseLong(f[14]);
            s.yield = f[15];
            s.pe = f[16];
            s.high52 = price(f[17]);
            s.low52 = price(f[18]);
            s.rsi = f[19];
            s.ma50 = price(f[20]);
            s.ma10 = price(f[21]);
            s.divDate = f[22];
            s.exDate = f[23];
            s.issued = Long.parseLong(f[24]);
            s.marketValue = f[25];
            s.industry = f[26];
            s.catId = Integer.parseInt(f[27]);
            s.ahCode = f[28].equals("-") ? "" : f[28];
            s.bidDepth = depth(f[29]);
            s.askDepth = depth(f[30]);
            s.bidBrokers = brokers(f[31]);
            s.askBrokers = brokers(f[32]);
            stocks.put(s.code, s);
        }
        for (String[] f : server.rows("quote_ticks.tsv")) {
            Stock s = stocks.get(f[0]);
            s.ticks.add(new Tick(f[1], price(f[2]), Long.parseLong(f[3]), f.length > 4 && !f[4].isEmpty() ? f[4].charAt(0) : ' '));
        }
        for (String[] f : server.rows("quote_indices.tsv")) {
            long[] v = new long[f.length - 1];
            for (int i = 1; i < f.length; i++) {
                v[i - 1] = Long.parseLong(f[i]);
            }
            indices.put(f[0], v);
        }
    }

    @Override
    public void register(Map<Integer, Handler> handlers) {
        // 127|code[|pushEnd|key|key...]: realtime quote, pushed again on every trade.
        handlers.put(127, (s, f) -> quote(s, f, 127));
        // 128|code[|pushEnd|key|key...]: the same quote once, not pushed.
        handlers.put(128, (s, f) -> quote(s, f, 128));
        // 1003: the app stops the pushes.
        handlers.put(1003, (s, f) -> watching.remove(s));
    }

    /** The stock with this code ("700", "0700" and "00700" are one), or null. */
    public Stock stock(String code) {
        String c = code == null ? "" : code.trim();
        if (!c.matches("\\d{1,5}")) {
            return null;
        }
        return stocks.get("00000".substring(c.length()) + c);
    }

    /** All stocks, in the data file's order. */
    public List<Stock> stocks() {
        return new ArrayList<>(stocks.values());
    }

    /** Price text such as "352.40" as thousandths. */
    public static int price(String text) {
        return new BigDecimal(text.trim()).movePointRight(3).intValue();
    }

    /** Thousandths as price text with the decimals the app shows ("352.4", "62.35", "5.120"). */
    public static String priceText(int thousandths) {
        BigDecimal p = BigDecimal.valueOf(thousandths, 3);
        int scale = thousandths >= 100000 ? 1 : thousandths >= 10000 ? 2 : 3;
        return p.setScale(scale, RoundingMode.HALF_UP).toPlainString();
    }

    /**
     * A trade of qty shares at price (thousandths) at hhmm: the stock's nominal, high, low,
     * volume, turnover and ticker follow it, and every app watching the stock is sent the new
     * quote.
     */
    public synchronized void trade(String code, int price, long qty, String hhmm) {
        Stock s = stock(code);
        if (s == null) {
            return;
        }
        s.nominal = price;
        s.high = Math.max(s.high, price);
        s.low = s.low == 0 ? price : Math.min(s.low, price);
        s.volume += qty;
        s.turnover += Math.round(qty * (price / 1000.0));
        s.ticks.add(new Tick(hhmm, price, qty, ' '));
        for (Map.Entry<Session, String[]> e : watching.entrySet()) {
            Session session = e.getKey();
            if (!session.isOpen()) {
                watching.remove(session);
            } else if (stock(e.getValue()[0]) == s) {
                try {
                    session.send(reply(127, e.getValue()[0], s, keys(e.getValue())));
                } catch (IOException ex) {
                    watching.remove(session);
                }
            }
        }
    }

    private void quote(Session session, String[] f, int type) throws IOException {
        String code = f.length > 1 ? f[1].trim() : "";
        Stock s = stock(code);
        if (s == null) {
            // 1030: no such stock; the app names the code it asked for.
            byte[] text = code.getBytes(StandardCharsets.UTF_8);
            int number = code.matches("\\d{1,9}") ? Integer.parseInt(code) : 0;
            session.send(new Reply(1030).i16(0).i32(number).i8(text.length).bytes(text));
            return;
        }
        if (type == 127) {
            watching.put(session, f.clone());
        }
        session.send(reply(type, code, s, keys(f)));
    }

    /** The index keys after code and pushEnd in a quote request. */
    private static List<String> keys(String[] f) {
        List<String> keys = new ArrayList<>();
        for (int i = 3; i < f.length; i++) {
            if (!f[i].trim().isEmpty()) {
                keys.add(f[i].trim());
            }
        }
        return keys;
    }

    /** A full quote: every section of the 127 layout, for the code as the app asked it. */
    Reply reply(int type, String asked, Stock s, List<String> keys) {
        int levels = Math.min(Math.max(s.bidDepth.length, s.askDepth.length), 10);
        boolean withIndices = !keys.isEmpty();
        int hdr0 = 0x80 | 0x40 | (levels << 2) | 0x02 | 0x01;
        int hdr1 = 0x80 | 0x40 | 0x20 | 0x10 | (withIndices ? 0x08 : 0) | 0x04 | 0x01;
        Reply r = new Reply(type).i8(hdr0).i8(hdr1).str8(asked);
        // dynamic: nominal, yield, market value, bid, ask, A/H price, premium, prev close
        Stock ah = s.ahCode.isEmpty() ? null : stock(s.ahCode);
        r.i32(s.nominal).packed(s.yield, Compress.NUMERIC).str8(s.marketValue).i32(s.bid).i32(s.ask);
        r.i32(ah == null ? 0 : ah.nominal).i32(ah == null ? 0 : premium(s, ah)).i32(ah == null ? 0 : ah.prevClose);
        // depth: one bit a level present, then bid count, bid shares, ask count, ask shares
        r.i16((1 << levels) - 1);
        for (int i = 0; i < levels; i++) {
            int[] b = i < s.bidDepth.length ? s.bidDepth[i] : new int[] {0, 0};
            int[] a = i < s.askDepth.length ? s.askDepth[i] : new int[] {0, 0};
            r.packed(String.valueOf(b[0]), Compress.NUMERIC).packed(abbr(b[1]), Compress.ABBR);
            r.packed(String.valueOf(a[0]), Compress.NUMERIC).packed(abbr(a[1]), Compress.ABBR);
        }
        r.i32(s.high).i32(s.low).str8(s.suspended ? "SUSP" : "");
        r.packed(abbr(s.turnover), Compress.ABBR).packed(abbr(s.volume), Compress.ABBR);
        r.i32(s.volume == 0 ? 0 : (int) Math.round(s.turnover * 1000.0 / s.volume));
        // open, prev close, then the auction price and volume and no POS, CAS or VCM block
        r.i32(s.open).i32(s.prevClose).i32(0).i64(0).i8(0).i8(0).i8(0);
        // PE, premium, premium 2, gearing
        r.packed(s.pe, Compress.NUMERIC).bytes(fixed("", 6)).bytes(fixed("", 6)).packed("0", Compress.NUMERIC);
        // static data
        List<String> codes = new ArrayList<>(stocks.keySet());
        int at = codes.indexOf(s.code);
        r.i8(0).i32(s.high52).i32(s.low52).packed(String.valueOf(s.lot), Compress.INT3);
        r.str8(s.type.equals("S") ? "股本" : s.type).i32(1).str8("MAIN");
        r.i8(1).i8(ah == null ? 0 : 2).str8(s.industry).i32(s.catId);
        r.str8(at > 0 ? codes.get(at - 1) : "").str8(at < codes.size() - 1 ? codes.get(at + 1) : "");
        r.i8(0).i8(0).bytes(s.type.substring(0, 1).getBytes(StandardCharsets.US_ASCII));
        r.packed(s.rsi, Compress.NUMERIC).i32(s.ma50).i32(s.ma10).str8(s.divDate).str8(s.exDate);
        r.packed(abbr(s.issued), Compress.ABBR);
        // ticker: the latest trades, newest first
        int rows = Math.min(TICKER_ROWS, s.ticks.size());
        r.i8(0).i8(rows);
        for (int i = 0; i < rows; i++) {
            Tick t = s.ticks.get(s.ticks.size() - 1 - i);
            r.packed(t.time, Compress.TIME).packed(abbr(t.qty), Compress.ABBR).i32(t.price);
            r.bytes(new byte[] {(byte) t.flag, ' '});
        }
        if (withIndices) {
            Reply table = new Reply(0);
            for (String key : keys) {
                long[] v = indices.get(key);
                if (v == null) {
                    continue;
                }
                table.bytes(fixed(key, 5));
                for (int i = 0; i < 6; i++) {
                    table.packed(String.valueOf(v[i == 5 ? 4 : i]), Compress.INDEX);
                }
                table.packed(abbr(v[5]), Compress.ABBR);
            }
            byte[] t = table.toBytes();
            r.i8(t.length - 2).bytes(java.util.Arrays.copyOfRange(t, 2, t.length));
        }
        // intraday: highest, lowest, then each trade's price
        Reply day = new Reply(0).packed(intraday(s.high), Compress.NUMERIC).packed(intraday(s.low), Compress.NUMERIC);
        for (Tick t : s.ticks.subList(Math.max(0, s.ticks.size() - 100), s.ticks.size())) {
            day.packed(intraday(t.price), Compress.NUMERIC);
        }
        byte[] d = day.toBytes();
        r.i8(d.length - 2).bytes(java.util.Arrays.copyOfRange(d, 2, d.length));
        // broker queue
        byte[] brokers = Compress.cbroker(s.bidBrokers, s.askBrokers);
        r.i8(brokers.length + 2).i8(s.bidBrokers.length).i8(s.askBrokers.length).bytes(brokers);
        // names, currency, suspension, then the spreads below and above the nominal
        r.str8(s.nameEn).str8(s.nameZh).str16(s.currency).i8(s.suspended ? 1 : 0);
        r.packed(spreadText(s.nominal - 1), Compress.NUMERIC).packed(spreadText(s.nominal), Compress.NUMERIC);
        return r;
    }

    /** The ratio of the stock's price to its pair's, in percent, as thousandths. */
    private static int premium(Stock s, Stock ah) {
        return ah.nominal == 0 ? 0 : (int) Math.round((double) s.nominal / ah.nominal * 100000.0);
    }

    /** The Hong Kong price step at a price (both in thousandths), as the app's NUMERIC text. */
    static int spread(int price) {
        int[][] steps = {{250, 1}, {500, 5}, {10000, 10}, {20000, 20}, {100000, 50}, {200000, 100},
                {500000, 200}, {1000000, 500}, {2000000, 1000}, {5000000, 2000}};
        for (int[] step : steps) {
            if (price < step[0]) {
                return step[1];
            }
        }
        return 5000;
    }

    private static String spreadText(int price) {
        return BigDecimal.valueOf(spread(Math.max(price, 0)), 3).stripTrailingZeros().toPlainString();
    }

    /** A price in the four digits a NUMERIC field holds. */
    private static String intraday(int thousandths) {
        BigDecimal p = BigDecimal.valueOf(thousandths, 3);
        int scale = Math.max(0, 4 - p.setScale(0, RoundingMode.DOWN).toPlainString().length());
        return p.setScale(scale, RoundingMode.HALF_UP).toPlainString();
    }

    /** A count in the app's abbreviated form: three digits at most, then K, M or B. */
    static String abbr(long v) {
        if (v < 1000) {
            return String.valueOf(v);
        }
        String[] units = {"K", "M", "B"};
        double x = v;
        int u = -1;
        while (x >= 1000 && u < 2) {
            x /= 1000;
            u++;
        }
        BigDecimal d = BigDecimal.valueOf(x);
        int scale = x >= 100 ? 0 : x >= 10 ? 1 : 2;
        d = d.setScale(scale, RoundingMode.DOWN);
        return d.toPlainString() + units[u];
    }

    /** Broker numbers as the queue holds them: "1799B", or "12S" for a spread entry. */
    private static String[] brokers(String text) {
        String[] b = text.split(",");
        for (int i = 0; i < b.length; i++) {
            b[i] = b[i].endsWith("S") ? b[i] : b[i] + "B";
        }
        return b;
    }

    private static int[][] depth(String text) {
        String[] levels = text.split(",");
        int[][] d = new int[levels.length][2];
        for (int i = 0; i < levels.length; i++) {
            String[] p = levels[i].split(":");
            d[i][0] = Integer.parseInt(p[0]);
            d[i][1] = Integer.parseInt(p[1]);
        }
        return d;
    }

    private static byte[] fixed(String text, int width) {
        byte[] b = new byte[width];
        java.util.Arrays.fill(b, (byte) ' ');
        byte[] t = text.getBytes(StandardCharsets.US_ASCII);
        System.arraycopy(t, 0, b, 0, Math.min(t.length, width));
        return b;
    }
}
