// Stand-in for Fotoapparat's takePicture() operation lambda (camera library, not served): captures the
// device's photo.
package d.b;

import java.util.concurrent.Callable;

public final class f_2 implements Callable<Object> {
    private final Device device;

    public f_2(Device device) {
        this.device = device;
    }

    @Override
    public Object call() {
        return device.takePicture();
    }
}
