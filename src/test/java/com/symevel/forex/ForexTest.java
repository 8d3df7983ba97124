package com.symevel.forex;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TableLayout;
import android.widget.TextView;

import com.symevel.R;
import com.symevel.common.activity.Main;
import com.symevel.common.type.MainTabIndex;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import testsupport.App;

/** The Forex tab as a user opens it from Main: each of its screens shows the server's rates. */
@RunWith(RobolectricTestRunner.class)
public class ForexTest {

    /** Logs in, opens the Forex tab, picks its tab at index and returns that screen once shown. */
    @SuppressWarnings("unchecked")
    private static <T extends Activity> T openForexTab(int index, Class<T> screen) {
        Main main = App.loginAndOpenMain();
        Forex forex = (Forex) App.openTab(main, MainTabIndex.FOREX);
        App.shownScreenAnswered(forex);
        ((android.view.ViewGroup) forex.findViewById(R.id.tradeTopMenu)).getChildAt(index).performClick();
        return (T) App.waitFor(() -> screen.isInstance(forex.getCurrentActivity()) ? forex.getCurrentActivity() : null);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** The list's row as the list shows it, once its first cell left its placeholder. */
    private static View row(ListView list, int position, int cell, String placeholder) {
        return App.waitFor(() -> {
            View r = list.getAdapter().getView(position, null, list);
            return text(r, cell).equals(placeholder) ? null : r;
        });
    }

    @Test
    public void usdTabShowsTheServersRates() {
        USDActivity usd = openForexTab(0, USDActivity.class);
        View row = row((ListView) usd.findViewById(R.id.forex_usd_list), 0, R.id.forex_bid, "0");
        assertEquals("美元/日圓", text(row, R.id.forex_currency));
        // bid 151.580, ask 151.660, high 151.900, low 151.020: the figure, then the last two digits
        assertEquals("151.", text(row, R.id.forex_bid));
        assertEquals("58", text(row, R.id.forex_bid2));
        assertEquals("66", text(row, R.id.forex_ask2));
        assertEquals("151.", text(row, R.id.forex_high));
        assertEquals("02", text(row, R.id.forex_low2));
    }

    /** A long press marks a pair, a long press on another swaps the two rows. */
    @Test
    public void twoLongPressesSwapTwoPairs() {
        USDActivity usd = openForexTab(0, USDActivity.class);
        ListView list = (ListView) usd.findViewById(R.id.forex_usd_list);
        row(list, 0, R.id.forex_bid, "0");
        View first = list.getAdapter().getView(0, null, list);
        list.getOnItemLongClickListener().onItemLongClick(list, first, 0, 0);
        list.getOnItemLongClickListener().onItemLongClick(list, list.getAdapter().getView(1, null, list), 1, 1);
        View top = list.getAdapter().getView(0, null, list);
        assertEquals("歐元/美元", text(top, R.id.forex_currency));
        assertEquals("1.08", text(top, R.id.forex_bid));
        assertEquals("美元/日圓", text(list.getAdapter().getView(1, null, list), R.id.forex_currency));
    }

    @Test
    public void metalsTabShowsGoldAndOil() {
        NobleMetalActivity metals = openForexTab(3, NobleMetalActivity.class);
        TableLayout data = (TableLayout) metals.findViewById(R.id.noble_metal_table_data);
        TableLayout names = (TableLayout) metals.findViewById(R.id.noble_metal_table_stockcode);
        View gold = App.waitFor(() -> data.getChildCount() == 8 && !text(data.getChildAt(0), R.id.noble_metal_c1).equals("---")
                && !text(data.getChildAt(0), R.id.noble_metal_c1).isEmpty() ? data.getChildAt(0) : null);
        assertEquals("倫金", text(names.getChildAt(0), R.id.noble_metal_stockcode));
        assertEquals("2345.10", text(gold, R.id.noble_metal_c1));
        assertEquals("2346.10", text(gold, R.id.noble_metal_c2));
        assertEquals("+7.40", text(gold, R.id.noble_metal_c3));
        assertEquals("2352.40/2331.80", text(gold, R.id.noble_metal_c4));
        // WTI shows its price alone, and a fall in the down colour
        View wti = data.getChildAt(6);
        assertEquals("82.6300", text(wti, R.id.noble_metal_c1));
        assertEquals("", text(wti, R.id.noble_metal_c2));
        assertEquals("-0.1800", text(wti, R.id.noble_metal_c3));
        assertEquals(metals.getResources().getColor(R.color.down_color),
                ((TextView) wti.findViewById(R.id.noble_metal_c3)).getCurrentTextColor());
    }

    @Test
    public void iborTabShowsHiborAndLiborByPeriod() {
        IBorActivity ibor = openForexTab(4, IBorActivity.class);
        View overnight = row((ListView) ibor.findViewById(R.id.forex_ibor_list), 0, R.id.hibor_rate, "0");
        assertEquals("ON", text(overnight, R.id.ibor_period));
        assertEquals("4.55214%", text(overnight, R.id.hibor_rate));
        assertEquals("+0.12357", text(overnight, R.id.hibor_change));
        assertEquals("5.31250%", text(overnight, R.id.libor_rate));
        assertEquals("+0.00250", text(overnight, R.id.libor_change));
    }

    @Test
    public void bondsTabShowsYields() {
        TBondsActivity bonds = openForexTab(5, TBondsActivity.class);
        View thirty = row((ListView) bonds.findViewById(R.id.forex_tbonds_list), 0, R.id.tbonds_rate, "0");
        assertEquals("30Y", text(thirty, R.id.tbonds_period));
        assertEquals("4.53200%", text(thirty, R.id.tbonds_rate));
        assertEquals("-0.01900", text(thirty, R.id.tbonds_change));
    }
}
