package util;

/**
 * Adds no behaviour of its own; all comparison logic comes from BaseComparator.
 */
class DefaultComparator extends BaseComparator {
    public DefaultComparator() {}
}
