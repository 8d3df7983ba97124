/*
 * Stand-in for the broker's quote and trading server (see StandInServer): connection handshake,
 * heartbeat and login. Holds the accounts of data/accounts.tsv (see Account) and who is logged in
 * where, the push pause and quote update speed each app asked for, and the price-step table of
 * data/spreads.tsv.
 */
package standin;

import java.io.IOException;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ThreadLocalRandom;
import java.util.concurrent.TimeUnit;

public final class LoginArea implements Area {
    /** Plan item names, in the bit order of the logon reply (CltStore.PLAN_ITEM_*). */
    static final List<String> PLAN_ITEMS = Arrays.asList("STOCK", "STOCK_UPQ", "HSI", "HSF", "HSF_UPQ", "USF", "AH",
            "HSCEI", "WORLD", "INDEX", "DJ", "EXPERTNEWS", "HORSE", "FOOTBALL", "MARKSIX", "INDUSTRY_LIST", "ADR",
            "GOLD_OIL", "BOND", "INTEREST", "SYMEVEL_NEWS");
    /** An app silent this long is asked (16) whether it is still there, and closed if it gives no answer in time. */
    static final long SILENCE_MS = 600_000, ANSWER_MS = 30_000;

    /** What the server keeps for one connection besides its account. */
    private static final class Link {
        /** The pause time of 1007, in seconds (0: pushes never pause). */
        volatile int pauseSeconds;
        /** The time of the app's last request when the pushes were last paused. */
        volatile long pausedAt;
        /** When 16 was sent without an answer yet (0: not asked). */
        volatile long askedAt;
        /** The quote update speed of 1004, in seconds (empty: not set). */
        volatile String speed = "";
    }

    private final Map<String, Account> accounts = new LinkedHashMap<>();
    private final Map<String, Session> online = new ConcurrentHashMap<>();
    private final Map<Session, Link> links = new ConcurrentHashMap<>();
    private final List<int[]> spreads = new ArrayList<>();
    private int spreadDepth, otherSideDepth;
    private StandInServer server;

    @Override
    public void start(StandInServer server) throws IOException {
        this.server = server;
        for (String[] f : server.rows("accounts.tsv")) {
            boolean[] plan = new boolean[PLAN_ITEMS.size()];
            for (String item : f[8].split(",")) {
                if (!item.isBlank()) {
                    plan[PLAN_ITEMS.indexOf(item.trim())] = true;
                }
            }
            accounts.put(f[0], new Account(f, plan));
        }
        for (String[] f : server.rows("spreads.tsv")) {
            if (f[0].equals("depth")) {
                spreadDepth = Integer.parseInt(f[1]);
                otherSideDepth = Integer.parseInt(f[2]);
            } else {
                spreads.add(new int[] {Integer.parseInt(f[0]), thousandths(f[1]), thousandths(f[2]), thousandths(f[3])});
            }
        }
        server.timer().scheduleWithFixedDelay(this::watch, 1, 1, TimeUnit.SECONDS);
    }

    @Override
    public void register(Map<Integer, Handler> handlers) {
        // 1060|millis: the app's handshake; the text after the bar is the session's seed.
        handlers.put(1060, (s, f) -> {
            s.setSeed(f.length > 1 ? f[1] : "");
            s.send(new Reply(1060).bytes(s.seed().getBytes(java.nio.charset.StandardCharsets.UTF_8)));
        });
        // 15: the app's heartbeat, answered with 15.
        handlers.put(15, (s, f) -> s.send(new Reply(15)));
        // 16: the app's answer to the server's 16. The app waits for a frame after it, so it gets a 15.
        handlers.put(16, (s, f) -> s.send(new Reply(15)));
        // 17|id|password|security code or session id|version|mode|preference|speed: log in.
        handlers.put(17, this::login);
        // -2: log out. The session id of this login can't log in again.
        handlers.put(-2, (s, f) -> {
            Account a = s.account();
            if (a != null) {
                online.remove(a.login, s);
                a.sessionId = null;
                s.setAccount(null);
            }
        });
        // 1051|old|new: change the login password; the new one holds from the next login.
        handlers.put(1051, (s, f) -> {
            Account a = s.account();
            if (a == null) {
                return;
            }
            if (!a.password.equals(field(f, 1))) {
                s.send(new Reply(-1).bytes("原有密碼錯誤".getBytes(StandardCharsets.UTF_8)));
                return;
            }
            a.password = field(f, 2);
            s.send(new Reply(1051));
        });
        // 1007|n: pause the pushes when the app has asked nothing for n seconds (the server then sends 1003).
        handlers.put(1007, (s, f) -> link(s).pauseSeconds = Integer.parseInt(field(f, 1).trim()));
        // 1004|seconds: the quote update speed, kept for the session and answered with 1004.
        handlers.put(1004, (s, f) -> {
            link(s).speed = field(f, 1);
            s.send(new Reply(1004));
        });
        // 1001: push mode, the default; the next request's data is pushed again. 1002: pull mode, pushes stop.
        handlers.put(1001, (s, f) -> {
        });
        handlers.put(1002, (s, f) -> stopPushes(s));
        // 1300: the price-step table.
        handlers.put(1300, (s, f) -> s.send(spreadTable()));
    }

    /** The account with this login id, or null. */
    public Account account(String login) {
        return accounts.get(login);
    }

    private void login(Session s, String[] f) throws IOException {
        Account a = accounts.get(field(f, 1));
        if (a == null) {
            // The app's "login anomaly, check the login name".
            s.send(new Reply(-1113));
            return;
        }
        if (!a.password.equals(field(f, 2))) {
            s.send(new Reply(-13));
            return;
        }
        String code = field(f, 3);
        if (!a.securityCode.isEmpty() && !code.equals(a.securityCode) && !code.equals(a.sessionId)) {
            s.send(new Reply(-15));
            return;
        }
        Account before = s.account();
        if (before != null && before != a) {
            online.remove(before.login, s);
        }
        Session elsewhere = online.put(a.login, s);
        if (elsewhere != null && elsewhere != s && elsewhere.isOpen()) {
            // The same id logged in on another connection: that one is told (-14) and dropped.
            elsewhere.setAccount(null);
            elsewhere.send(new Reply(-14));
            elsewhere.close();
        }
        s.setAccount(a);
        a.sessionId = Long.toHexString(ThreadLocalRandom.current().nextLong() | Long.MIN_VALUE);
        s.send(new Reply(61).str8(a.sessionId));
        s.send(logon(a));
    }

    /** 2: trade header, quote header, usage type, then the plan items as bits, lowest first. */
    private static Reply logon(Account a) {
        Reply r = new Reply(2).i16(a.tradeHeader).i16(a.quoteHeader).i8(a.usageType).i16(a.plan.length);
        int words = (a.plan.length + 31) / 32;
        r.i8(words);
        for (int w = 0; w < words; w++) {
            int bits = 0;
            for (int i = 0; i < 32 && w * 32 + i < a.plan.length; i++) {
                bits |= a.plan[w * 32 + i] ? 1 << i : 0;
            }
            r.i32(bits);
        }
        return r.i16(0).i16(a.maxWatch);
    }

    /** 1300: both depths, then per spread code its bands (from, to, step in thousandths). */
    private Reply spreadTable() {
        Map<Integer, List<int[]>> byCode = new LinkedHashMap<>();
        for (int[] band : spreads) {
            byCode.computeIfAbsent(band[0], c -> new ArrayList<>()).add(band);
        }
        Reply r = new Reply(1300).i32(spreadDepth).i32(otherSideDepth).i32(byCode.size());
        for (Map.Entry<Integer, List<int[]>> e : byCode.entrySet()) {
            r.i32(e.getKey()).i32(e.getValue().size());
            for (int[] band : e.getValue()) {
                r.i32(band[1]).i32(band[2]).i16(band[3]);
            }
        }
        return r;
    }

    /** Runs every second: pauses the pushes of apps idle past their pause time, asks silent apps 16. */
    private void watch() {
        links.keySet().removeIf(s -> !s.isOpen());
        long now = System.currentTimeMillis();
        for (Session s : server.sessions()) {
            try {
                Link l = link(s);
                if (l.pauseSeconds > 0 && s.account() != null && l.pausedAt != s.lastAsked()
                        && now - s.lastAsked() >= l.pauseSeconds * 1000L) {
                    l.pausedAt = s.lastAsked();
                    stopPushes(s);
                    s.send(new Reply(1003));
                }
                if (l.askedAt != 0 && s.lastHeard() >= l.askedAt) {
                    l.askedAt = 0;
                }
                if (l.askedAt == 0 && now - s.lastHeard() >= SILENCE_MS) {
                    l.askedAt = now;
                    s.send(new Reply(16));
                } else if (l.askedAt != 0 && now - l.askedAt >= ANSWER_MS) {
                    server.log("no answer to 16: closed");
                    s.close();
                }
            } catch (Exception e) {
                s.close();
            }
        }
    }

    /** Stops every push to the session, as the app's own 1003 does. */
    private void stopPushes(Session s) throws Exception {
        Handler stop = server.handler(1003);
        if (stop != null) {
            stop.handle(s, new String[] {"1003"});
        }
    }

    private Link link(Session s) {
        return links.computeIfAbsent(s, k -> new Link());
    }

    private static String field(String[] f, int i) {
        return i < f.length ? f[i] : "";
    }

    private static int thousandths(String price) {
        return new BigDecimal(price.trim()).movePointRight(3).intValueExact();
    }
}
