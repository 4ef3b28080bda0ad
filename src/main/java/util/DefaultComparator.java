package util;

/**
 * Adds no behaviour of its own; all comparison logic comes from NullSafeComparator.
 */
class DefaultComparator extends NullSafeComparator {
    public DefaultComparator() {}
}
