// Stand-in for Fotoapparat's camera-error callback wrapper, io.fotoapparat.error.CameraErrorCallback
// (camera library, not served): hands camera errors to the listener on the main thread.
package io.fotoapparat.error;

import android.os.Handler;
import android.os.Looper;

import java.util.function.Consumer;

public final class CameraErrorCallback {
    private final Consumer<RuntimeException> listener;

    public CameraErrorCallback(Consumer<RuntimeException> listener) {
        this.listener = listener;
    }

    public void report(RuntimeException error) {
        new Handler(Looper.getMainLooper()).post(() -> listener.accept(error));
    }
}
