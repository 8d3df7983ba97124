/*
 * Stand-in for the broker's quote and trading server (see StandInServer): one client account of
 * data/accounts.tsv, as the login area holds it. Session.account() gives the logged-in one.
 */
package standin;

public final class Account {
    /** Trade headers of the logon reply (2): what the account may trade. */
    public static final int TRADE_BOTH = 1089, TRADE_STOCK = 1080, TRADE_FUTURES = 1087, TRADE_NONE = 1071;

    public final String login;
    /** Changed by 1051; the new one holds from the next login. */
    public volatile String password;
    /** The security code the login must carry (or the session id of the last login); "" for none. */
    public final String securityCode;
    public final String tradePassword;
    public final String name;
    public final int tradeHeader;
    /** Quote header of the logon reply: 1081 realtime, 1082 usage, 1083 per quote, 1084 free, 1086 unlimited. */
    public final int quoteHeader;
    /** 1 bundle, 2 usage, 3 per quote, 4 trade only, 5 unlimited per quote. */
    public final int usageType;
    /** Plan items (CltStore.PLAN_ITEM_*) the account has, one flag each. */
    public final boolean[] plan;
    /** How many stocks the watch list may hold. */
    public final int maxWatch;
    /** The id sent (61) at the last login, which the app sends back when it logs in again by itself. */
    public volatile String sessionId;

    Account(String[] f, boolean[] plan) {
        login = f[0];
        password = f[1];
        securityCode = f[2];
        tradePassword = f[3];
        name = f[4];
        tradeHeader = Integer.parseInt(f[5]);
        quoteHeader = Integer.parseInt(f[6]);
        usageType = Integer.parseInt(f[7]);
        this.plan = plan;
        maxWatch = Integer.parseInt(f[9]);
    }

    public boolean tradesStock() {
        return tradeHeader == TRADE_BOTH || tradeHeader == TRADE_STOCK;
    }

    public boolean tradesFutures() {
        return tradeHeader == TRADE_BOTH || tradeHeader == TRADE_FUTURES;
    }
}
