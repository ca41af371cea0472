// Stand-in for Fotoapparat's io.fotoapparat.view.FocusView (camera library, not served): the view that
// shows the focus point; a plain layout here.
package io.fotoapparat.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class FocusView extends FrameLayout {
    public FocusView(Context context) {
        super(context);
    }

    public FocusView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
