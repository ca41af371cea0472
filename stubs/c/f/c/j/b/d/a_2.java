// Stand-in for ML Kit's FirebaseVisionImage (not served): hands on to Tesseract (c.f.a.a.h.h.me_2
// reads the bitmap held here). new a_2(bitmap) is FirebaseVisionImage.fromBitmap(bitmap).
package c.f.c.j.b.d;

import android.graphics.Bitmap;

public class a_2 {
    public final Bitmap bitmap;

    public a_2(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}
