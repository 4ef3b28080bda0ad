/*
 * Provides one shared value with no state; equals holds for any object of exactly this class, and
 * the hash is fixed at 0 to stay consistent with that.
 */
package app.games.internal;

public final class EmptyValue {

	public static final EmptyValue INSTANCE = new EmptyValue(new SyntheticConstructorTag(null));

	private EmptyValue(SyntheticConstructorTag tag) {
	}

	@Override
	public final boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		return obj != null && getClass() == obj.getClass();
	}

	@Override
	public final int hashCode() {
		return 0;
	}
}
