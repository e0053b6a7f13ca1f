/*
 * Supplies a view-model factory on demand, preferring the default factory of the lazily resolved
 * owner and falling back to the given fragment's default factory when the owner offers none.
 */
package com.caltabex.welnodor.ui.result

import androidx.fragment.app.Fragment
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelProvider.Factory
import androidx.lifecycle.ViewModelStoreOwner

 class FactoryProducer(
    private val fragment: Fragment,
    private val store: Lazy<ViewModelStoreOwner>
) : Function0<Factory> {
    override fun invoke(): Factory {
        val owner = store.value
        var factory: Factory? = (owner as? HasDefaultViewModelProviderFactory)?.defaultViewModelProviderFactory
        if (factory == null) {
            factory = fragment.defaultViewModelProviderFactory
        }
        return factory!!
    }
}
