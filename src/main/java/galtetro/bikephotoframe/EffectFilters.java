package galtetro.bikephotoframe;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;

/**
 * The nineteen effects of the effect list. Each returns a new bitmap of the source's size and
 * leaves the source untouched.
 */
public class EffectFilters {

    private static Bitmap apply(Bitmap source, ColorMatrix colorMatrix) {
        Bitmap result = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint();
        paint.setColorFilter(new ColorMatrixColorFilter(colorMatrix));
        new Canvas(result).drawBitmap(source, 0, 0, paint);
        return result;
    }

    private static ColorMatrix saturation(float saturation) {
        ColorMatrix colorMatrix = new ColorMatrix();
        colorMatrix.setSaturation(saturation);
        return colorMatrix;
    }

    /** Scales each channel, then adds offset to each. */
    private static ColorMatrix channels(float red, float green, float blue, float offset) {
        return new ColorMatrix(new float[]{
                red, 0, 0, 0, offset,
                0, green, 0, 0, offset,
                0, 0, blue, 0, offset,
                0, 0, 0, 1, 0});
    }

    /** Stretches (above 1) or flattens (below 1) the channels around the middle grey. */
    private static ColorMatrix contrast(float contrast) {
        return channels(contrast, contrast, contrast, 128 * (1 - contrast));
    }

    /** Applies first, then second. */
    private static ColorMatrix then(ColorMatrix first, ColorMatrix second) {
        ColorMatrix colorMatrix = new ColorMatrix(first);
        colorMatrix.postConcat(second);
        return colorMatrix;
    }

    private static ColorMatrix sepia() {
        return new ColorMatrix(new float[]{
                0.393f, 0.769f, 0.189f, 0, 0,
                0.349f, 0.686f, 0.168f, 0, 0,
                0.272f, 0.534f, 0.131f, 0, 0,
                0, 0, 0, 1, 0});
    }

    /** Grey. */
    public Bitmap applyEffect1(Bitmap source) {
        return apply(source, saturation(0));
    }

    /** Sepia. */
    public Bitmap applyEffect2(Bitmap source) {
        return apply(source, sepia());
    }

    /** Negative. */
    public Bitmap applyEffect3(Bitmap source) {
        return apply(source, channels(-1, -1, -1, 255));
    }

    /** Warm. */
    public Bitmap applyEffect4(Bitmap source) {
        return apply(source, channels(1.2f, 1.05f, 0.8f, 0));
    }

    /** Cool. */
    public Bitmap applyEffect5(Bitmap source) {
        return apply(source, channels(0.8f, 1.05f, 1.2f, 0));
    }

    /** More contrast. */
    public Bitmap applyEffect6(Bitmap source) {
        return apply(source, contrast(1.5f));
    }

    /** Less contrast. */
    public Bitmap applyEffect7(Bitmap source) {
        return apply(source, contrast(0.6f));
    }

    /** Vivid colours. */
    public Bitmap applyEffect8(Bitmap source) {
        return apply(source, saturation(2));
    }

    /** Muted colours. */
    public Bitmap applyEffect9(Bitmap source) {
        return apply(source, saturation(0.4f));
    }

    /** Vintage: faded sepia. */
    public Bitmap applyEffect10(Bitmap source) {
        return apply(source, then(sepia(), contrast(0.75f)));
    }

    /** Red and blue swapped. */
    public Bitmap applyEffect11(Bitmap source) {
        return apply(source, new ColorMatrix(new float[]{
                0, 0, 1, 0, 0,
                0, 1, 0, 0, 0,
                1, 0, 0, 0, 0,
                0, 0, 0, 1, 0}));
    }

    /** Green tint. */
    public Bitmap applyEffect12(Bitmap source) {
        return apply(source, channels(0.85f, 1.2f, 0.85f, 0));
    }

    /** Hard black and white. */
    public Bitmap applyEffect13(Bitmap source) {
        return apply(source, then(saturation(0), contrast(2)));
    }

    /** Faded: flat and light. */
    public Bitmap applyEffect14(Bitmap source) {
        return apply(source, channels(0.7f, 0.7f, 0.7f, 60));
    }

    /** Brighter. */
    public Bitmap applyEffect15(Bitmap source) {
        return apply(source, channels(1, 1, 1, 40));
    }

    /** Darker. */
    public Bitmap applyEffect16(Bitmap source) {
        return apply(source, channels(0.7f, 0.7f, 0.7f, 0));
    }

    /** Hue turned a third of the way round. */
    public Bitmap applyEffect17(Bitmap source) {
        return apply(source, new ColorMatrix(new float[]{
                0, 1, 0, 0, 0,
                0, 0, 1, 0, 0,
                1, 0, 0, 0, 0,
                0, 0, 0, 1, 0}));
    }

    /** Purple tint. */
    public Bitmap applyEffect18(Bitmap source) {
        return apply(source, channels(1.1f, 0.8f, 1.2f, 0));
    }

    /** Cyanotype: grey in blue tones. */
    public Bitmap applyEffect19(Bitmap source) {
        return apply(source, then(saturation(0), channels(0.6f, 0.9f, 1.25f, 0)));
    }
}
