/*
 * Serializable name and value pair for one pie slice; PieChartView parses value as a double.
 */
package com.symetor.common.ui.chart;

import java.io.Serializable;

public class ChartItem implements Serializable {
    private static final long serialVersionUID = 1L;
    public String name;
    public String value;

    public ChartItem(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public ChartItem() {

    }
}
