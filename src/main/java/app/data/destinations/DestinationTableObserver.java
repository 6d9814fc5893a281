package app.data.destinations;

import java.util.Set;

/**
 * Any change to the tables it was built with calls owner.b().
 */
public class DestinationTableObserver extends b.q.d_2.b_2 {
	
	public final LatestDestinationLiveData owner;
	
	@Override
	public void a(Set<String> tables) {
		// The set of changed tables is ignored.
		this.owner.b();
	}
	
	public DestinationTableObserver(LatestDestinationLiveData owner, String firstTable, String... rest) {
		super(firstTable, rest);
		this.owner = owner;
	}
}
