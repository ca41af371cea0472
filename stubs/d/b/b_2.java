// Stand-in for Fotoapparat's io.fotoapparat.Fotoapparat (camera library, not served): c is the
// Companion (c.a(context) = with(context)), f the device, h the executor, i the logger; a() is start(),
// a(update) updateConfiguration(). Both run on the executor; a failure goes to the error callback.
package d.b;

import android.content.Context;

import java.util.concurrent.Callable;

import io.fotoapparat.view.CameraView;
import io.fotoapparat.view.FocusView;

public final class b_2 {
    public static final Companion c = new Companion();

    public final Device f;
    public final d.b.c.a_2 h;
    public final d.b.i.Logger i;
    private final h_2 errorCallback;

    /** The view, focus view and scale type only matter for drawing, which the stand-in device does not do. */
    public b_2(Context context, CameraView view, FocusView focusView, e.d.a.b_2 lensPosition,
            d.b.j.g_2 scaleType, d.b.d.a_2 configuration, h_2 errorCallback, d.b.c.a_2 executor,
            d.b.i.Logger logger, int defaultsMask) {
        f = new Device(lensPosition, configuration);
        // bit 128 of Kotlin's default-argument mask: no executor was given
        h = (defaultsMask & 128) != 0 || executor == null ? new d.b.c.a_2() : executor;
        i = logger;
        this.errorCallback = errorCallback;
    }

    public void a() {
        i.a();
        h.a(new d.b.c.a_2.a_3(false, guarded(f::start)));
    }

    public void a(d.b.d.c_2 update) {
        i.a();
        h.a(new d.b.c.a_2.a_3(true, guarded(() -> f.update(update))));
    }

    private Callable<Object> guarded(Runnable step) {
        return () -> {
            try {
                step.run();
            } catch (RuntimeException error) {
                i.log("Camera error: " + error.getMessage());
                if (errorCallback != null) {
                    errorCallback.report(error);
                }
            }
            return null;
        };
    }

    public static final class Companion {
        public j_2 a(Context context) {
            return new j_2(context);
        }
    }
}
