// Stand-in for Fotoapparat's io.fotoapparat.result.BitmapPhoto (camera library, not served): the
// photo, a bitmap with the clockwise rotation that turns it upright.
package d.b.l;

import android.graphics.Bitmap;

import imaging.RotatedBitmap;

public class a_2 extends RotatedBitmap {
    public a_2(Bitmap bitmap, int rotation) {
        super(bitmap, rotation);
    }
}
