/*
 * Binds a Destination to an INSERT OR ABORT on destinations, turning its position into text with
 * the DAO's converter. The three placeholders are bound in column order: timestamp, position,
 * radius.
 */
package app.data.destinations;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

public class DestinationInsertionAdapter extends EntityInsertionAdapter<Destination> {
	
	public final DestinationDaoImpl dao;
	
	public DestinationInsertionAdapter(DestinationDaoImpl dao, RoomDatabase __db) {
		super(__db);
		this.dao = dao;
	}
	
	@Override
	public String createQuery() {
		return "INSERT OR ABORT INTO `destinations` (`timestamp`,`position`,`radius`) VALUES (?,?,?)";
	}
	
	@Override
	public void bind(SupportSQLiteStatement stmt, Destination value) {
		stmt.bindLong(1, value.timestamp);
		stmt.bindString(2, DestinationDaoImpl.getConverter(this.dao).latLngToString(value.position));
		stmt.bindDouble(3, value.radius);
	}
}
