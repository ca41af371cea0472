package com.example.digiscribe;

import app.history.HistAppViewModel;
import app.history.db.HistItem;
import app.history.db.HistItemDao;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;

/** Reads the history database off the main thread (Room refuses the main one). */
public abstract class HistBase extends AppTest {
    /** Runs f on another thread (Room refuses the main one); its failure is rethrown as the cause. */
    static <T> T bg(Callable<T> f) {
        try {
            // Each call uses a new single-thread executor, and get() waits for its result.
            return Executors.newSingleThreadExecutor().submit(f).get();
        } catch (Exception e) {
            throw new RuntimeException(e.getCause());
        }
    }

    /**
     * Each call builds a new view model on the test Application.
     */
    static HistItemDao dao() { return new HistAppViewModel(app()).getHistDao(); }

    /**
     * getAll runs through bg because Room refuses the main thread.
     */
    static List<HistItem> rows() { return bg(dao()::getAll); }
}
