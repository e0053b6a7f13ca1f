/*
 * Creates a collection from a typed name by running getNewCollection on an IO coroutine in the
 * fragment's view model scope.
 */
package com.caltabex.welnodor.ui.dialog.your_collection

import androidx.lifecycle.viewModelScope

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class NewCollectionListener(private val fragment: PopupYourCollectionFragment) :
    Function1<String, Unit> {
    override fun invoke(nameCollection: String) {
        val context = fragment.requireContext()
        fragment.viewModel.viewModelScope.launch(Dispatchers.IO) {
            getNewCollection(context, nameCollection, fragment.viewModel)
        }
    }
}
