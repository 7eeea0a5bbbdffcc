/*
 * Thread holding a KLineChart and the touch coordinates x and y given at construction; loading the
 * class invokes ELibrary's i1.
 */
package com.symetor.mpcnewtouch.myviews;

import com.edog.ELibrary;

class LongPressTask extends Thread {
    final KLineChart chart;
    float x;
    float y;

    static {
        ELibrary.getLibrary().i1("MjY4NDM3MDg5");
    }

    public LongPressTask(KLineChart chart, float x, float y) {
        super();
        this.chart = chart;
        this.x = x;
        this.y = y;
    }

    @Override
    public void run() {
    }
}
