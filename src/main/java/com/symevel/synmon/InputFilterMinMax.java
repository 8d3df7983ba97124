/*
 * Lets an edit through only if the whole text it would produce parses as a float between the two
 * bounds, inclusive.
 */
package com.symevel.synmon;

import android.text.InputFilter;
import android.text.Spanned;

public class InputFilterMinMax implements InputFilter
{
    private float min;
    private float max;

    public InputFilterMinMax(float min, float max)
    {
        this.min = min;
        this.max = max;
    }

    public InputFilterMinMax(String min, String max)
    {
      // Float.parseFloat throws NumberFormatException for non-numeric bounds, so construction
      // fails rather than building a filter without bounds.
      this.min = Float.parseFloat(min);
      this.max = Float.parseFloat(max);
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) 
    {
        try
        {
            // Tests the text as it would read after the edit. Anything that does not parse,
            // such as a lone "-" or ".", is rejected.
            float input = Float.parseFloat(dest.subSequence(0, dstart).toString()
                    + source.subSequence(start, end).toString()
                    + dest.subSequence(dend, dest.length()).toString());
            if (isInRange(min, max, input))
                return null;
        }
        catch (NumberFormatException nfe) { }     
        // Returning an empty string replaces the inserted text with nothing, cancelling the edit;
        // returning null above keeps it as typed.
        return "";
    }

    private boolean isInRange(float a, float b, float c) 
    {
        // The bounds may be given either way round; a filter built with (10, 1) still accepts 5
        // and rejects 11.
        return b > a ? c >= a && c <= b : c >= b && c <= a; 
    }
}
