package app.data.destinations;

/**
 * Keeps the DAO that built it; __db goes to the superclass.
 */
public class DestinationInsertionAdapter extends b.q.b_2<Destination> {
	
	public final DestinationDaoImpl dao;
	
	public DestinationInsertionAdapter(DestinationDaoImpl dao, b.q.e_2 __db) {
		super(__db);
		this.dao = dao;
	}
}
