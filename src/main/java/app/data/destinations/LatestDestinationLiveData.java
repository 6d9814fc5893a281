/*
 * Computes the newest destination row, or null when the table is empty, for a live-data wrapper
 * whose compute runs on the executor given at construction. On the first compute it registers a
 * table observer for destinations. That observer's invalidation calls invalidate(), which
 * schedules another compute with the same query.
 */
package app.data.destinations;

import android.database.Cursor;

import androidx.lifecycle.ComputableLiveData;
import androidx.room.InvalidationTracker;
import androidx.room.RoomSQLiteQuery;

import com.google.android.gms.maps.model.LatLng;

import java.util.concurrent.Executor;

public class LatestDestinationLiveData extends ComputableLiveData {
	
	public final DestinationDaoImpl dao;
	
	public final RoomSQLiteQuery query;
	
	public InvalidationTracker.Observer observer;
	
	@Override
	public Object compute() {
		// The tracker holds the observer weakly, so this field keeps it alive for as long as this
		// object lives.
		if (this.observer == null) {
			this.observer = new DestinationTableObserver(
					this, "destinations");
			DestinationDaoImpl.getDatabase(this.dao).getInvalidationTracker().addWeakObserver(this.observer);
		}
		
		// The same query object is reused on every run, so it is not released after each
		// read.
		Cursor cursor = DestinationDaoImpl.getDatabase(this.dao).query(this.query);
		try {
			int _cursorIndexOfTimestamp = cursor.getColumnIndexOrThrow("timestamp");
			int _cursorIndexOfPosition = cursor.getColumnIndexOrThrow("position");
			int _cursorIndexOfRadius = cursor.getColumnIndexOrThrow("radius");
			Destination destination;
			// Maps the row the same way as DestinationDaoImpl.getLatest, using the DAO's shared
			// converter.
			if (cursor.moveToFirst()) {
				long _tmpTimestamp = cursor.getLong(_cursorIndexOfTimestamp);
				String positionString = cursor.getString(_cursorIndexOfPosition);
				LatLngConverter converter = DestinationDaoImpl.getConverter(this.dao);
				LatLng _tmpPosition = converter.stringToLatLng(positionString);
				double _tmpRadius = cursor.getDouble(_cursorIndexOfRadius);
				destination = new Destination(_tmpTimestamp, _tmpPosition, _tmpRadius);
			} else {
				destination = null;
			}
			
			Destination _result = destination;
			return _result;
		} finally {
			cursor.close();
		}
	}
	
	public LatestDestinationLiveData(DestinationDaoImpl dao, Executor executor, RoomSQLiteQuery query) {
		super(executor);
		this.dao = dao;
		this.query = query;
	}
	
	/**
	 * The query is released only here, once the object is finalized.
	 */
	@Override
	public void finalize() {
		this.query.release();
	}
}
