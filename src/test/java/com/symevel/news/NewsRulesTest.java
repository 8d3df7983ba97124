package com.symevel.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import zennevio.mobile.client.CltStore;
import zennevio.mobile.client.NewsHeader;

/** The rules the news lists rest on: pages joined into one list, and a headline's time taken out. */
public class NewsRulesTest {

    private static Object[] headers(int first, int n) {
        Object[] hs = new Object[n];
        for (int i = 0; i < n; i++) {
            hs[i] = new NewsHeader((short) 23, first + i, "06-02 09:" + (10 + i) + " story " + (first + i));
        }
        return hs;
    }

    private static int idAt(ListCacheCtrl cache, int i) {
        return ((NewsHeader) cache.getPageItem(i).item).getNewsId();
    }

    @Test
    public void pagesJoinInPageOrderAndAPageSentAgainReplacesItself() {
        ListCacheCtrl cache = new ListCacheCtrl();
        cache.addPageItems(3, 2, headers(200, 2));
        cache.addPageItems(3, 1, headers(100, 3));
        assertEquals(5, cache.getPageItemsSize());
        assertEquals(100, idAt(cache, 0));
        assertEquals(200, idAt(cache, 3));
        assertEquals(1, cache.getPageNum());
        assertEquals(3, cache.getTotalPageNum());

        cache.addPageItems(3, 2, headers(300, 1));
        assertEquals(4, cache.getPageItemsSize());
        assertEquals(300, idAt(cache, 3));
    }

    @Test
    public void walkingOlderAndNewerStopsAtTheEnds() {
        ListCacheCtrl cache = new ListCacheCtrl();
        cache.addPageItems(1, 1, headers(1, 3));
        cache.selectPageItem(0);
        assertFalse(cache.hasNewerPageItem());
        assertNull(cache.getNewerPageItems());
        assertSame(cache.getPageItem(1), cache.getOlderPageItems());

        assertSame(cache.getPageItem(1), cache.nextOlderPageItems());
        assertSame(cache.getPageItem(2), cache.nextOlderPageItems());
        assertFalse(cache.hasOlderPageItem());
        assertNull(cache.nextOlderPageItems());
        assertEquals(2, cache.getCurIdx());

        assertTrue(cache.hasNewerPageItem());
        assertSame(cache.getPageItem(1), cache.nextNewerPageItems());
        assertSame(cache.getPageItem(1), cache.getCurPageItem());
    }

    @Test
    public void aTypedHeadlineLosesItsTimeToTheTimeColumn() {
        PageItem item = new PageItem();
        item.setItem(new NewsHeader((short) 25, 7, "06-02 10:00 新股招股"));
        assertEquals("10:00", item.timeStp);
        assertEquals(" 新股招股", item.hdrStr);
        assertEquals("06-02 10:00 新股招股", item.getHdrStr());
    }

    @Test
    public void aGeneralHeadlineTakesItsTimeFromTheDate() {
        CltStore.GN_NewsHeader h = new CltStore().new GN_NewsHeader();
        h.dateTime = "2025-06-02 09:05";
        h.header = "港股開市";
        PageItem item = new PageItem();
        item.setItem(h);
        assertEquals("09:05", item.timeStp);
        assertEquals("港股開市", item.hdrStr);
        assertEquals("06-02 09:05 港股開市", item.getHdrStr());
    }
}
