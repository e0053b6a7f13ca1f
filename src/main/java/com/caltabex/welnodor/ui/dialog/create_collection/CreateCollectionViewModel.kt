/*
 * Holds one MutableLiveData of String, created on first access, for observers to watch.
 */
package com.caltabex.welnodor.ui.dialog.create_collection

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

class CreateCollectionViewModel : ViewModel() {
    val createCollectionSuccess by lazy { MutableLiveData<String>() }
}
