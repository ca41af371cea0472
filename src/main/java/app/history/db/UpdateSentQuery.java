/*
 * Shared update statement; parameter 1 is sent as 0 or 1, parameter 2 the timestamp of the row.
 */
package app.history.db;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

public class UpdateSentQuery extends SharedSQLiteStatement {
    public UpdateSentQuery(RoomDatabase database) {
        super(database);
    }

    @Override
    public String createQuery() {
        return "UPDATE histitem SET sent = ? WHERE timestamp = ?";
    }
}
