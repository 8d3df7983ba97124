/*
 * Holds fixed integer resource identifiers as compile-time constants for other code to reference.
 */
package app.ids;

public final class ResourceIds {

    public static final int ITEM_BACKGROUND = 2131231021;
    public static final int TAB_ICON = 2131231713;
    public static final int ARROW_ICON = 2131232247;
}
