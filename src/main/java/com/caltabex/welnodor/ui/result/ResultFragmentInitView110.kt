/*
 * Does nothing when invoked and returns Unit with no effect.
 */
package com.caltabex.welnodor.ui.result

object ResultFragmentInitView110 : Function0<Unit> {
    override fun invoke() {
    }
}
