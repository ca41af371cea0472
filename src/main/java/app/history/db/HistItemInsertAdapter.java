package app.history.db;

import app.util.Tasks;

import b.u.EntityInsertionAdapter;
import b.u.RoomDatabase;

import c.f.e.Gson;
import c.f.e.JsonIOException;
import c.f.e.JsonNull;

import java.io.IOException;
import java.io.StringWriter;
import java.util.List;

public class HistItemInsertAdapter extends EntityInsertionAdapter<HistItem> {
    public HistItemInsertAdapter(HistItemDao_Impl histItemDao_Impl, RoomDatabase database) {
        super(database);
    }

    @Override
    public String c() {
        // ABORT means a second insert with the same timestamp throws instead of replacing the row.
        return "INSERT OR ABORT INTO `HistItem` (`file_path`,`title`,`timestamp`,`paragraphs`,`sent`) VALUES (?,?,?,?,?)";
    }

    @Override
    public void a(b.w.a.f_2 statement, Object o) {
        HistItem item = (HistItem) o;
        if (item.filePath != null) {
            statement.a(1, item.filePath);
        } else {
            statement.a(1);
        }

        if (item.title != null) {
            statement.a(2, item.title);
        } else {
            statement.a(2);
        }

        statement.a(3, item.timestamp);
        List<String> src = item.paragraphs;
        Gson gson = new Gson();
        String paragraphs;
        // paragraphs are stored as a JSON array
        if (src == null) {
            // A null list is still written as the JSON null literal, not as SQL NULL.
            JsonNull jsonNull = JsonNull.a;
            StringWriter writer = new StringWriter();
            try {
                gson.a(jsonNull, gson.a(Tasks.asWriter(writer)));
            } catch (IOException e) {
                throw new JsonIOException(e);
            }
            paragraphs = writer.toString();
        } else {
            Class type = src.getClass();
            StringWriter writer = new StringWriter();
            try {
                gson.a(src, type, gson.a(Tasks.asWriter(writer)));
            } catch (IOException e) {
                throw new JsonIOException(e);
            }
            paragraphs = writer.toString();
        }
        if (paragraphs == null) {
            statement.a(4);
        } else {
            statement.a(4, paragraphs);
        }

        // SQLite has no boolean type, so sent is stored as 1 or 0.
        statement.a(5, (long) (item.sent ? 1 : 0));
    }

}
