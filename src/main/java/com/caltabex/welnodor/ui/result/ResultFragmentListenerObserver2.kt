/*
 * Reports a save-to-collection result with a toast. On success it ends collection selection
 * through collectionHelper, or refreshes MainActivity's adapterHolder when there is no helper. A
 * failure only shows the toast.
 */
package com.caltabex.welnodor.ui.result

import android.widget.Toast
import com.caltabex.welnodor.ui.main.MainActivity

class ResultFragmentListenerObserver2(private val fragment: ResultFragment) : Function1<Boolean, Unit> {
    override fun invoke(result: Boolean) {
        Toast.makeText(fragment.requireContext(), if(result) {
            "Save To Collection Success"
        } else {
            "Save To Collection Fail"
        }, Toast.LENGTH_SHORT).show()
        if(result) {
            if(fragment.collectionHelper != null) {
                fragment.collectionHelper!!.onSelectionEnd()
            } else {
                (fragment.activity as? MainActivity)?.adapterHolder?.refresh()
            }
        }
    }
}
