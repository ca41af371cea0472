/*
 * Implements the HistItem DAO over Room: getAll maps every row back into HistItem objects, insert
 * writes one item through the insertion adapter, and the two update methods change file_path or
 * sent on the row whose timestamp matches. Every method first asserts it is not inside a
 * suspending transaction, and the writes each run in their own transaction. The adapter and the
 * two shared statements are built once in the constructor and reused by every call, each acquired
 * and released around its use.
 */
package app.history.db;

import android.database.Cursor;

import common.NavigationHelper;

import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;

public final class HistItemDao_Impl implements HistItemDao {
    public final RoomDatabase database;
    public final HistItemInsertAdapter insertionAdapter;
    public final SharedSQLiteStatement updateSentQuery;
    public final SharedSQLiteStatement updateFilePathQuery;

    public HistItemDao_Impl(RoomDatabase database) {
        this.database = database;
        insertionAdapter = new HistItemInsertAdapter(database);
        updateSentQuery = new UpdateSentQuery(database);
        updateFilePathQuery = new UpdateFilePathQuery(database);

    }


    @Override
    public List<HistItem> getAll() {
        // No ORDER BY, so list order is whatever SQLite returns.
        String query = "SELECT * FROM histitem";
        RoomSQLiteQuery sqLiteQuery = RoomSQLiteQuery.acquire(query, 0);
        this.database.assertNotSuspendingTransaction();
        // The null argument passes no cancellation signal.
        Cursor cursor = this.database.query(sqLiteQuery, null);

        List<HistItem> list;
        try {
            int filePathIdx = NavigationHelper.getColumnIndexOrThrow(cursor, "file_path");
            int titleIdx = NavigationHelper.getColumnIndexOrThrow(cursor, "title");
            int timestampIdx = NavigationHelper.getColumnIndexOrThrow(cursor, "timestamp");
            int paragraphsIdx = NavigationHelper.getColumnIndexOrThrow(cursor, "paragraphs");
            int sentIdx = NavigationHelper.getColumnIndexOrThrow(cursor, "sent");
            // Presized to the row count; an empty table yields an empty list, not null.
            list = new ArrayList<>(cursor.getCount());

            while (cursor.moveToNext()) {
                HistItem item = new HistItem();
                item.filePath = cursor.getString(filePathIdx);
                item.title = cursor.getString(titleIdx);
                item.timestamp = cursor.getLong(timestampIdx);
                // The column holds the JSON text written by HistItemInsertAdapter, turned back
                // into a list by NavigationHelper.toStringList.
                item.paragraphs = NavigationHelper.toStringList(cursor.getString(paragraphsIdx));
                // sent is stored as 0 or 1, so any nonzero value reads as true.
                item.sent = cursor.getInt(sentIdx) != 0;
                list.add(item);
            }
        } finally {
            // Closing the cursor and releasing the pooled query both sit in finally, so they
            // happen even if a column lookup or a conversion throws.
            cursor.close();
            sqLiteQuery.release();
        }
        return list;
    }

    @Override
    public void insert(HistItem item) {
        this.database.assertNotSuspendingTransaction();
        // The insert runs inside a transaction. setTransactionSuccessful() marks it successful, and
        // endTransaction() ends it, committing only if it was marked.
        this.database.beginTransaction();

        try {
            SupportSQLiteStatement statement = this.insertionAdapter.acquire();
            try {
                insertionAdapter.bind(statement, item);
                // INSERT OR ABORT: an item whose timestamp already exists throws a constraint
                // exception here, the transaction is never marked successful and nothing is
                // written.
                statement.executeInsert();
            } finally {
                insertionAdapter.release(statement);

            }
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public void updateFilePath(long timestamp, String filePath) {
        this.database.assertNotSuspendingTransaction();
        SupportSQLiteStatement statement = this.updateFilePathQuery.acquire();
        // Parameter 1 is the new path and parameter 2 the timestamp in the WHERE clause, matching
        // UpdateFilePathQuery; a null path clears the column.
        if (filePath == null) {
            statement.bindNull(1);
        } else {
            statement.bindString(1, filePath);
        }

        statement.bindLong(2, timestamp);
        this.database.beginTransaction();

        try {
            // A timestamp with no matching row updates zero rows without error.
            statement.executeUpdateDelete();
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
            // release the shared statement
            this.updateFilePathQuery.release(statement);
        }

    }

    @Override
    public void updateSent(long timestamp, boolean sent) {
        this.database.assertNotSuspendingTransaction();
        SupportSQLiteStatement statement = this.updateSentQuery.acquire();
        // Booleans go in as 1 or 0, the same encoding getAll reads back.
        statement.bindLong(1, sent ? 1 : 0);
        statement.bindLong(2, timestamp);
        this.database.beginTransaction();

        try {
            statement.executeUpdateDelete();
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
            // release the shared statement
            this.updateSentQuery.release(statement);
        }
    }

}
