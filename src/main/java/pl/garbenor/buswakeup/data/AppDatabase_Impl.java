/*
 * Room database implementation over a single destinations table. createOpenHelper passes a
 * RoomOpenHelper carrying the schema delegate to the configured SQLite helper factory.
 * createInvalidationTracker watches the table for changes. getDao lazily creates one shared
 * DestinationDao. The static helpers expose the base class's database field, callback list and
 * invalidation-tracker setup to outside callers.
 */
package pl.garbenor.buswakeup.data;

import android.content.Context;

import app.data.destinations.DestinationDao;
import app.data.destinations.DestinationDaoImpl;
import app.data.destinations.DestinationSchemaDelegate;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.List;

public final class AppDatabase_Impl extends AppDatabase {
 public volatile DestinationDao destinationDao;
 
 @Override
 public SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
 // The schema is version 1, and the two strings are identity hashes that RoomOpenHelper compares
 // with the one stored in the database file to detect a schema mismatch.
 RoomOpenHelper openHelper = new RoomOpenHelper(configuration, new DestinationSchemaDelegate(this, 1), "cdc5c742378f127e8e1ddd5c341dcc8d", "24c91474becf4c2f20f07148f143168e");
 Context context = configuration.context;
 String custom = configuration.name;
 if (context == null) {
 throw new IllegalArgumentException("Must set a non-null context to create the configuration.");
 } else {
 SupportSQLiteOpenHelper.Configuration helperConfiguration = SupportSQLiteOpenHelper.Configuration.builder(context).name(custom).callback(openHelper).build();
 return configuration.sqliteOpenHelperFactory.create(helperConfiguration);
 }
 }
 
 // Static accessors for the open database and the registered callbacks.
 public static SupportSQLiteDatabase setDatabase(AppDatabase_Impl impl, SupportSQLiteDatabase database) {
 impl.mDatabase = database;
 return database;
 }
 
 public static List getCallbacks(AppDatabase_Impl impl) {
 return impl.mCallbacks;
 }
 
 public static List getCallbackList(AppDatabase_Impl impl) {
 return impl.mCallbacks;
 }
 
 public static void initInvalidationTracker(AppDatabase_Impl impl, SupportSQLiteDatabase database) {
 impl.internalInitInvalidationTracker(database);
 }
 
 public static List getRegisteredCallbacks(AppDatabase_Impl impl) {
 return impl.mCallbacks;
 }
 
 public static List getDatabaseCallbacks(AppDatabase_Impl impl) {
 return impl.mCallbacks;
 }
 
 public static List getCurrentCallbacks(AppDatabase_Impl impl) {
 return impl.mCallbacks;
 }
 
 public static List getAddedCallbacks(AppDatabase_Impl impl) {
 return impl.mCallbacks;
 }
 
 @Override
 public InvalidationTracker createInvalidationTracker() {
 // Only the destinations table is registered, so observers are notified only of changes to it.
 return new InvalidationTracker(this, "destinations");
 }
 
 @Override
 public void clearAllTables() {
 // Empties the table and keeps its layout.
 beginTransaction();
 // The transaction rolls the delete back on failure instead of leaving it partly done, and the
 // finally block always ends the transaction.
 try {
 getOpenHelper().getWritableDatabase().execSQL("DELETE FROM `destinations`");
 setTransactionSuccessful();
 } finally {
 endTransaction();
 }
 }
 
 @Override
 public DestinationDao getDao() {
 // Double-checked locking: the volatile field lets the fast path skip the lock once the DAO
 // exists, and the second check inside the lock stops two threads from each creating one.
 if (this.destinationDao != null) {
 return this.destinationDao;
 } else {
 synchronized (this) {
 if (this.destinationDao == null) {
 this.destinationDao = new DestinationDaoImpl(this);
 }
 return this.destinationDao;
 }
 }
 }
}
