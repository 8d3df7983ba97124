/*
 * A SimpleAdapter that binds each map row to its layout as usual, then paints the row background
 * by list position: black for even positions and the table_interleave colour for odd ones.
 */
package com.symevel.tradefuture;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SimpleAdapter;

import com.symevel.R;

import java.util.List;
import java.util.Map;

public class InterleavedAdapter extends SimpleAdapter {
    Resources resources;

    public InterleavedAdapter(Context context, List<? extends Map<String, ?>> list, int i, String[] strArr, int[] iArr) {
        super(context, list, i, strArr, iArr);
        // Kept so that getView can look up the row colour on every call without going back to the
        // context.
        this.resources = context.getResources();
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // Recycled row views keep their old background, so both branches set a colour. With that,
        // position 3 becomes the interleave colour even if its view last showed position 2.
        View view2 = super.getView(i, view, viewGroup);
        // Odd rows use the interleave colour, even rows black
        if (i % 2 == 1) {
            view2.setBackgroundColor(this.resources.getColor(R.color.table_interleave));
        } else {
            view2.setBackgroundColor(Color.BLACK);
        }
        return view2;
    }
}
