/*
 * An immutable pair of ints with value equality, usable as a map key.
 */
package app.share;

public final class IntPair {
	public final int first;
	public final int second;

	public IntPair(int first, int second) {
		this.first = first;
		this.second = second;
	}

	@Override
	public boolean equals(Object o) {
		if (o == null) {
			return false;
		}
		if (this == o) {
			return true;
		}
		if (o instanceof IntPair) {
			IntPair another = (IntPair) o;
			return this.first == another.first
					&& this.second == another.second;
		}
		return false;
	}

	public int getSecond() {
		return second;
	}

	public int getFirst() {
		return first;
	}

	@Override
	public int hashCode() {
		// Rotates first by 16 bits and XORs in second, so (1, 2) hashes to 65536 ^ 2 = 65538.
		return second ^ ((first << 16) | (first >>> 16));
	}

	@Override
	public String toString() {
		// The two numbers are joined with nothing between them, so (1, 23) and (12, 3) both print
		// "123".
		return first + "" + second;
	}

}
