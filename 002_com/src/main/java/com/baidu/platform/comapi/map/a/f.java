/*
 * Holds at most one popup item d on a layer of type 21 named popup. a(Bitmap[], GeoPoint, int)
 * rejects bad input, removes any current popup, merges up to three bitmaps left to right into one
 * image, records each part's width and adds the item through the superclass, while b() removes it.
 * Both then call a.d with the layer id.
 */
package com.baidu.platform.comapi.map.a;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class f extends com.baidu.platform.comapi.map.base.p {

    /**
     * The popup item now shown, or null when none.
     */
    private r d;

    public f( c_2 view ) {
        super(view);
        mType = 21;
        c = "popup";
    }

    /**
     * 当显示多张图的时候，需要合并成一张图显示，此函数是实现此功能。
     *
     * @param drawable
     */
    private Bitmap a( Bitmap[] drawable ) {
        // Width is the sum of the widths and height is the largest height, so parts 40x30 and
        // 60x50 give a 100x50 bitmap with the second part drawn at x 40; callers pass a non-empty
        // array without nulls.
        int w = 0;
        for( int i = 0; i < drawable.length; i++ ) {
            w += drawable[i].getWidth();
        }
        int h = drawable[0].getHeight();
        for( int i = 1; i < drawable.length; i++ ) {
            if( h < drawable[i].getHeight() ) {
                h = drawable[i].getHeight();
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);

        int x = 0, y = 0;
        for( int i = 0; i < drawable.length; i++ ) {
            if( i > 0 ) {
                x += drawable[i - 1].getWidth();
            }
            canvas.drawBitmap(drawable[i], x, y, null);
        }
        canvas.save(Canvas.ALL_SAVE_FLAG);
        canvas.restore();

        return bitmap;
    }

    /**
     * 显示单张图片
     *
     * @param pBitmap     图片
     * @param pPoint      图片显示的地理位置
     * @param pPriority   显示的优先级，不能为负
     */
    public void a( Bitmap pBitmap, GeoPoint pPoint, int pPriority ) {
        a(new Bitmap[] { pBitmap }, pPoint, pPriority);
    }

    /**
     * 显示多张图片，实际显示时，会把多张图合并为一张显示。
     *
     * @param pBitmaps    显示的图片数组，最多3张
     * @param pPoint      图片显示的地理位置
     * @param pPriority   显示的优先级，不能为负
     */
    public void a( Bitmap[] pBitmaps, GeoPoint pPoint, int pPriority ) {
        // Invalid input is dropped silently, leaving any current popup in place.
        if( pPoint == null || pBitmaps == null || pBitmaps.length == 0 || pBitmaps.length > 3 || pPriority < 0 ) {
            return;
        }

        for( int i = 0; i < pBitmaps.length; i++ ) {
            if( pBitmaps[i] == null ) {
                return;
            }
        }

        // Removing the current popup first keeps only one popup on the layer.
        if( d != null ) {
            b();
        }

        d = new r();

        d.g = pPoint;
        d.b(a(pBitmaps));
        d.a = pPriority;
        d.b = pBitmaps.length;
        // c, d and e hold each part's width, with 0 for unused slots, so widths 40 and 60 give 40,
        // 60 and 0.
        switch( pBitmaps.length ) {
            case 1:
                d.c = pBitmaps[0].getWidth();
                d.d = 0;
                d.e = 0;
                break;
            case 2:
                d.c = pBitmaps[0].getWidth();
                d.d = pBitmaps[1].getWidth();
                d.e = 0;
                break;
            case 3:
                d.c = pBitmaps[0].getWidth();
                d.d = pBitmaps[1].getWidth();
                d.e = pBitmaps[2].getWidth();
                break;
        }

        super.a(d);

        a.d(mLayerID);
    }

    /**
     * 清除掉显示的popup信息,也就是把图片移除，并非把显示的IMAGE隐藏掉
     *
     */
    public void b() {
        if( d != null ) {
            super.c(d);

            a.d(mLayerID);

            // Clearing d makes a second b() a no-op.
            d = null;
        }
    }

}
