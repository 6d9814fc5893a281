/*
 * Reads and writes rows of the destinations table through Room. insert goes through the insertion
 * adapter inside a transaction. getLatest runs the newest-row query once, and observeLatest hands
 * the same query to a LatestDestinationLiveData that reruns it whenever the table changes. The one
 * LatLngConverter here reaches the adapter and the live data through the static accessors, so a
 * position is written and read back in the same text format.
 */
package app.data.destinations;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;

import com.google.android.gms.maps.model.LatLng;

public final class DestinationDaoImpl implements DestinationDao {
	
	public final RoomDatabase database;
	
	public final EntityInsertionAdapter insertionAdapter;
	
	public final LatLngConverter converter = new LatLngConverter();
	
	public LiveData<Destination> observeLatest() {
		// The statement is not released in this method, because the live data reruns it on each
		// invalidation and releases it only when finalized.
		final RoomSQLiteQuery _statement =
				RoomSQLiteQuery.acquire("SELECT * FROM destinations " +
						"WHERE timestamp = " +
						"(SELECT MAX(timestamp) FROM destinations)", 0);
		// Only its getLiveData() is returned; the wrapper object itself is not kept.
		return (new LatestDestinationLiveData(this,
				this.database.getQueryExecutor(), _statement
		)).getLiveData();
	}
	
	public DestinationDaoImpl(RoomDatabase database) {
		this.database = database;
		// The adapter gets this DAO so that its bind step can reach the shared converter.
		this.insertionAdapter = new DestinationInsertionAdapter(this, database);
	}
	
	public static LatLngConverter getConverter(DestinationDaoImpl $this) {
		return $this.converter;
	}
	
	public static RoomDatabase getDatabase(DestinationDaoImpl $this) {
		return $this.database;
	}
	
	/**
	 * setTransactionSuccessful() runs only if the insertion adapter returns without throwing; endTransaction()
	 * runs either way.
	 */
	public void insert(Destination destination) {
		this.database.beginTransaction();
		try {
			// A row with an existing timestamp makes the INSERT OR ABORT fail. The exception skips
			// setTransactionSuccessful, so the transaction is rolled back.
			this.insertionAdapter.insert(destination);
			this.database.setTransactionSuccessful();
		} finally {
			this.database.endTransaction();
		}
		
	}
	
	/**
	 * Same query as observeLatest, read once: null when the table is empty, and the statement is
	 * released after this single use.
	 */
	public Destination getLatest() {
		// timestamp is the primary key, so at most one row matches MAX(timestamp). On an empty
		// table MAX is NULL, the comparison matches nothing and the cursor has no rows.
		final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM destinations WHERE timestamp = (SELECT MAX(timestamp)" +
				" FROM destinations)", 0);
		final Cursor _cursor = this.database.query(_statement);
		try {
			final int _cursorIndexOfTimestamp = _cursor.getColumnIndexOrThrow("timestamp");
			final int _cursorIndexOfPosition = _cursor.getColumnIndexOrThrow("position");
			final int _cursorIndexOfRadius = _cursor.getColumnIndexOrThrow("radius");
			final Destination _result;
			if (_cursor.moveToFirst()) {
				final long _tmpTimestamp;
				_tmpTimestamp = _cursor.getLong(_cursorIndexOfTimestamp);
				final String positionString;
				positionString = _cursor.getString(_cursorIndexOfPosition);
				LatLngConverter latLngConverter = this.converter;
				LatLng _tmpPosition;
				_tmpPosition = latLngConverter.stringToLatLng(positionString);
				final double _tmpRadius;
				_tmpRadius = _cursor.getDouble(_cursorIndexOfRadius);
				_result = new Destination(_tmpTimestamp, _tmpPosition, _tmpRadius);
			} else {
				_result = null;
			}
			return _result;
		} finally {
			_cursor.close();
			_statement.release();
		}
	}
}
