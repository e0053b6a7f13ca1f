/*
 * Runs one of four background jobs chosen by an integer kind, casting the other four constructor
 * arguments to whatever that job needs. Kind 0 writes or removes one preference value and commits
 * it. Kind 1 loads the theme list for a category and flags stored favorites. Kind 2 links a
 * collection and a gallery to each other in the database, and any other kind saves nine adjustment
 * values as one record. Each job ends by pushing its result, or a true flag, into a holder owned
 * by the state or view model it was given.
 */
package app.task

import android.content.Context
import androidx.datastore.preferences.core.MutablePreferences
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.protobuf.p1_2
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.caltabex.welnodor.R
import com.caltabex.welnodor.model.AdjustData
import com.caltabex.welnodor.model.CollectionData
import com.caltabex.welnodor.model.GalleryData
import com.caltabex.welnodor.model.ThemeData
import com.caltabex.welnodor.room.WelnoDorDatabase
import converter.ListConverter
import welnodor.data.AdjustEntity
import app.filter.ui.ResultViewModel
import state.FilterState
import themes.FilterCategory
import app.util.AppHelpers
import java.io.IOException

/**
 * The argument fields are untyped, so passing the wrong argument for a kind fails with a
 * ClassCastException inside run, not at construction.
 */
class FilterTask(private val kind: Int,
                 private val receiver: Any?,
                 private val input: Any?,
                 private val extra: Any?,
                 private val owner: Any?) {

    suspend fun run() {
        // Every kind other than 0, 1 and 2 falls through to the adjustment save, so an unknown
        // kind is still acted on.
        when (kind) {
            0 -> {
                val prefs = receiver as MutablePreferences
                val key = extra as Preferences.Key<Any>

                // A null input removes the key instead of storing null. The edited preferences are
                // committed only after this change is made.
                input?.let { prefs[key] = it } ?: prefs.remove(key)
                PreferencesStore.commit(owner as PreferencesStore, prefs)
            }

            1 -> {
                val db = receiver as WelnoDorDatabase
                val type = input as FilterCategory
                val data = extra as FilterState
                val context = owner as Context

                val list = data.themesLiveData
                val favoriteEntities = db.getHistoryDao().getAll()
                // The favorites category is built only from the stored entities, each flagged as a
                // favorite. It returns early, so no asset is read.
                if (type == FilterCategory.FAVORITE) {
                    val themeList = mutableListOf<ThemeData>()
                    favoriteEntities.forEach {
                        val t = p1_2.c(it)
                        t.isFavorite = true
                        themeList.add(t)
                    }
                    list.value.k(ArrayList(themeList))
                    return
                }

                // Categories are chosen by declaration position rather than by name. Positions 0
                // and 1 load from helpers, and every other category reads the localized JSON
                // asset.
                val themes: List<ThemeData> = when (type.ordinal) {
                    0 -> AppHelpers.loadFolderThemes(context)

                    1 -> AppHelpers.loadRecentThemes(context)

                    else -> {
                        // The folder name comes from a string resource, so the device language
                        // decides which asset copy is opened.
                        val rName = "data-${context.getString(R.string.txt_lang)}/for_you.json"
                        val jsonString: String? =
                            try {
                                AppHelpers.getAssetManager(context).open(rName)
                                    .bufferedReader()
                                    .use { it.readText() }
                            } catch (e: IOException) {
                                e.printStackTrace()
                                null
                            }
                        // An unreadable asset fails the same way as an unset lateinit property
                        Gson().fromJson<List<ThemeData>>(
                            jsonString
                                ?: throw UninitializedPropertyAccessException(
                                    "lateinit property jsonString has not been initialized"
                                ),
                            object : TypeToken<List<ThemeData>>() {}.type
                        )
                    }
                }
                // Mark every theme that is stored as a favorite
                favoriteEntities.forEach {
                    // A theme counts as a favorite only when both its name and its folder match a
                    // stored entity.
                    themes.filter { t -> t.name == it.name && t.folder == it.folder }.forEach { t ->
                        val index = themes.indexOf(t)
                        // indexOf returns -1 when no element is equal, and this check keeps that
                        // value from being used as an index.
                        if (index >= 0) {
                            themes[index].isFavorite = true
                        }
                    }
                }
                list.value.k(themes)
            }

            2 -> {
                val context = receiver as Context
                val collectionData = input as CollectionData
                val galleryData = extra as GalleryData
                val vm = owner as ResultViewModel

                val database = WelnoDorDatabase.getDatabase(context)
                database.k().E()
                val filterDao = database.getFilterDao()
                // Each stored id string is parsed to a list, extended and written back. For
                // example, ids [3, 5] given gallery 7 become [3, 5, 7]. Given 5 again, they stay
                // unchanged, so repeating the link adds no duplicates.
                val migrations = ListConverter.stringToList(filterDao.getGalleryIds(collectionData.id))
                if (!migrations.contains(galleryData.id)) {
                    migrations.add(galleryData.id)
                }
                database.getFilterDao()
                    .updateGalleryIds(
                        ListConverter.listToString(migrations), collectionData.id
                    )
                val migrationDao = database.getSettingsDao()
                // The reverse link is stored too, so the gallery also lists the collection and
                // each side can be looked up from the other.
                val matMigrations = ListConverter.stringToList(migrationDao.getCollectionIds(galleryData.id))
                if (!matMigrations.contains(collectionData.id)) {
                    matMigrations.add(collectionData.id)
                }
                database.getSettingsDao()
                    .updateCollectionIds(ListConverter.listToString(matMigrations), galleryData.id)
                // The flag is raised only after both id lists are written.
                vm.collectionUpdated.value.k(true)
            }

            else -> {
                val context = receiver as Context
                val vm = owner as ResultViewModel
                val database = WelnoDorDatabase.getDatabase(context)
                database.k().E()
                // The list must hold at least nine entries in a fixed order: brightness, contrast,
                // saturation, shadow, highlight, hue, sharpen, vignette and opacity. A shorter
                // list throws here.
                val filterBkList = input as List<AdjustData>
                val brightness = filterBkList[0].value
                val contrast = filterBkList[1].value
                val saturation = filterBkList[2].value
                val shadow = filterBkList[3].value
                val highLight = filterBkList[4].value
                val hue = filterBkList[5].value
                val sharpen = filterBkList[6].value
                val vignette = filterBkList[7].value
                val opacity = filterBkList[8].value

                // The constructor takes these values in a different order from the list, with
                // contrast first and brightness eighth, so reordering either side silently swaps
                // the stored fields.
                database.getAdjustDao()
                    .insert(
                        AdjustEntity(
                            extra as String,
                            contrast,
                            saturation,
                            shadow,
                            highLight,
                            vignette,
                            opacity,
                            brightness,
                            sharpen,
                            hue
                        )
                    )
                // The saved flag is set only after the insert call returns.
                vm.adjustSaved.value.k(true)
            }
        }
    }
}
