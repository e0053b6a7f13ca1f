/*
 * State of the preview pager: the themes of one preview type, marked with the stored favourites,
 * and the favourite toggles. removeFavorite does database work and is run off the main thread by
 * the fragment; results are posted.
 */
package app.ui.filter

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.db.FavoriteEntity
import com.caltabex.welnodor.model.ThemeData
import com.caltabex.welnodor.room.WelnoDorDatabase

class FilterViewModel : ViewModel() {

    /** The themes of the preview type; FilterTask's theme load posts them. */
    val themes = MutableLiveData<ArrayList<ThemeData>>()

    /**
     * Posted after each favourite write: true by FilterCoroutine's favourite job (added), false by
     * removeFavorite; the preview refreshes the host's favourites on it.
     */
    val favoriteState = lazy { MutableLiveData<Boolean>() }

    fun getThemes(): LiveData<ArrayList<ThemeData>> = themes

    fun isLoading(): LiveData<Boolean> = favoriteState.value

    fun removeFavorite(database: WelnoDorDatabase, theme: ThemeData) {
        database.getFavoriteDao().deleteByNameAndFolder(theme.name, theme.folder)
        favoriteState.value.postValue(false)
    }
}

/** A stored favourite as a theme of the pager, marked as a favourite. */
fun FavoriteEntity.toThemeData() = ThemeData(
    name = name, folder = folder, before = before, after = after, thumb = thumb,
    theme = theme, color = color, isFavorite = true
)
