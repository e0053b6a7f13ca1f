/*
 * State of the preview pager: the themes of one preview type, marked with the stored favourites,
 * and the favourite toggles. loadThemes, addFavorite and removeFavorite do database and asset
 * work and are run off the main thread by the fragment; results are posted.
 */
package app.ui.filter

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.db.FavoriteEntity
import app.ui.PreviewType
import app.util.AppHelpers
import com.caltabex.welnodor.model.ThemeData
import com.caltabex.welnodor.model.convertToFavoriteEntity
import com.caltabex.welnodor.room.WelnoDorDatabase

class FilterViewModel : ViewModel() {

    private val themes = MutableLiveData<ArrayList<ThemeData>>()

    /**
     * Posted after each favourite write (true: added); the preview refreshes the host's
     * favourites on it. FilterCoroutine's favourite job posts here too.
     */
    val favoriteState = lazy { MutableLiveData<Boolean>() }

    fun getThemes(): LiveData<ArrayList<ThemeData>> = themes

    fun isLoading(): LiveData<Boolean> = favoriteState.value

    /**
     * FAVORITE lists the stored favourites alone; the other types list their themes with each one
     * stored as a favourite (same name and folder) marked.
     */
    fun loadThemes(database: WelnoDorDatabase, type: PreviewType, context: Context) {
        val favorites = database.getFavoriteDao().getAllFavorites()
        if (type == PreviewType.FAVORITE) {
            themes.postValue(ArrayList(favorites.map { it.toThemeData() }))
            return
        }
        val list = if (type == PreviewType.FEATURE) AppHelpers.loadFeatureArts(context)
        else AppHelpers.loadFilterList(context)
        list.forEach { theme ->
            theme.isFavorite = favorites.any { it.name == theme.name && it.folder == theme.folder }
        }
        themes.postValue(ArrayList(list))
    }

    fun addFavorite(database: WelnoDorDatabase, theme: ThemeData) {
        database.getFavoriteDao().insert(theme.convertToFavoriteEntity())
        favoriteState.value.postValue(true)
    }

    fun removeFavorite(database: WelnoDorDatabase, theme: ThemeData) {
        database.getFavoriteDao().deleteByNameAndFolder(theme.name, theme.folder)
        favoriteState.value.postValue(false)
    }

    private fun FavoriteEntity.toThemeData() = ThemeData(
        name = name, folder = folder, before = before, after = after, thumb = thumb,
        theme = theme, color = color, isFavorite = true
    )
}
