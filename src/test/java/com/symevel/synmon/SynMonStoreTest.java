package com.symevel.synmon;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import zennevio.mobile.client.CltStore;

/** The watch list kept on the phone: its limit, its order, and its file. */
@RunWith(RobolectricTestRunner.class)
public class SynMonStoreTest {

    @Test
    public void listKeepsItsLimitAndOrderAcrossReloads() {
        Activity main = Robolectric.buildActivity(Activity.class).setup().get();
        SynMonStore store = SynMonStore.getInstance();
        store.setUserId("demo");
        store.setActivity(main);
        store.clearAll(true);
        int max = CltStore.maxSyncMon;
        CltStore.maxSyncMon = 3;
        try {
            assertTrue(store.storeIfNewData("5", "5"));
            assertTrue(store.storeIfNewData(" 700", "700"));
            assertTrue(store.storeIfNewData("388", "388"));
            // full: a fourth stock is refused
            assertTrue(store.isFull());
            assertFalse(store.storeIfNewData("2800", "2800"));

            // a long-pressed stock dropped on another moves in front of it
            store.swapKeys("5", "388");
            store.setActivity(main);
            assertArrayEquals(new String[] {"388", "5", "700"}, store.getKeys());

            assertTrue(store.remove("5"));
            assertFalse(store.isFull());
            store.setActivity(main);
            assertArrayEquals(new String[] {"388", "700"}, store.getKeys());
        } finally {
            CltStore.maxSyncMon = max;
            store.clearAll(true);
        }
    }
}
