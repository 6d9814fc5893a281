package app.data.destinations;

/**
 * Declares no methods; DestinationDaoImpl defines its queries itself.
 */
public interface DestinationDao {
}
