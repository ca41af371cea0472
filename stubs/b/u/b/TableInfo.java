// Adapter (not a stand-in): Room 2.2.5's androidx.room.util.TableInfo under its obfuscated name b.u.b.TableInfo.
// It adds the two readers and the foreign-key row class that Room keeps private, so that
// app.history.db.HistDbOpenHelper can read the found schema itself, as its first commit does.
package b.u.b;

import android.database.Cursor;

import androidx.sqlite.db.SupportSQLiteDatabase;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public class TableInfo extends androidx.room.util.TableInfo {

    public TableInfo(String name, Map<String, Column> columns, Set<ForeignKey> foreignKeys, Set<Index> indices) {
        super(name, columns, foreignKeys, indices);
    }

    /** One row of PRAGMA foreign_key_list: a column pair of a foreign key, sorted by key id, then sequence. */
    public static class ForeignKeyWithSequence implements Comparable<ForeignKeyWithSequence> {
        public final int a;
        public final int b;
        public final String c;
        public final String d;

        public ForeignKeyWithSequence(int id, int sequence, String from, String to) {
            this.a = id;
            this.b = sequence;
            this.c = from;
            this.d = to;
        }

        @Override
        public int compareTo(ForeignKeyWithSequence other) {
            int byId = a - other.a;
            return byId != 0 ? byId : b - other.b;
        }
    }

    /** Reads every row of a PRAGMA foreign_key_list cursor into a sorted list of column pairs. */
    public static List<ForeignKeyWithSequence> a(Cursor cursor) {
        int idIndex = cursor.getColumnIndex("id");
        int seqIndex = cursor.getColumnIndex("seq");
        int fromIndex = cursor.getColumnIndex("from");
        int toIndex = cursor.getColumnIndex("to");
        List<ForeignKeyWithSequence> result = new ArrayList<>();
        for (int i = 0, count = cursor.getCount(); i < count; i++) {
            cursor.moveToPosition(i);
            result.add(new ForeignKeyWithSequence(cursor.getInt(idIndex), cursor.getInt(seqIndex),
                    cursor.getString(fromIndex), cursor.getString(toIndex)));
        }
        Collections.sort(result);
        return result;
    }

    /** Reads an index's key columns in order (PRAGMA index_xinfo); null if the pragma lacks the expected columns. */
    public static Index a(SupportSQLiteDatabase db, String name, boolean unique) {
        Cursor cursor = db.query("PRAGMA index_xinfo(`" + name + "`)");
        try {
            int seqnoIndex = cursor.getColumnIndex("seqno");
            int cidIndex = cursor.getColumnIndex("cid");
            int nameIndex = cursor.getColumnIndex("name");
            if (seqnoIndex == -1 || cidIndex == -1 || nameIndex == -1) {
                return null;
            }
            TreeMap<Integer, String> columnsBySeqno = new TreeMap<>();
            while (cursor.moveToNext()) {
                // index_xinfo also lists the rowid (cid -1), which is no key column
                if (cursor.getInt(cidIndex) < 0) {
                    continue;
                }
                columnsBySeqno.put(cursor.getInt(seqnoIndex), cursor.getString(nameIndex));
            }
            return new Index(name, unique, new ArrayList<>(columnsBySeqno.values()));
        } finally {
            cursor.close();
        }
    }
}
