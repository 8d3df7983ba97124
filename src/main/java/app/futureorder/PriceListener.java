/*
 * Receives change notifications for order-entry values; each method passes the new value as an
 * int, or as a String for the symbol.
 */
package app.futureorder;

/**
 * Callback interface for value changes
 *
 */
public interface PriceListener {

    public abstract void onPriceChanged2(int price);

    public abstract void onQuantityChanged2(int value);
    
    public abstract void onSymbolChanged(String value);
    
    public abstract void onSideChanged(int value);
    
    public abstract void onStatusChanged(int flag);
    
    public abstract void onTimeChanged(int time);

}
