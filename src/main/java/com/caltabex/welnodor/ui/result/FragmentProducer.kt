/*
 * Wraps a fixed fragment as a producer that returns it on every call.
 */
package com.caltabex.welnodor.ui.result

import androidx.fragment.app.Fragment

 class FragmentProducer(private val fragment: Fragment) : Function0<Fragment?> {
    override fun invoke(): Fragment {
        return fragment
    }
}
