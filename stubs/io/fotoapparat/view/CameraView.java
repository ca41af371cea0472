// Stand-in for Fotoapparat's io.fotoapparat.view.CameraView (camera library, not served): the view the
// preview is drawn into; the stand-in device draws nothing, so it stays a plain layout.
package io.fotoapparat.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class CameraView extends FrameLayout {
    public CameraView(Context context) {
        super(context);
    }

    public CameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
