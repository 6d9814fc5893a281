package app.data.destinations;

import android.database.Cursor;

import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import pl.garbenor.buswakeup.data.AppDatabase_Impl;

public class DestinationSchemaDelegate extends RoomOpenHelper.Delegate {

    public final AppDatabase_Impl database;

    /**
     * version goes to the base Delegate. database is the instance whose callbacks and tracker the
     * lifecycle hooks use.
     */
    public DestinationSchemaDelegate(AppDatabase_Impl database, int version) {
        super(version);
        this.database = database;
    }

    @Override
    public void createAllTables(SupportSQLiteDatabase db) {
        // timestamp is the primary key, so each timestamp can be stored only once. IF NOT EXISTS
        // lets the statement run against a file that already has the table.
        db
                .execSQL(
                        "CREATE TABLE IF NOT EXISTS `destinations` (`timestamp` INTEGER NOT NULL, `" +
                                "position` TEXT NOT NULL, `" +
                                "radius` REAL NOT NULL, PRIMARY KEY(`timestamp`))"
                );
        db
                .execSQL(
                        "CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY," +
                                "identity_hash TEXT)"
                );
        // The master table keeps a single row under a fixed id. OR REPLACE overwrites that row
        // instead of failing when it already exists.
        db
                .execSQL(
                        "INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, " +
                                "\"cdc5c742378f127e8e1ddd5c341dcc8d\")"
                );
    }

    @Override
    public void dropAllTables(SupportSQLiteDatabase db) {
        // Only destinations is dropped; room_master_table is left in place.
        db
                .execSQL("DROP TABLE IF EXISTS `destinations`");
    }

    @Override
    public void validateMigration(SupportSQLiteDatabase db) {
        HashMap _columnsDestinations = new HashMap(3);
        // The last argument is the column's place in the primary key: 1 for timestamp and 0 for
        // columns outside it. All three columns are NOT NULL.
        _columnsDestinations.put("timestamp", new TableInfo.Column("timestamp", "INTEGER", true, 1));
        _columnsDestinations.put("position", new TableInfo.Column("position", "TEXT", true, 0));
        _columnsDestinations.put("radius", new TableInfo.Column("radius", "REAL", true, 0));
        // No foreign keys or indices are expected, so any found in the database makes the
        // comparison fail.
        HashSet _foreignKeysDestinations = new HashSet(0);
        HashSet _indicesDestinations = new HashSet(0);
        TableInfo _infoDestinations = new TableInfo("destinations", _columnsDestinations,
                _foreignKeysDestinations, _indicesDestinations);

        // Read the schema the database actually has, to compare it with the expected one
        Cursor columnsCursor = db.query("PRAGMA table_info(`" + "destinations" + "`)");
        Map<String, TableInfo.Column> existingColumns = new HashMap<>();
        try {
            // A missing table gives no rows, which leaves existingColumns empty, and an empty map
            // cannot equal the three expected columns.
            if (columnsCursor.getColumnCount() > 0) {
                int nameIndex = columnsCursor.getColumnIndex("name");
                int typeIndex = columnsCursor.getColumnIndex("type");
                int notNullIndex = columnsCursor.getColumnIndex("notnull");
                int primaryKeyIndex = columnsCursor.getColumnIndex("pk");
                while (columnsCursor.moveToNext()) {
                    String name = columnsCursor.getString(nameIndex);
                    String type = columnsCursor.getString(typeIndex);
                    // notnull is 0 or 1. pk is the column's 1-based place in the primary key, or 0
                    // when the column is not part of it, matching the expected entries.
                    boolean notNull = columnsCursor.getInt(notNullIndex) != 0;
                    int primaryKeyPosition = columnsCursor.getInt(primaryKeyIndex);
                    existingColumns.put(name, new TableInfo.Column(name, type, notNull, primaryKeyPosition));
                }
            }
        } finally {
            columnsCursor.close();
        }

        Set<TableInfo.ForeignKey> existingForeignKeys = new HashSet<>();
        Cursor foreignKeysCursor = db.query("PRAGMA foreign_key_list(`" + "destinations" + "`)");
        try {
            int idIndex = foreignKeysCursor.getColumnIndex("id");
            int seqIndex = foreignKeysCursor.getColumnIndex("seq");
            int tableIndex = foreignKeysCursor.getColumnIndex("table");
            int onDeleteIndex = foreignKeysCursor.getColumnIndex("on_delete");
            int onUpdateIndex = foreignKeysCursor.getColumnIndex("on_update");
            // All column pairs are read and sorted first. The loop below then positions the cursor
            // itself with moveToPosition, so where that first pass leaves the cursor does not
            // matter.
            List<ForeignKeyWithSequence> columnMappings = readForeignKeyFieldMappings(foreignKeysCursor);
            int count = foreignKeysCursor.getCount();
            for (int position = 0; position < count; position++) {
                foreignKeysCursor.moveToPosition(position);
                // A key with several columns has one row per column, and only its seq 0 row builds
                // the ForeignKey, collecting the from and to of every pair with the same id. For
                // key id 0 with rows seq 0 and 1, one key is added with two from columns and two
                // to columns, in seq order.
                if (foreignKeysCursor.getInt(seqIndex) == 0) {
                    int id = foreignKeysCursor.getInt(idIndex);
                    List<String> fromColumns = new ArrayList<>();
                    List<String> toColumns = new ArrayList<>();
                    for (ForeignKeyWithSequence mapping : columnMappings) {
                        if (mapping.id == id) {
                            fromColumns.add(mapping.from);
                            toColumns.add(mapping.to);
                        }
                    }
                    existingForeignKeys.add(new TableInfo.ForeignKey(foreignKeysCursor.getString(tableIndex),
                            foreignKeysCursor.getString(onDeleteIndex), foreignKeysCursor.getString(onUpdateIndex),
                            fromColumns, toColumns));
                }
            }
        } finally {
            foreignKeysCursor.close();
        }

        // Stays null when the index list can't be read completely
        Set<TableInfo.Index> existingIndices = null;
        Cursor indicesCursor = db.query("PRAGMA index_list(`" + "destinations" + "`)");
        try {
            int nameIndex = indicesCursor.getColumnIndex("name");
            int originIndex = indicesCursor.getColumnIndex("origin");
            int uniqueIndex = indicesCursor.getColumnIndex("unique");
            if (nameIndex != -1 && originIndex != -1 && uniqueIndex != -1) {
                Set<TableInfo.Index> indices = new HashSet<>();
                boolean complete = true;
                while (indicesCursor.moveToNext()) {
                    // Origin "c" marks an index made by CREATE INDEX. Indices that SQLite creates
                    // for PRIMARY KEY or UNIQUE constraints are skipped.
                    if (!"c".equals(indicesCursor.getString(originIndex))) {
                        continue;
                    }
                    TableInfo.Index index = readIndex(db, indicesCursor.getString(nameIndex),
                            indicesCursor.getInt(uniqueIndex) == 1);
                    // One index whose details cannot be read stops the loop and discards every
                    // index collected so far.
                    if (index == null) {
                        complete = false;
                        break;
                    }
                    indices.add(index);
                }
                if (complete) {
                    existingIndices = indices;
                }
            }
        } finally {
            indicesCursor.close();
        }

        final TableInfo _existingDestinations =
                new TableInfo("destinations", existingColumns, existingForeignKeys, existingIndices);
        // A mismatch throws an IllegalStateException whose message prints both the expected and
        // the found schema.
        if (!_infoDestinations.equals(_existingDestinations)) {
            throw new IllegalStateException(
                    "Migration didn't properly handle destinations(" +
                            "pl.garbenor.buswakeup.data" +
                            ".Destination).\n" +
                            " Expected:\n" + _infoDestinations + "\n" +
                            " Found:\n" + _existingDestinations);
        }
    }

    @Override
    protected void onCreate(SupportSQLiteDatabase db) {
        // When the callback list is non-null, each callback's onCreate receives the new database,
        // in list order.
        if (AppDatabase_Impl.getCallbacks(database) != null) {
            for (int i = 0, size = AppDatabase_Impl.getCallbackList(database).size(); i < size; i++) {
                ((RoomDatabase.Callback) AppDatabase_Impl.getRegisteredCallbacks(database).get(i)).onCreate(db);
            }
        }
    }

    /**
     * Hands the open database to the instance and starts its invalidation tracker.
     */
    @Override
    protected void onOpen(SupportSQLiteDatabase db) {
        // The database is handed over before the invalidation tracker starts and before any onOpen
        // callback runs.
        AppDatabase_Impl.setDatabase(database, db);
        AppDatabase_Impl.initInvalidationTracker(database, db);
        if (AppDatabase_Impl.getDatabaseCallbacks(database) != null) {
            for (int i = 0, size = AppDatabase_Impl.getCurrentCallbacks(database).size(); i < size; i++) {
                ((RoomDatabase.Callback) AppDatabase_Impl.getAddedCallbacks(database).get(i)).onOpen(db);
            }
        }
    }

    /**
     * One row of PRAGMA foreign_key_list: column pair seq of key id.
     */
    private static final class ForeignKeyWithSequence implements Comparable<ForeignKeyWithSequence> {

        final int id;
        final int sequence;
        final String from;
        final String to;

        ForeignKeyWithSequence(int id, int sequence, String from, String to) {
            this.id = id;
            this.sequence = sequence;
            this.from = from;
            this.to = to;
        }

        @Override
        public int compareTo(ForeignKeyWithSequence other) {
            // Orders by key id, then by seq. Rows (1,0), (0,1), (0,0) sort to (0,0), (0,1), (1,0),
            // so each key's columns come out in their order within the key.
            int byId = Integer.compare(id, other.id);
            return byId != 0 ? byId : Integer.compare(sequence, other.sequence);
        }
    }

    /**
     * The column pairs of every foreign key, sorted by key and then by place in the key.
     */
    private static List<ForeignKeyWithSequence> readForeignKeyFieldMappings(Cursor cursor) {
        int idIndex = cursor.getColumnIndex("id");
        int seqIndex = cursor.getColumnIndex("seq");
        int fromIndex = cursor.getColumnIndex("from");
        int toIndex = cursor.getColumnIndex("to");
        List<ForeignKeyWithSequence> result = new ArrayList<>();
        // Walks every row by position, so the cursor ends on the last row, or stays before the
        // first row on an empty result.
        for (int position = 0; position < cursor.getCount(); position++) {
            cursor.moveToPosition(position);
            result.add(new ForeignKeyWithSequence(cursor.getInt(idIndex), cursor.getInt(seqIndex),
                    cursor.getString(fromIndex), cursor.getString(toIndex)));
        }
        Collections.sort(result);
        return result;
    }

    /**
     * The index by name with its key columns in order, or null when PRAGMA index_xinfo lacks a column.
     */
    private static TableInfo.Index readIndex(SupportSQLiteDatabase db, String name, boolean unique) {
        Cursor cursor = db.query("PRAGMA index_xinfo(`" + name + "`)");
        try {
            int seqnoIndex = cursor.getColumnIndex("seqno");
            int cidIndex = cursor.getColumnIndex("cid");
            int nameIndex = cursor.getColumnIndex("name");
            // A missing column makes the index unreadable, and validateMigration treats that as an
            // incomplete index list.
            if (seqnoIndex == -1 || cidIndex == -1 || nameIndex == -1) {
                return null;
            }
            // The TreeMap is keyed on seqno, so the column list follows the order within the index
            // whatever order the rows arrive in.
            TreeMap<Integer, String> columns = new TreeMap<>();
            while (cursor.moveToNext()) {
                // A negative cid is the rowid, which is no key column.
                if (cursor.getInt(cidIndex) >= 0) {
                    columns.put(cursor.getInt(seqnoIndex), cursor.getString(nameIndex));
                }
            }
            return new TableInfo.Index(name, unique, new ArrayList<>(columns.values()));
        } finally {
            cursor.close();
        }
    }
}
