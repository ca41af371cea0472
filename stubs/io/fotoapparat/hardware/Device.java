// Stand-in for Fotoapparat's io.fotoapparat.hardware.Device (camera library, not served): a camera with
// a fixed set of capabilities. start() picks the lens and applies the configuration's selectors,
// recording the chosen values in the public fields below; the photo is read from the image file named
// by the system property "camera.picture" (none when unset or unreadable).
package io.fotoapparat.hardware;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import io.fotoapparat.configuration.CameraConfiguration;
import io.fotoapparat.configuration.UpdateConfiguration;
import io.fotoapparat.parameter.Flash;
import io.fotoapparat.parameter.FpsRange;
import io.fotoapparat.parameter.Resolution;
import io.fotoapparat.result.BitmapPhoto;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import kotlin.jvm.functions.Function1;

/**
 * Unlike Fotoapparat's device, which takes its lenses, modes, resolutions and frame rates from the
 * Android camera hardware and captures from it, this stub picks from the fixed lists below and
 * never opens a camera.
 */
public final class Device {
    public static final List<String> LENSES = list("back", "front");
    public static final List<Flash> FLASH_MODES =
            list(Flash.Auto.INSTANCE, Flash.On.INSTANCE, Flash.Off.INSTANCE, Flash.Torch.INSTANCE);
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

    public volatile CameraConfiguration configuration;
    public volatile boolean open;
    public volatile String lens;
    public volatile Flash flash;
    public volatile String focusMode;
    public volatile FpsRange previewFpsRange;
    public volatile Integer sensorSensitivity;
    public volatile Resolution photoResolution;
    public volatile Resolution previewResolution;
    private final Object lensSelector;

    public Device(Object lensSelector, CameraConfiguration configuration) {
        this.lensSelector = lensSelector;
        this.configuration = configuration;
    }

    public synchronized void start() {
        String chosenLens = (String) pick(lensSelector, LENSES, "lens position");
        apply(configuration);
        lens = chosenLens;
        open = true;
    }

    public synchronized void update(UpdateConfiguration update) {
        configuration = configuration.merge(update);
        if (open) {
            apply(configuration);
        }
    }

    public synchronized void shutDown() {
        open = false;
    }

    public BitmapPhoto takePicture() {
        if (!open) {
            throw new IllegalStateException("Camera is not open");
        }
        // The library captures the photo from the camera; this stub instead decodes the file named
        // by the system property camera.picture, giving null when it is unset, unreadable or not
        // an image.
        String path = System.getProperty("camera.picture");
        if (path == null || !new File(path).canRead()) {
            return null;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        return bitmap == null ? null : new BitmapPhoto(bitmap, 0);
    }

    /** Selects every value first, so a selector that finds nothing leaves the device as it was. */
    private void apply(CameraConfiguration c) {
        Flash newFlash = (Flash) pick(c.slot(0), FLASH_MODES, "flash mode");
        String newFocus = (String) pick(c.slot(1), FOCUS_MODES, "focus mode");
        FpsRange newFps = (FpsRange) pick(c.slot(5), FPS_RANGES, "preview fps range");
        Integer newIso = c.slot(7) == null ? null : (Integer) ((Function1) c.slot(7)).invoke(SENSITIVITIES);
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
        Object value = selector == null ? null : ((Function1) selector).invoke(available);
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
