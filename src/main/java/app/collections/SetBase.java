package app.collections;

/**
 * Adds only a public no-arg constructor over SetSupport.
 */
public abstract class SetBase extends SetSupport {

	public SetBase() {
	}

}
