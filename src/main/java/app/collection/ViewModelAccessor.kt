/*
 * Even kinds 0–26 return e() of the lazy value as i1_2. Other kinds return its c() as j_2, or else
 * q2.a_2.b.
 */
package app.collection

import androidx.lifecycle.i1_2
import androidx.lifecycle.j_2
import kotlin.jvm.internal.Lambda

class ViewModelAccessor(val storeLazy: Lazy<*>, val kind: Int) : Lambda<Any>(0), () -> Any {
    override fun invoke(): Any = when (kind) {
        0, 2, 4, 6, 8, 10, 12, 14, 16, 18, 20, 22, 24, 26 -> (storeLazy.value as i1_2).e()
        else -> (storeLazy.value as? j_2)?.c() ?: q2.a_2.b
    }
}
