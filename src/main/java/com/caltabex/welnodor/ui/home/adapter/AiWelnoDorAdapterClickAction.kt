/*
 * Callback that hands one theme to the adapter's click listener, if one is set.
 */
package com.caltabex.welnodor.ui.home.adapter

import com.caltabex.welnodor.model.ThemeData

class AiWelnoDorAdapterClickAction(private val adapter: AiWelnoDorAdapter, private val theme: ThemeData) :
    () -> Unit {
    override fun invoke() {
        adapter.onItemClickListener?.invoke(theme)
    }
}
