/*
 * Builds and styles achartengine multi-series renderers. createChartRenderer makes a new renderer
 * and passes it to applyChartStyle, which sets the text sizes, the point size and zero margins,
 * then adds one series renderer per color. applyAxisRange sets the axis bounds and hides the axes,
 * labels, custom text grid and legend.
 */
package com.symetor.smb;

import org.achartengine.chart.PointStyle;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

public class ChartStyler {
    // 统一配置图表基础样式
    public static void applyChartStyle(XYMultipleSeriesRenderer mRenderer,
                                int[] colors, PointStyle[] styles) {
        mRenderer.setAxisTitleTextSize(16);
        // 标题文字大小
        mRenderer.setChartTitleTextSize(20);
        // 坐标系标签(x轴,y轴)文字大小
        mRenderer.setLabelsTextSize(15);
        // 图例文字大小
        mRenderer.setLegendTextSize(15);
        // 坐标点的大小
        mRenderer.setPointSize((float) 20);

        mRenderer.setMargins(new int[] { 0, 0, 0, 0 });

        // Series i takes colors[i] and styles[i], so styles needs at least as many entries as
        // colors; an empty colors array adds no series.
        for (int i = 0; i < colors.length; i++) {
            XYSeriesRenderer r = new XYSeriesRenderer();
            // 坐标线的颜色
            r.setColor(colors[i]);
            // 坐标点的形状
            r.setPointStyle(styles[i]);

            // Line width falls with position. With three colors, i=0 gets 4, i=1 has 3-1=2 left so
            // gets 2, and i=2 has 1 left so gets 1. With two colors the widths are 4 and 1.
            if (i == 0) {
                r.setLineWidth(4);
            } else if (colors.length - i >= 2) {
                r.setLineWidth(2);
            } else {
                r.setLineWidth(1);
            }
            mRenderer.addSeriesRenderer(r);
        }
    }

    // 创建基础渲染器
    public static XYMultipleSeriesRenderer createChartRenderer(
            int[] colors, PointStyle[] styles) {
        XYMultipleSeriesRenderer mRenderer = new XYMultipleSeriesRenderer();
        applyChartStyle(mRenderer, colors, styles);
        return mRenderer;
    }

    // 配置坐标轴范围
    public static void applyAxisRange(XYMultipleSeriesRenderer mRenderer,
            String xTitle, String yTitle, String title,
            double xMin, double xMax, double yMin,  double yMax,
            int xLabels, int yLabels) {
        // 设置X轴范围
        mRenderer.setXAxisMin(xMin);
        mRenderer.setXAxisMax(xMax);
        // 设置Y轴范围
        mRenderer.setYAxisMin(yMin);
        mRenderer.setYAxisMax(yMax);
        // 不显示坐标轴
        mRenderer.setShowAxes(false);
        // 不显示坐标轴上的数字
        mRenderer.setShowLabels(false);
        // 不显示自定义文字网格
        mRenderer.setShowCustomTextGrid(false);
        // 设置不显示图例
        mRenderer.setShowLegend(false);
    }

}
