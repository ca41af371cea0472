// Stand-in for Fotoapparat's io.fotoapparat.log.Logger (camera library, not served); a() is
// recordMethod(), which logs the caller of the camera method.
package d.b.i;

public interface Logger {
    void log(String message);

    default void a() {
        for (StackTraceElement frame : new Throwable().getStackTrace()) {
            if (!frame.getClassName().startsWith("d.b.i.")) {
                log("Called " + frame.getClassName() + "." + frame.getMethodName());
                return;
            }
        }
    }
}
