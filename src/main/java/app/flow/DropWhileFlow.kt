/*
 * Forwards upstream values from the first one for which predicate returns false, that one
 * included; after that a per-collect flag skips the predicate, so later values pass even when it
 * would hold again.
 */
package app.flow

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * Skips values of [upstream] while [predicate] holds, then passes all of them on.
 */
class DropWhileFlow<T>(
    val upstream: Flow<T>,
    val predicate: suspend (T) -> Boolean
) : Flow<T> {

    override suspend fun collect(collector: FlowCollector<T>) {
        var everyoneGood = false
        upstream.collect(object : FlowCollector<T> {
            override suspend fun emit(value: T) {
                if(everyoneGood){
                    collector.emit(value)
                }
                else if(!predicate(value)){
                    everyoneGood = true
                    collector.emit(value)
                }
            }
        })
    }

}
