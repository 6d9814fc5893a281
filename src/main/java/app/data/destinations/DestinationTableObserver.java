package app.data.destinations;

import androidx.room.InvalidationTracker;

import java.util.Set;

/**
 * Any change to the tables it was built with calls owner.invalidate().
 */
public class DestinationTableObserver extends InvalidationTracker.Observer {
	
	public final LatestDestinationLiveData owner;
	
	@Override
	public void onInvalidated(Set<String> tables) {
		// The set of changed tables is ignored.
		this.owner.invalidate();
	}
	
	public DestinationTableObserver(LatestDestinationLiveData owner, String firstTable, String... rest) {
		super(firstTable, rest);
		this.owner = owner;
	}
}
