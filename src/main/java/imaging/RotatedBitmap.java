package imaging;

import android.graphics.Bitmap;

/**
 * A picture with the clockwise rotation, in degrees, that turns it upright.
 */
public class RotatedBitmap {
    public final Bitmap bitmap;
    public final int rotation;

    public RotatedBitmap(Bitmap bitmap, int rotation) {
        this.bitmap = bitmap;
        this.rotation = rotation;
    }
}
