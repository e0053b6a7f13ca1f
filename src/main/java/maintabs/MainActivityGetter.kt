/*
 * Zero-argument function that asks the held MainActivity for one of three values by index; any
 * index besides 0 or 1 gives the third.
 */
package maintabs

import com.caltabex.welnodor.ui.main.MainActivity
import kotlin.jvm.internal.Lambda

class MainActivityGetter(
    @JvmField val activity: MainActivity,
    @JvmField val index: Int,
) : Lambda<Any>(0), () -> Any {
    override fun invoke(): Any {
        return when (index) {
            0 -> activity.firstLazyValue()
            1 -> activity.secondLazyValue()
            else -> activity.thirdLazyValue()
        }
    }
}
