/*
 * Stand-in for the broker's quote and trading server (see StandInServer): stock trading. Keeps each
 * account's trading book, loaded from data/trade.tsv: its trading password (checked by 1085 and on
 * every order), cash, stock on hand, the day's orders with their trades, pre-open orders, trigger and
 * time orders, and withdraw/deposit instructions. An order is checked against the quote area's stock
 * (lot, price step, funds, shares on hand); one that meets the other side's best price fills there at
 * once (the quote area records the trade), the others stay queued until amended or cancelled. Trigger
 * and time orders are kept and listed, but nothing here fires them.
 */
package standin;

import java.io.IOException;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ThreadLocalRandom;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

import zennevio.mobile.midp.Compress;

public final class TradeArea implements Area {
    /** The broker number shown on the house's own orders. */
    static final int BROKER = 6999;
    /** How many price steps from the nominal an order may be (as the app's spread table). */
    static final int STEP_LIMIT = 24;

    /** One order of the day, as TradeStore's order item holds it. */
    public static final class Order {
        public long seq;
        public String code;
        public char side, type, status;
        /** Prices in thousandths of a dollar. */
        public int price, avgPrice;
        public long qty, outstanding, filled, reduced, created, updated;
        /** Its trades: reference, shares, price (thousandths), time. */
        public final List<long[]> trades = new ArrayList<>();
    }

    /** A pre-open (auction) order. */
    public static final class PreOpen {
        public int ref, price;
        public String code, session;
        public long volume, created;
        public boolean bid;
        /** 'A' may be changed, 'C' cancelled. */
        public char status;
    }

    /** A trigger, time, reverse or related order (EFO), as TradeStore's EFO item holds it. */
    public static final class Efo {
        public int id, type;
        public char status;
        public long created;
        public String stock, setting, action;
        /** The order it watches (monitor item), or null. */
        public String orderSeq;
    }

    /** A withdraw, deposit or transfer instruction. */
    public static final class Instruction {
        public String seq, toClient = "", error = "";
        public long created;
        public int accType, action, bankId, cashChq, toAccType = -1;
        public long amount;
        /** 'N' new, 'A' done, 'C' cancelled, 'P' in process. */
        public char status;
    }

    /** One account's trading book. Money in thousandths of a dollar. */
    public static final class Book {
        public volatile String tradePassword;
        public String currency = "HKD", email = "";
        public long cash, cheques, creditInterest, debitInterest;
        public final Map<String, long[]> stocks = new LinkedHashMap<>();
        public final List<Order> orders = new ArrayList<>();
        public final List<PreOpen> preOpen = new ArrayList<>();
        public final List<Efo> efos = new ArrayList<>();
        public final List<Instruction> instructions = new ArrayList<>();

        /** Money held by queued buy orders and by withdraws and transfers not yet done. */
        public synchronized long held() {
            long held = 0;
            for (Order o : orders) {
                if (o.side == 'B' && o.status == 'O') {
                    held += o.outstanding * o.price;
                }
            }
            for (Instruction i : instructions) {
                if (i.action != 0 && i.status == 'N') {
                    held += i.amount;
                }
            }
            return held;
        }

        /** Shares of code on hand less those queued sell orders hold. */
        public synchronized long sellable(String code) {
            long[] s = stocks.get(code);
            long free = s == null ? 0 : s[0];
            for (Order o : orders) {
                if (o.side == 'A' && o.status == 'O' && o.code.equals(code)) {
                    free -= o.outstanding;
                }
            }
            return free;
        }
    }

    private final Map<String, Book> books = new ConcurrentHashMap<>();
    private final Map<String, String> marginRatios = new LinkedHashMap<>();
    private final List<String[]> banks = new ArrayList<>();
    private final List<int[]> steps = new ArrayList<>();
    private final AtomicLong orderSeq = new AtomicLong(20000);
    private final AtomicInteger refs = new AtomicInteger(1000);
    private StandInServer server;

    @Override
    public void start(StandInServer server) throws IOException {
        this.server = server;
        for (String[] f : server.rows("spreads.tsv")) {
            if (f[0].equals("1")) {
                steps.add(new int[] {QuoteArea.price(f[1]), QuoteArea.price(f[2]), QuoteArea.price(f[3])});
            }
        }
        for (String[] f : server.rows("trade.tsv")) {
            switch (f[0]) {
                case "cash": {
                    Book b = book(f[1]);
                    b.currency = f[2];
                    b.cash = QuoteArea.price(f[3]);
                    b.cheques = QuoteArea.price(f[4]);
                    b.creditInterest = QuoteArea.price(f[5]);
                    b.debitInterest = QuoteArea.price(f[6]);
                    b.email = f[7];
                    break;
                }
                case "stock":
                    book(f[1]).stocks.put(code(f[2]), new long[] {Long.parseLong(f[3]), 0});
                    break;
                case "margin":
                    marginRatios.put(code(f[1]), f[2]);
                    break;
                case "bank":
                    banks.add(new String[] {f[1], f[2], f[3]});
                    break;
                case "order": {
                    Order o = newOrder(f[2], f[3].charAt(0), QuoteArea.price(f[4]), Long.parseLong(f[5]), 'E');
                    o.created = o.updated = today(f[7]);
                    if (f[6].equals("F")) {
                        fill(o, o.price, o.created);
                    } else {
                        o.status = f[6].charAt(0);
                    }
                    book(f[1]).orders.add(o);
                    break;
                }
                case "preopen": {
                    PreOpen p = new PreOpen();
                    p.ref = refs.incrementAndGet();
                    p.code = code(f[2]);
                    p.bid = f[3].equals("B");
                    p.price = QuoteArea.price(f[4]);
                    p.volume = Long.parseLong(f[5]);
                    p.session = f[6];
                    p.status = 'A';
                    p.created = System.currentTimeMillis();
                    book(f[1]).preOpen.add(p);
                    break;
                }
                case "wd": {
                    Instruction i = new Instruction();
                    i.seq = "W" + refs.incrementAndGet();
                    i.accType = Integer.parseInt(f[2]);
                    i.action = Integer.parseInt(f[3]);
                    i.amount = QuoteArea.price(f[4]);
                    i.bankId = Integer.parseInt(f[5]);
                    i.cashChq = Integer.parseInt(f[6]);
                    i.status = f[7].charAt(0);
                    i.created = parse("yyMMddHHmm", f[8]);
                    book(f[1]).instructions.add(i);
                    break;
                }
                default:
                    throw new IOException("trade.tsv: unknown line " + f[0]);
            }
        }
    }

    @Override
    public void register(Map<Integer, Handler> handlers) {
        // 1085|password: check the trading password.
        handlers.put(1085, (s, f) -> {
            Book b = book(s);
            if (b != null) {
                boolean ok = b.tradePassword.equals(field(f, 1));
                s.send(new Reply(1085).i8(ok ? 1 : 0).str16(""));
            }
        });
        // 1052|old|new: change the trading password (0 done, 1 no new one); a wrong old one is answered 7013.
        handlers.put(1052, (s, f) -> {
            Book b = book(s);
            if (b != null && password(s, b, field(f, 1))) {
                boolean ok = !field(f, 2).isEmpty();
                if (ok) {
                    b.tradePassword = field(f, 2);
                }
                s.send(new Reply(1052).i16(ok ? 0 : 1));
            }
        });
        // 1093|login password: a new trading password is made and sent to the account's email.
        handlers.put(1093, (s, f) -> {
            Account a = s.account();
            Book b = book(s);
            if (b != null) {
                if (a.password.equals(field(f, 1))) {
                    b.tradePassword = String.format("%06d", ThreadLocalRandom.current().nextInt(1000000));
                    server.log("new trading password of " + a.login + ": " + b.tradePassword);
                    s.send(new Reply(1093).i8(0).str8(b.email));
                } else {
                    s.send(new Reply(1093).i8(1).str8("登入密碼錯誤"));
                }
            }
        });
        // 1092: the password reminder is put off; nothing to answer.
        handlers.put(1092, (s, f) -> {
        });
        // 5011|code|side|price|qty|type|ref: a client reference for the order about to be sent.
        handlers.put(5011, this::clientRef);
        // 5014|code|type|0|0|side: the stock's reference, names and no price steps of its own.
        handlers.put(5014, (s, f) -> {
            QuoteArea.Stock st = stock(field(f, 1));
            if (book(s) != null && st != null) {
                s.send(new Reply(5014).packed(String.valueOf(refs.incrementAndGet() % 65536), Compress.INDEX)
                        .str8(st.code).packed(String.valueOf(st.lot), Compress.INT3).i32(st.nominal).i32(st.bid)
                        .i32(st.ask).i32(st.prevClose).str8(st.nameEn).str8(st.nameZh).i8(0));
            }
        });
        // 5101 limit, 5104 special limit, 5105 at-auction (a pre-open order), 5106 limit with a
        // reverse order: code|side|price|qty|password|client ref[|6473|reverse price].
        handlers.put(5101, (s, f) -> place(s, f, 'E'));
        handlers.put(5104, (s, f) -> place(s, f, 'S'));
        handlers.put(5105, (s, f) -> place(s, f, 'A'));
        handlers.put(5106, (s, f) -> place(s, f, 'E'));
        // 5102|broker|order|code|side|qty|price|password|client ref|outstanding: amend a queued order.
        handlers.put(5102, this::amend);
        // 5003|broker|order|code|side|password|client ref: cancel a queued order.
        handlers.put(5003, (s, f) -> {
            Book b = book(s);
            if (b == null || !password(s, b, field(f, 5))) {
                return;
            }
            Order o = order(b, field(f, 2));
            if (o == null || o.status != 'O') {
                s.send(error(5022, "指示不能取消"));
                return;
            }
            cancel(o);
            s.send(orderReply(6503, o));
        });
        // 5004|code|side|0|0|password|client ref: cancel every queued order of a stock on one side.
        handlers.put(5004, (s, f) -> {
            Book b = book(s);
            if (b == null || !password(s, b, field(f, 5))) {
                return;
            }
            String code = code(field(f, 1));
            char side = field(f, 2).isEmpty() ? ' ' : field(f, 2).charAt(0);
            for (Order o : new ArrayList<>(b.orders)) {
                if (o.status == 'O' && o.code.equals(code) && o.side == side) {
                    cancel(o);
                    s.send(orderReply(6503, o));
                }
            }
        });
        // 6502: the day's orders.
        handlers.put(6502, (s, f) -> {
            Book b = book(s);
            if (b != null) {
                synchronized (b) {
                    Reply r = new Reply(6502).i32(b.orders.size());
                    for (Order o : b.orders) {
                        item(r, o);
                    }
                    s.send(r);
                }
            }
        });
        // 6280|order: the order's trades.
        handlers.put(6280, (s, f) -> {
            Book b = book(s);
            Order o = b == null ? null : order(b, field(f, 1));
            if (o != null) {
                Reply r = new Reply(6280).i32(o.trades.size());
                long left = o.qty;
                for (long[] t : o.trades) {
                    left -= t[1];
                    r.i64(t[0]).str8(o.code).i8(o.side).i32((int) t[1]).i32((int) left).f32(t[2] / 1000f).i32(BROKER)
                            .bytes(long5(Long.parseLong(format("yyMMddHHmmss", t[3]))));
                }
                s.send(r);
            }
        });
        // 6260: balances and stock on hand.
        handlers.put(6260, (s, f) -> {
            Book b = book(s);
            if (b != null) {
                s.send(account(b));
            }
        });
        // 6252: the stock on hand.
        handlers.put(6252, (s, f) -> {
            Book b = book(s);
            if (b != null) {
                synchronized (b) {
                    s.send(stocks(new Reply(6252), b));
                }
            }
        });
        // 6512|code: the stock's margin ratio.
        handlers.put(6512, (s, f) -> {
            String code = code(field(f, 1));
            s.send(new Reply(6512).str8(field(f, 1)).str8(marginRatios.getOrDefault(code, "0%")));
        });
        // 6513|code: the shares of the stock that can be sold.
        handlers.put(6513, (s, f) -> {
            Book b = book(s);
            if (b != null) {
                s.send(new Reply(6513).str8(field(f, 1)).i32((int) b.sellable(code(field(f, 1)))));
            }
        });
        // 5018|code|side|price|account: the most that can be bought, with and without margin.
        handlers.put(5018, (s, f) -> {
            Book b = book(s);
            QuoteArea.Stock st = stock(field(f, 1));
            if (b == null || st == null) {
                return;
            }
            int price = QuoteArea.price(field(f, 3));
            long cash = price <= 0 ? 0 : (b.cash - b.held()) / price / st.lot * st.lot;
            String ratio = marginRatios.getOrDefault(st.code, "0%").replace("%", "");
            long margin = Math.round(cash * 100.0 / Math.max(1, 100 - Double.parseDouble(ratio))) / st.lot * st.lot;
            s.send(new Reply(5018).str8(field(f, 1)).i8(field(f, 2).charAt(0)).f32(price / 1000f).i8(2)
                    .i64(Math.max(margin, cash)).i64(Math.max(cash, 0)));
        });
        // 6120: pre-open orders; 6122|ref|price|qty|password|client ref amends one, 6124|ref|password|client ref cancels.
        handlers.put(6120, (s, f) -> {
            Book b = book(s);
            if (b != null) {
                s.send(preOpenReply(6120, b.preOpen));
            }
        });
        handlers.put(6122, (s, f) -> {
            Book b = book(s);
            PreOpen p = b == null ? null : preOpen(b, field(f, 1));
            if (p == null || !password(s, b, field(f, 4))) {
                return;
            }
            if (p.status != 'A') {
                s.send(error(5022, "指示不能更改"));
                return;
            }
            p.price = QuoteArea.price(field(f, 2));
            p.volume = Long.parseLong(field(f, 3).trim());
            s.send(preOpenReply(6121, List.of(p)));
        });
        handlers.put(6124, (s, f) -> {
            Book b = book(s);
            PreOpen p = b == null ? null : preOpen(b, field(f, 1));
            if (p == null || !password(s, b, field(f, 2))) {
                return;
            }
            if (p.status != 'A') {
                s.send(error(5022, "指示不能取消"));
                return;
            }
            p.status = 'C';
            s.send(preOpenReply(6121, List.of(p)));
        });
        // 6471: trigger and time orders. 6473 reverse, 6476 related, 6477 time, 6478 trigger add one;
        // 6475|id|password cancels one.
        handlers.put(6471, (s, f) -> {
            Book b = book(s);
            if (b != null) {
                s.send(efoReply(6471, b.efos));
            }
        });
        handlers.put(6473, (s, f) -> {
            Order o = book(s) == null ? null : order(book(s), field(f, 2));
            addEfo(s, field(f, 4), 1, o == null ? "" : o.code, field(f, 2),
                    "原有盤成交後以 $" + field(f, 3) + " 反手" + (o != null && o.side == 'B' ? "沽出" : "買入"),
                    o == null ? "" : side(o.side == 'B' ? 'A' : 'B') + " " + o.qty + " @ $" + field(f, 3));
        });
        handlers.put(6476, (s, f) -> addEfo(s, field(f, 8), 0, code(field(f, 3)), field(f, 2),
                "原有盤成交後發出", side(field(f, 4).charAt(0)) + " #" + code(field(f, 3)) + " " + field(f, 6) + " @ $" + field(f, 5)));
        handlers.put(6477, (s, f) -> addEfo(s, field(f, 7), 3, code(field(f, 2)), null,
                "時間: " + field(f, 1), side(field(f, 3).charAt(0)) + " #" + code(field(f, 2)) + " " + field(f, 5) + " @ $" + field(f, 4)));
        handlers.put(6478, (s, f) -> addEfo(s, field(f, 10), 2, code(field(f, 1)), null,
                "#" + code(field(f, 1)) + (field(f, 3).equals("Y") ? " ≥ " : " ≤ ") + field(f, 4),
                side(field(f, 6).charAt(0)) + " #" + code(field(f, 5)) + " " + field(f, 8) + " @ $" + field(f, 7)));
        handlers.put(6475, (s, f) -> {
            Book b = book(s);
            if (b == null || !password(s, b, field(f, 2))) {
                return;
            }
            for (Efo e : b.efos) {
                if (String.valueOf(e.id).equals(field(f, 1).trim()) && e.status == 'A') {
                    e.status = 'C';
                    s.send(efoReply(6472, List.of(e)));
                }
            }
        });
        // 6351: the banks; 6352: the account's instructions; 6353|acc|amount withdraw,
        // 6354|acc|bank|type|amount|yyyyMMddHHmm deposit, 6355|acc|amount|client|acc transfer,
        // 6356|seq cancel. Accepted instructions are answered 6357, refused ones 6358 and why.
        handlers.put(6351, (s, f) -> {
            Reply r = new Reply(6351).i8(banks.size());
            for (String[] bank : banks) {
                r.i32(Integer.parseInt(bank[0])).str8(bank[1]).str8(bank[2]);
            }
            s.send(r);
        });
        handlers.put(6352, (s, f) -> {
            Book b = book(s);
            if (b != null) {
                s.send(instructions(b));
            }
        });
        handlers.put(6353, (s, f) -> instruct(s, 1, field(f, 1), field(f, 2), 0, 0, null, -1, ""));
        handlers.put(6354, (s, f) -> instruct(s, 0, field(f, 1), field(f, 4), Integer.parseInt(field(f, 2).trim()),
                Integer.parseInt(field(f, 3).trim()), field(f, 5), -1, ""));
        handlers.put(6355, (s, f) -> instruct(s, 2, field(f, 1), field(f, 2), 0, 0, null,
                Integer.parseInt(field(f, 4).trim()), field(f, 3)));
        handlers.put(6356, (s, f) -> {
            Book b = book(s);
            if (b == null) {
                return;
            }
            for (Instruction i : b.instructions) {
                if (i.seq.equals(field(f, 1).trim())) {
                    if (i.status != 'N') {
                        s.send(new Reply(6358).str8("指示已處理, 不能取消"));
                        return;
                    }
                    i.status = 'C';
                    s.send(new Reply(6357));
                    return;
                }
            }
        });
    }

    /** The trading book of a login id. */
    public Book book(String login) {
        return books.computeIfAbsent(login, l -> {
            Book b = new Book();
            Account a = server.area(LoginArea.class).account(l);
            b.tradePassword = a == null ? "" : a.tradePassword;
            return b;
        });
    }

    /**
     * The book of the session's account, or null before login or for an account that trades
     * neither stock nor futures (a futures account's trading password, money, withdrawals and
     * EFO orders are kept here too).
     */
    private Book book(Session s) {
        Account a = s.account();
        return a == null || !(a.tradesStock() || a.tradesFutures()) ? null : book(a.login);
    }

    private void clientRef(Session s, String[] f) throws IOException {
        QuoteArea.Stock st = stock(field(f, 1));
        if (book(s) == null) {
            return;
        }
        if (st == null) {
            s.send(new Reply(7005));
            return;
        }
        // the reference, the lot twice (the app keeps the second), three fields, the names, and
        // the app's own request number back
        s.send(new Reply(5011).packed(String.valueOf(refs.incrementAndGet() % 65536), Compress.INDEX)
                .packed(String.valueOf(st.lot), Compress.INT3).packed(String.valueOf(st.lot), Compress.INT3)
                .packed("0", Compress.NUMERIC).packed("0", Compress.NUMERIC).packed("0", Compress.NUMERIC)
                .str8(st.nameEn).str8(st.nameZh).packed(field(f, 6).isEmpty() ? "0" : field(f, 6).trim(), Compress.NUMERIC));
    }

    private void place(Session s, String[] f, char type) throws IOException {
        Book b = book(s);
        if (b == null || !password(s, b, field(f, 5))) {
            return;
        }
        QuoteArea.Stock st = stock(field(f, 1));
        char side = field(f, 2).isEmpty() ? ' ' : field(f, 2).charAt(0);
        int price;
        long qty;
        try {
            price = QuoteArea.price(field(f, 3));
            qty = Long.parseLong(field(f, 4).trim());
        } catch (NumberFormatException e) {
            s.send(new Reply(7002));
            return;
        }
        int refusal = check(b, st, side, price, qty, type);
        if (refusal != 0) {
            s.send(new Reply(refusal));
            return;
        }
        if (type == 'A') {
            PreOpen p = new PreOpen();
            p.ref = refs.incrementAndGet();
            p.code = st.code;
            p.bid = side == 'B';
            p.price = price;
            p.volume = qty;
            p.session = "競價時段";
            p.status = 'A';
            p.created = System.currentTimeMillis();
            synchronized (b) {
                b.preOpen.add(0, p);
            }
            s.send(preOpenReply(6121, List.of(p)));
            return;
        }
        Order o = newOrder(st.code, side, price, qty, type);
        synchronized (b) {
            b.orders.add(o);
        }
        s.send(orderReply(6504, o));
        if (f.length > 8 && field(f, 7).equals("6473")) {
            addEfo(s, field(f, 5), 1, o.code, String.valueOf(o.seq), "原有盤成交後以 $" + field(f, 8) + " 反手"
                    + (side == 'B' ? "沽出" : "買入"), side(side == 'B' ? 'A' : 'B') + " " + qty + " @ $" + field(f, 8));
        }
        match(b, o, st);
    }

    /** The refusal (7001-7023) of an order, or 0. */
    private int check(Book b, QuoteArea.Stock st, char side, int price, long qty, char type) {
        if (st == null) {
            return 7005;
        }
        if (side != 'B' && side != 'A') {
            return 7008;
        }
        if (qty <= 0 || qty % st.lot != 0 || qty > Integer.MAX_VALUE) {
            return 7003;
        }
        if (type != 'A' && (price <= 0 || !onStep(price))) {
            return 7002;
        }
        if (type != 'A' && Math.abs(stepsBetween(st.nominal, price)) > STEP_LIMIT) {
            return 7001;
        }
        if (side == 'B' && qty * price > b.cash - b.held()) {
            return 7012;
        }
        if (side == 'A' && qty > b.sellable(st.code)) {
            return 7016;
        }
        return 0;
    }

    private void amend(Session s, String[] f) throws IOException {
        Book b = book(s);
        if (b == null || !password(s, b, field(f, 7))) {
            return;
        }
        Order o = order(b, field(f, 2));
        if (o == null || o.status != 'O') {
            s.send(error(5022, "指示不能更改"));
            return;
        }
        QuoteArea.Stock st = stock(o.code);
        long qty;
        int price;
        try {
            qty = Long.parseLong(field(f, 5).trim());
            price = QuoteArea.price(field(f, 6));
        } catch (NumberFormatException e) {
            s.send(new Reply(7002));
            return;
        }
        synchronized (b) {
            // the order's own hold is freed while the amended one is checked
            long before = o.outstanding;
            o.outstanding = 0;
            int refusal = check(b, st, o.side, price, qty - o.filled, o.type);
            o.outstanding = before;
            if (qty <= o.filled) {
                refusal = 7003;
            }
            if (refusal != 0) {
                s.send(new Reply(refusal));
                return;
            }
            o.reduced = Math.max(0, o.qty - qty);
            o.qty = qty;
            o.outstanding = qty - o.filled;
            o.price = price;
            o.updated = System.currentTimeMillis();
        }
        s.send(orderReply(6503, o));
        match(b, o, st);
    }

    /** Fills a queued order at the other side's best price when its price meets it. */
    private void match(Book b, Order o, QuoteArea.Stock st) throws IOException {
        int at = o.side == 'B' ? st.ask : st.bid;
        boolean meets = at > 0 && (o.side == 'B' ? o.price >= at : o.price <= at);
        if (!meets || o.status != 'O') {
            return;
        }
        long now = System.currentTimeMillis();
        synchronized (b) {
            fill(o, at, now);
            long[] holding = b.stocks.computeIfAbsent(o.code, c -> new long[2]);
            long amount = o.filled * (long) at;
            if (o.side == 'B') {
                b.cash -= amount;
                holding[0] += o.filled;
            } else {
                b.cash += amount;
                holding[0] -= o.filled;
            }
        }
        server.area(QuoteArea.class).trade(o.code, at, o.filled, format("HHmm", now));
        for (Session s : server.sessions()) {
            if (s.isOpen() && book(s) == b) {
                s.send(orderReply(6503, o));
            }
        }
    }

    private Order newOrder(String code, char side, int price, long qty, char type) {
        Order o = new Order();
        o.seq = orderSeq.incrementAndGet();
        o.code = code(code);
        o.side = side;
        o.price = price;
        o.qty = o.outstanding = qty;
        o.type = type;
        o.status = 'O';
        o.created = o.updated = System.currentTimeMillis();
        return o;
    }

    private void fill(Order o, int price, long time) {
        o.trades.add(new long[] {o.seq * 10 + o.trades.size() + 1, o.outstanding, price, time});
        o.filled += o.outstanding;
        o.outstanding = 0;
        o.avgPrice = price;
        o.status = 'F';
        o.updated = time;
    }

    private static void cancel(Order o) {
        o.reduced += o.outstanding;
        o.outstanding = 0;
        o.status = 'C';
        o.updated = System.currentTimeMillis();
    }

    private void instruct(Session s, int action, String acc, String amountText, int bank, int cashChq, String when,
            int toAccType, String toClient) throws IOException {
        Book b = book(s);
        if (b == null) {
            return;
        }
        long amount;
        try {
            amount = QuoteArea.price(amountText);
        } catch (NumberFormatException e) {
            amount = 0;
        }
        if (amount <= 0) {
            s.send(new Reply(6358).str8("金額不正確"));
            return;
        }
        if (action != 0 && amount > b.cash - b.held()) {
            s.send(new Reply(6358).str8("可用結餘不足"));
            return;
        }
        if (action == 2 && server.area(LoginArea.class).account(toClient.trim()) == null) {
            s.send(new Reply(6358).str8("轉賬客戶號碼不正確"));
            return;
        }
        Instruction i = new Instruction();
        i.seq = "W" + refs.incrementAndGet();
        i.action = action;
        i.accType = Integer.parseInt(acc.trim());
        i.amount = amount;
        i.bankId = bank;
        i.cashChq = cashChq;
        i.toAccType = toAccType;
        i.toClient = toClient.trim();
        i.status = 'N';
        i.created = when == null || when.trim().length() != 12 ? System.currentTimeMillis()
                : parse("yyyyMMddHHmm", when.trim());
        synchronized (b) {
            b.instructions.add(i);
        }
        s.send(new Reply(6357));
    }

    private void addEfo(Session s, String password, int type, String stock, String orderSeq, String setting,
            String action) throws IOException {
        Book b = book(s);
        if (b == null || !password(s, b, password)) {
            return;
        }
        Efo e = new Efo();
        synchronized (b) {
            e.id = b.efos.size() + 1;
            b.efos.add(e);
        }
        e.type = type;
        e.status = 'A';
        e.created = System.currentTimeMillis();
        e.stock = stock;
        e.orderSeq = orderSeq;
        e.setting = setting;
        e.action = action;
        s.send(efoReply(6472, List.of(e)));
    }

    /** False, with 7013 sent, when the order's password is not the account's trading password. */
    private boolean password(Session s, Book b, String password) throws IOException {
        if (b.tradePassword.equals(password)) {
            return true;
        }
        s.send(new Reply(7013));
        return false;
    }

    private Reply orderReply(int type, Order o) {
        Reply r = new Reply(type);
        item(r, o);
        return r;
    }

    /** One order item: seq, code, side, qty, outstanding, filled, reduced, status, price, broker, times, type, average. */
    private static void item(Reply r, Order o) {
        r.i64(o.seq).str8(o.code).i8(o.side).i32((int) o.qty).i32((int) o.outstanding).i32((int) o.filled)
                .i32((int) o.reduced).i32(o.status).f32(o.price / 1000f).i32(BROKER).i64(o.created).i64(o.updated)
                .i8(o.type).f32(o.avgPrice / 1000f);
    }

    /** 6260: one cash account (its 11 balances), then the stock on hand. */
    private Reply account(Book b) {
        synchronized (b) {
            long held = b.held(), avail = b.cash - held;
            Reply r = new Reply(6260).i8(1).i8(b.currency.equals("CNY") ? 3 : 0).i8(1)
                    .bytes(b.currency.getBytes(java.nio.charset.StandardCharsets.US_ASCII));
            for (long v : new long[] {b.cash, b.cash, b.cash, avail, b.cheques, b.cheques, 0, 0, 0, b.creditInterest,
                    b.debitInterest}) {
                r.i64(v);
            }
            return stocks(r, b);
        }
    }

    /** The stock on hand: code, shares, shares in transit, currency. */
    private static Reply stocks(Reply r, Book b) {
        r.i32(b.stocks.size());
        for (Map.Entry<String, long[]> e : b.stocks.entrySet()) {
            r.str8(e.getKey()).i32((int) e.getValue()[0]).i32((int) e.getValue()[1]).bytes("HKD".getBytes(
                    java.nio.charset.StandardCharsets.US_ASCII));
        }
        return r;
    }

    /** 6120/6121: pre-open orders: ref, time, code, volume, price, broker, status, flags, session. */
    private static Reply preOpenReply(int type, List<PreOpen> list) {
        Reply r = new Reply(type).i32(list.size());
        for (PreOpen p : list) {
            String when = format("yyMMddHHmm", p.created);
            // the app reads the time's digits in the order MMDDyyhhmm
            r.i32(p.ref).i32(Integer.parseInt(when.substring(2, 6) + when.substring(0, 2) + when.substring(6)))
                    .i32(Integer.parseInt(p.code)).i32((int) p.volume).f32(p.price / 1000f).i32(BROKER).i8(p.status);
            boolean open = p.status == 'A';
            r.i8((p.bid ? 1 : 0) | 2 | (open ? 4 | 16 : 0) | 8).str8(p.session);
        }
        return r;
    }

    /** 6471/6472: EFO items. */
    private static Reply efoReply(int type, List<Efo> list) {
        Reply r = new Reply(type).i32(list.size());
        String[] names = {"相關盤", "反手盤", "觸發盤", "時間盤"};
        for (Efo e : list) {
            r.i32(e.id).i16(e.type).str16(names[e.type]).i8(e.status).i8(0).i64(e.created).str16(e.stock)
                    .str16(e.setting).str16(e.status == 'A' ? "監察中" : "已取消").str16(e.action);
            if (e.orderSeq == null) {
                r.i8(0);
            } else {
                r.i8(1).i8(1).i8(1).str8(e.orderSeq);
            }
            r.i16(0);
        }
        return r;
    }

    /** 6352: the instructions, oldest first (the app lists them newest first). */
    private static Reply instructions(Book b) {
        synchronized (b) {
            Reply r = new Reply(6352).i8(b.instructions.size());
            for (Instruction i : b.instructions) {
                r.str8(i.seq).i32((int) Long.parseLong(format("yyMMddHHmm", i.created))).i32(i.accType)
                        .i64(Double.doubleToLongBits(i.amount / 1000.0)).i32(i.action).i32(i.bankId).i32(i.cashChq)
                        .str8(i.toClient).i32(i.toAccType).i8(i.status).str8(i.error);
            }
            return r;
        }
    }

    private static Reply error(int type, String text) {
        return new Reply(type).i16(0).str8(text);
    }

    private QuoteArea.Stock stock(String code) {
        return server.area(QuoteArea.class).stock(code);
    }

    private static Order order(Book b, String seq) {
        synchronized (b) {
            for (Order o : b.orders) {
                if (String.valueOf(o.seq).equals(seq.trim())) {
                    return o;
                }
            }
            return null;
        }
    }

    private static PreOpen preOpen(Book b, String ref) {
        synchronized (b) {
            for (PreOpen p : b.preOpen) {
                if (String.valueOf(p.ref).equals(ref.trim())) {
                    return p;
                }
            }
            return null;
        }
    }

    /** True when the price (thousandths) is a whole number of steps of its band. */
    boolean onStep(int price) {
        for (int[] band : steps) {
            if (price >= band[0] && price <= band[1]) {
                return (price - band[0]) % band[2] == 0;
            }
        }
        return false;
    }

    /** Price steps from one price to another (negative when lower). */
    int stepsBetween(int from, int to) {
        int lo = Math.min(from, to), hi = Math.max(from, to), n = 0;
        for (int p = lo; p < hi && n <= STEP_LIMIT + 1; n++) {
            int step = 0;
            for (int[] band : steps) {
                if (p >= band[0] && p < band[1]) {
                    step = band[2];
                }
            }
            if (step == 0) {
                break;
            }
            p += step;
        }
        return to >= from ? n : -n;
    }

    private static String side(char side) {
        return side == 'B' ? "買入" : "沽出";
    }

    private static String code(String code) {
        String c = code.trim();
        return c.length() < 5 && c.matches("\\d+") ? "00000".substring(c.length()) + c : c;
    }

    private static String field(String[] f, int i) {
        return i < f.length ? f[i] : "";
    }

    private static byte[] long5(long v) {
        return new byte[] {(byte) (v >>> 32), (byte) (v >>> 24), (byte) (v >>> 16), (byte) (v >>> 8), (byte) v};
    }

    /** Times as Hong Kong times. */
    private static String format(String pattern, long millis) {
        SimpleDateFormat f = new SimpleDateFormat(pattern, Locale.US);
        f.setTimeZone(TimeZone.getTimeZone("Asia/Hong_Kong"));
        return f.format(new Date(millis));
    }

    private static long parse(String pattern, String text) {
        SimpleDateFormat f = new SimpleDateFormat(pattern, Locale.US);
        f.setTimeZone(TimeZone.getTimeZone("Asia/Hong_Kong"));
        try {
            return f.parse(text.trim()).getTime();
        } catch (java.text.ParseException e) {
            return System.currentTimeMillis();
        }
    }

    /** Today at hh:mm, Hong Kong time. */
    private static long today(String hhmm) {
        return parse("yyMMddHH:mm", format("yyMMdd", System.currentTimeMillis()) + hhmm);
    }

    static String money(long thousandths) {
        return BigDecimal.valueOf(thousandths, 3).toPlainString();
    }
}
