/*
 * Marker argument that EmptyValue uses to reach its private constructor; it holds no state.
 */
package app.games.internal;

public final class SyntheticConstructorTag {
	SyntheticConstructorTag(SyntheticMarker syntheticMarker) {
	}
}
