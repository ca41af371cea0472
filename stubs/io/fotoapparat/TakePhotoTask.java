// Stand-in for Fotoapparat's takePicture() operation lambda (camera library, not served): captures the
// device's photo.
package io.fotoapparat;

import io.fotoapparat.hardware.Device;

import java.util.concurrent.Callable;

public final class TakePhotoTask implements Callable<Object> {
    private final Device device;

    public TakePhotoTask(Device device) {
        this.device = device;
    }

    @Override
    public Object call() {
        return device.takePicture();
    }
}
