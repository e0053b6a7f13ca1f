/*
 * When refresh is true, this starts collection selection and then reloads the adjustment list for
 * the current gallery data; false does nothing.
 */
package com.caltabex.welnodor.ui.result

class ResultFragmentInitAdjust9(private val fragment: ResultFragment) : Function1<Boolean, Unit> {
    override fun invoke(refresh: Boolean) {
        // Load adjust list
        if(refresh) {
            fragment.collectionHelper?.onSelectionStart()
            fragment.viewModel.loadListAdjust(fragment.requireContext(), fragment.galleryData)
        }
    }
}
