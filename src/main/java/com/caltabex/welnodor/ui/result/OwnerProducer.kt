/*
 * Turns a fragment producer into a view-model store owner producer by casting its result, so a
 * null fragment makes the cast throw.
 */
package com.caltabex.welnodor.ui.result

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelStoreOwner

 class OwnerProducer(private val ownerProducer: Function0<Fragment?>) :
    Function0<ViewModelStoreOwner> {
    override fun invoke(): ViewModelStoreOwner {
        return ownerProducer() as ViewModelStoreOwner
    }
}
