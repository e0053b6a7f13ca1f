/*
 * Runs the block once the fragment's lifecycle reaches resumed, inside a coroutine scoped to that
 * lifecycle.
 */
package com.caltabex.welnodor.ui.input_text

import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.withResumed
import kotlinx.coroutines.launch

fun Fragment.launchWhenResumed(block: () -> Unit) {
    lifecycleScope.launch {
        lifecycle.withResumed {
            block()
        }
    }
}
