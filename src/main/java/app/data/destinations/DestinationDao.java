package app.data.destinations;

import androidx.lifecycle.LiveData;

/**
 * Declares the queries that DestinationDaoImpl defines.
 */
public interface DestinationDao {

    void insert(Destination destination);

    Destination getLatest();

    LiveData<Destination> observeLatest();
}
