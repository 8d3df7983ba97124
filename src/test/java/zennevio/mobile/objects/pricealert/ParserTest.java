package zennevio.mobile.objects.pricealert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;

import zennevio.mobile.objects.pricealert.impl.ConditionItem_OR;
import zennevio.mobile.objects.pricealert.impl.ConditionItem_StockFilter;

/** The price-alert rules travel as form strings: the parser must read back what the items write. */
public class ParserTest {

    @Test
    public void nestedRuleReadsBackToTheSameForm() throws Exception {
        String form = "{OR:{STOCK:700,{FILTER:NOMINAL,GT,350000}},{STOCK:5,{FILTER:BESTBID,LE,60000}}}";
        ConditionItem item = Parser.parserConditionItem(form);
        assertTrue(item instanceof ConditionItem_OR);
        ConditionItem[] stocks = ((ConditionItem_OR) item).getConditionItems();
        assertEquals(2, stocks.length);
        assertTrue(stocks[0] instanceof ConditionItem_StockFilter);
        assertEquals(form, item.toForm());
        assertTrue(Parser.checkStockRuleValue(item));
    }

    @Test
    public void malformedRulesAreRefused() throws Exception {
        try {
            Parser.parserConditionItem("{STOCK:700,{FILTER:NOMINAL,GT,abc}}");
            fail("a target that is not a number is refused");
        } catch (ConditionParserException expected) {
        }
        assertFalse(Parser.checkStockRuleValue(Parser.parserConditionItem("{STOCK:700,{FILTER:NOMINAL,GT,-1}}")));
        assertEquals(null, Parser.parserConditionItem("{NOPE:1}"));
    }
}
