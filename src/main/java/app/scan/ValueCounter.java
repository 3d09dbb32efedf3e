/*
 * Pairs a value and an EC codeword count with an ErrorBlocks plan and a mutable tally that starts
 * at 0 and rises only through increment.
 */
package app.scan;

public final class ValueCounter extends IntPair {
    public final ErrorBlocks plan;
    public int count;

    public ValueCounter(final int value, final int ecCodewords, ErrorBlocks plan) {
        super(value, ecCodewords);
        this.plan = plan;
    }

    public int getCount() {
        return count;
    }

    public ErrorBlocks getPlan() {
        return plan;
    }

    public void increment() {
        count++;
    }
}
