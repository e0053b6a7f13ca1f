/*
 * Counts upstream values in a per-collect counter and forwards a value only once the count exceeds
 * count: with count 2, the values a, b, c yield just c.
 */
package app.flow

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * Skips the first [count] values of [upstream].
 */
class DropFlow<T>(
    val upstream: Flow<T>,
    val count: Int
) : Flow<T> {

    override suspend fun collect(collector: FlowCollector<T>) {
        var skipped = 0
        upstream.collect(object : FlowCollector<T> {
            override suspend fun emit(value: T) {
                skipped++
                if(skipped > count){
                    collector.emit(value)
                }
            }
        })
    }

}
