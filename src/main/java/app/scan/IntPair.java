/*
 * Pair of final ints read through getFirst and getSecond; ValueCounter extends it.
 */
package app.scan;

/**
 * Simply encapsulates two values.
 */
public class IntPair {
    public final int first;
    public final int second;

    public IntPair(int first, int second) {
        this.first = first;
        this.second = second;
    }

    public final int getSecond() {
        return second;
    }

    public final int getFirst() {
        return first;
    }
}
