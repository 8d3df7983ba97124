/*
 * Stand-in for the broker's quote and trading server (see StandInServer): the futures area. Holds
 * the index futures of data/futures_trade.tsv and the index options of options.tsv (the chains the
 * indices area shows), the futures account of each login (futures_accounts.tsv) with the positions
 * it brings from earlier days (futures_positions.tsv), and the day's orders, deals and after-hours
 * deals. Answers the TradeFuture tab's requests in the byte layouts FutureStore's and CltStore's
 * readers expect: 751 (futures quote), 753 (option quote), 5302 (client reference), 5323 / 5324 /
 * 5305 (new, amend, cancel; each answered 6303), 6301 (account and positions), 6302 (orders),
 * 6305 (an order's deals), 6308 (after-hours deals) and 6310 (an after-hours deal's order).
 *
 * An order trades at once against the contract's book as far as its price reaches the other side
 * (a buy at or above an ask, a sell at or below a bid), level by level, at the level's price; what
 * is left waits. Deals move the contract's last price and volume, the account's position, cost and
 * cash (realised profit), and go to the after-hours list when the order was given for that session.
 */
package standin;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class FutureArea implements Area {
    /** Markets of the futures ticket and their names. */
    private static final Map<String, String> MARKET_NAMES = Map.of("HSI", "恒指", "MHI", "小型恒指", "HHI", "國指",
            "MCH", "小型國指", "HTI", "科指");
    /** HKEX month codes of options: calls A to L, puts M to X. */
    private static final String CALL_MONTHS = "ABCDEFGHIJKL", PUT_MONTHS = "MNOPQRSTUVWX";

    /** A contract the account may trade: a futures series or an option series. */
    static final class Contract {
        String market, series, name;
        int dateType, year, month, strike;
        boolean option, call;
        int last, prevClose, open, high, low, multiplier, initialMargin, maintenanceMargin;
        long volume, openInterest;
        /** Five levels (an option: one), best first: {price, quantity}. */
        int[][] bids, asks;
    }

    /** One order of the day. */
    static final class Order {
        String tradeCode;
        Contract contract;
        char side, type, status;
        int price, qty, outstand, filled, reduce, reject;
        LocalDateTime time;
        final List<Deal> deals = new ArrayList<>();
    }

    /** One deal: part or all of an order traded. */
    static final class Deal {
        Order order;
        int qty, price;
        LocalDateTime time;
    }

    /** A position in one contract: contracts (negative: short) and their average cost. */
    static final class Position {
        Contract contract;
        int net;
        double cost;
    }

    /** One login's futures account. Money in thousandths of a dollar. */
    static final class Book {
        long balance, cheque;
        final Map<String, Position> positions = new LinkedHashMap<>();
        final List<Order> orders = new ArrayList<>();
        final List<Deal> afterHours = new ArrayList<>();
        /** The client reference given by the last 5302, which the order that follows must carry. */
        int clientRef;
    }

    private final Map<String, Contract> contracts = new LinkedHashMap<>();
    private final Map<String, Book> books = new LinkedHashMap<>();
    private int nextOrder = 1, nextRef = 7000;

    @Override
    public void start(StandInServer server) throws IOException {
        for (String[] f : server.rows("futures_trade.tsv")) {
            Contract c = new Contract();
            c.market = f[0];
            c.dateType = Integer.parseInt(f[1]);
            c.series = f[2];
            c.name = f[3];
            c.year = Integer.parseInt(f[4]);
            c.month = Integer.parseInt(f[5]);
            c.last = Integer.parseInt(f[6]);
            c.volume = Long.parseLong(f[7]);
            c.prevClose = Integer.parseInt(f[8]);
            c.open = Integer.parseInt(f[9]);
            c.high = Integer.parseInt(f[10]);
            c.low = Integer.parseInt(f[11]);
            c.openInterest = Long.parseLong(f[12]);
            c.multiplier = Integer.parseInt(f[13]);
            c.initialMargin = Integer.parseInt(f[14]);
            c.maintenanceMargin = Integer.parseInt(f[15]);
            c.bids = levels(f[16]);
            c.asks = levels(f[17]);
            contracts.put(c.series, c);
        }
        // The option chains of the indices area: code (market + C or P), month, expiry, strike, last,
        // high, low, volume, bid, bid quantity, ask, ask quantity.
        for (String[] f : server.rows("options.tsv")) {
            Contract c = new Contract();
            c.option = true;
            c.market = f[0].substring(0, 3);
            c.call = f[0].endsWith("C");
            c.dateType = Integer.parseInt(f[1]);
            c.year = Integer.parseInt(f[2]) / 100;
            c.month = Integer.parseInt(f[2]) % 100;
            c.strike = Integer.parseInt(f[3]);
            c.last = Integer.parseInt(f[4]);
            c.high = Integer.parseInt(f[5]);
            c.low = Integer.parseInt(f[6]);
            c.volume = Long.parseLong(f[7]);
            c.bids = new int[][] {{Integer.parseInt(f[8]), Integer.parseInt(f[9])}};
            c.asks = new int[][] {{Integer.parseInt(f[10]), Integer.parseInt(f[11])}};
            c.series = c.market + c.strike + (c.call ? CALL_MONTHS : PUT_MONTHS).charAt(c.month - 1) + c.year % 10;
            c.name = MARKET_NAMES.get(c.market) + String.format(" %02d月 %d %s", c.month, c.strike, c.call ? "購" : "沽");
            Contract future = contract(c.market, 1);
            c.multiplier = future == null ? 50 : future.multiplier;
            contracts.put(c.series, c);
        }
        for (String[] f : server.rows("futures_accounts.tsv")) {
            Book b = new Book();
            b.balance = Long.parseLong(f[1]) * 1000;
            b.cheque = Long.parseLong(f[2]) * 1000;
            books.put(f[0], b);
        }
        for (String[] f : server.rows("futures_positions.tsv")) {
            Position p = new Position();
            p.contract = contracts.get(f[1]);
            p.net = Integer.parseInt(f[2]);
            p.cost = Double.parseDouble(f[3]);
            books.get(f[0]).positions.put(f[1], p);
        }
    }

    @Override
    public void register(Map<Integer, Handler> handlers) {
        // 751|market|date type: a futures contract's quote.
        handlers.put(751, one((s, f) -> s.send(futureQuote(field(f, 1), number(f, 2)))));
        // 753|month|market and C or P|strike: an option's quote.
        handlers.put(753, one((s, f) -> s.send(optionQuote(number(f, 1), field(f, 2), number(f, 3)))));
        // 5302|series|side|price|quantity|input type|order kind|order type: a client reference.
        handlers.put(5302, one(this::clientRef));
        // 5323|series|side|price|quantity|order kind|order type|after hours|trade password|client ref
        handlers.put(5323, one(this::newOrder));
        // 5324|order no|series|side|price|quantity|trade password|client ref|outstanding
        handlers.put(5324, one(this::amendOrder));
        // 5305|order no|series|side|trade password|client ref
        handlers.put(5305, one(this::cancelOrder));
        // 6301: the account and its positions.
        handlers.put(6301, one((s, f) -> {
            Book b = book(s);
            if (b != null) {
                s.send(account(b));
            }
        }));
        // 6302|status|from|to: the day's orders.
        handlers.put(6302, one((s, f) -> {
            Book b = book(s);
            if (b != null) {
                s.send(orders(b));
            }
        }));
        // 6305|order no|series|side|rows|page: an order's deals.
        handlers.put(6305, one((s, f) -> {
            Book b = book(s);
            Order o = b == null ? null : order(b, field(f, 1));
            if (o != null) {
                s.send(deals(6305, o.deals, false));
            }
        }));
        // 6308|rows|page: the after-hours deals.
        handlers.put(6308, one((s, f) -> {
            Book b = book(s);
            if (b != null) {
                s.send(deals(6308, b.afterHours, true));
            }
        }));
        // 6310|order no|series|side: the order of an after-hours deal.
        handlers.put(6310, one((s, f) -> {
            Book b = book(s);
            Order o = b == null ? null : order(b, field(f, 1));
            Reply r = new Reply(6310).str8(field(f, 1)).str8(field(f, 2)).i8(field(f, 3).isEmpty() ? ' ' : field(f, 3).charAt(0));
            if (o == null) {
                s.send(r.i8(0));
            } else {
                s.send(orderRecord(r.i8(1), o, true));
            }
        }));
    }

    /** A handler that runs alone: the sessions' threads share this area's state. */
    private Handler one(Handler h) {
        return (s, f) -> {
            synchronized (this) {
                h.handle(s, f);
            }
        };
    }

    /** The futures series of a market and contract month code, or null. */
    public Contract contract(String market, int dateType) {
        for (Contract c : contracts.values()) {
            if (!c.option && c.market.equals(market) && c.dateType == dateType) {
                return c;
            }
        }
        return null;
    }

    /** 751: a full set of one record: static data, last and volume, the day's prices, both sides. */
    private Reply futureQuote(String market, int dateType) {
        Contract c = contract(market, dateType);
        if (c == null) {
            return new Reply(751).i8(0).i8(0);
        }
        Reply r = new Reply(751).i8(1).i8(1).i8(1 | 2 | 4 | 8 | 16).str8(market).i8(dateType);
        r.i8(c.year - 2000).i8(c.month).str8(c.series).str8(c.name);
        r.i32(c.last).i64(c.volume);
        r.i32(c.prevClose).i32(c.open).i32(c.high).i32(c.low).i64(c.openInterest);
        r.i8(c.bids.length);
        for (int[] level : c.bids) {
            r.i32(level[0]).i32(level[1]);
        }
        r.i8(c.asks.length);
        for (int[] level : c.asks) {
            r.i32(level[0]).i32(level[1]);
        }
        return r;
    }

    /** 753: a full set (date and series, the price and both sides) or, with no such option, empty. */
    private Reply optionQuote(int month, String key, int strike) {
        Contract c = null;
        for (Contract o : contracts.values()) {
            if (o.option && key.equals(o.market + (o.call ? "C" : "P")) && o.dateType == month && o.strike == strike) {
                c = o;
            }
        }
        if (c == null) {
            return new Reply(753).i8(2).str8(key).i8(month);
        }
        Reply r = new Reply(753).i8(0).str8(key).i8(month).i8(1 | 16);
        r.i16(c.year << 4 | c.month).str8(c.series);
        r.i8((c.call ? 1 : 0) | 4 | 8 | 16 | 32 | 64 | 128).bytes(int3(c.strike));
        r.bytes(int3(c.last)).bytes(int3(c.high)).bytes(int3(c.low));
        r.i8((int) (c.volume >>> 32)).i32((int) c.volume);
        r.i8(c.bids.length);
        for (int[] level : c.bids) {
            r.bytes(int3(level[1])).bytes(int3(level[0]));
        }
        r.i8(c.asks.length);
        for (int[] level : c.asks) {
            r.bytes(int3(level[1])).bytes(int3(level[0]));
        }
        return r;
    }

    private void clientRef(Session s, String[] f) throws IOException {
        Book b = book(s);
        if (b == null) {
            return;
        }
        b.clientRef = ++nextRef;
        Contract c = contracts.get(field(f, 1));
        Reply r = new Reply(5302).i32(b.clientRef);
        if (c == null) {
            s.send(r.str8(field(f, 1)).str8("").i32(0).i64(0).i32(0).i32(0).i32(0).i32(0));
        } else {
            s.send(r.str8(c.series).str8(c.name).i32(c.last).i64(c.volume).i32(c.bids[0][0]).i32(c.bids[0][1])
                    .i32(c.asks[0][0]).i32(c.asks[0][1]));
        }
    }

    private void newOrder(Session s, String[] f) throws IOException {
        Book b = book(s);
        if (b == null || !allowed(s, b, field(f, 8), field(f, 9))) {
            return;
        }
        Contract c = contracts.get(field(f, 1));
        char side = field(f, 2).isEmpty() ? ' ' : field(f, 2).charAt(0);
        int price = number(f, 3), qty = number(f, 4);
        if (c == null) {
            error(s, "沒有此產品");
            return;
        }
        if ((side != 'B' && side != 'A') || price <= 0 || qty <= 0) {
            error(s, "價格或數量不正確");
            return;
        }
        Order o = new Order();
        o.tradeCode = String.format("F%06d", nextOrder++);
        o.contract = c;
        o.side = side;
        o.type = field(f, 7).equals("T") ? 'T' : 'F';
        o.price = price;
        o.qty = qty;
        o.outstand = qty;
        o.status = 'O';
        o.time = LocalDateTime.now();
        b.orders.add(o);
        match(b, o);
        s.send(new Reply(6303));
    }

    private void amendOrder(Session s, String[] f) throws IOException {
        Book b = book(s);
        if (b == null || !allowed(s, b, field(f, 6), field(f, 7))) {
            return;
        }
        Order o = order(b, field(f, 1));
        int price = number(f, 4), qty = number(f, 5);
        if (o == null || (o.status != 'O' && o.status != 'P')) {
            error(s, "此訂單不能更改");
            return;
        }
        if (price <= 0 || qty <= 0) {
            error(s, "價格或數量不正確");
            return;
        }
        // The quantity is what is to stay outstanding; less than before counts as reduced.
        o.reduce += Math.max(0, o.outstand - qty);
        o.qty = o.filled + o.reduce + qty;
        o.outstand = qty;
        o.price = price;
        match(b, o);
        s.send(new Reply(6303));
    }

    private void cancelOrder(Session s, String[] f) throws IOException {
        Book b = book(s);
        if (b == null || !allowed(s, b, field(f, 4), field(f, 5))) {
            return;
        }
        Order o = order(b, field(f, 1));
        if (o == null || (o.status != 'O' && o.status != 'P')) {
            error(s, "此訂單不能取消");
            return;
        }
        o.reduce += o.outstand;
        o.outstand = 0;
        o.status = 'C';
        s.send(new Reply(6303));
    }

    /** Whether the session's account may send this order: it trades futures, with its trade password
     * and the client reference just given. Tells the app why not. */
    private boolean allowed(Session s, Book b, String password, String clientRef) throws IOException {
        Account a = s.account();
        if (!a.tradesFutures()) {
            error(s, "此戶口不能買賣期貨");
            return false;
        }
        if (!a.tradePassword.equals(password)) {
            error(s, "交易密碼錯誤");
            return false;
        }
        if (b.clientRef == 0 || !String.valueOf(b.clientRef).equals(clientRef.trim())) {
            error(s, "參考編號錯誤");
            return false;
        }
        b.clientRef = 0;
        return true;
    }

    /** Trades the order against the other side of its contract's book as far as its price reaches. */
    private static void match(Book b, Order o) {
        int[][] other = o.side == 'B' ? o.contract.asks : o.contract.bids;
        for (int[] level : other) {
            if (o.outstand == 0) {
                break;
            }
            boolean reaches = o.side == 'B' ? o.price >= level[0] : o.price <= level[0];
            if (!reaches || level[1] == 0) {
                continue;
            }
            int qty = Math.min(o.outstand, level[1]);
            level[1] -= qty;
            deal(b, o, qty, level[0]);
        }
    }

    private static void deal(Book b, Order o, int qty, int price) {
        Deal d = new Deal();
        d.order = o;
        d.qty = qty;
        d.price = price;
        d.time = LocalDateTime.now();
        o.deals.add(d);
        if (o.type == 'T') {
            b.afterHours.add(d);
        }
        o.outstand -= qty;
        o.filled += qty;
        o.status = o.outstand == 0 ? 'F' : 'P';
        Contract c = o.contract;
        c.last = price;
        c.volume += qty;
        c.high = Math.max(c.high, price);
        c.low = c.low == 0 ? price : Math.min(c.low, price);
        Position p = b.positions.computeIfAbsent(c.series, k -> {
            Position n = new Position();
            n.contract = c;
            return n;
        });
        int signed = o.side == 'B' ? qty : -qty;
        if (p.net != 0 && Integer.signum(p.net) != Integer.signum(signed)) {
            // Closing: the closed contracts' profit goes to the cash balance.
            int closed = Math.min(Math.abs(p.net), qty);
            b.balance += Math.round((price - p.cost) * Integer.signum(p.net) * closed * c.multiplier * 1000);
            p.net += Integer.signum(signed) * closed;
            int opened = qty - closed;
            if (opened > 0) {
                p.net = Integer.signum(signed) * opened;
                p.cost = price;
            }
        } else {
            p.cost = (p.cost * Math.abs(p.net) + (double) price * qty) / (Math.abs(p.net) + qty);
            p.net += signed;
        }
    }

    /** 6301: the nine amounts (thousandths of a dollar), then each position or contract with orders waiting. */
    private static Reply account(Book b) {
        long pl = 0, margin = 0, pending = 0, maintenance = 0;
        Map<Contract, int[]> rows = new LinkedHashMap<>();
        for (Position p : b.positions.values()) {
            Contract c = p.contract;
            pl += Math.round((c.last - p.cost) * p.net * c.multiplier * 1000);
            margin += (long) Math.abs(p.net) * marginOf(c, true) * 1000;
            maintenance += (long) Math.abs(p.net) * marginOf(c, false) * 1000;
            rows.computeIfAbsent(c, k -> new int[3])[0] = p.net;
        }
        for (Order o : b.orders) {
            if (o.outstand > 0 && (o.status == 'O' || o.status == 'P')) {
                pending += (long) o.outstand * marginOf(o.contract, true) * 1000;
                rows.computeIfAbsent(o.contract, k -> new int[3])[o.side == 'B' ? 1 : 2] += o.outstand;
            }
        }
        rows.values().removeIf(v -> v[0] == 0 && v[1] == 0 && v[2] == 0);
        long equity = b.balance + pl;
        Reply r = new Reply(6301).i64(b.balance).i64(pl).i64(equity).i64(margin).i64(pending).i64(maintenance)
                .i64(Math.max(0, maintenance - equity)).i64(b.cheque).i64(equity - margin - pending);
        r.i8(rows.size());
        for (Map.Entry<Contract, int[]> e : rows.entrySet()) {
            Contract c = e.getKey();
            int[] v = e.getValue();
            r.str8(c.series).str8(c.name).bytes(int3(c.year * 100 + c.month));
            r.i8(v[0] > 0 ? 'B' : v[0] < 0 ? 'A' : ' ').i32(v[0]).i32(v[1]).i32(v[2]);
        }
        return r;
    }

    /** A contract's margin in dollars: the futures' own, an option's premium. */
    private static int marginOf(Contract c, boolean initial) {
        if (c.option) {
            return c.last * c.multiplier;
        }
        return initial ? c.initialMargin : c.maintenanceMargin;
    }

    /** 6302: counts (all, page, this page), the orders, then each order's contract month code. */
    private static Reply orders(Book b) {
        List<Order> list = b.orders;
        Reply r = new Reply(6302).i8(list.size()).i8(1).i8(list.size());
        for (Order o : list) {
            orderRecord(r, o, false);
        }
        for (Order o : list) {
            r.i8(o.contract.dateType);
        }
        return r;
    }

    /** One order as FutureStore reads it: series, order no, side, type, name, time, quantities, status. */
    private static Reply orderRecord(Reply r, Order o, boolean afterHours) {
        r.str8(o.contract.series).str8(o.tradeCode).i8(o.side).i8(o.type).str8(o.contract.name);
        r.i32(time(o.time)).i32(o.qty).i32(o.price).i32(o.outstand).i32(o.filled).i32(o.reduce).i32(o.reject);
        return r.i8(o.status);
    }

    /** 6305 (an order's deals) and 6308 (after-hours deals, with their order no and name). */
    private static Reply deals(int type, List<Deal> deals, boolean afterHours) {
        Reply r = new Reply(type).i8(deals.size()).i8(1).i8(deals.size());
        for (Deal d : deals) {
            r.i32(time(d.time));
            if (afterHours) {
                r.str8(d.order.tradeCode).str8(d.order.contract.series).str8(d.order.contract.name);
            } else {
                r.str8(d.order.contract.series);
            }
            r.i8(d.order.side).i32(d.qty).i32(d.price);
        }
        return r;
    }

    /** The session's futures account, or null (no login, or the login has none). */
    private Book book(Session s) throws IOException {
        Account a = s.account();
        if (a == null) {
            return null;
        }
        Book b = books.get(a.login);
        if (b == null && a.tradesFutures()) {
            b = new Book();
            books.put(a.login, b);
        }
        if (b == null) {
            error(s, "此戶口沒有期貨戶口");
        }
        return b;
    }

    private static Order order(Book b, String tradeCode) {
        for (Order o : b.orders) {
            if (o.tradeCode.equals(tradeCode.trim())) {
                return o;
            }
        }
        return null;
    }

    private static void error(Session s, String text) throws IOException {
        s.send(new Reply(-1).bytes(text.getBytes(StandardCharsets.UTF_8)));
    }

    /** A date-time as the app unpacks it: the decimal digits MMDDYYhhmm. */
    private static int time(LocalDateTime t) {
        return ((t.getMonthValue() * 100 + t.getDayOfMonth()) * 100 + t.getYear() % 100) * 10000 + t.getHour() * 100
                + t.getMinute();
    }

    private static int[][] levels(String text) {
        String[] parts = text.split(",");
        int[][] levels = new int[parts.length][];
        for (int i = 0; i < parts.length; i++) {
            String[] pq = parts[i].split(":");
            levels[i] = new int[] {Integer.parseInt(pq[0].trim()), Integer.parseInt(pq[1].trim())};
        }
        return levels;
    }

    private static String field(String[] f, int i) {
        return i < f.length ? f[i] : "";
    }

    private static int number(String[] f, int i) {
        try {
            return Integer.parseInt(field(f, i).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static byte[] int3(int v) {
        return new byte[] {(byte) (v >>> 16), (byte) (v >>> 8), (byte) v};
    }
}
