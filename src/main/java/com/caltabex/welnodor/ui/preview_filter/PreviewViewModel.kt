/*
 * Holds the preview screen's observable state: the theme list to show, and a flag posted once a
 * favorite has been saved.
 */
package com.caltabex.welnodor.ui.preview_filter

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.caltabex.welnodor.model.ThemeData

class PreviewViewModel : ViewModel() {
    /**
     * LiveData
     */
    val listFilterData by lazy { MutableLiveData<List<ThemeData>>() }
    val updateFavoriteData by lazy { MutableLiveData<Boolean>() }
}
