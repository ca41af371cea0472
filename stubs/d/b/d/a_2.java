// Stand-in for Fotoapparat's io.fotoapparat.configuration.CameraConfiguration (camera library, not
// served). Selectors sit in slots in the library's order: 0 flashMode, 1 focusMode, 2 jpegQuality,
// 3 exposureCompensation, 4 frameProcessor, 5 previewFpsRange, 6 antiBandingMode, 7 sensorSensitivity,
// 8 pictureResolution, 9 previewResolution. a(..) is Kotlin's copy$default.
package d.b.d;

import d.b.i.e_2;
import e.d.a.b_2;

public final class a_2 {
    private final Object[] slots;

    private a_2(Object[] slots) {
        this.slots = slots;
    }

    /** The library's default: flash off/auto/on, focus continuous/auto/fixed, highest fps and resolutions. */
    public static a_2 defaults() {
        Object[] s = new Object[10];
        s[0] = e_2.a(new b_2[]{e_2.i(), e_2.a(), e_2.j()});
        s[1] = e_2.a(new b_2[]{e_2.d(), e_2.b(), e_2.f()});
        s[5] = e_2.g();
        s[8] = d.b.n.e_2.b;
        s[9] = d.b.n.e_2.b;
        return new a_2(s);
    }

    /** copy$default: a set bit i of mask keeps this configuration's slot i, a clear one takes p<i>. */
    public static a_2 a(a_2 c, Object p0, Object p1, Object p2, Object p3, Object p4, Object p5,
            Object p6, Object p7, Object p8, Object p9, int mask) {
        Object[] given = {p0, p1, p2, p3, p4, p5, p6, p7, p8, p9};
        Object[] s = new Object[10];
        for (int i = 0; i < 10; i++) {
            s[i] = (mask & (1 << i)) != 0 ? c.slots[i] : given[i];
        }
        return new a_2(s);
    }

    /** This configuration with the update's non-null selectors put in. */
    public a_2 merge(c_2 update) {
        Object[] s = slots.clone();
        for (int i = 0; i < 10; i++) {
            if (update.slots[i] != null) {
                s[i] = update.slots[i];
            }
        }
        return new a_2(s);
    }

    public Object slot(int index) {
        return slots[index];
    }
}
