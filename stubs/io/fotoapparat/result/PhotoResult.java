// Stand-in for Fotoapparat's io.fotoapparat.result.PhotoResult (camera library, not served):
// fromFuture(future, logger), toBitmap() (the stand-in device already gives decoded photos) and
// whenAvailable(callback): waits for the photo behind the camera's operations and hands it (or null
// when the capture failed) to the callback on the main thread; a cancelled capture is only logged.
package io.fotoapparat.result;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.function.Consumer;

import io.fotoapparat.concurrent.CameraExecutor;
import io.fotoapparat.log.Logger;

public final class PhotoResult {
    private final Future<?> future;
    private final Logger logger;

    private PhotoResult(Future<?> future, Logger logger) {
        this.future = future;
        this.logger = logger;
    }

    public static PhotoResult fromFuture(Future<?> future, Logger logger) {
        return new PhotoResult(future, logger);
    }

    public PhotoResult toBitmap() {
        return this;
    }

    public void whenAvailable(Consumer<? super BitmapPhoto> callback) {
        CameraExecutor.after(() -> {
            BitmapPhoto photo;
            try {
                photo = (BitmapPhoto) future.get();
            } catch (CancellationException | InterruptedException e) {
                logger.log("Couldn't deliver pending result: camera operation was cancelled.");
                return;
            } catch (ExecutionException e) {
                logger.log("Couldn't deliver pending result: " + e.getCause());
                photo = null;
            }
            BitmapPhoto result = photo;
            new Handler(Looper.getMainLooper()).post(() -> callback.accept(result));
        });
    }
}
