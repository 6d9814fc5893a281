/*
 * Checks AppDatabase under Robolectric. App start makes the notification channel and a single
 * seeded destination. The DAO's latest row is the one with the newest timestamp, and it is pushed
 * to observers. The generated schema delegate accepts the table as built, but rejects it with an
 * extra index, after a drop, or with a foreign key. Room's disk work runs in place so that queries
 * finish before assertions. Singletons are cleared after each test because Robolectric gives each
 * test a new application.
 */
package pl.garbenor.buswakeup

import android.app.NotificationManager
import app.data.destinations.Destination
import app.data.destinations.DestinationSchemaDelegate
import com.google.android.gms.maps.model.LatLng
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import pl.garbenor.buswakeup.data.AppDatabase
import pl.garbenor.buswakeup.data.AppDatabase_Impl

@RunWith(RobolectricTestRunner::class)
class DatabaseTest {

    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() = runDiskWorkInPlace()

    @After
    fun tearDown() = forgetSingletons()

    /**
     * COUNT(*) always yields one row, so moving to the first row and reading column 0 gives the
     * count. use closes the cursor.
     */
    private fun rows(database: AppDatabase) =
        database.query("SELECT COUNT(*) FROM destinations", null).use { it.moveToFirst(); it.getInt(0) }

    @Test
    fun appStartMakesTheChannelAndSeedsOneDestination() {
        // The channel exists before this test opens the database, so app startup must have created
        // it.
        assertNotNull(app.getSystemService(NotificationManager::class.java).getNotificationChannel("locationServiceChannel"))
        val database = AppDatabase.getInstance(app)
        val seed = database.getDao().getLatest()
        // The timestamp is read back from the row because it is set at creation; only the position
        // and the 100.0 radius are fixed.
        assertEquals(Destination(seed.timestamp, LatLng(50.097455, 18.550442), 100.0), seed)
        assertSame(database, AppDatabase.getInstance(app))
        assertEquals(1, rows(database))
    }

    @Test
    fun latestIsTheNewestTimestampAndIsObserved() {
        val dao = AppDatabase.getInstance(app).getDao()
        val seed = dao.getLatest()
        val seen = mutableListOf<Destination?>()
        val latest = dao.observeLatest() // held: Room watches the table only through a weak reference
        latest.observeForever { seen.add(it) }
        // Room delivers values by posting to the main looper, so idle lets the seed arrive first.
        idle()
        val newer = Destination(seed.timestamp + 20, LatLng(52.2, 21.1), 60.0)
        dao.insert(newer)
        idle()
        // This row is older than newer, so the latest stays newer. The table still changed, so
        // Room queries again and delivers newer a second time, which is why seen lists newer
        // twice.
        dao.insert(Destination(seed.timestamp + 10, LatLng(52.1, 21.0), 50.0))
        idle()
        assertEquals(newer, dao.getLatest())
        assertEquals(listOf(seed, newer, newer), seen)
        assertEquals(newer, latest.value)
    }

    @Test
    fun schemaCheckPassesOnItsOwnTableOnly() {
        val database = AppDatabase.getInstance(app) as AppDatabase_Impl
        val delegate = DestinationSchemaDelegate(database, 1)
        val db = database.openHelper.writableDatabase
        // The table exactly as Room created it passes.
        delegate.validateMigration(db)

        // An index the schema doesn't declare makes the found table differ from the expected one.
        // The message lists what was found.
        db.execSQL("CREATE INDEX by_radius ON destinations (radius, position)")
        val withIndex = assertThrows(IllegalStateException::class.java) { delegate.validateMigration(db) }
        assertTrue(withIndex.message, withIndex.message!!.contains("Found:") && withIndex.message!!.contains("columns=[radius, position]"))

        delegate.dropAllTables(db)
        // After the drop, sqlite_master has no row for destinations, and validation fails.
        assertEquals(0, db.query("SELECT * FROM sqlite_master WHERE name = 'destinations'").use { it.count })
        assertThrows(IllegalStateException::class.java) { delegate.validateMigration(db) }

        db.execSQL("CREATE TABLE destinations (timestamp INTEGER NOT NULL, position TEXT NOT NULL, radius REAL NOT NULL, " +
                "PRIMARY KEY(timestamp), FOREIGN KEY(radius, position) REFERENCES places(size, name))")
        // Same columns and primary key, plus a foreign key. The message names the table and gives
        // the key's column pairs.
        val withKey = assertThrows(IllegalStateException::class.java) { delegate.validateMigration(db) }
        assertTrue(withKey.message, withKey.message!!.startsWith("Migration didn't properly handle destinations"))
        assertTrue(withKey.message, withKey.message!!.contains("columnNames=[radius, position], referenceColumnNames=[size, name]"))
    }
}
