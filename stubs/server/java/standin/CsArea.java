/*
 * Stand-in for the broker's quote and trading server (see StandInServer): customer service and
 * settings. Holds each account's plan information, usage left and transaction limits
 * (data/cs_accounts.tsv), the payment methods (data/cs_payment.tsv) and the notifications sent, the
 * log of each account's logins, its push tokens, and the broker's messages (data/cs_messages.tsv).
 */
package standin;

import java.io.IOException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public final class CsArea implements Area {
    /** One login attempt, as the login log (21) lists it. */
    public static final class Login {
        public final long time;
        public final boolean succeed;
        public final String type, version, address;

        Login(long time, boolean succeed, String type, String version, String address) {
            this.time = time;
            this.succeed = succeed;
            this.type = type;
            this.version = version;
            this.address = address;
        }
    }

    /** What this area keeps for one account. */
    public static final class Client {
        String title = "";
        final List<String[]> info = new ArrayList<>();
        int[] usage = new int[7];
        /** Transaction limit per item, in dollars. */
        public final Map<Integer, BigDecimal> limits = new TreeMap<>();
        public final List<Login> logins = new CopyOnWriteArrayList<>();
        /** Payment notifications (851): login, telephone, method, reference, amount, time. */
        public final List<String[]> payments = new CopyOnWriteArrayList<>();
        /** Push tokens (36) and whether messages go to each after logout. */
        public final Map<String, Boolean> tokens = new ConcurrentHashMap<>();
        public final Set<Integer> delivered = ConcurrentHashMap.newKeySet();
        public final Set<String> acknowledged = ConcurrentHashMap.newKeySet();
    }

    private final Map<String, Client> clients = new ConcurrentHashMap<>();
    private final Map<Integer, String> methods = new TreeMap<>();
    private final List<String[]> messages = new ArrayList<>();

    @Override
    public void start(StandInServer server) throws IOException {
        for (String[] f : server.rows("cs_accounts.tsv")) {
            Client c = client(f[0]);
            switch (f[1]) {
                case "title":
                    c.title = f[2];
                    break;
                case "info":
                    c.info.add(new String[] {f[2], f[3]});
                    break;
                case "usage":
                    for (int i = 0; i < 7; i++) {
                        c.usage[i] = Integer.parseInt(f[2 + i]);
                    }
                    break;
                case "limit":
                    c.limits.put(Integer.parseInt(f[2]), new BigDecimal(f[3]));
                    break;
                default:
                    throw new IOException("cs_accounts.tsv: unknown kind " + f[1]);
            }
        }
        for (String[] f : server.rows("cs_payment.tsv")) {
            methods.put(Integer.parseInt(f[0]), f[1]);
        }
        messages.addAll(server.rows("cs_messages.tsv"));
    }

    /** The customer service state of an account (created empty for one without data). */
    public Client client(String login) {
        return clients.computeIfAbsent(login, l -> new Client());
    }

    @Override
    public void register(Map<Integer, Handler> handlers) {
        // 17: the login area answers; this logs the attempt and then sends the account's new messages (31).
        handlers.put(17, (s, f) -> {
            Account a = s.account();
            boolean ok = a != null && a.login.equals(field(f, 1));
            client(field(f, 1)).logins.add(0, new Login(System.currentTimeMillis(), ok, "Android", field(f, 4), s.address()));
            if (ok) {
                sendMessages(s, a.login);
            }
        });
        // 21: the log of the account's logins, latest first.
        handlers.put(21, (s, f) -> {
            Account a = s.account();
            if (a == null) {
                return;
            }
            List<Login> logins = client(a.login).logins;
            Reply r = new Reply(21).i16(logins.size());
            for (Login l : logins) {
                r.i64(l.time).i8(l.succeed ? 0 : 1).str8(l.type).str8(l.version).str8(l.address);
            }
            s.send(r);
        });
        // 6514: the transaction limits; 6515|item|amount changes one the account has, then they are sent again.
        handlers.put(6514, (s, f) -> {
            Account a = s.account();
            if (a != null) {
                s.send(limits(client(a.login)));
            }
        });
        handlers.put(6515, (s, f) -> {
            Account a = s.account();
            if (a == null) {
                return;
            }
            Client c = client(a.login);
            int item = Integer.parseInt(field(f, 1).trim());
            BigDecimal amount;
            try {
                amount = new BigDecimal(field(f, 2).trim());
            } catch (NumberFormatException e) {
                amount = BigDecimal.ZERO;
            }
            if (!c.limits.containsKey(item) || amount.signum() <= 0) {
                s.send(new Reply(-1).bytes("交易金額上限未能更改".getBytes(java.nio.charset.StandardCharsets.UTF_8)));
                return;
            }
            c.limits.put(item, amount);
            s.send(limits(c));
        });
        // 1006: the usage left.
        handlers.put(1006, (s, f) -> {
            Account a = s.account();
            if (a == null) {
                return;
            }
            Reply r = new Reply(1006);
            for (int v : client(a.login).usage) {
                r.i32(v);
            }
            s.send(r);
        });
        // 830: the account information.
        handlers.put(830, (s, f) -> {
            Account a = s.account();
            if (a == null) {
                return;
            }
            Client c = client(a.login);
            Reply r = new Reply(830).str8(c.title).i8(c.info.size());
            for (String[] row : c.info) {
                r.str8(row[0]).str8(row[1]);
            }
            s.send(r);
        });
        // 850: the payment methods and the client's name.
        handlers.put(850, (s, f) -> {
            Account a = s.account();
            if (a == null) {
                return;
            }
            Reply r = new Reply(850).i16(methods.size());
            for (Map.Entry<Integer, String> m : methods.entrySet()) {
                r.i16(m.getKey()).str16(m.getValue());
            }
            s.send(r.str16(a.name));
        });
        // 851|login|telephone|method|reference|amount|time: a payment notification; 0 taken, 1 refused.
        handlers.put(851, (s, f) -> {
            Account a = s.account();
            if (a == null) {
                return;
            }
            boolean ok;
            try {
                ok = methods.containsKey(Integer.parseInt(field(f, 3).trim())) && new BigDecimal(field(f, 5).trim()).signum() > 0
                        && !field(f, 4).isEmpty();
            } catch (NumberFormatException e) {
                ok = false;
            }
            if (ok) {
                client(a.login).payments.add(new String[] {field(f, 1), field(f, 2), field(f, 3), field(f, 4), field(f, 5), field(f, 6)});
            }
            s.send(new Reply(851).i8(ok ? 0 : 1));
        });
        // 36|6|token|T or F: messages to this device after logout on (T) or off (F).
        handlers.put(36, (s, f) -> {
            Account a = s.account();
            boolean ok = a != null && !field(f, 2).isEmpty() && !field(f, 2).equals("null");
            if (ok) {
                client(a.login).tokens.put(field(f, 2), "T".equals(field(f, 3)));
            }
            s.send(new Reply(36).i8(ok ? 1 : 0));
        });
        // 37: no more messages after logout, on any device of the account.
        handlers.put(37, (s, f) -> {
            Account a = s.account();
            if (a != null) {
                client(a.login).tokens.clear();
            }
            s.send(new Reply(37).i8(a != null ? 1 : 0));
        });
        // 33|id,rule|...: the app acknowledges messages it was sent.
        handlers.put(33, (s, f) -> {
            Account a = s.account();
            for (int i = 1; a != null && i < f.length; i++) {
                if (!f[i].isEmpty()) {
                    client(a.login).acknowledged.add(f[i]);
                }
            }
        });
    }

    /**
     * 31: the messages for the account not sent to it before: per message its id, rule, title,
     * team, sender, text and whether the app acknowledges it.
     */
    private void sendMessages(Session s, String login) throws IOException {
        Client c = client(login);
        List<String[]> due = new ArrayList<>();
        for (String[] m : messages) {
            if ((m[1].equals("*") || m[1].equals(login)) && c.delivered.add(Integer.parseInt(m[0]))) {
                due.add(m);
            }
        }
        if (due.isEmpty()) {
            return;
        }
        Reply r = new Reply(31).i8(due.size());
        for (String[] m : due) {
            r.i32(Integer.parseInt(m[0])).i16(Integer.parseInt(m[2])).str8(m[3]).i16(Integer.parseInt(m[4])).str8(m[5])
                    .str16(m[6]).i8(Integer.parseInt(m[7]));
        }
        s.send(r);
    }

    /** 6514: the number of limits, then per limit its item and amount. */
    private static Reply limits(Client c) {
        Reply r = new Reply(6514).i8(c.limits.size());
        for (Map.Entry<Integer, BigDecimal> e : c.limits.entrySet()) {
            r.i16(e.getKey()).f32(e.getValue().floatValue());
        }
        return r;
    }

    private static String field(String[] f, int i) {
        return i < f.length ? f[i] : "";
    }
}
