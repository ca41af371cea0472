// Stand-in for Fotoapparat's io.fotoapparat.log.LogcatLogger (camera library, not served).
package d.b.i;

import android.util.Log;

public final class c_2 implements Logger {
    @Override
    public void log(String message) {
        Log.d("Fotoapparat", message);
    }
}
