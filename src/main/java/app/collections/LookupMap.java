/*
 * Map contract with one extra lookup method taking and returning Object.
 */
package app.collections;

import java.util.Map;

import app.markers.Keyed;

interface LookupMap extends Map, Keyed {
	
	Object lookup(Object obj);
}
