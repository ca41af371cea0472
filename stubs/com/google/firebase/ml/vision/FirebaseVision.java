// Stand-in for ML Kit's FirebaseVision (not served): hands on to Tesseract through the recognizer
// com.google.firebase.ml.vision.text.FirebaseVisionTextRecognizer. Its field app is the app handle
// (here the default app's name).
package com.google.firebase.ml.vision;

public class FirebaseVision {
    private static final FirebaseVision INSTANCE = new FirebaseVision();

    public final String app = "[DEFAULT]";

    public static FirebaseVision getInstance() {
        return INSTANCE;
    }
}
