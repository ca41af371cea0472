// Stand-in for ML Kit's FirebaseVisionTextRecognizer (not served): hands on to Tesseract through
// the on-device recognizer (com.google.android.gms.internal.firebase_ml.OnDeviceTextRecognizer).
// create(app, cloudOptions, onDevice) is its factory; no cloud recognizer is served here, so
// cloudRecognizer stays null.
package com.google.firebase.ml.vision.text;

import com.google.android.gms.internal.firebase_ml.OnDeviceTextRecognizer;

public class FirebaseVisionTextRecognizer {
    public final OnDeviceTextRecognizer onDeviceRecognizer;
    public final OnDeviceTextRecognizer cloudRecognizer;

    private FirebaseVisionTextRecognizer(OnDeviceTextRecognizer onDevice, OnDeviceTextRecognizer cloud) {
        this.onDeviceRecognizer = onDevice;
        this.cloudRecognizer = cloud;
    }

    public static FirebaseVisionTextRecognizer create(String app, Object cloudOptions, boolean onDevice) {
        return new FirebaseVisionTextRecognizer(onDevice ? new OnDeviceTextRecognizer() : null, null);
    }
}
