package app.games.internal;

/**
 * The tag type of SyntheticConstructorTag's constructor; it has no instances.
 */
final class SyntheticMarker {
    /**
     * Only the type matters. The private constructor keeps any instance from being made.
     */
    private SyntheticMarker() {
    }
}
