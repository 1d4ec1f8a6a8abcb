/*
 * Helpers that configure an achartengine XY renderer and build the matching dataset for line
 * charts. setChartSettings and setBPChartSettings differ only in line width, and both delegate to
 * setSettings, which adds one series renderer per colour. buildDataset adds one series per title.
 * Renderers and series pair up by position, so callers must pass them in the same order.
 */
package com.talrevel.pzhdoctor.utils;

import android.content.Context;

import org.achartengine.chart.PointStyle;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

import java.util.List;

/**
 * 折线图的渲染器和数据集
 */
public class AchartengineUtil {

    public static XYMultipleSeriesRenderer newRenderer() {
        return new XYMultipleSeriesRenderer();
    }

    /**
     * 单条折线（血糖）：标题、坐标范围，每种颜色和点样式对应一条序列
     */
    public static void setChartSettings(Context context, XYMultipleSeriesRenderer renderer, String title,
                                        String xTitle, String yTitle, double xMin, double xMax,
                                        double yMin, double yMax, int[] colors, PointStyle[] styles) {
        // Lines are 3 dp here, against 2 dp in setBPChartSettings.
        setSettings(context, renderer, title, xTitle, yTitle, xMin, xMax, yMin, yMax, colors, styles, 3);
    }

    /**
     * 血压图：收缩压、舒张压、心率三条折线画在一起，线细一些
     */
    public static void setBPChartSettings(Context context, XYMultipleSeriesRenderer renderer, String title,
                                          String xTitle, String yTitle, double xMin, double xMax,
                                          double yMin, double yMax, int[] colors, PointStyle[] styles) {
        setSettings(context, renderer, title, xTitle, yTitle, xMin, xMax, yMin, yMax, colors, styles, 2);
    }

    private static void setSettings(Context context, XYMultipleSeriesRenderer renderer, String title,
                                    String xTitle, String yTitle, double xMin, double xMax,
                                    double yMin, double yMax, int[] colors, PointStyle[] styles, int lineWidthDp) {
        renderer.setChartTitle(title);
        renderer.setXTitle(xTitle);
        renderer.setYTitle(yTitle);
        renderer.setXAxisMin(xMin);
        renderer.setXAxisMax(xMax);
        renderer.setYAxisMin(yMin);
        renderer.setYAxisMax(yMax);
        // Line width is given in dp and scaled to pixels, so 3 dp at density 2.0 gives 6 px.
        float density = context.getResources().getDisplayMetrics().density;
        // colors sets the count, so styles needs at least as many entries or indexing throws; an
        // empty colors array adds no renderers.
        for (int i = 0; i < colors.length; i++) {
            XYSeriesRenderer r = new XYSeriesRenderer();
            r.setColor(colors[i]);
            r.setPointStyle(styles[i]);
            r.setLineWidth(lineWidthDp * density);
            renderer.addSeriesRenderer(r);
        }
    }

    /**
     * 每个标题一条序列，第 i 条序列的点取 xValues.get(i)、yValues.get(i)
     */
    public static XYMultipleSeriesDataset buildDataset(String[] titles, List<double[]> xValues, List<double[]> yValues) {
        XYMultipleSeriesDataset dataset = new XYMultipleSeriesDataset();
        // xValues and yValues need at least titles.length entries, and each y array needs at least
        // as many values as its x array, or get or indexing throws.
        for (int i = 0; i < titles.length; i++) {
            XYSeries series = new XYSeries(titles[i]);
            double[] xV = xValues.get(i);
            double[] yV = yValues.get(i);
            // Points pair up by index, so x {1,2,3} with y {5,6,7} gives (1,5), (2,6) and (3,7).
            for (int k = 0; k < xV.length; k++) {
                series.add(xV[k], yV[k]);
            }
            dataset.addSeries(series);
        }
        return dataset;
    }
}
