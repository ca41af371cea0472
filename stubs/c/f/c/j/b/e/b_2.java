// Stand-in for ML Kit's FirebaseVisionText (not served): hands on to Tesseract, which fills it
// (c.f.a.a.h.h.me_2). Field b is the list of text blocks; d_2 is TextBlock with a() = getText()
// and b = getBoundingBox().
package c.f.c.j.b.e;

import android.graphics.Rect;

import java.util.List;

public class b_2 {
    public final List<d_2> b;

    public b_2(List<d_2> blocks) {
        this.b = blocks;
    }

    public static class d_2 {
        private final String text;
        public final Rect b;

        public d_2(String text, Rect bounds) {
            this.text = text;
            this.b = bounds;
        }

        public String a() {
            return text;
        }
    }
}
