// Stand-in for Fotoapparat's io.fotoapparat.Fotoapparat (camera library, not served):
// Companion.with(context) gives the builder; device, executor and logger are the library's private
// fields; start() and updateConfiguration(update) run on the executor; a failure goes to the error
// callback.
package io.fotoapparat;

import android.content.Context;

import io.fotoapparat.concurrent.CameraExecutor;
import io.fotoapparat.configuration.CameraConfiguration;
import io.fotoapparat.configuration.UpdateConfiguration;
import io.fotoapparat.error.CameraErrorCallback;
import io.fotoapparat.hardware.Device;
import io.fotoapparat.log.Logger;
import io.fotoapparat.parameter.ScaleType;
import io.fotoapparat.view.CameraView;
import io.fotoapparat.view.FocusView;

import java.util.concurrent.Callable;

import kotlin.jvm.functions.Function1;

public final class Fotoapparat {
    public static final Companion Companion = new Companion();

    public final Device device;
    public final CameraExecutor executor;
    public final Logger logger;
    private final CameraErrorCallback errorCallback;

    /** The view, focus view and scale type only matter for drawing, which the stand-in device does not do. */
    public Fotoapparat(Context context, CameraView view, FocusView focusView, Function1 lensPosition,
            ScaleType scaleType, CameraConfiguration configuration, CameraErrorCallback errorCallback,
            CameraExecutor executor, Logger logger, int defaultsMask) {
        device = new Device(lensPosition, configuration);
        // bit 128 of Kotlin's default-argument mask: no executor was given
        this.executor = (defaultsMask & 128) != 0 || executor == null ? new CameraExecutor() : executor;
        this.logger = logger;
        this.errorCallback = errorCallback;
    }

    public void start() {
        logger.recordMethod();
        executor.execute(new CameraExecutor.Operation(false, guarded(device::start)));
    }

    public void updateConfiguration(UpdateConfiguration update) {
        logger.recordMethod();
        executor.execute(new CameraExecutor.Operation(true, guarded(() -> device.update(update))));
    }

    private Callable<Object> guarded(Runnable step) {
        return () -> {
            try {
                step.run();
            } catch (RuntimeException error) {
                logger.log("Camera error: " + error.getMessage());
                if (errorCallback != null) {
                    errorCallback.report(error);
                }
            }
            return null;
        };
    }

    public static final class Companion {
        public FotoapparatBuilder with(Context context) {
            return new FotoapparatBuilder(context);
        }
    }
}
