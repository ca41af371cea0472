// Stand-in for Fotoapparat's io.fotoapparat.concurrent.CameraExecutor (camera library, not served):
// runs camera operations in order on one background thread; field a holds the Futures of the
// cancellable ones, a(Future) tells whether such a task may still be cancelled (not yet done).
package d.b.c;

import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public final class a_2 {
    private static final ExecutorService THREAD = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "camera");
        thread.setDaemon(true);
        return thread;
    });

    public final List<Future<?>> a = new CopyOnWriteArrayList<>();

    public Future<?> a(a_3 operation) {
        Future<?> future = THREAD.submit(operation.function);
        if (operation.cancellable) {
            a.add(future);
        }
        return future;
    }

    public boolean a(Future<?> task) {
        return !task.isDone();
    }

    /** Queues work behind the camera operations already submitted (used to deliver results). */
    public static void after(Runnable work) {
        THREAD.execute(work);
    }

    /** Stand-in for Fotoapparat's Operation(cancellable, function). */
    public static final class a_3 {
        final boolean cancellable;
        final Callable<?> function;

        public a_3(boolean cancellable, Callable<?> function) {
            this.cancellable = cancellable;
            this.function = function;
        }

        /** Kotlin's default-argument form: mask bit 1 leaves cancellable at its default, false. */
        public a_3(boolean cancellable, Callable<?> function, int mask) {
            this((mask & 1) == 0 && cancellable, function);
        }
    }
}
