/*
 * One fixed-size block of semaphore slots in a chain of segments. Each slot is an atomic
 * reference, and a cancelled waiter is marked by writing the CANCELLED symbol into its slot.
 */
package semaphore;

import java.util.concurrent.atomic.AtomicReferenceArray;

import segments.Segment;
import strings.StringBuilderFactory;
import symbols.Symbol;

public final class SemaphoreSegment extends Segment<SemaphoreSegment> {
    /**
     * Length is SEGMENT_SIZE, read when the segment is created. Any index given to markCancelled
     * must be below it.
     */
    public final AtomicReferenceArray slots = new AtomicReferenceArray<>(SemaphoreConstants.SEGMENT_SIZE);

    public SemaphoreSegment(long j, SemaphoreSegment semaphoreSegment, int i) {
        super(j, semaphoreSegment, i);
    }

    @Override
    public final String toString() {
        return StringBuilderFactory.newBuilder("SemaphoreSegment[id=")
                .append(id)
                .append(", hashCode=")
                .append(hashCode())
                .append(']')
                .toString();
    }

    @Override
    public final int getSegmentSize() {
        return SemaphoreConstants.SEGMENT_SIZE;
    }

    /**
     * Writes CANCELLED before calling onSlotCleaned, so the slot already holds the marker when
     * onSlotCleaned runs.
     */
    @Override
    public final void markCancelled(int i, kotlin.coroutines.a_2 context) {
        Symbol cancelled = SemaphoreConstants.CANCELLED;
        slots.set(i, cancelled);
        onSlotCleaned();
    }
}
