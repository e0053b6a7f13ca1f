/*
 * Flow built on the channel-flow base class and holding the flow passed in; collecting it (method
 * i) calls collect on this.d with the same collector. The f method builds a copy with a new
 * context, capacity and overflow policy but the same this.d, and g returns this.d.
 */
package app.flow;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.coroutines.intrinsics.CoroutineSingletons;

import kotlinx.coroutines.channels.BufferOverflow;

import p5.d_2;
import p5.e;
import r4.i;

public final class ProducerChannelFlow extends kotlinx.coroutines.flow.internal.b_2 {
    // Bits of mask mark the arguments that take their default values.
    public ProducerChannelFlow(d_2 flow, i context, int capacity, BufferOverflow bufferOverflow, int mask) {
        // Each set bit swaps one argument for its default. Example: mask 6 sets bits 2 and 4, so
        // the context becomes EmptyCoroutineContext.a and capacity becomes -3, while
        // bufferOverflow is kept as passed because bit 8 is clear.
        super((mask & 4) != 0 ? -3 : capacity, (mask & 8) != 0 ? BufferOverflow.SUSPEND : bufferOverflow, flow, (mask & 2) != 0 ? EmptyCoroutineContext.a : context);
    }

    @Override
    public final kotlinx.coroutines.flow.internal.a f(i context, int capacity, BufferOverflow bufferOverflow) {
        return new ProducerChannelFlow(capacity, bufferOverflow, this.d, context);
    }

    @Override
    public final d_2 g() {
        return this.d;
    }

    @Override
    public final Object i(e collector, r4.d_2 continuation) {
        Object collect = this.d.collect(collector, continuation);
        // A suspended collect passes the marker up so the caller waits; otherwise collection has
        // finished and n4.e.a is returned.
        return collect == CoroutineSingletons.COROUTINE_SUSPENDED ? collect : n4.e.a;
    }

    public ProducerChannelFlow(int capacity, BufferOverflow bufferOverflow, d_2 flow, i context) {
        super(capacity, bufferOverflow, flow, context);
    }
}
