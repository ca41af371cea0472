// Stand-in for ML Kit's FirebaseVisionImage (not served): hands on to Tesseract
// (com.google.android.gms.internal.firebase_ml.OnDeviceTextRecognizer reads the bitmap held here).
// new FirebaseVisionImage(bitmap) is FirebaseVisionImage.fromBitmap(bitmap).
package com.google.firebase.ml.vision.common;

import android.graphics.Bitmap;

public class FirebaseVisionImage {
    public final Bitmap bitmap;

    public FirebaseVisionImage(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}
