/*
 * Even kinds 0–26 return the lazy owner's viewModelStore. Other kinds return its
 * defaultViewModelCreationExtras, or else CreationExtras.Empty.
 */
package app.collection

import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras
import kotlin.jvm.internal.Lambda

class ViewModelAccessor(val storeLazy: Lazy<*>, val kind: Int) : Lambda<Any>(0), () -> Any {
    override fun invoke(): Any = when (kind) {
        0, 2, 4, 6, 8, 10, 12, 14, 16, 18, 20, 22, 24, 26 -> (storeLazy.value as ViewModelStoreOwner).viewModelStore
        else -> (storeLazy.value as? HasDefaultViewModelProviderFactory)?.defaultViewModelCreationExtras ?: CreationExtras.Empty
    }
}
