/*
 * Collector that hands each emitted value to the channel's send, using the caller's continuation.
 */
package app.flow;

import kotlin.coroutines.intrinsics.CoroutineSingletons;

import o5.k;
import o5.n_2;
import p5.e;
import r4.d_2;

public final class ChannelSendCollector implements e {
    public final n_2 channel;

    public ChannelSendCollector(k channel) {
        this.channel = channel;
    }

    @Override // p5.e
    public final Object emit(Object obj, d_2 continuation) {
        Object send = this.channel.send(obj, continuation);
        // The suspension marker goes back unchanged so the caller waits for the pending send; any
        // other result means the send finished.
        return send == CoroutineSingletons.COROUTINE_SUSPENDED ? send : n4.e.a;
    }
}
