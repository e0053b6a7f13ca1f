/*
 * Handles four kinds of callback from the create screen, picked by kind and each given one untyped
 * value. Kind 0 takes a picked PhotoData and opens the fragment FragmentFactory builds for it and
 * the selected theme. Kind 1 stores a tapped ThemeData as the selection and shows the dialog. Kind
 * 2 toggles a theme's favorite row in the database, and any other kind resyncs the favorite flags
 * in fragment.themes with a list. CreateFragment wires kind 0 to pagerController, 1 to the
 * halloween adapter, 2 to the top adapter and 3 to the favorites stream.
 */
package app.filter.create

import androidx.lifecycle.viewModelScope
import camera.fragment.CameraFragment
import com.caltabex.welnodor.model.PhotoData
import com.caltabex.welnodor.model.ThemeData
import com.caltabex.welnodor.model.convertToFavoriteEntity
import com.caltabex.welnodor.room.WelnoDorDatabase
import navigation.FragmentFactory
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class ThemeListener(private val fragment: CreateFragment, private val kind: Int) : (Any?) -> Any? {
    override fun invoke(value: Any?): Any? = when (this.kind) {
        0 -> run {
            //photo chosen from the picker dialog
            val photoData = value as PhotoData
            val selectedTheme = fragment.selectedTheme
            // With no theme selected yet the photo is dropped and the result is Unit.
            if (selectedTheme != null) {
                fragment.showFragmentSlideRight(
                    FragmentFactory.newInstance(
                        photoData, selectedTheme
                    ), CameraFragment::class.java.simpleName
                )
            }
        }

        1 -> run {
            //on halloween theme clicked
            fragment.selectedTheme = value as ThemeData
            fragment.pagerController.showDialog()
            Unit
        }

        2 -> run {
            //on favorite clicked
            val theme = value as ThemeData
            // Only the database row changes here, in an IO coroutine on the view model's scope;
            // the theme's in-memory flag is left as it was.
            // The adapter has already flipped the flag: a theme that is now a favourite is stored,
            // one that no longer is is removed.
            val favorite = theme.isFavorite
            if (!favorite) {
                val viewModel = fragment.getViewModel()
                val database = WelnoDorDatabase.getInstance(fragment.requireContext())
                viewModel.viewModelScope.launch(Dispatchers.IO) {
                    database.getFavoriteDao().deleteByNameAndFolder(theme.name, theme.folder)
                }
            } else {
                val viewModel = fragment.getViewModel()
                val database = WelnoDorDatabase.getInstance(fragment.requireContext())
                viewModel.viewModelScope.launch(Dispatchers.IO) {
                    database.getFavoriteDao().insert(theme.convertToFavoriteEntity())
                }
            }
            Unit
        }

        else -> run {
            // value must be a non-null list, since the !! below throws on null.
            val favoriteThemes = value as List<ThemeData>?
            //first remove all favorite and add new list favorite
            fragment.themes.forEachIndexed { index, themeData ->
                if (themeData.isFavorite) {
                    fragment.themes[index].isFavorite = false
                    fragment.filterAdapter?.notifyItemChanged(index)
                } else {
                    fragment.themes[index].isFavorite = false
                }
            }
            //new list favorite
            favoriteThemes!!.forEach {
                // Items match on name and theme together, and only the first match is marked; a
                // favorite with no match gives -1 and is skipped. Example: themes [A*, B, C] with
                // list [C] clears and refreshes index 0, then marks and refreshes index 2.
                val index = fragment.themes.indexOfFirst { theme ->
                    theme.name == it.name && theme.theme == it.theme
                }
                if (index >= 0) {
                    //mark favorite for item at index
                    fragment.themes[index].isFavorite = true
                    fragment.filterAdapter?.notifyItemChanged(index)
                }
            }
        }

    }
}
