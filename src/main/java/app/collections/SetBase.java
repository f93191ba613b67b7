package app.collections;

/**
 * Adds only a public no-arg constructor over SizedSet.
 */
public abstract class SetBase extends SizedSet {

	public SetBase() {
	}

}
