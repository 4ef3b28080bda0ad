/*
 * Compares two Comparable values, ranking null below non-null and identical references, two nulls
 * included, as equal.
 */
package util;

class NullSafeComparator {
  public NullSafeComparator() {}

  public static int compareNullable(Comparable first, Comparable second) {
    if (first == second) {
      return 0;
    } else if (first == null) {
      return -1;
    } else if (second == null) {
      return 1;
    }
    return first.compareTo(second);
  }
}
