package app.collections;

/**
 * Adds only a public no-arg constructor over CollectionSupport.
 */
public abstract class CollectionBase extends CollectionSupport {
	public CollectionBase() {
	}
}
