/*
 * Routes size and remove by index through the abstract computeSize and removeAt; both are final,
 * so subclasses override only those hooks.
 */
package app.collections;

import java.util.AbstractList;
import java.util.List;

import app.markers.Keyed;

public abstract class SizedList extends AbstractList implements List, Keyed {
	@Override
	public final Object remove(int idx) {
		return removeAt(idx);
	}

	@Override
	public final int size() {
		return computeSize();
	}

	public abstract int computeSize();

	public abstract Object removeAt(int idx);

	protected SizedList() {
		super();
	}
}
