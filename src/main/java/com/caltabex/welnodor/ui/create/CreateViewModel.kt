/*
 * Holds three LiveData theme lists that this package's loader functions fill with postValue and
 * the UI reads.
 */
package com.caltabex.welnodor.ui.create

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.caltabex.welnodor.model.ThemeData

class CreateViewModel : ViewModel() {
    /**
     * Because of the lazy delegate, each LiveData is built only when it is first accessed.
     */
    val listFilterData: MutableLiveData<List<ThemeData>> by lazy { MutableLiveData<List<ThemeData>>() }
    val listFilterHalloween: MutableLiveData<List<ThemeData>> by lazy { MutableLiveData<List<ThemeData>>() }
    val listFilterFavorite: MutableLiveData<List<ThemeData>> by lazy { MutableLiveData<List<ThemeData>>() }
}
