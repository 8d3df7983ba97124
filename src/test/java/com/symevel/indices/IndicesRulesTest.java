package com.symevel.indices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.symevel.stock.view.ChartView;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import zennevio.mobile.client.CltStore;

/**
 * The names of the futures and index codes, as price alerts and the watch list show them; the
 * futures lists' day-line charts.
 */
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

    /** A futures list's chart of a full day line (60 points, the last it keeps) draws every point inside the view. */
    @Test
    public void futuresDayLineFitsTheChart() {
        String symbol = "CSV_US@SP.1";
        byte[] name = symbol.getBytes(StandardCharsets.UTF_8);
        ByteBuffer reply = ByteBuffer.allocate(3 + 1 + name.length + 4 + 4 + 2 + 60 * 8);
        reply.putShort((short) 790).put((byte) 1).put((byte) name.length).put(name).put(new byte[] {1, 0, 8, 0});
        reply.putInt((int) (System.currentTimeMillis() / 1000)).putShort((short) 60);
        for (int i = 0; i < 60; i++) {
            reply.putInt((59 - i) * 8 * 60).putFloat(5230 + i % 7);
        }
        CltStore store = new CltStore();
        store.receiveLineGraphResult(reply.array());
        for (int mode : new int[] {-1, -2}) {
            ChartView chart = new ChartView(RuntimeEnvironment.getApplication());
            chart.layout(0, 0, 302, 102);
            chart.setMode(mode);
            chart.setDataStore(store);
            chart.setChartSymbol(symbol);
            chart.setShowText(false);
            float[] rightmost = {0};
            chart.onDraw(new Canvas() {
                @Override
                public void drawLine(float x0, float y0, float x1, float y1, Paint paint) {
                    if (paint.getColor() == Color.YELLOW) {
                        rightmost[0] = Math.max(rightmost[0], x1);
                    }
                }
            });
            assertTrue("mode " + mode + ": newest point at x " + rightmost[0], rightmost[0] > 200 && rightmost[0] <= 302);
        }
    }
}
