// Stand-in for Fotoapparat's io.fotoapparat.concurrent.CameraExecutor (camera library, not served):
// runs camera operations in order on one background thread; cancellableTasksQueue holds the Futures of
// the cancellable ones, isCancellable(Future) tells whether such a task may still be cancelled (not yet
// done).
package io.fotoapparat.concurrent;

import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public final class CameraExecutor {
    private static final ExecutorService THREAD = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "camera");
        thread.setDaemon(true);
        return thread;
    });

    public final List<Future<?>> cancellableTasksQueue = new CopyOnWriteArrayList<>();

    public Future<?> execute(Operation operation) {
        Future<?> future = THREAD.submit(operation.function);
        if (operation.cancellable) {
            cancellableTasksQueue.add(future);
        }
        return future;
    }

    public boolean isCancellable(Future<?> task) {
        return !task.isDone();
    }

    /** Queues work behind the camera operations already submitted (used to deliver results). */
    public static void after(Runnable work) {
        THREAD.execute(work);
    }

    /** Stand-in for Fotoapparat's Operation(cancellable, function). */
    public static final class Operation {
        final boolean cancellable;
        final Callable<?> function;

        public Operation(boolean cancellable, Callable<?> function) {
            this.cancellable = cancellable;
            this.function = function;
        }

        /** Kotlin's default-argument form: mask bit 1 leaves cancellable at its default, false. */
        public Operation(boolean cancellable, Callable<?> function, int mask) {
            this((mask & 1) == 0 && cancellable, function);
        }
    }
}
