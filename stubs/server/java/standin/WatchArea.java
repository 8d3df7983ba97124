/*
 * Stand-in for the broker's quote and trading server (see StandInServer): the watch-list area.
 * Keeps each account's watch lists saved on the server (data/watch_lists.tsv) and answers the
 * watch list's requests: 40 save a list, 41 load it, 141 the names of its stocks, 160/161 their
 * quotes (realtime / UPQ), in the byte layouts CltStore's readers expect. Quotes come from
 * QuoteArea.
 */
package standin;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class WatchArea implements Area {
    /** account id -> list number -> codes, in the order saved. */
    private final Map<String, Map<Integer, List<String>>> lists = new ConcurrentHashMap<>();
    private StandInServer server;

    @Override
    public void start(StandInServer server) throws IOException {
        this.server = server;
        for (String[] f : server.rows("watch_lists.tsv")) {
            List<String> codes = new ArrayList<>();
            for (String c : f[2].split(",")) {
                if (!c.trim().isEmpty()) {
                    codes.add(c.trim());
                }
            }
            listsOf(f[0]).put(Integer.parseInt(f[1]), codes);
        }
    }

    @Override
    public void register(Map<Integer, Handler> handlers) {
        // 40|listNo|code|code|...|: save the list; the reply names the list saved.
        handlers.put(40, this::save);
        // 41|listNo|: the saved list's codes.
        handlers.put(41, this::load);
        // 141|code|code|...|: the stocks' English and Chinese names.
        handlers.put(141, this::names);
        // 160|code|...| (realtime) and 161|code|...| (UPQ): the stocks' quotes.
        handlers.put(160, (s, f) -> quotes(s, f, 160));
        handlers.put(161, (s, f) -> quotes(s, f, 161));
    }

    /** The lists saved for an account (its id), for the alert area and tests. */
    public Map<Integer, List<String>> listsOf(String account) {
        return lists.computeIfAbsent(account, a -> new ConcurrentHashMap<>());
    }

    private void save(Session s, String[] f) throws IOException {
        String account = owner(s);
        int listNo = number(f, 1);
        if (account == null || listNo < 0) {
            s.send(new Reply(40).i8(1).str8(account == null ? "請先登入" : "監察表編號錯誤"));
            return;
        }
        listsOf(account).put(listNo, codes(f, 2));
        s.send(new Reply(40).i8(0).i8(listNo));
    }

    private void load(Session s, String[] f) throws IOException {
        String account = owner(s);
        int listNo = number(f, 1);
        List<String> codes = account == null ? null : listsOf(account).get(listNo);
        if (codes == null) {
            s.send(new Reply(41).i8(1).str8("沒有已儲存的監察表"));
            return;
        }
        Reply r = new Reply(41).i8(0).i8(listNo).i8(codes.size());
        for (String c : codes) {
            r.str8(c);
        }
        s.send(r);
    }

    private void names(Session s, String[] f) throws IOException {
        QuoteArea quotes = server.area(QuoteArea.class);
        List<String> asked = codes(f, 1);
        Reply body = new Reply(0);
        int n = 0;
        for (String code : asked) {
            QuoteArea.Stock stock = quotes.stock(code);
            if (stock != null) {
                body.str8(code).str8(stock.nameEn).str8(stock.nameZh);
                n++;
            }
        }
        s.send(new Reply(141).i8(n).bytes(tail(body)));
    }

    /**
     * Every known stock in full (price, bid and ask, previous close, high and low, turnover and
     * volume); a code the server doesn't know is answered with 1030, as a quote request is.
     */
    private void quotes(Session s, String[] f, int type) throws IOException {
        QuoteArea quotes = server.area(QuoteArea.class);
        Reply body = new Reply(0);
        int n = 0;
        String unknown = null;
        for (String code : codes(f, 1)) {
            QuoteArea.Stock st = quotes.stock(code);
            if (st == null) {
                unknown = unknown == null ? code : unknown;
                continue;
            }
            // Prices in ten-thousandths; the bid comes before the ask.
            body.str8(code).i32(st.nominal * 10).i32(st.bid * 10).i32(st.ask * 10);
            body.i32(st.prevClose * 10).i32(st.high * 10).i32(st.low * 10);
            body.packed(QuoteArea.abbr(st.turnover), zennevio.mobile.midp.Compress.ABBR);
            body.packed(QuoteArea.abbr(st.volume), zennevio.mobile.midp.Compress.ABBR);
            n++;
        }
        if (n > 0) {
            s.send(new Reply(type).i8(0).i8(n).bytes(tail(body)));
        }
        if (unknown != null) {
            byte[] text = unknown.getBytes(java.nio.charset.StandardCharsets.UTF_8);
            s.send(new Reply(1030).i16(0).i32(unknown.matches("\\d{1,9}") ? Integer.parseInt(unknown) : 0)
                    .i8(text.length).bytes(text));
        }
    }

    /** The logged-in account's id, or null. */
    static String owner(Session s) {
        Account a = s.account();
        return a == null ? null : a.login;
    }

    /** The non-empty fields from index from on. */
    private static List<String> codes(String[] f, int from) {
        List<String> codes = new ArrayList<>();
        for (int i = from; i < f.length; i++) {
            if (!f[i].trim().isEmpty()) {
                codes.add(f[i].trim());
            }
        }
        return codes;
    }

    private static int number(String[] f, int i) {
        try {
            return Integer.parseInt(f[i].trim());
        } catch (RuntimeException e) {
            return -1;
        }
    }

    /** A payload built with new Reply(0), without its two type bytes. */
    private static byte[] tail(Reply r) {
        byte[] b = r.toBytes();
        return java.util.Arrays.copyOfRange(b, 2, b.length);
    }
}
