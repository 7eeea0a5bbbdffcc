/*
 * GridView whose height is measured with no practical limit, so it takes the full height of all
 * its rows and can sit inside a scrolling parent without scrolling itself.
 */
package com.symetor.common.ui.calendar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

/**
 * <p/>
 * Title: EbsSpecialGridView
 * Description: GridView ScrollView 嵌套使用
 */
public class EbsSpecialGridView extends GridView {
    public EbsSpecialGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EbsSpecialGridView(Context context) {
        super(context);
    }

    public EbsSpecialGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Integer.MAX_VALUE >> 2 fits the size bits a MeasureSpec keeps beside its two mode bits;
        // AT_MOST lets the rows take all the height they need.
        int expandSpec = View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
                View.MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
