package app.data.destinations;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import pl.garbenor.buswakeup.data.AppDatabase_Impl;

/**
 * Creates, drops and checks the destinations table; c throws if the table differs.
 */
public class DestinationSchemaDelegate extends b.q.f_2.a_2 {

    public final AppDatabase_Impl database;

    public DestinationSchemaDelegate(AppDatabase_Impl database, int version) {
        super(version);
        this.database = database;
    }

    /**
     * Both creates use IF NOT EXISTS, and the INSERT OR REPLACE keeps id 42 as the single row, so
     * running this again adds no rows.
     */
    @Override
    public void a(b.s.a.b_2 db) {
        ((b.s.a.a.b_2) db).b
                .execSQL(
                        "CREATE TABLE IF NOT EXISTS `destinations` (`timestamp` INTEGER NOT NULL, `" +
                                "position` TEXT NOT NULL, `" +
                                "radius` REAL NOT NULL, PRIMARY KEY(`timestamp`))"
                );
        ((b.s.a.a.b_2) db).b
                .execSQL(
                        "CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY," +
                                "identity_hash TEXT)"
                );
        ((b.s.a.a.b_2) db).b
                .execSQL(
                        "INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, " +
                                "\"cdc5c742378f127e8e1ddd5c341dcc8d\")"
                );
    }

    /**
     * Drops the whole table, so every stored destination is lost.
     */
    @Override
    public void b(b.s.a.b_2 db) {
        ((b.s.a.a.b_2) db).b
                .execSQL("DROP TABLE IF EXISTS `destinations`");
    }

    @Override
    public void c(b.s.a.b_2 db) {
        // Expected layout, which must match the CREATE TABLE above: timestamp is the only key
        // column (position 1), all three are NOT NULL.
        HashMap _columnsDestinations = new HashMap(3);
        _columnsDestinations.put("timestamp", new b.q.b.a_2.a_3("timestamp", "INTEGER", true, 1));
        _columnsDestinations.put("position", new b.q.b.a_2.a_3("position", "TEXT", true, 0));
        _columnsDestinations.put("radius", new b.q.b.a_2.a_3("radius", "REAL", true, 0));
        HashSet _foreignKeysDestinations = new HashSet(0);
        HashSet _indicesDestinations = new HashSet(0);
        b.q.b.a_2 _infoDestinations = new b.q.b.a_2("destinations", _columnsDestinations,
                _foreignKeysDestinations, _indicesDestinations);

        // Read the schema the database actually has, to compare it with the expected one
        b.s.a.a.b_2 frameworkDb = (b.s.a.a.b_2) db;
        Cursor columnsCursor = frameworkDb.b("PRAGMA table_info(`" + "destinations" + "`)");
        Map<String, b.q.b.a_2.a_3> existingColumns = new HashMap<>();
        try {
            // A missing table gives a cursor without rows, so existingColumns stays empty and the
            // check below fails.
            if (columnsCursor.getColumnCount() > 0) {
                int nameIndex = columnsCursor.getColumnIndex("name");
                int typeIndex = columnsCursor.getColumnIndex("type");
                int notNullIndex = columnsCursor.getColumnIndex("notnull");
                int primaryKeyIndex = columnsCursor.getColumnIndex("pk");
                while (columnsCursor.moveToNext()) {
                    String name = columnsCursor.getString(nameIndex);
                    String type = columnsCursor.getString(typeIndex);
                    boolean notNull = columnsCursor.getInt(notNullIndex) != 0;
                    // pk is the column's place in the primary key, 0 for columns outside it.
                    int primaryKeyPosition = columnsCursor.getInt(primaryKeyIndex);
                    existingColumns.put(name, new b.q.b.a_2.a_3(name, type, notNull, primaryKeyPosition));
                }
            }
        } finally {
            columnsCursor.close();
        }

        Set<b.q.b.a_2.b_2> existingForeignKeys = new HashSet<>();
        // A key over several columns gives one row per column with the same id.
        Cursor foreignKeysCursor = frameworkDb.b("PRAGMA foreign_key_list(`" + "destinations" + "`)");
        try {
            int idIndex = foreignKeysCursor.getColumnIndex("id");
            int seqIndex = foreignKeysCursor.getColumnIndex("seq");
            int tableIndex = foreignKeysCursor.getColumnIndex("table");
            int onDeleteIndex = foreignKeysCursor.getColumnIndex("on_delete");
            int onUpdateIndex = foreignKeysCursor.getColumnIndex("on_update");
            // Reads the column pairs of every key before the loop, which moves the cursor itself.
            List<b.q.b.a_2.c_2> columnMappings = b.q.b.a_2.a(foreignKeysCursor);
            int count = foreignKeysCursor.getCount();
            for (int position = 0; position < count; position++) {
                foreignKeysCursor.moveToPosition(position);
                // Only the first row of each key builds the entry; its columns are collected from
                // the mappings by id.
                if (foreignKeysCursor.getInt(seqIndex) == 0) {
                    int id = foreignKeysCursor.getInt(idIndex);
                    List<String> fromColumns = new ArrayList<>();
                    List<String> toColumns = new ArrayList<>();
                    for (b.q.b.a_2.c_2 mapping : columnMappings) {
                        if (mapping.a == id) {
                            fromColumns.add(mapping.c);
                            toColumns.add(mapping.d);
                        }
                    }
                    existingForeignKeys.add(new b.q.b.a_2.b_2(foreignKeysCursor.getString(tableIndex),
                            foreignKeysCursor.getString(onDeleteIndex), foreignKeysCursor.getString(onUpdateIndex),
                            fromColumns, toColumns));
                }
            }
        } finally {
            foreignKeysCursor.close();
        }

        // Stays null when the index list can't be read completely
        Set<b.q.b.a_2.d_2> existingIndices = null;
        Cursor indicesCursor = frameworkDb.b("PRAGMA index_list(`" + "destinations" + "`)");
        try {
            int nameIndex = indicesCursor.getColumnIndex("name");
            int originIndex = indicesCursor.getColumnIndex("origin");
            int uniqueIndex = indicesCursor.getColumnIndex("unique");
            // Without all three columns existingIndices stays null.
            if (nameIndex != -1 && originIndex != -1 && uniqueIndex != -1) {
                Set<b.q.b.a_2.d_2> indices = new HashSet<>();
                boolean complete = true;
                while (indicesCursor.moveToNext()) {
                    // SQLite marks indexes made by CREATE INDEX with origin "c"; implicit ones for
                    // keys and UNIQUE are skipped.
                    if (!"c".equals(indicesCursor.getString(originIndex))) {
                        continue;
                    }
                    b.q.b.a_2.d_2 index = b.q.b.a_2.a(frameworkDb, indicesCursor.getString(nameIndex),
                            indicesCursor.getInt(uniqueIndex) == 1);
                    // If one index can't be read, the partial set is discarded and existingIndices
                    // stays null.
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

        final b.q.b.a_2 _existingDestinations =
                new b.q.b.a_2("destinations", existingColumns, existingForeignKeys, existingIndices);
        // Any difference in columns, keys or indices stops with both layouts in the message.
        if (!_infoDestinations.equals(_existingDestinations)) {
            throw new IllegalStateException(
                    "Migration didn't properly handle destinations(" +
                            "pl.garbenor.buswakeup.data" +
                            ".Destination).\n" +
                            " Expected:\n" + _infoDestinations + "\n" +
                            " Found:\n" + _existingDestinations);
        }
    }
}
