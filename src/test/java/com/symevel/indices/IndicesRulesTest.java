package com.symevel.indices;

import static org.junit.Assert.assertEquals;

import android.content.res.Resources;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The names of the futures and index codes, as price alerts and the watch list show them. */
@RunWith(RobolectricTestRunner.class)
public class IndicesRulesTest {

    @Test
    public void codesAndNamesMapBothWays() {
        Resources res = RuntimeEnvironment.getApplication().getResources();
        assertEquals("恒指期貨即月", IndicesHKFuture.getNameByCode(res, "HSFC"));
        assertEquals("恒生科技指數", IndicesHKFuture.getNameByCode(res, "HTI"));
        assertEquals("HHIN", IndicesHKFuture.getCodeByName(res, "國指期貨下月"));
        assertEquals("", IndicesHKFuture.getNameByCode(res, "00700"));
        // in a longer code the first listed code wins: the HTI future before the HTI index
        assertEquals("科指期貨即月", IndicesHKFuture.getNameContaining(res, "HKE_HTI_C"));
    }
}
