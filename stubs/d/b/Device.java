// Stand-in for Fotoapparat's io.fotoapparat.hardware.Device (camera library, not served): a camera with
// a fixed set of capabilities. start() picks the lens and applies the configuration's selectors,
// recording the chosen values in the public fields below; the photo is read from the image file named
// by the system property "camera.picture" (none when unset or unreadable).
package d.b;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import d.b.j.FpsRange;
import d.b.j.Resolution;

public final class Device {
    public static final List<String> LENSES = list("back", "front");
    public static final List<d.b.j.b_2> FLASH_MODES =
            list(d.b.j.b_2.AUTO, d.b.j.b_2.d_2.a, d.b.j.b_2.OFF, d.b.j.b_2.TORCH);
    public static final List<String> FOCUS_MODES =
            list("auto", "continuous-picture", "continuous-video", "macro", "infinity");
    public static final List<Resolution> PHOTO_RESOLUTIONS = list(new Resolution(4032, 3024),
            new Resolution(3840, 2160), new Resolution(1920, 1080), new Resolution(1280, 960),
            new Resolution(640, 480));
    public static final List<Resolution> PREVIEW_RESOLUTIONS = list(new Resolution(1920, 1080),
            new Resolution(1440, 1080), new Resolution(1280, 720), new Resolution(640, 480));
    public static final List<FpsRange> FPS_RANGES =
            list(new FpsRange(15000, 15000), new FpsRange(15000, 30000), new FpsRange(30000, 30000));
    public static final List<Integer> SENSITIVITIES = list(100, 200, 400, 800, 1600);

    public volatile d.b.d.a_2 configuration;
    public volatile boolean open;
    public volatile String lens;
    public volatile d.b.j.b_2 flash;
    public volatile String focusMode;
    public volatile FpsRange previewFpsRange;
    public volatile Integer sensorSensitivity;
    public volatile Resolution photoResolution;
    public volatile Resolution previewResolution;
    private final Object lensSelector;

    Device(Object lensSelector, d.b.d.a_2 configuration) {
        this.lensSelector = lensSelector;
        this.configuration = configuration;
    }

    synchronized void start() {
        String chosenLens = (String) pick(lensSelector, LENSES, "lens position");
        apply(configuration);
        lens = chosenLens;
        open = true;
    }

    synchronized void update(d.b.d.c_2 update) {
        configuration = configuration.merge(update);
        if (open) {
            apply(configuration);
        }
    }

    synchronized void shutDown() {
        open = false;
    }

    d.b.l.a_2 takePicture() {
        if (!open) {
            throw new IllegalStateException("Camera is not open");
        }
        String path = System.getProperty("camera.picture");
        if (path == null || !new File(path).canRead()) {
            return null;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        return bitmap == null ? null : new d.b.l.a_2(bitmap, 0);
    }

    /** Selects every value first, so a selector that finds nothing leaves the device as it was. */
    private void apply(d.b.d.a_2 c) {
        d.b.j.b_2 newFlash = (d.b.j.b_2) pick(c.slot(0), FLASH_MODES, "flash mode");
        String newFocus = (String) pick(c.slot(1), FOCUS_MODES, "focus mode");
        FpsRange newFps = (FpsRange) pick(c.slot(5), FPS_RANGES, "preview fps range");
        Integer newIso = c.slot(7) == null ? null : (Integer) ((e.d.a.b_2) c.slot(7)).invoke(SENSITIVITIES);
        Resolution newPhoto = (Resolution) pick(c.slot(8), PHOTO_RESOLUTIONS, "photo resolution");
        Resolution newPreview = (Resolution) pick(c.slot(9), PREVIEW_RESOLUTIONS, "preview resolution");
        flash = newFlash;
        focusMode = newFocus;
        previewFpsRange = newFps;
        sensorSensitivity = newIso;
        photoResolution = newPhoto;
        previewResolution = newPreview;
    }

    private static Object pick(Object selector, List<?> available, String what) {
        Object value = selector == null ? null : ((e.d.a.b_2) selector).invoke(available);
        if (value == null) {
            throw new IllegalStateException("The camera offers no " + what + " the configuration accepts.");
        }
        return value;
    }

    @SafeVarargs
    private static <T> List<T> list(T... values) {
        return Collections.unmodifiableList(Arrays.asList(values));
    }
}
