/*
 * Binds a HistItem to Room's insert statement, serializing the paragraph list to JSON text with
 * Gson so it fits a single TEXT column; the statement text comes from createQuery, and
 * HistItemDao_Impl acquires, binds and releases it for each insert.
 */
package app.history.db;

import app.util.Tasks;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.google.gson.Gson;
import com.google.gson.JsonIOException;
import com.google.gson.JsonNull;

import java.io.IOException;
import java.io.StringWriter;
import java.util.List;

public class HistItemInsertAdapter extends EntityInsertionAdapter<HistItem> {
    public HistItemInsertAdapter(RoomDatabase database) {
        super(database);
    }

    @Override
    public String createQuery() {
        // OR ABORT makes a duplicate timestamp fail the insert instead of replacing the stored
        // row.
        return "INSERT OR ABORT INTO `HistItem` (`file_path`,`title`,`timestamp`,`paragraphs`,`sent`) VALUES (?,?,?,?,?)";
    }

    @Override
    public void bind(SupportSQLiteStatement statement, HistItem item) {
        if (item.filePath != null) {
            statement.bindString(1, item.filePath);
        } else {
            statement.bindNull(1);
        }

        if (item.title != null) {
            statement.bindString(2, item.title);
        } else {
            statement.bindNull(2);
        }

        statement.bindLong(3, item.timestamp);
        List<String> src = item.paragraphs;
        Gson gson = new Gson();
        String paragraphs;
        // paragraphs are stored as a JSON array
        if (src == null) {
            // A null list is written as a JSON null value rather than binding SQL NULL directly.
            JsonNull jsonNull = JsonNull.INSTANCE;
            StringWriter writer = new StringWriter();
            try {
                gson.toJson(jsonNull, gson.newJsonWriter(Tasks.asWriter(writer)));
            } catch (IOException e) {
                throw new JsonIOException(e);
            }
            paragraphs = writer.toString();
        } else {
            // The list's runtime class serves as the type; for example, a list holding "a" and "b"
            // becomes a two-element JSON array of strings.
            Class<?> type = src.getClass();
            StringWriter writer = new StringWriter();
            try {
                gson.toJson(src, type, gson.newJsonWriter(Tasks.asWriter(writer)));
            } catch (IOException e) {
                throw new JsonIOException(e);
            }
            paragraphs = writer.toString();
        }
        if (paragraphs == null) {
            statement.bindNull(4);
        } else {
            statement.bindString(4, paragraphs);
        }

        // sent goes in as 1 or 0.
        statement.bindLong(5, item.sent ? 1 : 0);
    }

}
