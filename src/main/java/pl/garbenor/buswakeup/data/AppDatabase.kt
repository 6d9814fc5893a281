/*
 * Holds the app's single Room database of destinations and keeps at least one entry in it.
 * getInstance builds the database on first use by loading the generated implementation class by
 * reflection and initialising it with a configuration made here. Then, on every call, it seeds a
 * default destination when getLatest returns null. All of this runs inside a lock on the
 * companion, so concurrent first calls build only one instance, and each call also queries the DAO
 * on the calling thread.
 */
package pl.garbenor.buswakeup.data

import android.app.ActivityManager
import android.content.Context

import androidx.arch.core.executor.ArchTaskExecutor
import androidx.room.DatabaseConfiguration
import androidx.sqlite.db.framework.FrameworkSQLiteOpenHelperFactory

import app.data.destinations.Destination
import app.data.destinations.DestinationDao
import app.tracking.DestinationHolder

import androidx.room.RoomDatabase

import java.util.concurrent.Executor

/**
 * Subclassed by the generated implementation that buildDatabase looks up; getDao is implemented
 * there.
 */
public abstract class AppDatabase : RoomDatabase() {

    public abstract fun getDao() : DestinationDao

    public companion object {

        /**
         * Volatile so a value written inside the lock is visible to every thread.
         */
        @Volatile
        private var INSTANCE: AppDatabase? = null

        @JvmStatic
        fun getInstance(context: Context): AppDatabase {
            synchronized(this) {
                if (INSTANCE == null) {
                    INSTANCE = buildDatabase(context)
                }
                // Checked on every call, not only after building, so an emptied table is seeded
                // again the next time an instance is requested.
                var dao = (INSTANCE as AppDatabase).getDao()
                if (dao.getLatest() == null) {
                    seedDefaults(INSTANCE as AppDatabase)
                }
                return INSTANCE as AppDatabase
            }
        }

        private fun buildDatabase(context: Context): AppDatabase {
            if ("buswakeup-database".trim().length == 0) {
                throw IllegalArgumentException("Cannot build a database with null or empty name. If you are trying to create an in memory database, use Room.inMemoryDatabaseBuilder")
            }
            val journalMode = RoomDatabase.JournalMode.AUTOMATIC
            val migrations = RoomDatabase.MigrationContainer()
            val queryExecutor: Executor = ArchTaskExecutor.getIOThreadExecutor()
            val openHelperFactory = FrameworkSQLiteOpenHelperFactory()
            // The database file name is fixed, and the journal mode is resolved here rather than
            // passed as AUTOMATIC.
            val configuration = DatabaseConfiguration(
                context, "buswakeup-database", openHelperFactory, migrations, null, true,
                resolve(journalMode, context), queryExecutor, false, null
            )
            // Looks up the generated implementation class by name
            val packageName = AppDatabase::class.java.getPackage().name
            val canonicalName = AppDatabase::class.java.canonicalName
            // For pl.garbenor.buswakeup.data.AppDatabase this gives AppDatabase_Impl; dots in a
            // nested name become underscores.
            val implName = (if (!packageName.isEmpty()) canonicalName.substring(packageName.length + 1) else canonicalName)
                .replace('.', '_') + "_Impl"
            val implementation: Any
            try {
                // newInstance needs a public no-argument constructor; each reflective failure is
                // rethrown as a RuntimeException naming the class.
                implementation = Class.forName(if (packageName.isEmpty()) implName else "$packageName.$implName").newInstance()
            } catch (e: ClassNotFoundException) {
                throw RuntimeException("cannot find implementation for " + AppDatabase::class.java.canonicalName + ". " + implName + " does not exist")
            } catch (e: IllegalAccessException) {
                throw RuntimeException("Cannot access the constructor" + AppDatabase::class.java.canonicalName)
            } catch (e: InstantiationException) {
                throw RuntimeException("Failed to create an instance of " + AppDatabase::class.java.canonicalName)
            }
            val database = implementation as RoomDatabase
            // init must run before the instance is used; it hands over the configuration with its
            // open helper factory and query executor.
            database.init(configuration)
            return database as AppDatabase
        }

        // The mode Room gives AUTOMATIC: write-ahead logging, or truncate on a low-RAM device
        private fun resolve(mode: RoomDatabase.JournalMode, context: Context): RoomDatabase.JournalMode {
            // Any explicit mode passes through unchanged; only AUTOMATIC is decided here.
            if (mode != RoomDatabase.JournalMode.AUTOMATIC) {
                return mode
            }
            // A missing ActivityManager falls back to TRUNCATE, the same result as on a low-RAM
            // device.
            val manager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager?
            return if (manager != null && !manager.isLowRamDevice) RoomDatabase.JournalMode.WRITE_AHEAD_LOGGING else RoomDatabase.JournalMode.TRUNCATE
        }

        // Inserts a default destination when none is stored yet
        private fun seedDefaults(database: AppDatabase) {
            // Rechecks emptiness so a direct call cannot add a second default; the entry takes
            // DestinationHolder.getDestination() as its position and a radius of 100.0.
            if (database.getDao().getLatest() == null) {
                var destination = Destination(
                    System.nanoTime(),
                    DestinationHolder.getDestination(),
                    100.0
                )
                database.getDao().insert(
                    destination
                )
            }
        }

    }

}
