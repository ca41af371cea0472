// Stand-in for Fotoapparat's stop() operation lambda (camera library, not served): shuts the device down.
package io.fotoapparat;

import java.util.concurrent.Callable;

public final class ShutDownTask implements Callable<Object> {
    private final Fotoapparat camera;

    public ShutDownTask(Fotoapparat camera) {
        this.camera = camera;
    }

    @Override
    public Object call() {
        camera.device.shutDown();
        return null;
    }
}
