/*
 * Stand-in for the broker's quote and trading server (see StandInServer): the indices and forex
 * area. Holds the index quotes of data/indices.tsv, the index futures of futures.tsv, the rates of
 * forex.tsv (currencies, metals, interbank rates, bond yields), the option chains of options.tsv,
 * the index warrants and CBBCs of warrants.tsv and the day's price lines of lines.tsv, and answers
 * the Indexes and Forex tabs' requests from them in the byte layouts CltStore's readers expect:
 * 202 (HK index page), 205 (US and world indices), 208/209 (futures), 350 (rates), 752 (option
 * chain), 790 (line charts) and 1201 (warrants on an index).
 */
package standin;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import zennevio.mobile.midp.Compress;

public final class IndicesArea implements Area {
    /** One option series of a chain: a strike of a call or put code in a contract month. */
    static final class Option {
        String code, expiry;
        int month, strike, last, high, low, bid, bidQty, ask, askQty;
        long volume;
    }

    /** One warrant or CBBC on an index. */
    static final class Warrant {
        String name, index, issuer, expiry, gearing, premium;
        int code, kind, cp;
        float prevClose, nominal, bid, ask, strike, callLevel, ratio;
        long volume;
    }

    /** Index type numbers of the warrant request, as the app sends them. */
    private static final Map<Integer, String> INDEX_TYPES = Map.of(99001, "HSI", 99006, "HSCEI", 99013, "HTI");

    private final Map<String, String[]> indices = new LinkedHashMap<>();
    private final Map<String, String[]> futures = new LinkedHashMap<>();
    private final Map<String, String[]> rates = new LinkedHashMap<>();
    private final Map<String, String[]> lines = new LinkedHashMap<>();
    private final List<Option> options = new ArrayList<>();
    private final List<Warrant> warrants = new ArrayList<>();

    @Override
    public void start(StandInServer server) throws IOException {
        for (String[] f : server.rows("indices.tsv")) {
            indices.put(f[1], f);
        }
        for (String[] f : server.rows("futures.tsv")) {
            futures.put(f[0], f);
        }
        for (String[] f : server.rows("forex.tsv")) {
            rates.put(f[0], f);
        }
        for (String[] f : server.rows("lines.tsv")) {
            lines.put(f[0], f);
        }
        for (String[] f : server.rows("options.tsv")) {
            Option o = new Option();
            o.code = f[0];
            o.month = Integer.parseInt(f[1]);
            o.expiry = f[2];
            int[] v = new int[9];
            for (int i = 0; i < v.length; i++) {
                v[i] = Integer.parseInt(f[i + 3]);
            }
            o.strike = v[0];
            o.last = v[1];
            o.high = v[2];
            o.low = v[3];
            o.volume = v[4];
            o.bid = v[5];
            o.bidQty = v[6];
            o.ask = v[7];
            o.askQty = v[8];
            options.add(o);
        }
        for (String[] f : server.rows("warrants.tsv")) {
            Warrant w = new Warrant();
            w.code = Integer.parseInt(f[0]);
            w.name = f[1];
            w.index = f[2];
            w.kind = Integer.parseInt(f[3]);
            w.cp = Integer.parseInt(f[4]);
            w.issuer = f[5];
            w.expiry = f[6];
            w.prevClose = Float.parseFloat(f[7]);
            w.nominal = Float.parseFloat(f[8]);
            w.bid = Float.parseFloat(f[9]);
            w.ask = Float.parseFloat(f[10]);
            w.volume = Long.parseLong(f[11]);
            w.strike = Float.parseFloat(f[12]);
            w.callLevel = Float.parseFloat(f[13]);
            w.ratio = Float.parseFloat(f[14]);
            w.gearing = f[15];
            w.premium = f[16];
            warrants.add(w);
        }
    }

    @Override
    public void register(Map<Integer, Handler> handlers) {
        // 202|code|code|...: the HK index page.
        handlers.put(202, (s, f) -> s.send(hkIndices(f)));
        // 205|code|code|...: US and world indices.
        handlers.put(205, (s, f) -> s.send(newIndices(f)));
        // 208|-1|code|...: futures (209: the same, not pushed).
        handlers.put(208, (s, f) -> s.send(futures(208, f)));
        handlers.put(209, (s, f) -> s.send(futures(209, f)));
        // 350|code|code|...: forex, metals, interbank rates, bond yields.
        handlers.put(350, (s, f) -> s.send(rates(f)));
        // 752|month|code|rows[|strike|0 this page, 1 the page before, 2 the page after]
        handlers.put(752, (s, f) -> s.send(chain(f)));
        // 790|interval|unit|count|interval type|code|code|...: the day's price line of each code.
        handlers.put(790, (s, f) -> s.send(lines(f)));
        // 1201|kind|call or put|sort|index type|rows|page: warrants on an index.
        handlers.put(1201, (s, f) -> {
            // a stock's own warrants (a stock code in field 4) are the quote area's; -1: all indices
            int type = Integer.parseInt(f[4].trim());
            if (type == -1 || INDEX_TYPES.containsKey(type)) {
                s.send(warrants(f));
            }
        });
    }

    /** The request's codes from field `from` on, blanks dropped. */
    private static List<String> codes(String[] f, int from) {
        List<String> codes = new ArrayList<>();
        for (int i = from; i < f.length; i++) {
            if (!f[i].trim().isEmpty()) {
                codes.add(f[i].trim());
            }
        }
        return codes;
    }

    /** 202: a 12-byte code and last, previous close, high, low a row; the market turnover; then
     * the HSI and HSFC day charts (high, low, previous close, then the points). */
    private Reply hkIndices(String[] f) {
        Reply rows = new Reply(0);
        for (String code : codes(f, 1)) {
            String[] v = indices.get(code);
            if (v == null || !v[0].equals("hk")) {
                continue;
            }
            rows.bytes(fixed(code, 12));
            for (int i = 2; i <= 5; i++) {
                rows.packed(v[i], Compress.INDEX);
            }
        }
        rows.packed(QuoteArea.abbr(Long.parseLong(indices.get("HSI")[6])), Compress.ABBR);
        byte[] r = body(rows);
        Reply reply = new Reply(202).i8(r.length).bytes(r);
        String[][] charts = {{"HSI", indices.get("HSI")[3]}, {"HSFC", futures.get("HSFC")[2]}};
        for (String[] chart : charts) {
            String[] points = lines.get(chart[0])[2].split(",");
            int hi = Integer.parseInt(chart[1]), lo = hi;
            for (String p : points) {
                hi = Math.max(hi, Integer.parseInt(p));
                lo = Math.min(lo, Integer.parseInt(p));
            }
            Reply graph = new Reply(0).bytes(fixed(chart[0], 5)).packed(String.valueOf(hi), Compress.INDEX)
                    .packed(String.valueOf(lo), Compress.INDEX).packed(chart[1], Compress.INDEX);
            for (String p : points) {
                graph.packed(p, Compress.INDEX);
            }
            byte[] g = body(graph);
            reply.i8(g.length).bytes(g);
        }
        return reply;
    }

    /** 205: code, then last, previous close, high and low a row. */
    private Reply newIndices(String[] f) {
        Reply rows = new Reply(0);
        int n = 0;
        for (String code : codes(f, 1)) {
            String[] v = indices.get(code);
            if (v == null || v[0].equals("hk")) {
                continue;
            }
            rows.str8(code);
            for (int i = 2; i <= 5; i++) {
                rows.packed(float4(v[i]), Compress.FLOAT4);
            }
            n++;
        }
        return new Reply(205).i8(n).bytes(body(rows));
    }

    /** 208/209: code, then the twelve futures fields in the kinds the app reads them. */
    private Reply futures(int type, String[] f) {
        int[] kinds = {Compress.INDEX, Compress.INDEX, Compress.INDEX, Compress.INT3, Compress.INDEX, Compress.INT3,
                Compress.INT3, Compress.INDEX, Compress.INDEX, Compress.INT3, Compress.INDEX, Compress.INDEX};
        Reply rows = new Reply(0);
        int n = 0;
        for (String code : codes(f, 2)) {
            String[] v = futures.get(code);
            if (v == null) {
                continue;
            }
            rows.str8(code);
            // the file's order: last, prev close, bid, bid qty, ask, ask qty, volume, high, low,
            // open interest, open, spot; the app's fields 1 to 12 are the same.
            for (int i = 0; i < kinds.length; i++) {
                rows.packed(v[i + 1], kinds[i]);
            }
            n++;
        }
        return new Reply(type).i8(n).bytes(body(rows));
    }

    /** 350: a 15-byte code and last, bid, ask, high, low, previous close a row. */
    private Reply rates(String[] f) {
        Reply rows = new Reply(0);
        for (String code : codes(f, 1)) {
            String[] v = rates.get(code);
            if (v == null) {
                continue;
            }
            rows.bytes(fixed(code, 15));
            for (int i = 1; i <= 6; i++) {
                rows.packed(sixDigits(v[i]), Compress.FLOAT3);
            }
        }
        byte[] r = body(rows);
        return new Reply(350).i16(r.length).bytes(r);
    }

    /** 752: a page of the option chain of a code and contract month (a full set, or an empty
     * result when there is no such chain). */
    private Reply chain(String[] f) {
        int month = Integer.parseInt(f[1].trim());
        String code = f[2].trim();
        List<Option> series = new ArrayList<>();
        for (Option o : options) {
            if (o.code.equals(code) && o.month == month) {
                series.add(o);
            }
        }
        series.sort(Comparator.comparingInt(o -> o.strike));
        Reply r = new Reply(752);
        if (series.isEmpty()) {
            return r.i8(2).str8(code).i8(month);
        }
        int rows = Math.max(1, Integer.parseInt(f[3].trim()));
        int from = 0;
        if (f.length > 5) {
            int strike = Integer.parseInt(f[4].trim());
            int at = 0;
            while (at < series.size() && series.get(at).strike < strike) {
                at++;
            }
            int action = Integer.parseInt(f[5].trim());
            from = action == 1 ? at - rows : action == 2 ? at + 1 : at;
            from = Math.max(0, Math.min(from, series.size() - 1));
        }
        List<Option> page = series.subList(from, Math.min(series.size(), from + rows));
        int expiry = Integer.parseInt(series.get(0).expiry);
        // full set; flag 1: date, series id and name; flag 2: the chain's lowest and highest strike
        r.i8(0).str8(code).i8(month).i8(1 | 2);
        r.i16((expiry / 100) << 4 | expiry % 100).str8(code + expiry).str8(code);
        r.bytes(int3(series.get(0).strike)).bytes(int3(series.get(series.size() - 1).strike));
        r.i8(page.size());
        boolean call = code.endsWith("C");
        for (Option o : page) {
            // call or put, then last, high, low, volume, bid, ask
            r.i8((call ? 1 : 0) | 4 | 8 | 16 | 32 | 64 | 128).bytes(int3(o.strike));
            r.bytes(int3(o.last)).bytes(int3(o.high)).bytes(int3(o.low));
            r.i8((int) (o.volume >>> 32)).i32((int) o.volume);
            r.bytes(int3(o.bidQty)).bytes(int3(o.bid)).bytes(int3(o.askQty)).bytes(int3(o.ask));
        }
        return r;
    }

    /** 790: each known code's price line, points at the code's interval back from now. */
    private Reply lines(String[] f) {
        List<String[]> found = new ArrayList<>();
        for (String code : codes(f, 5)) {
            if (lines.containsKey(code)) {
                found.add(lines.get(code));
            }
        }
        int now = (int) (System.currentTimeMillis() / 1000);
        Reply r = new Reply(790).i8(found.size());
        for (String[] line : found) {
            String[] points = line[2].split(",");
            int interval = Integer.parseInt(line[1]);
            r.str8(line[0]).i8(1).i8(0).i8(interval).i8(0).i32(now).i16(points.length);
            for (int i = 0; i < points.length; i++) {
                r.i32((points.length - 1 - i) * interval * 60).f32(Float.parseFloat(points[i]));
            }
        }
        return r;
    }

    /** 1201: a full page of the index's warrants of one kind, sorted as asked. */
    private Reply warrants(String[] f) {
        int kind = Integer.parseInt(f[1].trim());
        int cp = Integer.parseInt(f[2].trim());
        int sort = Integer.parseInt(f[3].trim());
        String index = INDEX_TYPES.get(Integer.parseInt(f[4].trim()));
        int rows = Math.max(1, Integer.parseInt(f[5].trim()));
        int page = Math.max(1, Integer.parseInt(f[6].trim()));
        List<Warrant> found = new ArrayList<>();
        for (Warrant w : warrants) {
            if (w.kind == kind && w.cp == cp && (index == null || w.index.equals(index))) {
                found.add(w);
            }
        }
        Comparator<Warrant> order = sortKey(sort / 2);
        found.sort(sort % 2 == 0 ? order : order.reversed());
        int pages = Math.max(1, (found.size() + rows - 1) / rows);
        List<Warrant> shown = found.subList(Math.min(found.size(), (page - 1) * rows), Math.min(found.size(), page * rows));
        Reply r = new Reply(1201).i8(1).i8(pages).i8(rows).i8(page).i8(kind << 4 | cp).i8(sort).i8(shown.size());
        for (Warrant w : shown) {
            r.bytes(int3(w.code)).i8(0x01 | 0x02 | 0x04 | 0x10);
            r.str8(w.name).bytes(fixed(w.expiry, 6)).f32(w.prevClose).f32(w.strike).f32(w.callLevel).f32(w.ratio);
            r.str8(w.issuer).i8(w.kind).str8(typeName(w.kind, w.cp));
            r.f32(w.nominal).packed(QuoteArea.abbr(w.volume), Compress.ABBR);
            r.f32(w.bid).f32(w.ask);
            r.str8(w.gearing).str8(w.premium).str8("");
        }
        return r;
    }

    /** Sort keys of the warrant request, in pairs: code, nominal, volume, change, expiry, name,
     * gearing, premium, strike, ratio, call level. */
    private static Comparator<Warrant> sortKey(int key) {
        switch (key) {
            case 1: return Comparator.comparingDouble(w -> w.nominal);
            case 2: return Comparator.comparingLong(w -> w.volume);
            case 3: return Comparator.comparingDouble(w -> w.prevClose == 0 ? 0 : (w.nominal - w.prevClose) / w.prevClose);
            case 4: return Comparator.comparing(w -> w.expiry);
            case 5: return Comparator.comparing(w -> w.name);
            case 6: return Comparator.comparingDouble(w -> Double.parseDouble(w.gearing));
            case 7: return Comparator.comparingDouble(w -> Double.parseDouble(w.premium));
            case 8: return Comparator.comparingDouble(w -> w.strike);
            case 9: return Comparator.comparingDouble(w -> w.ratio);
            case 10: return Comparator.comparingDouble(w -> w.callLevel);
            default: return Comparator.comparingInt(w -> w.code);
        }
    }

    private static String typeName(int kind, int cp) {
        if (kind == 4) {
            return "界內";
        }
        return kind == 2 ? (cp == 1 ? "牛" : "熊") : (cp == 1 ? "認購" : "認沽");
    }

    /** A rate cut to the six digits a FLOAT3 field holds. */
    private static String sixDigits(String v) {
        BigDecimal d = new BigDecimal(v);
        int whole = d.setScale(0, java.math.RoundingMode.DOWN).toPlainString().length();
        return d.setScale(Math.max(0, 6 - whole), java.math.RoundingMode.HALF_UP).toPlainString();
    }

    /** A price with as many decimals as a FLOAT4 field holds (seven digits, under 2^21). */
    private static String float4(String v) {
        BigDecimal d = new BigDecimal(v);
        while (d.scale() > 0 && d.unscaledValue().bitLength() > 21) {
            d = d.setScale(d.scale() - 1, java.math.RoundingMode.HALF_UP);
        }
        return d.toPlainString();
    }

    /** The bytes a helper reply built after its two type bytes. */
    private static byte[] body(Reply r) {
        byte[] b = r.toBytes();
        return Arrays.copyOfRange(b, 2, b.length);
    }

    private static byte[] int3(int v) {
        return new byte[] {(byte) (v >>> 16), (byte) (v >>> 8), (byte) v};
    }

    private static byte[] fixed(String text, int width) {
        byte[] b = new byte[width];
        Arrays.fill(b, (byte) ' ');
        byte[] t = text.getBytes(StandardCharsets.US_ASCII);
        System.arraycopy(t, 0, b, 0, Math.min(t.length, width));
        return b;
    }
}
