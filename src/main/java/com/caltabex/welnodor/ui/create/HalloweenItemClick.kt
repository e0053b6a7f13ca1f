/*
 * Click handler tied to one theme. Invoking it passes that theme to the adapter's listener, which
 * is looked up at call time, if one is set.
 */
package com.caltabex.welnodor.ui.create

import com.caltabex.welnodor.model.ThemeData

class HalloweenItemClick(
    private val adapter: FilterHalloweenPagerAdapter,
    private val themeData: ThemeData
) : () -> Unit {
    override fun invoke() {
        adapter.onItemClickListener.let {
            it?.invoke(themeData)
        }
    }

}
