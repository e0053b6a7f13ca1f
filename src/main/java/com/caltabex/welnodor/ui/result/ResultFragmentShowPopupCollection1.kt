/*
 * Saves the current gallery item into the picked collection by passing viewModelScope, r4.e0_2.c
 * and a ResultViewModelSaveToCollection1 to f1.c_2.S. With no galleryData, nothing happens.
 */
package com.caltabex.welnodor.ui.result

import androidx.lifecycle.viewModelScope
import com.caltabex.welnodor.model.CollectionData

class ResultFragmentShowPopupCollection1(private val fragment: ResultFragment) : Function1<CollectionData, Unit> {
    override fun invoke(collection: CollectionData) {
        with(fragment) {
            galleryData?.let {
                with(viewModel) {
                    f1.c_2.S(
                        viewModelScope,
                        r4.e0_2.c,
                        null,
                        ResultViewModelSaveToCollection1(requireContext(), collection, it, this, null),
                        2
                    )
                }
            }
        }
    }
}
