/*
 * Receives notifications of a new flag, position or symbol, plus a plain refresh request.
 */
package app.futureorder;

public interface StatusListener {

    public abstract void onFlagChanged(int flag);

    public abstract void onPositionChanged(int position);

    public abstract void onRefresh();

    public abstract void onSymbolChanged(String value);

}
