package app.history.db;

import java.util.List;

/**
 * Data access for the history table; Room's generated HistItemDao_Impl implements it.
 */
public interface HistItemDao {
    /** All rows, in a new mutable list (callers sort it). */
    List<HistItem> getAll();

    /** Inserts a row; a second row with the same timestamp throws. */
    void insert(HistItem item);

    /** Sets (or, with null, clears) the stored file path of the row with this timestamp. */
    void updateFilePath(long timestamp, String filePath);

    /** Sets the sent flag of the row with this timestamp. */
    void updateSent(long timestamp, boolean sent);
}
