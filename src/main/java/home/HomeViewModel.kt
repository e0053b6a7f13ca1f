/*
 * Holds the home screen's favourite styles, read from Room.
 */
package home

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.caltabex.welnodor.model.ThemeData
import com.caltabex.welnodor.room.WelnoDorDatabase

class HomeViewModel : ViewModel() {
    val favoriteThemes = MutableLiveData<List<ThemeData>>()

    /** Runs on a background thread; the list reaches observers through postValue. */
    fun loadFavorites(database: WelnoDorDatabase) {
        val favorites = database.getFavoriteDao().getAllFavorites().map {
            ThemeData(it.name, it.folder, it.before, it.after, it.thumb, theme = it.theme,
                color = it.color, isFavorite = true)
        }
        favoriteThemes.postValue(favorites)
    }
}
