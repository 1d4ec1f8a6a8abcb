// Stand-in for AChartEngine's PointStyle: the marker shape of a series' points (only the one the
// app uses).
package org.achartengine.chart;

public enum PointStyle {
    CIRCLE
}
