/*
 * Holds a table that maps display rotation to image rotation in degrees, and a Firebase text
 * recognizer. create() only calls the constructor, which builds the recognizer from
 * FirebaseVision's default app.
 */
package app.orientation;

import android.util.SparseIntArray;
import android.view.Surface;

import com.google.firebase.ml.vision.FirebaseVision;
import com.google.firebase.ml.vision.text.FirebaseVisionTextRecognizer;

public class OrientationHelper {

    // Display rotation mapped to image rotation in degrees.
    public static final SparseIntArray ROTATION_DEGREES = new SparseIntArray();

    static {
        // For example, a display at Surface.ROTATION_0 maps to 90 degrees and one at ROTATION_90
        // maps to 0.
        ROTATION_DEGREES.append(Surface.ROTATION_0, 90);
        ROTATION_DEGREES.append(Surface.ROTATION_90, 0);
        ROTATION_DEGREES.append(Surface.ROTATION_180, 270);
        ROTATION_DEGREES.append(Surface.ROTATION_270, 180);
    }

    public static OrientationHelper create() {
        return new OrientationHelper();
    }

    public FirebaseVisionTextRecognizer textRecognizer;

    public OrientationHelper() {
        textRecognizer = FirebaseVisionTextRecognizer.create(FirebaseVision.getInstance().app, null, true);
    }
}
