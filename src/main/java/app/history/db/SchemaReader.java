// The two schema readers and the foreign-key row class that Room's TableInfo keeps private, so that
// HistDbOpenHelper can read the found schema itself.
package app.history.db;

import android.database.Cursor;

import androidx.room.util.TableInfo.Index;
import androidx.sqlite.db.SupportSQLiteDatabase;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.TreeMap;

public class SchemaReader {

    /** One row of PRAGMA foreign_key_list: a column pair of a foreign key, sorted by key id, then sequence. */
    public static class ForeignKeyWithSequence implements Comparable<ForeignKeyWithSequence> {
        public final int id;
        public final int sequence;
        public final String from;
        public final String to;

        public ForeignKeyWithSequence(int id, int sequence, String from, String to) {
            this.id = id;
            this.sequence = sequence;
            this.from = from;
            this.to = to;
        }

        @Override
        public int compareTo(ForeignKeyWithSequence other) {
            // Key id decides first, then sequence within one key, so (1,0) sorts before (1,1) and
            // (1,1) before (2,0).
            int byId = id - other.id;
            return byId != 0 ? byId : sequence - other.sequence;
        }
    }

    /** Reads every row of a PRAGMA foreign_key_list cursor into a sorted list of column pairs. */
    public static List<ForeignKeyWithSequence> readForeignKeyFieldMappings(Cursor cursor) {
        int idIndex = cursor.getColumnIndex("id");
        int seqIndex = cursor.getColumnIndex("seq");
        int fromIndex = cursor.getColumnIndex("from");
        int toIndex = cursor.getColumnIndex("to");
        List<ForeignKeyWithSequence> result = new ArrayList<>();
        // Rows are read by absolute position from 0, so the cursor's current position before the
        // call does not matter.
        for (int i = 0, count = cursor.getCount(); i < count; i++) {
            cursor.moveToPosition(i);
            result.add(new ForeignKeyWithSequence(cursor.getInt(idIndex), cursor.getInt(seqIndex),
                    cursor.getString(fromIndex), cursor.getString(toIndex)));
        }
        // Sorting keeps each key's column pairs together and in sequence order, whatever order the
        // cursor gave them in.
        Collections.sort(result);
        return result;
    }

    /** Reads an index's key columns in order (PRAGMA index_xinfo); null if the pragma lacks the expected columns. */
    public static Index readIndex(SupportSQLiteDatabase db, String name, boolean unique) {
        Cursor cursor = db.query("PRAGMA index_xinfo(`" + name + "`)");
        try {
            int seqnoIndex = cursor.getColumnIndex("seqno");
            int cidIndex = cursor.getColumnIndex("cid");
            int nameIndex = cursor.getColumnIndex("name");
            // Any missing column gives null, so no Index is built from the wrong columns.
            if (seqnoIndex == -1 || cidIndex == -1 || nameIndex == -1) {
                return null;
            }
            // The TreeMap orders key columns by seqno, so the list comes out in index order even
            // if rows arrive in another order.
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
            // Closing in finally also covers the early null return.
            cursor.close();
        }
    }
}
