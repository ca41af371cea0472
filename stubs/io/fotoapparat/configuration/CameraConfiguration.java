// Stand-in for Fotoapparat's io.fotoapparat.configuration.CameraConfiguration (camera library, not
// served). Selectors sit in slots in the library's order: 0 flashMode, 1 focusMode, 2 jpegQuality,
// 3 exposureCompensation, 4 frameProcessor, 5 previewFpsRange, 6 antiBandingMode, 7 sensorSensitivity,
// 8 pictureResolution, 9 previewResolution. copy$default(..) is Kotlin's copy with a default mask.
package io.fotoapparat.configuration;

import static io.fotoapparat.selector.Selectors.autoFlash;
import static io.fotoapparat.selector.Selectors.autoFocus;
import static io.fotoapparat.selector.Selectors.continuousFocusPicture;
import static io.fotoapparat.selector.Selectors.firstAvailable;
import static io.fotoapparat.selector.Selectors.fixed;
import static io.fotoapparat.selector.Selectors.highestFps;
import static io.fotoapparat.selector.Selectors.off;
import static io.fotoapparat.selector.Selectors.on;

import io.fotoapparat.selector.HighestResolution;

import kotlin.jvm.functions.Function1;

public final class CameraConfiguration {
    private final Object[] slots;

    private CameraConfiguration(Object[] slots) {
        this.slots = slots;
    }

    /** The library's default: flash off/auto/on, focus continuous/auto/fixed, highest fps and resolutions. */
    public static CameraConfiguration standard() {
        Object[] s = new Object[10];
        s[0] = firstAvailable(new Function1[]{off(), autoFlash(), on()});
        s[1] = firstAvailable(new Function1[]{continuousFocusPicture(), autoFocus(), fixed()});
        s[5] = highestFps();
        s[8] = HighestResolution.INSTANCE;
        s[9] = HighestResolution.INSTANCE;
        return new CameraConfiguration(s);
    }

    /** copy$default: a set bit i of mask keeps this configuration's slot i, a clear one takes p<i>. */
    public static CameraConfiguration copy$default(CameraConfiguration c, Object p0, Object p1, Object p2,
            Object p3, Object p4, Object p5, Object p6, Object p7, Object p8, Object p9, int mask) {
        Object[] given = {p0, p1, p2, p3, p4, p5, p6, p7, p8, p9};
        Object[] s = new Object[10];
        for (int i = 0; i < 10; i++) {
            s[i] = (mask & (1 << i)) != 0 ? c.slots[i] : given[i];
        }
        return new CameraConfiguration(s);
    }

    /** This configuration with the update's non-null selectors put in. */
    public CameraConfiguration merge(UpdateConfiguration update) {
        Object[] s = slots.clone();
        for (int i = 0; i < 10; i++) {
            if (update.slots[i] != null) {
                s[i] = update.slots[i];
            }
        }
        return new CameraConfiguration(s);
    }

    public Object slot(int index) {
        return slots[index];
    }
}
