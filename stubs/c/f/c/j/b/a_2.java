// Stand-in for ML Kit's FirebaseVision (not served): hands on to Tesseract through the recognizer
// c.f.c.j.b.e.c_2. a() is getInstance(); its field a is the app handle (here the default app's name).
package c.f.c.j.b;

public class a_2 {
    private static final a_2 INSTANCE = new a_2();

    public final String a = "[DEFAULT]";

    public static a_2 a() {
        return INSTANCE;
    }
}
