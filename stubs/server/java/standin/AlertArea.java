/*
 * Stand-in for the broker's quote and trading server (see StandInServer): the price alerts. Holds
 * each account's alert profile (data/alerts.tsv: where alerts go) with its rules, conditions on a
 * stock's quote in the app's form text such as {STOCK:5,{FILTER:NOMINAL,GE,63000}}, and its news
 * alerts (data/alert_rules.tsv), and answers the profile request 3002 in the layout
 * PriceAlert.convertUserProfile reads, 3003-3007 (add, remove, modify, enable, disable a rule),
 * 3009 (alert received) and 3401/3402 (add, remove a news alert). Once a second it checks the
 * enabled rules against QuoteArea's quotes and sends each rule met an alert (3001), once.
 */
package standin;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

public final class AlertArea implements Area {
    /** Result codes of the replies, as the app reads them. */
    static final int OK = 0, NOT_FOUND = 100, LIMIT = 101, SYNTAX = 102, IN_RANGE = 105;
    /** Rule status: watching, alerted. */
    static final int MONITORING = 0, ALERTED = 1;
    /** At most this many rules and news alerts an account. */
    static final int MAX_RULES = 20, MAX_NEWS = 20;

    /** One alert rule, as PriceAlert.UserRule holds it. */
    public static final class Rule {
        public final int id;
        /** 0 monitoring, 1 alerted, 2 expired, 3 timeout, 4 setting error. */
        public volatile int status;
        public volatile long lastValidDate;
        public volatile String rule;
        public volatile boolean enabled;
        /** The rule parsed. */
        volatile Cond cond;

        public Rule(int id, int status, long lastValidDate, String rule, boolean enabled) {
            this.id = id;
            this.status = status;
            this.lastValidDate = lastValidDate;
            this.rule = rule;
            this.enabled = enabled;
            this.cond = Cond.parse(rule);
        }
    }

    /** One news alert: news on this stock is pushed to the account. */
    public static final class News {
        public final int id;
        public final String code;
        public volatile boolean enabled;

        News(int id, String code, boolean enabled) {
            this.id = id;
            this.code = code;
            this.enabled = enabled;
        }
    }

    /** One account's profile: where its alerts go, its rules and news alerts. */
    public static final class Profile {
        public final int settingId;
        public final String email, mobile;
        public final int smsOperator;
        public final List<Rule> rules = new CopyOnWriteArrayList<>();
        public final List<News> news = new CopyOnWriteArrayList<>();

        Profile(int settingId, String email, int smsOperator, String mobile) {
            this.settingId = settingId;
            this.email = email;
            this.smsOperator = smsOperator;
            this.mobile = mobile;
        }
    }

    private final Map<String, Profile> profiles = new ConcurrentHashMap<>();
    private int nextId = 1000;
    private StandInServer server;

    @Override
    public void start(StandInServer server) throws IOException {
        this.server = server;
        for (String[] f : server.rows("alerts.tsv")) {
            profiles.put(f[0], new Profile(Integer.parseInt(f[1]), f[2], f[3].isEmpty() ? 0 : Integer.parseInt(f[3]), f[4]));
        }
        for (String[] f : server.rows("alert_rules.tsv")) {
            Profile p = profile(f[1]);
            if (f[0].equals("rule")) {
                p.rules.add(new Rule(Integer.parseInt(f[2]), Integer.parseInt(f[3]), 0, f[5], f[4].equals("Y")));
            } else {
                p.news.add(new News(Integer.parseInt(f[2]), f[3], f[4].equals("Y")));
            }
        }
        server.timer().scheduleWithFixedDelay(this::check, 1, 1, TimeUnit.SECONDS);
    }

    @Override
    public void register(Map<Integer, Handler> handlers) {
        // 3002|1: the logged-in account's alert profile.
        handlers.put(3002, (s, f) -> {
            Account a = s.account();
            if (a != null) {
                s.send(profileReply(profile(a.login)));
            }
        });
        // 3003|condition: a new rule; the reply carries it.
        handlers.put(3003, this::add);
        // 3004|ruleId: remove the rule.
        handlers.put(3004, (s, f) -> change(s, f, 3004));
        // 3005|ruleId|condition: a new condition for the rule, watched again.
        handlers.put(3005, this::modify);
        // 3006|ruleId and 3007|ruleId: enable (watched again) and disable the rule.
        handlers.put(3006, (s, f) -> change(s, f, 3006));
        handlers.put(3007, (s, f) -> change(s, f, 3007));
        // 3009|ruleId: the app got the alert; nothing to answer.
        handlers.put(3009, (s, f) -> { });
        // 3401|settingId|code|1: a news alert on the stock; 3402|settingId|newsId: remove it.
        handlers.put(3401, this::addNews);
        handlers.put(3402, this::removeNews);
    }

    /** The account's profile; an account without one gets an empty profile. */
    public Profile profile(String login) {
        return profiles.computeIfAbsent(login, l -> new Profile(0, "", 0, ""));
    }

    /**
     * 3002: a mask of the parts that follow (1 setting, 2 email, 4 sms, 16 rules, 32 news), the
     * setting id and byte (1 email, 2 sms), the email, the sms operator and number, the rules.
     */
    private static Reply profileReply(Profile p) {
        boolean email = !p.email.isEmpty(), sms = !p.mobile.isEmpty();
        Reply r = new Reply(3002).i16(1 | (email ? 2 : 0) | (sms ? 4 : 0) | 16 | 32).i32(p.settingId)
                .i8((email ? 1 : 0) | (sms ? 2 : 0));
        if (email) {
            r.str16(p.email);
        }
        if (sms) {
            r.i16(p.smsOperator).str16(p.mobile);
        }
        List<Rule> rules = new ArrayList<>(p.rules);
        r.i8(rules.size());
        for (Rule rule : rules) {
            rule(r, rule);
        }
        List<News> news = new ArrayList<>(p.news);
        r.i8(news.size());
        for (News n : news) {
            r.i32(n.id).str16(n.code).i8(n.enabled ? 1 : 0);
        }
        return r;
    }

    /** A rule as the app reads it: id, status, last valid date, condition, enabled. */
    private static Reply rule(Reply r, Rule rule) {
        return r.i32(rule.id).i8(rule.status).i64(rule.lastValidDate).str16(rule.rule).i8(rule.enabled ? 1 : 0);
    }

    /** The logged-in account's profile; before login, an empty one that is kept nowhere. */
    private Profile profileOf(Session s) {
        Account a = s.account();
        return a == null ? new Profile(0, "", 0, "") : profile(a.login);
    }

    private void add(Session s, String[] f) throws IOException {
        Profile p = profileOf(s);
        String text = f.length > 1 ? f[1] : "";
        int result = check(p, text, null);
        if (result != OK) {
            s.send(new Reply(3003).i16(result));
            return;
        }
        Rule rule = new Rule(newId(), MONITORING, 0, text, true);
        p.rules.add(rule);
        s.send(rule(new Reply(3003).i16(OK), rule));
    }

    private void modify(Session s, String[] f) throws IOException {
        Profile p = profileOf(s);
        Rule rule = find(p, f);
        String text = f.length > 2 ? f[2] : "";
        int result = rule == null ? NOT_FOUND : check(p, text, rule);
        if (result == OK) {
            rule.rule = text;
            rule.cond = Cond.parse(text);
            rule.status = MONITORING;
        }
        s.send(new Reply(3005).i16(result).i32(result == OK ? rule.id : -1));
    }

    /** 3004 remove, 3006 enable, 3007 disable: result, then the rule's id. */
    private void change(Session s, String[] f, int type) throws IOException {
        Profile p = profileOf(s);
        Rule rule = find(p, f);
        if (rule != null && type == 3004) {
            p.rules.remove(rule);
        } else if (rule != null) {
            rule.enabled = type == 3006;
            rule.status = MONITORING;
        }
        s.send(new Reply(type).i16(rule == null ? NOT_FOUND : OK).i32(rule == null ? -1 : rule.id));
    }

    /** 3401: 0 when added (or already there), -1 when the list is full. */
    private void addNews(Session s, String[] f) throws IOException {
        Profile p = profileOf(s);
        String code = f.length > 2 ? f[2].trim() : "";
        int result = OK;
        synchronized (p) {
            News n = null;
            for (News x : p.news) {
                n = x.code.equals(code) ? x : n;
            }
            if (n != null) {
                n.enabled = true;
            } else if (p.news.size() >= MAX_NEWS || code.isEmpty()) {
                result = -1;
            } else {
                p.news.add(new News(newId(), code, true));
            }
        }
        s.send(new Reply(3401).i16(result));
    }

    /** 3402: 0 when removed, 100 when there is no such news alert. */
    private void removeNews(Session s, String[] f) throws IOException {
        Profile p = profileOf(s);
        int id = number(f, 2);
        boolean removed = p.news.removeIf(n -> n.id == id);
        s.send(new Reply(3402).i16(removed ? OK : NOT_FOUND));
    }

    /** Whether a condition may be set: it parses, the account has room, and it isn't met now. */
    private int check(Profile p, String text, Rule replacing) {
        Cond cond;
        try {
            cond = Cond.parse(text);
        } catch (IllegalArgumentException e) {
            return SYNTAX;
        }
        if (replacing == null && p.rules.size() >= MAX_RULES) {
            return LIMIT;
        }
        return cond.met(server.area(QuoteArea.class)) ? IN_RANGE : OK;
    }

    private static Rule find(Profile p, String[] f) {
        int id = number(f, 1);
        for (Rule r : p.rules) {
            if (r.id == id) {
                return r;
            }
        }
        return null;
    }

    private synchronized int newId() {
        return nextId++;
    }

    /** Sends an alert (3001) for each enabled rule that the quotes now meet, and marks it alerted. */
    void check() {
        try {
            QuoteArea quotes = server.area(QuoteArea.class);
            for (Map.Entry<String, Profile> e : profiles.entrySet()) {
                for (Rule rule : e.getValue().rules) {
                    if (rule.enabled && rule.status == MONITORING && rule.cond.met(quotes)) {
                        rule.status = ALERTED;
                        alert(e.getKey(), rule, quotes);
                    }
                }
            }
        } catch (RuntimeException e) {
            server.log("alert check failed: " + e);
        }
    }

    /**
     * 3001: the rule's id, then "H" or "L" (a rise to or a fall to the target), the stock's code,
     * its price in thousandths, the time (HHmmss) and a futures code (none), split by ':'.
     */
    private void alert(String account, Rule rule, QuoteArea quotes) {
        Filter met = rule.cond.metFilter(quotes);
        QuoteArea.Stock stock = quotes.stock(met.code);
        String side = met.op.startsWith("G") ? "H" : "L";
        String text = side + ":" + Integer.parseInt(stock.code) + ":" + stock.nominal + ":"
                + new SimpleDateFormat("HHmmss").format(new Date()) + ":";
        for (Session s : server.sessions()) {
            Account a = s.account();
            if (a != null && account.equals(a.login)) {
                try {
                    s.send(new Reply(3001).i32(rule.id).str16(text));
                } catch (IOException ignored) {
                    // the app reconnects and reads its rules again
                }
            }
        }
    }

    private static int number(String[] f, int i) {
        try {
            return Integer.parseInt(f[i].trim());
        } catch (RuntimeException e) {
            return -1;
        }
    }

    /** One comparison of a stock's field: with a number (FILTER) or another field (FILTER2). */
    static final class Filter {
        String code, field, op, other;
        long target;

        boolean met(QuoteArea quotes) {
            QuoteArea.Stock s = quotes.stock(code);
            if (s == null) {
                return false;
            }
            long v = value(s, field);
            long t = other == null ? target : value(s, other);
            switch (op) {
                case "EQ": return v == t;
                case "GT": return v > t;
                case "GE": return v >= t;
                case "LT": return v < t;
                default: return v <= t;
            }
        }

        /** A field as the app encodes it: prices and indicators in thousandths, counts as they are. */
        private static long value(QuoteArea.Stock s, String field) {
            switch (field) {
                case "NOMINAL": return s.nominal;
                case "BESTBID": return s.bid;
                case "BESTASK": return s.ask;
                case "SHARESTRADED": return s.volume;
                case "TURNOVER": return s.turnover;
                case "RSI9": return QuoteArea.price(s.rsi);
                case "MA10": return s.ma10;
                case "MA50": return s.ma50;
                case "HIGH52": return s.high52;
                default: return s.low52;
            }
        }
    }

    /**
     * A rule's condition: {OR:...} or {AND:...} of stock conditions, each {STOCK:code,...} or
     * {INDEX:code,...} holding comparisons that must all hold.
     */
    static final class Cond {
        static final List<String> FIELDS = List.of("NOMINAL", "BESTBID", "BESTASK", "SHARESTRADED",
                "TURNOVER", "RSI9", "MA10", "MA50", "HIGH52", "LOW52");
        static final List<String> OPS = List.of("EQ", "GT", "GE", "LT", "LE");

        final String kind;
        final List<Cond> parts = new ArrayList<>();
        final List<Filter> filters = new ArrayList<>();

        private Cond(String kind) {
            this.kind = kind;
        }

        boolean met(QuoteArea quotes) {
            return metFilter(quotes) != null;
        }

        /** A comparison that holds when the condition is met (the first), or null. */
        Filter metFilter(QuoteArea quotes) {
            if (kind.equals("STOCK")) {
                for (Filter f : filters) {
                    if (!f.met(quotes)) {
                        return null;
                    }
                }
                return filters.get(0);
            }
            Filter first = null;
            for (Cond c : parts) {
                Filter f = c.metFilter(quotes);
                if (f != null && kind.equals("OR")) {
                    return f;
                }
                if (f == null && kind.equals("AND")) {
                    return null;
                }
                first = first == null ? f : first;
            }
            return first;
        }

        /** Parses the form text; IllegalArgumentException when it isn't a condition. */
        static Cond parse(String text) {
            int[] at = {0};
            Item item = Item.read(text, at);
            if (at[0] != text.length()) {
                throw new IllegalArgumentException("text after the condition");
            }
            return of(item);
        }

        private static Cond of(Item item) {
            Cond c;
            if (item.name.equals("OR") || item.name.equals("AND")) {
                if (item.children.size() == 1) {
                    return of(item.children.get(0));
                }
                c = new Cond(item.name);
                for (Item child : item.children) {
                    c.parts.add(of(child));
                }
            } else if (item.name.equals("STOCK") || item.name.equals("INDEX")) {
                if (item.values.size() != 1 || item.children.isEmpty()) {
                    throw new IllegalArgumentException("a stock condition takes a code and comparisons");
                }
                c = new Cond("STOCK");
                for (Item child : item.children) {
                    c.filters.add(filter(item.values.get(0), child));
                }
            } else {
                throw new IllegalArgumentException("unknown item " + item.name);
            }
            if (c.parts.isEmpty() && c.filters.isEmpty()) {
                throw new IllegalArgumentException("empty condition");
            }
            return c;
        }

        private static Filter filter(String code, Item item) {
            List<String> v = item.values;
            boolean two = item.name.equals("FILTER2");
            if (!(two || item.name.equals("FILTER")) || v.size() != 3 || !item.children.isEmpty()
                    || !FIELDS.contains(v.get(0)) || !OPS.contains(v.get(1))) {
                throw new IllegalArgumentException("bad comparison " + item.name + ":" + v);
            }
            Filter f = new Filter();
            f.code = code;
            f.field = v.get(0);
            f.op = v.get(1);
            if (two) {
                if (!FIELDS.contains(v.get(2))) {
                    throw new IllegalArgumentException("bad field " + v.get(2));
                }
                f.other = v.get(2);
            } else {
                try {
                    f.target = Long.parseLong(v.get(2));
                } catch (NumberFormatException e) {
                    throw new IllegalArgumentException("bad number " + v.get(2));
                }
                if (f.target < 0) {
                    throw new IllegalArgumentException("negative target");
                }
            }
            return f;
        }
    }

    /** One braced item of the form text: {NAME:value,value,{child},...}. */
    static final class Item {
        String name;
        final List<String> values = new ArrayList<>();
        final List<Item> children = new ArrayList<>();

        static Item read(String t, int[] at) {
            if (at[0] >= t.length() || t.charAt(at[0]) != '{') {
                throw new IllegalArgumentException("'{' expected at " + at[0]);
            }
            int colon = t.indexOf(':', at[0]);
            if (colon < 0) {
                throw new IllegalArgumentException("':' expected");
            }
            Item item = new Item();
            item.name = t.substring(at[0] + 1, colon);
            at[0] = colon + 1;
            StringBuilder value = new StringBuilder();
            while (at[0] < t.length()) {
                char c = t.charAt(at[0]);
                if (c == '{') {
                    item.children.add(read(t, at));
                } else if (c == ',' || c == '}') {
                    if (value.length() > 0) {
                        item.values.add(value.toString().trim());
                        value.setLength(0);
                    }
                    at[0]++;
                    if (c == '}') {
                        return item;
                    }
                } else {
                    value.append(c);
                    at[0]++;
                }
            }
            throw new IllegalArgumentException("'}' expected");
        }
    }
}
