/*
 * Stand-in for the broker's quote and trading server (see StandInServer): the price alerts. Holds
 * each account's alert profile (data/alerts.tsv: where alerts go) with its rules, and answers the
 * profile request 3002 in the layout PriceAlert.convertUserProfile reads.
 */
package standin;

import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public final class AlertArea implements Area {
    /** One alert rule, as PriceAlert.UserRule holds it. */
    public static final class Rule {
        public final int id;
        /** 0 monitoring, 1 alerted, 2 expired, 3 timeout, 4 setting error. */
        public volatile int status;
        public volatile long lastValidDate;
        public volatile String rule;
        public volatile boolean enabled;

        public Rule(int id, int status, long lastValidDate, String rule, boolean enabled) {
            this.id = id;
            this.status = status;
            this.lastValidDate = lastValidDate;
            this.rule = rule;
            this.enabled = enabled;
        }
    }

    /** One account's profile: where its alerts go, and its rules. */
    public static final class Profile {
        public final int settingId;
        public final String email, mobile;
        public final int smsOperator;
        public final List<Rule> rules = new CopyOnWriteArrayList<>();

        Profile(int settingId, String email, int smsOperator, String mobile) {
            this.settingId = settingId;
            this.email = email;
            this.smsOperator = smsOperator;
            this.mobile = mobile;
        }
    }

    private final Map<String, Profile> profiles = new ConcurrentHashMap<>();

    @Override
    public void start(StandInServer server) throws IOException {
        for (String[] f : server.rows("alerts.tsv")) {
            profiles.put(f[0], new Profile(Integer.parseInt(f[1]), f[2], f[3].isEmpty() ? 0 : Integer.parseInt(f[3]), f[4]));
        }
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
        r.i8(p.rules.size());
        for (Rule rule : p.rules) {
            r.i32(rule.id).i8(rule.status).i64(rule.lastValidDate).str16(rule.rule).i8(rule.enabled ? 1 : 0);
        }
        // No news alert settings.
        return r.i8(0);
    }
}
