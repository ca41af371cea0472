package app.history.db;

import android.database.Cursor;

import common.NavigationHelper;

import b.u.EntityInsertionAdapter;
import b.u.RoomDatabase;
import b.u.RoomSQLiteQuery;
import b.u.SharedSQLiteStatement;
import b.w.a.a.FrameworkSQLiteStatement;

import java.util.ArrayList;
import java.util.List;

public final class HistItemDao_Impl implements HistItemDao {
    public final RoomDatabase database;
    public final EntityInsertionAdapter<HistItem> insertionAdapter;
    public final SharedSQLiteStatement updateSentQuery;
    public final SharedSQLiteStatement updateFilePathQuery;

    public HistItemDao_Impl(RoomDatabase database) {
        this.database = database;
        insertionAdapter = new HistItemInsertAdapter(this, database);
        updateSentQuery = new UpdateSentQuery(this, database);
        updateFilePathQuery = new UpdateFilePathQuery(this, database);

    }


    @Override
    public List<HistItem> getAll() {
        String query = "SELECT * FROM histitem";
        RoomSQLiteQuery sqLiteQuery = RoomSQLiteQuery.a(query, 0);
        // Checks the database is open and that the call is allowed on this thread before the query
        // runs.
        this.database.b();
        Cursor cursor = this.database.a(sqLiteQuery, null);

        List list;
        try {
            int filePathIdx = NavigationHelper.getColumnIndexOrThrow(cursor, "file_path");
            int titleIdx = NavigationHelper.getColumnIndexOrThrow(cursor, "title");
            int timestampIdx = NavigationHelper.getColumnIndexOrThrow(cursor, "timestamp");
            int paragraphsIdx = NavigationHelper.getColumnIndexOrThrow(cursor, "paragraphs");
            int sentIdx = NavigationHelper.getColumnIndexOrThrow(cursor, "sent");
            list = new ArrayList(cursor.getCount());

            while (cursor.moveToNext()) {
                HistItem item = new HistItem();
                item.filePath = cursor.getString(filePathIdx);
                item.title = cursor.getString(titleIdx);
                item.timestamp = cursor.getLong(timestampIdx);
                // The paragraphs column holds a JSON array and is turned back into a list here.
                List<String> paragraphs = NavigationHelper.toStringList(cursor.getString(paragraphsIdx));
                item.paragraphs = paragraphs;
                boolean sent = cursor.getInt(sentIdx) != 0;
                item.sent = sent;
                list.add(item);
            }
        } finally {
            cursor.close();
            // Releases the pooled query once the cursor is closed.
            sqLiteQuery.b();
        }
        return list;
    }

    @Override
    public void insert(HistItem item) {
        this.database.b();
        // The insert runs inside a transaction. k() marks it successful, and e() ends it,
        // committing only if k() was reached.
        this.database.c();

        try {
            b.w.a.f_2 statement = this.insertionAdapter.a();
            try {
                insertionAdapter.a(statement, item);
                ((FrameworkSQLiteStatement) statement).b.executeInsert();
            } finally {
                // The statement goes back to the adapter even when binding or executing throws.
                insertionAdapter.a(statement);

            }
            this.database.k();
        } finally {
            this.database.e();
        }
    }

    @Override
    public void updateFilePath(long timestamp, String filePath) {
        this.database.b();
        b.w.a.d_2 statement = this.updateFilePathQuery.a();
        // A null path is bound as SQL NULL, which clears the column.
        if (filePath == null) {
            statement.a(1);
        } else {
            statement.a(1, filePath);
        }

        statement.a(2, timestamp);
        this.database.c();

        try {
            ((FrameworkSQLiteStatement) statement).a();
            this.database.k();
        } finally {
            this.database.e();
            // release the shared statement
            if (statement == this.updateFilePathQuery.c_4) {
                this.updateFilePathQuery.a.set(false);
            }
        }

    }

    @Override
    public void updateSent(long timestamp, boolean sent) {
        this.database.b();
        b.w.a.d_2 statement = this.updateSentQuery.a();
        statement.a(1, (long) (sent ? 1 : 0));
        statement.a(2, timestamp);
        this.database.c();

        try {
            ((FrameworkSQLiteStatement) statement).a();
            this.database.k();
        } finally {
            this.database.e();
            // release the shared statement
            if (statement == this.updateSentQuery.c_4) {
                this.updateSentQuery.a.set(false);
            }
        }
    }

}
