package com.baidu.mapapi.map;

import android.graphics.Canvas;

/**
 * Stands in for the Baidu map SDK's overlay base class (not served on Maven Central). The stand-in
 * MapView draws each overlay in its list, in list order, onto its own canvas.
 */
public abstract class Overlay {

	abstract void draw(Canvas canvas, MapView mapView);
}
