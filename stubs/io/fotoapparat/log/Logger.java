// Stand-in for Fotoapparat's io.fotoapparat.log.Logger (camera library, not served); recordMethod()
// logs the caller of the camera method.
package io.fotoapparat.log;

public interface Logger {
    void log(String message);

    default void recordMethod() {
        for (StackTraceElement frame : new Throwable().getStackTrace()) {
            if (!frame.getClassName().startsWith("io.fotoapparat.log.")) {
                log("Called " + frame.getClassName() + "." + frame.getMethodName());
                return;
            }
        }
    }
}
