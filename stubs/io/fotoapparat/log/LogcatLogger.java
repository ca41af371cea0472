// Stand-in for Fotoapparat's io.fotoapparat.log.LogcatLogger (camera library, not served).
package io.fotoapparat.log;

import android.util.Log;

public final class LogcatLogger implements Logger {
    @Override
    public void log(String message) {
        Log.d("Fotoapparat", message);
    }
}
