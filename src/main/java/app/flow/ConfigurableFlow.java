package app.flow;

import kotlinx.coroutines.channels.BufferOverflow;

import p5.d_2;
import r4.i;

public interface ConfigurableFlow extends d_2 {
    /**
     * Returns a flow that uses the given context, capacity and overflow.
     */
    d_2 fuse(i context, int capacity, BufferOverflow bufferOverflow);
}
