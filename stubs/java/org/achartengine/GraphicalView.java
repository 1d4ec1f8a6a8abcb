// Stand-in for AChartEngine's GraphicalView, kept plain: it draws each series of its dataset as a
// polyline in its renderer's colour, the renderer's x and y ranges spanning the view.
package org.achartengine;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.View;

import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

/**
 * Unlike AChartEngine, this stub draws only each series' line, with no axes, labels, titles,
 * legend, grid or point markers.
 */
public class GraphicalView extends View {
    private final XYMultipleSeriesDataset dataset;
    private final XYMultipleSeriesRenderer renderer;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();

    public GraphicalView(Context context, XYMultipleSeriesDataset dataset, XYMultipleSeriesRenderer renderer) {
        super(context);
        this.dataset = dataset;
        this.renderer = renderer;
        paint.setStyle(Paint.Style.STROKE);
    }

    /** The series shown. */
    public XYMultipleSeriesDataset getDataset() {
        return dataset;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        double xSpan = renderer.getXAxisMax() - renderer.getXAxisMin();
        double ySpan = renderer.getYAxisMax() - renderer.getYAxisMin();
        // Axis ranges left unset stay zero, so this stub draws nothing, whereas AChartEngine fits
        // unset ranges to the data.
        if (xSpan <= 0 || ySpan <= 0) return;
        canvas.save();
        canvas.clipRect(0, 0, getWidth(), getHeight());
        for (int s = 0; s < dataset.getSeriesCount() && s < renderer.getSeriesRendererCount(); s++) {
            XYSeries series = dataset.getSeriesAt(s);
            XYSeriesRenderer r = renderer.getSeriesRendererAt(s);
            paint.setColor(r.getColor());
            paint.setStrokeWidth(r.getLineWidth());
            path.reset();
            for (int i = 0; i < series.getItemCount(); i++) {
                float x = (float) ((series.getX(i) - renderer.getXAxisMin()) / xSpan * getWidth());
                float y = (float) ((renderer.getYAxisMax() - series.getY(i)) / ySpan * getHeight());
                if (i == 0) path.moveTo(x, y);
                else path.lineTo(x, y);
            }
            canvas.drawPath(path, paint);
        }
        canvas.restore();
    }
}
