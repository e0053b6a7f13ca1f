/*
 * Supplies view-model creation extras on demand: resolves the lazy owner when invoked and returns
 * its default extras, or empty extras if the owner does not provide defaults.
 */
package com.caltabex.welnodor.ui.result

import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras

 class CreationExtrasProducer(private val store: Lazy<ViewModelStoreOwner>) :
    Function0<CreationExtras> {
    override fun invoke(): CreationExtras {
        val owner = store.value
        return (owner as? HasDefaultViewModelProviderFactory)?.defaultViewModelCreationExtras
            ?: CreationExtras.Empty
    }
}
