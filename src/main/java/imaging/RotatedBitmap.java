package imaging;

import android.graphics.Bitmap;

/**
 * A picture with its rotation in degrees; recognition turns it back by that much.
 */
public class RotatedBitmap {
    public final Bitmap bitmap;
    /**
     * Degrees as given; nothing here checks the range or restricts it to multiples of 90.
     */
    public final int rotation;

    public RotatedBitmap(Bitmap bitmap, int rotation) {
        this.bitmap = bitmap;
        this.rotation = rotation;
    }
}
