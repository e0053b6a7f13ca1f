/*
 * Runs one of three background jobs chosen by an integer kind, casting the other four constructor
 * arguments to whatever that job needs; it is the coroutine block that launch runs. Kind 1 loads
 * the theme list for a preview type and flags stored favorites. Kind 2 links a collection and a
 * gallery to each other in the database, and any other kind saves nine adjustment values as one
 * record. Each job ends by pushing its result, or a true flag, into a LiveData of the view model it
 * was given. Kind 0 of this R8-merged class, a DataStore preference edit, is in FilterTaskKinds.
 */
package app.task

import android.content.Context
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.caltabex.welnodor.R
import com.caltabex.welnodor.model.AdjustData
import com.caltabex.welnodor.model.CollectionData
import com.caltabex.welnodor.model.GalleryData
import com.caltabex.welnodor.model.ThemeData
import com.caltabex.welnodor.room.WelnoDorDatabase
import converter.ListConverter
import app.db.AdjustEntity
import app.filter.ui.ResultViewModel
import app.ui.PreviewType
import app.ui.filter.FilterViewModel
import app.ui.filter.toThemeData
import app.util.AppHelpers
import java.io.IOException
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope

/**
 * The argument fields are untyped, so passing the wrong argument for a kind fails with a
 * ClassCastException inside invoke, not at construction.
 */
class FilterTask(private val receiver: Any?,
                 private val input: Any?,
                 private val extra: Any?,
                 private val owner: Any?,
                 completion: Continuation<Unit>?,
                 private val kind: Int) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        // Every kind other than 1 and 2 falls through to the adjustment save, so an unknown kind
        // is still acted on.
        when (kind) {
            1 -> {
                val db = receiver as WelnoDorDatabase
                val type = input as PreviewType
                val data = extra as FilterViewModel
                val context = owner as Context

                val list = data.themes
                val favoriteEntities = db.getFavoriteDao().getAllFavorites()
                // The favorites category is built only from the stored entities, each flagged as a
                // favorite. It returns early, so no asset is read.
                if (type == PreviewType.FAVORITE) {
                    val themeList = mutableListOf<ThemeData>()
                    favoriteEntities.forEach {
                        val t = it.toThemeData()
                        t.isFavorite = true
                        themeList.add(t)
                    }
                    list.postValue(ArrayList(themeList))
                    return
                }

                // Categories are chosen by declaration position rather than by name. Positions 0
                // and 1 load from helpers, and every other category reads the localized JSON
                // asset.
                val themes: List<ThemeData> = when (type.ordinal) {
                    0 -> AppHelpers.loadFeatureArts(context)

                    1 -> AppHelpers.loadFilterList(context)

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
                list.postValue(ArrayList(themes))
            }

            2 -> {
                val context = receiver as Context
                val collectionData = input as CollectionData
                val galleryData = extra as GalleryData
                val vm = owner as ResultViewModel

                val database = WelnoDorDatabase.getInstance(context)
                database.openHelper.writableDatabase
                val filterDao = database.getCollectionDao()
                // Each stored id string is parsed to a list, extended and written back. For
                // example, ids [3, 5] given gallery 7 become [3, 5, 7]. Given 5 again, they stay
                // unchanged, so repeating the link adds no duplicates.
                val migrations = ListConverter.toList(filterDao.getListPhotoById(collectionData.id))
                if (!migrations.contains(galleryData.id)) {
                    migrations.add(galleryData.id)
                }
                database.getCollectionDao()
                    .updateListPhoto(
                        ListConverter.fromList(migrations), collectionData.id
                    )
                val migrationDao = database.getResultDao()
                // The reverse link is stored too, so the gallery also lists the collection and
                // each side can be looked up from the other.
                val matMigrations = ListConverter.toList(migrationDao.getCollectionListById(galleryData.id))
                if (!matMigrations.contains(collectionData.id)) {
                    matMigrations.add(collectionData.id)
                }
                database.getResultDao()
                    .updateCollectionList(galleryData.id, ListConverter.fromList(matMigrations))
                // The flag is raised only after both id lists are written.
                vm.isSuccess.postValue(true)
            }

            else -> {
                val context = receiver as Context
                val vm = owner as ResultViewModel
                val database = WelnoDorDatabase.getInstance(context)
                database.openHelper.writableDatabase
                // The list must hold at least nine entries in the adjust list's order: brightness,
                // exposure, contrast, saturation, shadow, highlight, sharpen, warmth and tint (the
                // names below stand for positions 0 to 8). A shorter list throws here.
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
                // exposure (position 1) first and brightness eighth, so reordering either side
                // silently swaps the stored fields.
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
                vm.imageState.postValue(true)
            }
        }
    }
}
