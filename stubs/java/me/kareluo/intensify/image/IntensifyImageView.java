// Stand-in for IntensifyImage's IntensifyImageView (a zoomable large-picture view): a plain view
// that decodes the picture and shows it scaled to fit.
package me.kareluo.intensify.image;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.io.InputStream;

public class IntensifyImageView extends ImageView {

    public IntensifyImageView(Context context) {
        this(context, null);
    }

    public IntensifyImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.FIT_CENTER);
    }

    public void setImage(InputStream in) {
        setImageBitmap(in == null ? null : BitmapFactory.decodeStream(in));
    }

    public void setImage(String path) {
        setImageBitmap(path == null ? null : BitmapFactory.decodeFile(path));
    }
}
