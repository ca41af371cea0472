// Stand-in for Fotoapparat's stop() operation lambda (camera library, not served): shuts the device down.
package d.b;

import java.util.concurrent.Callable;

public final class e_2 implements Callable<Object> {
    private final b_2 camera;

    public e_2(b_2 camera) {
        this.camera = camera;
    }

    @Override
    public Object call() {
        camera.f.shutDown();
        return null;
    }
}
