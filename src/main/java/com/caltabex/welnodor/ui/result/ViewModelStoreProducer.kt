/*
 * Supplies the view-model store of the lazily resolved owner, so the owner is resolved on the
 * first invocation and not before.
 */
package com.caltabex.welnodor.ui.result

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

 class ViewModelStoreProducer(private val store: Lazy<ViewModelStoreOwner>) :
    Function0<ViewModelStore> {
    override fun invoke(): ViewModelStore {
        return store.value.viewModelStore
    }
}
