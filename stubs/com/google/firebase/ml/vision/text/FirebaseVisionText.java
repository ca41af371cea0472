// Stand-in for ML Kit's FirebaseVisionText (not served): hands on to Tesseract, which fills it
// (com.google.android.gms.internal.firebase_ml.OnDeviceTextRecognizer). Field textBlocks is the list
// that getTextBlocks() gives unmodifiable; TextBlock's boundingBox is what getBoundingBox() gives.
package com.google.firebase.ml.vision.text;

import android.graphics.Rect;

import java.util.List;

public class FirebaseVisionText {
    public final List<TextBlock> textBlocks;

    public FirebaseVisionText(List<TextBlock> blocks) {
        this.textBlocks = blocks;
    }

    /**
     * Unlike ML Kit's blocks, these hold no lines.
     */
    public static class TextBlock {
        private final String text;
        public final Rect boundingBox;

        public TextBlock(String text, Rect bounds) {
            this.text = text;
            this.boundingBox = bounds;
        }

        public String getText() {
            return text;
        }
    }
}
