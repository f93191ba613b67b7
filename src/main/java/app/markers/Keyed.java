package app.markers;

/**
 * Marker interface for the app's collection types; it declares no members.
 */
public interface Keyed {
}
