// Stand-in for Fotoapparat's io.fotoapparat.FotoapparatBuilder (camera library, not served): fields
// a lensPosition, b cameraErrorCallback, c renderer, d_4 focusView, e_3 scaleType, f logger,
// g configuration, h context, with the library's defaults.
package d.b;

import android.content.Context;

import io.fotoapparat.view.CameraView;
import io.fotoapparat.view.FocusView;

public final class j_2 {
    public e.d.a.b_2 a = d.b.i.e_2.c();
    public h_2 b = new h_2(error -> { });
    public CameraView c;
    public FocusView d_4;
    public d.b.j.g_2 e_3 = d.b.j.g_2.CenterCrop;
    public d.b.i.Logger f = message -> { };
    public d.b.d.a_2 g = d.b.d.a_2.defaults();
    public Context h;

    j_2(Context context) {
        h = context;
    }
}
