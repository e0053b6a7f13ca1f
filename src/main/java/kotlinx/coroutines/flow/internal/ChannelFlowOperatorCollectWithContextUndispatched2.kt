package kotlinx.coroutines.flow.internal

import app.flow.FlowCollector

// Block that hands the collector it gets on to the operator's j.
internal fun ChannelFlowOperator<Any?, Any?>.collectWithContextUndispatchedBlock(): suspend (FlowCollector<Any?>) -> Unit =
    { collector -> j(collector) }
