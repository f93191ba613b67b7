/*
 * Routes the final size through the abstract computeSize, so subclasses report their count only
 * there.
 */
package app.collections;

import java.util.AbstractSet;
import java.util.Set;

import app.markers.Keyed;

public abstract class SizedSet extends AbstractSet implements Set, Keyed {
	@Override
	public final int size() {
		return computeSize();
	}

	public abstract int computeSize();

	protected SizedSet() {
		super();
	}
}
