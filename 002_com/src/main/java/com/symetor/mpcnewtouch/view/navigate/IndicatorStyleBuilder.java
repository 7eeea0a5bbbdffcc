/*
 * Restyles a tab's label as a tab strip scrolls. Each onScroll call maps the offset to a colour
 * from the IndicatorMetrics built by build, and changes the text size when the size fields are
 * positive.
 */
package com.symetor.mpcnewtouch.view.navigate;

import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

public class IndicatorStyleBuilder implements NavigateTabs.ScrollListener {
    private IndicatorMetrics colorGradient;
    private float textColorRange = -1;
    private float minSize = -1;
    private float sizeStep = -1;
    private boolean useSp = false;


    /**
     * The cast needs every tab view to be a TextView; any other view throws ClassCastException.
     */
    public TextView asTextView(View view, int position) {
        return ((TextView) view);
    }

    /**
     * Passes startColor first and endColor second to IndicatorMetrics with 100 steps, matching the
     * offset scaled by 100 in onScroll.
     */
    public final IndicatorStyleBuilder build(int endColor, int startColor) {
        colorGradient = new IndicatorMetrics(startColor, endColor, 100);
        return this;
    }

    @Override
    public void onScroll(View view, int position, float offset) {
        TextView textView = this.asTextView(view, position) ;
        if (colorGradient != null) {
            // The offset times 100 is truncated, so 0.456 gives step 45.
            textView.
                    setTextColor(colorGradient.getOffset((int) (offset * 100)));
        }
        if (minSize > 0 && textColorRange > 0) {
            // With useSp set, the size is taken in pixels; otherwise setTextSize(float) uses sp.
            // E.g. minSize 14, sizeStep 4 and offset 0.5 give 16.
            if (this.useSp) {
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, minSize + sizeStep * offset);
            } else {
                textView.setTextSize(minSize + sizeStep * offset);

            }
        }
    }
}
