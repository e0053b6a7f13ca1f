/*
 * Loads every stored favorite on a background thread, turns each entry into a theme item through
 * x_2.g and publishes the list to listFilterFavorite for observers.
 */
package com.caltabex.welnodor.ui.home

import android.content.Context
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.caltabex.welnodor.model.ThemeData
import com.caltabex.welnodor.room.WelnoDorDatabase
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import r4.x_2

class HomeViewModel : ViewModel() {

    val listFilterFavorite by lazy {
        MutableLiveData<List<ThemeData?>>()
    }

    fun getListFavorite(context: Context) {
        val db = WelnoDorDatabase.getDatabase(context)
        viewModelScope.launch(Dispatchers.IO) {
            // Convert the stored favorite entries to theme items
            val dataFavorite = db.favoriteDao.getAll().map {
                x_2.g(it)
            }.toMutableList()
            // postValue is needed because this runs on the IO dispatcher, and setting the value
            // directly off the main thread would throw.
            listFilterFavorite.postValue(dataFavorite)
        }
    }

}
