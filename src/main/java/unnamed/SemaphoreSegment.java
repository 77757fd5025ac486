/*
 * A segment of a semaphore's waiting queue, as SegmentFactory builds them. The library's own
 * SemaphoreSegment is package-private; this one extends the same real Segment base with the same
 * number of slots (16), and a cancelled waiter frees its slot.
 */
package unnamed;

import kotlin.coroutines.CoroutineContext;
import kotlinx.coroutines.internal.Segment;

public final class SemaphoreSegment extends Segment<SemaphoreSegment> {
    public SemaphoreSegment(long id, SemaphoreSegment prev, int pointers) {
        super(id, prev, pointers);
    }

    @Override
    public int getNumberOfSlots() {
        return 16;
    }

    @Override
    public void onCancellation(int index, Throwable cause, CoroutineContext context) {
        onSlotCleaned();
    }
}
