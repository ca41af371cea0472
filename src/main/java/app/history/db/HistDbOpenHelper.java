package app.history.db;

import android.database.Cursor;

import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;

import com.example.digiscribe.hist.HistDB_Impl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class HistDbOpenHelper extends RoomOpenHelper.Delegate {
    /**
     * The version goes to Room's delegate base class; the database reference is kept for the
     * callback lists and the open notification.
     */
    public HistDbOpenHelper(HistDB_Impl database, int version) {
        super(version);
        this.database = database;
    }

    /**
     * Only its callbacks() list and onDatabaseOpened are used here.
     */
    public final HistDB_Impl database;

    @Override
    public void createAllTables(SupportSQLiteDatabase db) {
        // timestamp is the primary key, so each history row is identified by its timestamp and a
        // second insert with the same value violates the key; sent holds 0 or 1 and, like
        // timestamp, is NOT NULL.
        db.execSQL("CREATE TABLE IF NOT EXISTS `HistItem` (`file_path` TEXT, `title` TEXT, `timestamp` INTEGER NOT NULL, `paragraphs` TEXT, `sent` INTEGER NOT NULL, PRIMARY KEY(`timestamp`))");
        db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // Room's master table holds one row whose identity hash Room compares with the compiled
        // schema on later opens; INSERT OR REPLACE keeps a single row with that fixed id even if
        // this runs again.
        db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'f773a89bbecaa75e4b45e3b525f958d6')");
    }

    @Override
    public void dropAllTables(SupportSQLiteDatabase db) {
        // Only HistItem is dropped; room_master_table stays, and the REPLACE in createAllTables
        // overwrites its row when the tables are rebuilt.
        db.execSQL("DROP TABLE IF EXISTS `HistItem`");
        List<RoomDatabase.Callback> callbacks = this.database.callbacks();
        // The null check covers a database that returns no callback list; each callback is told
        // the data was wiped by a destructive migration.
        if (callbacks != null) {
            for (int i = 0, size = callbacks.size(); i < size; ++i) {
                callbacks.get(i).onDestructiveMigration(db);
            }
        }

    }

    @Override
    public void onCreate(SupportSQLiteDatabase db) {
        // Runs after createAllTables on a brand-new file, so callbacks see the table already
        // present.
        List<RoomDatabase.Callback> callbacks = this.database.callbacks();
        if (callbacks != null) {
            for (int i = 0, size = callbacks.size(); i < size; ++i) {
                callbacks.get(i).onCreate(db);
            }
        }
    }

    @Override
    public void onOpen(SupportSQLiteDatabase db) {
        // Room's generated onOpen: remember the database, start invalidation tracking, tell the callbacks.
        this.database.onDatabaseOpened(db);
    }

    @Override
    public void onPostMigrate(SupportSQLiteDatabase db) {

    }

    @Override
    public void onPreMigrate(SupportSQLiteDatabase db) {
            // Trigger names are collected first and dropped in a second pass, so no DROP runs
            // while the sqlite_master cursor is still open.
            List<String> triggers = new ArrayList<>();
            Cursor cursor = db.query("SELECT name FROM sqlite_master WHERE type = 'trigger'");
            try {
                while(cursor.moveToNext()) {
                    triggers.add(cursor.getString(0));
                }
            } finally {
                cursor.close();
            }

            Iterator<String> iterator = triggers.iterator();

            while(iterator.hasNext()) {
                String trigger = iterator.next();
                // Only triggers carrying Room's FTS content-sync prefix are dropped; any other
                // trigger in the file is left alone.
                if (trigger.startsWith("room_fts_content_sync_")) {
                    db.execSQL("DROP TRIGGER IF EXISTS " + trigger);
                }
            }

        }

    @Override
    public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase db) {
        // The expected definition mirrors the CREATE statement in createAllTables: timestamp is
        // primary-key position 1 and NOT NULL, sent is NOT NULL, the three text columns are
        // nullable, with no defaults, no foreign keys and no indices. Changing one side without
        // the other makes validation fail.
        HashMap<String, TableInfo.Column> expectedColumns = new HashMap<>(5);
        expectedColumns.put("file_path", new TableInfo.Column("file_path", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        expectedColumns.put("title", new TableInfo.Column("title", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        expectedColumns.put("timestamp", new TableInfo.Column("timestamp", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        expectedColumns.put("paragraphs", new TableInfo.Column("paragraphs", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        expectedColumns.put("sent", new TableInfo.Column("sent", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        HashSet<TableInfo.ForeignKey> expectedForeignKeys = new HashSet<>(0);
        HashSet<TableInfo.Index> expectedIndices = new HashSet<>(0);
        TableInfo expectedTableInfo = new TableInfo("HistItem", expectedColumns, expectedForeignKeys, expectedIndices);

        // table_info returns one row per column with its name, declared type, notnull flag, pk
        // position (0 when not part of the key) and default value.
        String query = "PRAGMA table_info(`" + "HistItem" + "`)";
        Cursor columnsCursor = db.query(query);
        Map<String, TableInfo.Column> foundColumns = new HashMap<>();

        try {
            if (columnsCursor.getColumnCount() > 0) {
                int columnNameIndex = columnsCursor.getColumnIndex("name");
                int columnTypeIndex = columnsCursor.getColumnIndex("type");
                int columnNotNullIndex = columnsCursor.getColumnIndex("notnull");
                int columnPkIndex = columnsCursor.getColumnIndex("pk");
                int columnDefaultIndex = columnsCursor.getColumnIndex("dflt_value");

                while(columnsCursor.moveToNext()) {
                    String name = columnsCursor.getString(columnNameIndex);
                    String type = columnsCursor.getString(columnTypeIndex);
                    boolean notNull = columnsCursor.getInt(columnNotNullIndex) != 0;
                    int primaryKeyPosition = columnsCursor.getInt(columnPkIndex);
                    String defaultValue = columnsCursor.getString(columnDefaultIndex);
                    TableInfo.Column column = new TableInfo.Column(name, type, notNull, primaryKeyPosition, defaultValue, TableInfo.CREATED_FROM_DATABASE);
                    // Keyed by name, so the order of columns in the file does not affect the
                    // comparison.
                    foundColumns.put(name, column);
                }
            }
        } finally {
            columnsCursor.close();
        }

        Set<TableInfo.ForeignKey> foreignKeys = new HashSet<>();
        // foreign_key_list yields one row per column of each key; rows sharing an id belong to the
        // same key, and seq numbers the columns within it.
        String foreignKeysSql = "PRAGMA foreign_key_list(`" + "HistItem" + "`)";
        Cursor cursor = db.query(foreignKeysSql);

        try {
            int idColumnIndex = cursor.getColumnIndex("id");
            int seqColumnIndex = cursor.getColumnIndex("seq");
            int tableColumnIndex = cursor.getColumnIndex("table");
            int onDeleteColumnIndex = cursor.getColumnIndex("on_delete");
            int onUpdateColumnIndex = cursor.getColumnIndex("on_update");
            List<SchemaReader.ForeignKeyWithSequence> fkColumns = SchemaReader.readForeignKeyFieldMappings(cursor);
            for (int i = 0, count = cursor.getCount(); i < count; ++i) {
                cursor.moveToPosition(i);
                // Only the seq 0 row of each key creates a ForeignKey, so a two-column key (seq 0
                // and 1) produces one entry whose column pairs come from the SchemaReader mappings
                // with the same id.
                if (cursor.getInt(seqColumnIndex) == 0) {
                    int id = cursor.getInt(idColumnIndex);
                    List<String> columnNames = new ArrayList<>();
                    List<String> referenceColumnNames = new ArrayList<>();
                    Iterator<SchemaReader.ForeignKeyWithSequence> fkIterator = fkColumns.iterator();

                    while(fkIterator.hasNext()) {
                        SchemaReader.ForeignKeyWithSequence fkColumn = fkIterator.next();
                        if (fkColumn.id == id) {
                            columnNames.add(fkColumn.from);
                            referenceColumnNames.add(fkColumn.to);
                        }
                    }

                    foreignKeys.add(new TableInfo.ForeignKey(cursor.getString(tableColumnIndex), cursor.getString(onDeleteColumnIndex), cursor.getString(onUpdateColumnIndex), columnNames, referenceColumnNames));
                }
            }
        } finally {
            cursor.close();
        }

        String indexListSql = "PRAGMA index_list(`" + "HistItem" + "`)";
        Cursor indexCursor = db.query(indexListSql);

        // stays null when the index list cannot be read completely
        HashSet<TableInfo.Index> foundIndices;
        indexScan: {
            try {
                int nameColumnIndex = indexCursor.getColumnIndex("name");
                int originColumnIndex = indexCursor.getColumnIndex("origin");
                int uniqueColumnIndex = indexCursor.getColumnIndex("unique");
                if (nameColumnIndex != -1 && originColumnIndex != -1 && uniqueColumnIndex != -1) {
                    HashSet<TableInfo.Index> indices = new HashSet<>();

                    while(true) {
                        if (!indexCursor.moveToNext()) {
                            foundIndices = indices;
                            break indexScan;
                        }

                        // Origin "c" marks indices made by CREATE INDEX; those SQLite creates for
                        // UNIQUE or PRIMARY KEY constraints (origins "u" and "pk") are not
                        // collected.
                        if ("c".equals(indexCursor.getString(originColumnIndex))) {
                            TableInfo.Index index = SchemaReader.readIndex(db, indexCursor.getString(nameColumnIndex), indexCursor.getInt(uniqueColumnIndex) == 1);
                            if (index == null) {
                                break;
                            }

                            indices.add(index);
                        }
                    }
                }
            } finally {
                indexCursor.close();
            }

            foundIndices = null;
        }

        TableInfo foundTableInfo = new TableInfo("HistItem", foundColumns, foreignKeys, foundIndices);
        // For example, a file whose sent column allows NULL gives an invalid result whose message
        // prints both definitions, while a match returns a valid result with no message.
        return !expectedTableInfo.equals(foundTableInfo) ? new RoomOpenHelper.ValidationResult(false, "HistItem(com.example.digiscribe.hist.HistItem).\n Expected:\n" + expectedTableInfo + "\n Found:\n" + foundTableInfo) : new RoomOpenHelper.ValidationResult(true, null);
    }
}
