package app.collections;

/**
 * Adds only a public no-arg constructor over SizedCollection.
 */
public abstract class CollectionBase extends SizedCollection {
	public CollectionBase() {
	}
}
