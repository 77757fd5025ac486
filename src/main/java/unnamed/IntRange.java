/*
 * An inclusive int range built on IntProgression, where first greater than last means the range is
 * empty.
 */
package unnamed;

import kotlin.ranges.IntProgression;

public final class IntRange extends IntProgression {

    /**
     * EMPTY uses 1..0, which equals every other empty range.
     */
    public static final IntRange EMPTY = new IntRange(1, 0, 1);

    public IntRange(int start, int endInclusive, int step) {
        super(start, endInclusive, step);
    }

    public final boolean contains(int value) {
        // Step is ignored, so 1..9 with step 2 still contains 4.
        return getFirst() <= value && value <= getLast();
    }

    @Override
    public final boolean equals(Object obj) {
        if (!(obj instanceof IntRange)) {
            return false;
        }
        // Any two empty ranges are equal, so 5..2 equals 1..0; otherwise the bounds must match,
        // and step is not compared.
        if (!isEmpty() || !((IntRange) obj).isEmpty()) {
            IntProgression intProgression = (IntRange) obj;
            if (getFirst() != intProgression.getFirst() || getLast() != intProgression.getLast()) {
                return false;
            }
        }
        return true;
    }

    @Override
    public final int hashCode() {
        if (isEmpty()) {
            // All empty ranges share -1, which keeps hash codes consistent with equals.
            return -1;
        }
        return (getFirst() * 31) + getLast();
    }

    @Override
    public final boolean isEmpty() {
        return getFirst() > getLast();
    }

    @Override
    public final String toString() {
        return getFirst() + ".." + getLast();
    }
}
