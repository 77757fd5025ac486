/*
 * The first count items of a sequence (what take(count) gives): ArrayIterator kind 5 walks it.
 * The stdlib's own TakeSequence keeps its sequence and count private.
 */
package unnamed;

import kotlin.sequences.Sequence;

public final class SizedIterable {
    public final Sequence source;
    public final int count;

    public SizedIterable(Sequence source, int count) {
        this.source = source;
        this.count = count;
    }
}
