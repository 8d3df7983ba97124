/*
 * Stand-in for the broker's quote and trading server (see StandInServer): the quote area. Holds
 * the stocks of data/quotes.tsv (with their trades in quote_ticks.tsv, the index lines of
 * quote_indices.tsv and the quote_*.tsv lists) and answers, in the byte layouts CltStore's
 * readers expect: stock quotes 127 (realtime, pushed again whenever the stock trades) and 128
 * (snapshot), the top list 134, A+H pairs 204, ADRs 207, industries 1222/1220, stock lists 1210,
 * candles 305, trade analysis 330, related warrants 1201 and Stock Connect flows 220
 * (quote_stock_connect.tsv), alone or in 3500/3502 batches. Other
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
        /** A: bought at the ask, B: sold at the bid, -: between. */
        public final char side;

        Tick(String time, int price, long qty, char flag, char side) {
            this.time = time;
            this.price = price;
            this.qty = qty;
            this.flag = flag;
            this.side = side;
        }
    }

    /** The app shows at most this many ticker rows. */
    static final int TICKER_ROWS = 10;

    private final Map<String, Stock> stocks = new LinkedHashMap<>();
    private final Map<String, long[]> indices = new LinkedHashMap<>();
    /** An A share with its H share (h, a code in quotes.tsv); the A price in thousandths of a renminbi. */
    static final class AhPair {
        String name, aCode, h;
        int aPrice;
    }

    /** A warrant or CBBC of quote_warrants.tsv; prices in thousandths. */
    static final class Warrant {
        int code;
        String name, underlying, kind, expiry;
        int strike, strike2, prevClose, nominal, bid, ask;
        double ratio, gearing, premium;
        long volume;
    }

    private final Map<String, AhPair> ahPairs = new LinkedHashMap<>();
    private double ahRate;
    private final List<String[]> adrs = new ArrayList<>();
    private final List<String[]> stockConnect = new ArrayList<>();
    private final Map<Integer, String> industries = new LinkedHashMap<>();
    private final Map<Integer, List<String>> stockLists = new LinkedHashMap<>();
    private final List<String[]> candles = new ArrayList<>();
    private final List<Warrant> warrants = new ArrayList<>();
    /** Each session's last realtime quote request (its fields: 127, the code, pushEnd, index keys). */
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
            s.ticks.add(new Tick(f[1], price(f[2]), Long.parseLong(f[3]), f[4].isEmpty() ? ' ' : f[4].charAt(0), f[5].charAt(0)));
        }
        for (String line : java.nio.file.Files.readAllLines(new java.io.File(server.dataDir(), "quote_ah.tsv").toPath())) {
            if (line.startsWith("#rate\t")) {
                ahRate = Double.parseDouble(line.substring(6).trim());
            }
        }
        for (String[] f : server.rows("quote_ah.tsv")) {
            AhPair a = new AhPair();
            a.name = f[0];
            a.aCode = f[1];
            a.aPrice = price(f[2]);
            a.h = f[3];
            ahPairs.put(a.h, a);
        }
        adrs.addAll(server.rows("quote_adr.tsv"));
        stockConnect.addAll(server.rows("quote_stock_connect.tsv"));
        for (String[] f : server.rows("quote_industries.tsv")) {
            if (f[0].equals("industry")) {
                industries.put(Integer.parseInt(f[1]), f[2]);
            } else {
                stockLists.put(Integer.parseInt(f[1]), java.util.Arrays.asList(f[2].split(",")));
            }
        }
        candles.addAll(server.rows("quote_candles.tsv"));
        for (String[] f : server.rows("quote_warrants.tsv")) {
            Warrant w = new Warrant();
            w.code = Integer.parseInt(f[0]);
            w.name = f[1];
            w.underlying = f[2];
            w.kind = f[3];
            w.expiry = f[4];
            w.strike = price(f[5]);
            w.strike2 = price(f[6]);
            w.ratio = Double.parseDouble(f[7]);
            w.prevClose = price(f[8]);
            w.nominal = price(f[9]);
            w.volume = Long.parseLong(f[10]);
            w.bid = price(f[11]);
            w.ask = price(f[12]);
            w.gearing = Double.parseDouble(f[13]);
            w.premium = Double.parseDouble(f[14]);
            warrants.add(w);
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
        // 134|sort|count: the top list (1 up, 2 down, 3 volume, 4 turnover; 5 to 8 the same for warrants).
        handlers.put(134, (s, f) -> s.send(topList(Integer.parseInt(f[1].trim()), Integer.parseInt(f[2].trim()))));
        // 204: the A+H pairs.
        handlers.put(204, (s, f) -> s.send(ahList()));
        handlers.put(220, (s, f) -> s.send(stockConnect()));
        // 207: the ADRs.
        handlers.put(207, (s, f) -> s.send(adrList()));
        // 1222: the industries; 1220|sort|industry|rows|page|: an industry's stocks; 1210|sort|list|rows|page|: a stock list's.
        handlers.put(1222, (s, f) -> s.send(industryList()));
        handlers.put(1220, (s, f) -> s.send(stockPage(1220, f, industryStocks(Integer.parseInt(f[2].trim())))));
        handlers.put(1210, (s, f) -> s.send(stockPage(1210, f, stockLists.getOrDefault(Integer.parseInt(f[2].trim()), List.of()))));
        // 305|code|count: daily candles.
        handlers.put(305, (s, f) -> s.send(candles(f[1].trim(), Integer.parseInt(f[2].trim()))));
        // 330|code: today's trades by side and size.
        handlers.put(330, (s, f) -> s.send(tradeAnalysis(f[1].trim())));
        // 1201|group|kind|sort|stock|rows|page|: warrants (group 1: 1 call, 2 put) and CBBCs (group 2: 1 bull, 2 bear) of a stock.
        handlers.put(1201, (s, f) -> {
            // warrants on an index (an index type in field 4) are the indices area's
            if (stock(f[4].trim()) != null) {
                s.send(relatedWarrants(f));
            }
        });
        // 3500|a^b^c|d^e|...| (3502 alike): a batch of requests, each answered as if sent alone.
        Handler batch = (s, f) -> {
            for (int i = 1; i < f.length; i++) {
                String[] sub = f[i].split("\\^", -1);
                Handler h = sub[0].trim().matches("-?\\d+") ? server.handler(Integer.parseInt(sub[0].trim())) : null;
                if (h != null) {
                    h.handle(s, sub);
                }
            }
        };
        handlers.put(3500, batch);
        handlers.put(3502, batch);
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
        s.ticks.add(new Tick(hhmm, price, qty, ' ', price >= s.ask ? 'A' : price <= s.bid ? 'B' : '-'));
        for (Map.Entry<Session, String[]> e : watching.entrySet()) {
            Session session = e.getKey();
            if (!session.isOpen()) {
                watching.remove(session);
            } else if (stock(e.getValue()[1]) == s) {
                try {
                    session.send(reply(127, e.getValue()[1], s, keys(e.getValue())));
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
        AhPair ah = ahPairs.get(s.code);
        r.i32(s.nominal).packed(s.yield, Compress.NUMERIC).str8(s.marketValue).i32(s.bid).i32(s.ask);
        r.i32(ah == null ? 0 : ah.aPrice).i32(ah == null ? 0 : premium(ah, s)).i32(ah == null ? 0 : ah.aPrice);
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

    /** How much dearer the A share is than the H share (both in dollars), in thousandths of a percent. */
    private int premium(AhPair ah, Stock h) {
        return h.nominal == 0 ? 0 : (int) Math.round((ah.aPrice * ahRate / h.nominal - 1) * 100000.0);
    }

    /** Percent change from the previous close, in thousandths of a percent. */
    private static int changePercent(int nominal, int prevClose) {
        return prevClose == 0 ? 0 : (int) Math.round((nominal - prevClose) * 100000.0 / prevClose);
    }

    Reply topList(int sort, int count) {
        List<String[]> rows = new ArrayList<>(); // code, nominal, value sort key, value, name
        boolean ofWarrants = sort > 4;
        int by = ofWarrants ? sort - 4 : sort;
        if (ofWarrants) {
            for (Warrant w : warrants) {
                rows.add(topRow(String.valueOf(w.code), w.nominal, w.prevClose, w.volume, Math.round(w.volume * (w.nominal / 1000.0)), w.name, by));
            }
        } else {
            for (Stock s : stocks.values()) {
                rows.add(topRow(s.code, s.nominal, s.prevClose, s.volume, s.turnover, s.nameZh, by));
            }
        }
        // a rise list holds only risers, a fall list only fallers
        rows.removeIf(row -> (by == 1 || by == 2) && Long.parseLong(row[2]) <= 0);
        rows.sort((a, b) -> Long.compare(Long.parseLong(b[2]), Long.parseLong(a[2])));
        int n = Math.min(count, rows.size());
        Reply r = new Reply(134).i8(sort).i8(n);
        for (String[] row : rows.subList(0, n)) {
            r.packed(String.valueOf(Integer.parseInt(row[0])), Compress.INT3).i32(Integer.parseInt(row[1]));
            if (by == 1 || by == 2) {
                r.i32(Integer.parseInt(row[3]));
            } else {
                r.packed(row[3], Compress.ABBR);
            }
            r.str8(row[4]);
        }
        return r;
    }

    /** One top-list row; the sort key is the change (up), its negation (down), volume or turnover. */
    private static String[] topRow(String code, int nominal, int prevClose, long volume, long turnover, String name, int by) {
        int change = changePercent(nominal, prevClose);
        long key = by == 1 ? change : by == 2 ? -change : by == 3 ? volume : turnover;
        String value = by == 1 || by == 2 ? String.valueOf(Math.abs(change)) : abbr(by == 3 ? volume : turnover);
        return new String[] {code, String.valueOf(nominal), String.valueOf(key), value, name};
    }

    /** 220: per market, the northbound quota left and the whole quota, then each direction's buy and sell. */
    private Reply stockConnect() {
        Map<String, List<String[]>> byMarket = new LinkedHashMap<>();
        for (String[] f : stockConnect) {
            byMarket.computeIfAbsent(f[0], k -> new ArrayList<>()).add(f);
        }
        Reply r = new Reply(220).i8(byMarket.size());
        for (Map.Entry<String, List<String[]>> market : byMarket.entrySet()) {
            r.str8(market.getKey());
            List<String[]> quotas = new ArrayList<>();
            for (String[] f : market.getValue()) {
                if (Long.parseLong(f[3]) > 0) {
                    quotas.add(f);
                }
            }
            r.i8(quotas.size());
            for (String[] f : quotas) {
                r.str8(f[1]).i64(Long.parseLong(f[2])).i64(Long.parseLong(f[3])).i64(System.currentTimeMillis());
            }
            r.i8(market.getValue().size());
            for (String[] f : market.getValue()) {
                r.str8(f[1]).i64(Long.parseLong(f[4])).i64(Long.parseLong(f[5]));
            }
        }
        return r;
    }

    Reply ahList() {
        Reply r = new Reply(204).f32((float) ahRate).i16(ahPairs.size());
        for (AhPair a : ahPairs.values()) {
            Stock h = stock(a.h);
            r.str8(a.name).i32(Integer.parseInt(a.aCode)).f32(a.aPrice / 1000f);
            r.i32(Integer.parseInt(a.h)).f32(h.nominal / 1000f).f32(premium(a, h) / 1000f);
        }
        return r;
    }

    Reply adrList() {
        Reply r = new Reply(207).i8(adrs.size());
        for (String[] f : adrs) {
            Stock s = stock(f[0]);
            double usd = Double.parseDouble(f[1]);
            double hkd = usd * Double.parseDouble(f[3]) / Double.parseDouble(f[2]);
            double diff = (hkd * 1000 - s.nominal) * 100.0 / s.nominal;
            r.str8("SHK_US@HK;" + s.code).packed(money(hkd, 3), Compress.FLOAT4).packed(priceText(s.nominal), Compress.FLOAT4);
            r.packed(money(usd, 2), Compress.FLOAT4).packed(money(Math.abs(diff), 2), Compress.FLOAT4);
        }
        return r;
    }

    private static String money(double v, int scale) {
        return BigDecimal.valueOf(v).setScale(scale, RoundingMode.HALF_UP).toPlainString();
    }

    Reply industryList() {
        Reply r = new Reply(1222).i8(industries.size());
        industries.forEach((id, name) -> r.i16(id).str8(name));
        return r;
    }

    private List<String> industryStocks(int id) {
        List<String> codes = new ArrayList<>();
        for (Stock s : stocks.values()) {
            if (s.catId == id) {
                codes.add(s.code);
            }
        }
        return codes;
    }

    /** One page of stocks, sorted: 0/1 code, 2/3 nominal, 4/5 volume, 6/7 change, 10/11 name, up then down. */
    Reply stockPage(int type, String[] f, List<String> codes) {
        int sort = Integer.parseInt(f[1].trim());
        int rows = Math.max(1, Integer.parseInt(f[3].trim()));
        int page = Math.max(1, Integer.parseInt(f[4].trim()));
        List<Stock> list = new ArrayList<>();
        for (String c : codes) {
            if (stock(c) != null) {
                list.add(stock(c));
            }
        }
        java.util.Comparator<Stock> by;
        switch (sort / 2) {
            case 1: by = java.util.Comparator.comparingInt(x -> x.nominal); break;
            case 2: by = java.util.Comparator.comparingLong(x -> x.volume); break;
            case 3: by = java.util.Comparator.comparingInt(x -> changePercent(x.nominal, x.prevClose)); break;
            case 5: by = java.util.Comparator.comparing(x -> x.nameZh); break;
            default: by = java.util.Comparator.comparing(x -> x.code);
        }
        list.sort(sort % 2 == 1 ? by.reversed() : by);
        if (list.isEmpty()) {
            return new Reply(type).i8(0);
        }
        int pages = (list.size() + rows - 1) / rows;
        page = Math.min(page, pages);
        List<Stock> shown = list.subList((page - 1) * rows, Math.min(list.size(), page * rows));
        Reply r = new Reply(type).i8(1).i8(pages).i8(rows).i8(page).i8(sort).i8(shown.size());
        for (Stock s : shown) {
            r.packed(String.valueOf(Integer.parseInt(s.code)), Compress.FLOAT3);
            for (int p : new int[] {s.nominal, s.bid, s.ask, s.prevClose, s.high, s.low}) {
                r.packed(priceText(p), Compress.FLOAT3);
            }
            r.packed(abbr(s.turnover), Compress.ABBR).packed(abbr(s.volume), Compress.ABBR).str8(s.nameZh);
        }
        return r;
    }

    /** Up to count daily candles, newest first: today's from the stock's state, then the history. */
    Reply candles(String code, int count) {
        String key = code.matches("\\d{1,5}") ? stock(code) == null ? null : stock(code).code : code;
        List<String[]> days = new ArrayList<>();
        for (String[] c : candles) {
            if (c[0].equals(key)) {
                days.add(c);
            }
        }
        boolean index = !code.matches("\\d{1,5}");
        if (key == null || days.isEmpty()) {
            return new Reply(305).i8(0).str8(code);
        }
        Stock s = stock(code);
        if (s != null) {
            String today = java.time.LocalDate.now().format(java.time.format.DateTimeFormatter.ofPattern("yyMMdd"));
            days.add(new String[] {s.code, today, priceText(s.open), priceText(s.nominal), priceText(s.high), priceText(s.low), String.valueOf(s.volume)});
        }
        java.util.Collections.reverse(days);
        days = days.subList(0, Math.min(Math.max(count, 1), days.size()));
        double high = 0, low = Double.MAX_VALUE;
        long volume = 0;
        for (String[] d : days) {
            high = Math.max(high, Double.parseDouble(d[4]));
            low = Math.min(low, Double.parseDouble(d[5]));
            volume = Math.max(volume, Long.parseLong(d[6]));
        }
        int kind = index ? Compress.INDEX : Compress.NUMERIC;
        Reply r = new Reply(305).i8(index ? 2 : 1).str8(code).str8(s == null ? code : s.nameZh).str8(s == null ? "" : s.nameEn);
        r.packed(abbr(volume), Compress.ABBR).packed(candlePrice(high, index), kind).packed(candlePrice(low, index), kind).i16(days.size());
        for (String[] d : days) {
            r.packed(d[1], Compress.DATE);
            for (int i = 2; i <= 5; i++) {
                r.packed(candlePrice(Double.parseDouble(d[i]), index), kind);
            }
            r.packed(abbr(Long.parseLong(d[6])), Compress.ABBR);
        }
        return r;
    }

    /** An index in whole points, a price in the four digits of a NUMERIC field. */
    private static String candlePrice(double v, boolean index) {
        return index ? String.valueOf(Math.round(v)) : intraday((int) Math.round(v * 1000));
    }

    /** Today's trades grouped by side (A, B, -) and size: R under $100,000, B under $1,000,000, E above. */
    Reply tradeAnalysis(String code) {
        Stock s = stock(code);
        Map<String, long[]> groups = new LinkedHashMap<>(); // qty, turnover in thousandths
        if (s != null) {
            for (Tick t : s.ticks) {
                long value = t.qty * t.price;
                char size = value < 100_000_000L ? 'R' : value < 1_000_000_000L ? 'B' : 'E';
                long[] g = groups.computeIfAbsent("" + t.side + size, k -> new long[2]);
                g[0] += t.qty;
                g[1] += value;
            }
        }
        Reply r = new Reply(330).str8(code).i8(groups.size());
        groups.forEach((k, g) -> r.i8(k.charAt(0)).i8(k.charAt(1)).bytes(dbl(g[1] / 1000.0 / g[0])).i64(g[0]).bytes(dbl(g[1] / 1000.0)));
        return r;
    }

    private static byte[] dbl(double v) {
        return java.nio.ByteBuffer.allocate(8).putDouble(v).array();
    }

    /** A page of a stock's warrants (group 1) or CBBCs (group 2), sorted as the app asks. */
    Reply relatedWarrants(String[] f) {
        int group = Integer.parseInt(f[1].trim());
        int kind = Integer.parseInt(f[2].trim());
        int sort = Integer.parseInt(f[3].trim());
        Stock under = stock(f[4].trim());
        int rows = Math.max(1, Integer.parseInt(f[5].trim()));
        int page = Math.max(1, Integer.parseInt(f[6].trim()));
        String wanted = group == 1 ? (kind == 1 ? "C" : "P") : group == 2 ? (kind == 1 ? "BULL" : "BEAR") : "";
        List<Warrant> list = new ArrayList<>();
        for (Warrant w : warrants) {
            if (under != null && w.underlying.equals(under.code) && w.kind.equals(wanted)) {
                list.add(w);
            }
        }
        java.util.Comparator<Warrant> by;
        switch (sort / 2) {
            case 1: by = java.util.Comparator.comparingInt(w -> w.nominal); break;
            case 2: by = java.util.Comparator.comparingLong(w -> w.volume); break;
            case 3: by = java.util.Comparator.comparingInt(w -> changePercent(w.nominal, w.prevClose)); break;
            case 4: by = java.util.Comparator.comparing(w -> w.expiry); break;
            case 5: by = java.util.Comparator.comparing(w -> w.name); break;
            case 6: by = java.util.Comparator.comparingDouble(w -> w.gearing); break;
            case 7: by = java.util.Comparator.comparingDouble(w -> w.premium); break;
            default: by = java.util.Comparator.comparingInt(w -> w.code);
        }
        list.sort(sort % 2 == 1 ? by.reversed() : by);
        if (list.isEmpty()) {
            return new Reply(1201).i8(0);
        }
        int pages = (list.size() + rows - 1) / rows;
        page = Math.min(page, pages);
        List<Warrant> shown = list.subList((page - 1) * rows, Math.min(list.size(), page * rows));
        Reply r = new Reply(1201).i8(1).i8(pages).i8(rows).i8(page).i8((group << 4) | kind).i8(sort).i8(shown.size());
        for (Warrant w : shown) {
            r.bytes(new byte[] {(byte) (w.code >> 16), (byte) (w.code >> 8), (byte) w.code}).i8(0x1F);
            r.str8(w.name).bytes(w.expiry.getBytes(StandardCharsets.US_ASCII)).f32(w.prevClose / 1000f);
            r.f32(w.strike / 1000f).f32(w.strike2 / 1000f).f32((float) w.ratio).str8(w.kind.startsWith("B") ? "CBBC" : "W");
            r.i8(group).str8(w.kind);
            r.f32(w.nominal / 1000f).packed(abbr(w.volume), Compress.ABBR).f32(w.bid / 1000f).f32(w.ask / 1000f);
            Stock u = stock(w.underlying);
            int intrinsic = w.kind.equals("C") || w.kind.equals("BULL") ? u.nominal - w.strike : w.strike - u.nominal;
            r.str8(priceText(Math.max(0, (int) Math.round(intrinsic / w.ratio))));
            r.str8(String.valueOf(w.gearing)).str8(String.valueOf(w.premium)).str8("");
        }
        return r;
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
