package zennevio.mobile.interfaces;

import com.symevel.trade.vo.TradeInfo;

/**
 * What the model calls back on the side that owns it (the connection service): a wait state, each
 * message type handled, login and connect success, a refresh, and the trading session's state.
 */
public interface IfUI {
    void setWait();

    void handleMsg(int type);

    void loginSuccess();

    void connectSuccessful();

    void refreshData();

    TradeInfo getTradeInfo();
}
