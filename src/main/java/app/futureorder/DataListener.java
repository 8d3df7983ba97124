/*
 * Receives change notifications for quote and order values; each method passes the new value as an
 * int, or as a String for the symbol.
 */
package app.futureorder;

/**
 * Callback interface for value changes
 *
 */
public interface DataListener {

    public abstract void onAskChanged(int askPrice);

    public abstract void onBidChanged(int bidPrice);

    public abstract void onPriceChanged(int price);

    public abstract void onQuantityChanged(int value);

    public abstract void onSymbolChanged(String value);

    public abstract void onVolumeChanged(int value);

}
