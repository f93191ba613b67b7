/*
 * Routes size through the abstract computeSize; size is final, so subclasses supply the count only
 * through computeSize.
 */
package app.collections;

import java.util.AbstractCollection;
import java.util.Collection;

import app.markers.Keyed;

public abstract class SizedCollection extends AbstractCollection implements
		Collection, Keyed {
	@Override
	public final int size() {
		return computeSize();
	}

	public abstract int computeSize();

	protected SizedCollection() {
		super();
	}
}
