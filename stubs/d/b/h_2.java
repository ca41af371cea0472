// Stand-in for Fotoapparat's camera-error callback wrapper (camera library, not served): hands camera
// errors to the listener on the main thread.
package d.b;

import android.os.Handler;
import android.os.Looper;

import java.util.function.Consumer;

public final class h_2 {
    private final Consumer<RuntimeException> listener;

    public h_2(Consumer<RuntimeException> listener) {
        this.listener = listener;
    }

    void report(RuntimeException error) {
        new Handler(Looper.getMainLooper()).post(() -> listener.accept(error));
    }
}
