/*
 * Tuning values, read from system properties, and distinct marker symbols for the semaphore's
 * segmented slot queue.
 */
package semaphore;

import props.SystemProps;
import symbols.Symbol;

public final class SemaphoreConstants {
    /**
     * Defaults to 100 when the property is not overridden.
     */
    public static final int MAX_SPIN_CYCLES =
        SystemProps.getInt("kotlinx.coroutines.semaphore.maxSpinCycles", 100, 0, 0, 12);

    public static final Symbol CANCELLED = new Symbol("CANCELLED");

    public static final Symbol BROKEN = new Symbol("BROKEN");

    /**
     * Defaults to 16. It also sizes every SemaphoreSegment slot array and is what getSegmentSize
     * returns, so the two always agree.
     */
    public static final int SEGMENT_SIZE =
        SystemProps.getInt("kotlinx.coroutines.semaphore.segmentSize", 16, 0, 0, 12);

    public static final Symbol TAKEN = new Symbol("TAKEN");

    public static final Symbol PERMIT = new Symbol("PERMIT");

}
