/*
 * Kind 0 invokes a nested provider and casts its result to ViewModelStoreOwner. Any other kind
 * returns the target cast to PremiumFragment2.
 */
package app.premium

import androidx.lifecycle.ViewModelStoreOwner

class ViewModelOwnerProvider(private val target: Any, private val kind: Int) : () -> Any {

    override fun invoke(): Any {
        return when (kind) {
            0 -> (target as ViewModelOwnerProvider).invoke() as ViewModelStoreOwner
            else -> target as PremiumFragment2
        }
    }
}
