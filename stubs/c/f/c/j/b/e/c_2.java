// Stand-in for ML Kit's FirebaseVisionTextRecognizer (not served): hands on to Tesseract through
// the on-device recognizer c_4 (c.f.a.a.h.h.me_2). a(app, cloudOptions, onDevice) is its factory;
// no cloud recognizer is served here, so d stays null.
package c.f.c.j.b.e;

import c.f.a.a.h.h.me_2;

public class c_2 {
    public final me_2 c_4;
    public final me_2 d;

    private c_2(me_2 onDevice, me_2 cloud) {
        this.c_4 = onDevice;
        this.d = cloud;
    }

    public static c_2 a(String app, Object cloudOptions, boolean onDevice) {
        return new c_2(onDevice ? new me_2() : null, null);
    }
}
