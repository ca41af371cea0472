/*
 * Shared update statement; parameter 1 is the new file_path, parameter 2 the timestamp of the row
 * to change.
 */
package app.history.db;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

public class UpdateFilePathQuery extends SharedSQLiteStatement {
    public UpdateFilePathQuery(RoomDatabase database) {
        super(database);
    }

    @Override
    public String createQuery() {
        return "UPDATE histitem set file_path = ? WHERE timestamp = ?";
    }
}
