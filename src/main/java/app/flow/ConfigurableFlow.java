/*
 * Flow that can be rebuilt through fuse with a new context, buffer capacity and overflow policy.
 */
package app.flow;

import kotlinx.coroutines.channels.BufferOverflow;

import kotlinx.coroutines.flow.Flow;
import kotlin.coroutines.CoroutineContext;

public interface ConfigurableFlow extends Flow {
    Flow fuse(CoroutineContext context, int capacity, BufferOverflow bufferOverflow);
}
