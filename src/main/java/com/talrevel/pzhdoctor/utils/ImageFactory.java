/*
 * Loads a bounded-size bitmap in two stages: first a bounds-only decode and a power-of-two sample
 * size, then an exact downscale to fit the box.
 */
package com.talrevel.pzhdoctor.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class ImageFactory {

    /**
     * 按尺寸压缩图片：先按 2 的倍数采样读入，再缩放到不超过 pixelW × pixelH（保持宽高比）
     */
    public static Bitmap ratio(String imgPath, int pixelW, int pixelH) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imgPath, options);
        int sample = 1;
        // Doubles the sample only while the halved image still covers the target on both sides;
        // for 4000x3000 into 800x600 it stops at 4 (1000x750), since 8 would give 500 wide.
        while (pixelW > 0 && pixelH > 0
                && options.outWidth / (sample * 2) >= pixelW && options.outHeight / (sample * 2) >= pixelH) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(imgPath, options);
        // A target side of zero or less skips both sampling and scaling and returns the full-size
        // decode.
        if (bitmap == null || pixelW <= 0 || pixelH <= 0) {
            return bitmap;
        }
        float scale = Math.min((float) pixelW / bitmap.getWidth(), (float) pixelH / bitmap.getHeight());
        // Images already inside the box are never enlarged.
        if (scale >= 1) {
            return bitmap;
        }
        // For 1000x750 into 800x600 the scale is 0.8, giving 800x600; the floor of 1 keeps
        // createScaledBitmap from getting a zero size, which it rejects.
        return Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
    }
}
