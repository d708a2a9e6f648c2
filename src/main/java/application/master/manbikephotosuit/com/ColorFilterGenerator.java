/*
 * Maps a seek bar value to a ColorMatrixColorFilter. Brightness and contrast both build their
 * matrix through scaleAndOffset, which multiplies red, green and blue by one scale and adds one
 * offset, leaving alpha alone. Saturation leaves its matrix to ColorMatrix.setSaturation.
 */
package application.master.manbikephotosuit.com;

import android.graphics.ColorFilter;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;

/**
 * Colour filters from a seek bar's progress, 0..200. At 100 the picture is unchanged.
 */
public class ColorFilterGenerator {
    // Adds the same offset to red, green and blue: -255 at 0, +255 at 200.
    public static ColorFilter brightness(int progress) {
        // Offsets are in channel units of 0..255, so a progress of 150 gives +127.5.
        float offset = (progress - 100) * 2.55f;
        return scaleAndOffset(1, offset);
    }

    // Stretches the colours away from mid grey: flat grey at 0, twice the spread at 200.
    public static ColorFilter contrast(int progress) {
        float scale = progress / 100f;
        // The offset keeps mid grey in place: at 150 the scale is 1.5 and the offset is -64, so
        // 128 maps to 128 × 1.5 − 64 = 128.
        return scaleAndOffset(scale, 128 * (1 - scale));
    }

    // Grey at 0, twice as saturated at 200.
    public static ColorFilter saturation(int progress) {
        ColorMatrix matrix = new ColorMatrix();
        matrix.setSaturation(progress / 100f);
        return new ColorMatrixColorFilter(matrix);
    }

    private static ColorFilter scaleAndOffset(float scale, float offset) {
        return new ColorMatrixColorFilter(new float[]{
                scale, 0, 0, 0, offset,
                0, scale, 0, 0, offset,
                0, 0, scale, 0, offset,
                0, 0, 0, 1, 0});
    }
}
