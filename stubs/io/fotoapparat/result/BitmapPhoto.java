// Stand-in for Fotoapparat's io.fotoapparat.result.BitmapPhoto (camera library, not served): the
// photo, a bitmap with the clockwise rotation that turns it upright.
package io.fotoapparat.result;

import android.graphics.Bitmap;

import imaging.RotatedBitmap;

public class BitmapPhoto extends RotatedBitmap {
    public BitmapPhoto(Bitmap bitmap, int rotation) {
        super(bitmap, rotation);
    }
}
