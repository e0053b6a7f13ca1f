/*
 * Callback that passes a theme, the holder's result image view and the item position to the
 * adapter's click listener, if one is set.
 */
package com.caltabex.welnodor.ui.home.adapter

import com.caltabex.welnodor.model.ThemeData
import homeadapter.FeaturedViewHolder

class FeaturedAdapterClickAction(
    private val adapter: FeaturedAdapter,
    private val theme: ThemeData,
    private val binding: FeaturedViewHolder,
    private val position: Int
) :
    () -> Unit {
    override fun invoke() {
        adapter.onItemClickListener?.invoke(
            theme, binding.binding.imgResult, position
        )
    }
}
