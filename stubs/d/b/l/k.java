// Stand-in for Fotoapparat's io.fotoapparat.result.PhotoResult (camera library, not served): a(future,
// logger) is fromFuture, a() toBitmap (the stand-in device already gives decoded photos), a(callback)
// whenAvailable: waits for the photo behind the camera's operations and hands it (or null when the
// capture failed) to the callback on the main thread; a cancelled capture is only logged.
package d.b.l;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.function.Consumer;

import d.b.i.Logger;

public final class k {
    private final Future<?> future;
    private final Logger logger;

    private k(Future<?> future, Logger logger) {
        this.future = future;
        this.logger = logger;
    }

    public static k a(Future<?> future, Logger logger) {
        return new k(future, logger);
    }

    public k a() {
        return this;
    }

    public void a(Consumer<? super a_2> callback) {
        d.b.c.a_2.after(() -> {
            a_2 photo;
            try {
                photo = (a_2) future.get();
            } catch (CancellationException | InterruptedException e) {
                logger.log("Couldn't deliver pending result: camera operation was cancelled.");
                return;
            } catch (ExecutionException e) {
                logger.log("Couldn't deliver pending result: " + e.getCause());
                photo = null;
            }
            a_2 result = photo;
            new Handler(Looper.getMainLooper()).post(() -> callback.accept(result));
        });
    }
}
