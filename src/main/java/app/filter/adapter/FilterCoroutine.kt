/*
 * Runs one of nine background jobs chosen by caseIndex: look up a collection, delete a collection,
 * delete gallery items, save a favorite, apply adjust values to a bitmap, save a bitmap as JPEG,
 * build the adjust list, apply a filter string to a bitmap, or mark favorites in the filter list.
 * The inputs first and second and the owning view model are cast separately in each case, so each
 * caseIndex fixes the types a caller must pass in. A caller builds an instance, and invoke asks
 * create for a fresh copy of the same case before running invokeSuspend on that copy. Most cases
 * end by posting their result to a LiveData of the owner and then return
 * Unit, while case 5 returns a Pair instead.
 */
package app.filter.adapter

import android.content.ContentValues
import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import androidx.lifecycle.ViewModel
import com.caltabex.welnodor.R
import com.caltabex.welnodor.model.AdjustData
import com.caltabex.welnodor.model.AdjustDefaultData
import com.caltabex.welnodor.model.AdjustType
import com.caltabex.welnodor.model.CollectionData
import com.caltabex.welnodor.model.GalleryData
import com.caltabex.welnodor.model.ThemeData
import com.caltabex.welnodor.model.convertToFavoriteEntity
import com.caltabex.welnodor.room.WelnoDorDatabase
import app.util.AppHelpers
import app.collection.ui.GalleryViewModel
import app.filter.create.PopupViewModel
import app.filter.ui.ResultViewModel
import app.ui.filter.FilterViewModel
import com.caltabex.welnodor.model.toAdjustDefaultData
import converter.ListConverter
import kotlin.coroutines.Continuation
import org.wysaid.nativePort.CGENativeLibrary
import java.io.FileOutputStream
import java.io.IOException
import java.text.Format
import java.text.SimpleDateFormat

/**
 * first and second hold the two inputs of the job and owner holds the view model that receives the
 * output. caseIndex picks the branch in create and in invokeSuspend, so it must match how the
 * other three fields were filled.
 */
class FilterCoroutine(
    val first: Any?,
    val second: Any?,
    val owner: ViewModel,
    completion: Continuation<Any?>?,
    val caseIndex: Int
) : (Any?, Any?) -> Any? {

    /**
     * Kotlin picks this constructor over the primary one whenever the second argument's static
     * type is Context, and it swaps the two arguments so the Context always ends up in first. For
     * example, create case 5 passes (Bitmap, Context), which gives first = Context and second =
     * Bitmap, the same order invokeSuspend case 5 casts to.
     */
    constructor(
        second: Any?,
        context: Context,
        owner: ViewModel,
        completion: Continuation<Any?>?,
        caseIndex: Int
    ) : this(context, second, owner, completion, caseIndex)

    /**
     * Builds a new instance with the same inputs, owner and case but with the given completion,
     * and ignores value. Each branch casts the fields again, so a wrong input type for the case
     * fails here with a ClassCastException before any work starts. Cases 5 and 8 pass a Context as
     * the second argument and so go through the swapping constructor.
     */
    fun create(value: Any?, completion: Continuation<Any?>): FilterCoroutine {
        when (caseIndex) {
            0 -> return FilterCoroutine(
                first as Context,
                second as String,
                owner as CollectionViewModel,
                completion,
                0
            )
            1 -> return FilterCoroutine(
                first as Context,
                second as CollectionData,
                owner as GalleryViewModel,
                completion,
                1
            )
            2 -> return FilterCoroutine(
                first as Context,
                second as List<*>,
                owner as GalleryViewModel,
                completion,
                2
            )
            3 -> return FilterCoroutine(
                first as ThemeData,
                second as WelnoDorDatabase,
                owner as FilterViewModel,
                completion,
                3
            )
            4 -> return FilterCoroutine(
                first as Bitmap,
                second as List<*>,
                owner as ResultViewModel,
                completion,
                4
            )
            5 -> return FilterCoroutine(
                second as Bitmap,
                first as Context,
                owner as ResultViewModel,
                completion,
                5
            )
            6 -> return FilterCoroutine(
                first as Context,
                second as GalleryData?,
                owner as ResultViewModel,
                completion,
                6
            )
            7 -> return FilterCoroutine(
                first as Bitmap,
                second as String,
                owner as ResultViewModel,
                completion,
                7
            )
            else -> return FilterCoroutine(
                second as WelnoDorDatabase,
                first as Context,
                owner as PopupViewModel,
                completion,
                8
            )
        }
    }

    /**
     * Runs the job right away on a fresh copy from create, with p2 as its completion. Only case 5
     * hands the invokeSuspend result back; every other case throws the result away and returns
     * Unit.
     */
    override fun invoke(p1: Any?, p2: Any?): Any? {
        when (caseIndex) {
            5 -> return create(p1, p2 as Continuation<Any?>).invokeSuspend(Unit)
            else -> {
                create(p1, p2 as Continuation<Any?>).invokeSuspend(Unit)
                return Unit
            }
        }
    }

    // Runs the background task selected by caseIndex.
    fun invokeSuspend(result: Any?): Any? {
        when (caseIndex) {
            0 -> {
                val collectionDao = WelnoDorDatabase.getInstance(first as Context).getCollectionDao()
                val collectionId = second as String
                // Looks up the collection by id using action code 7 and casts the result to a
                // nullable CollectionEntity. The collection is emitted only when an entity comes
                // back; otherwise selectedCollection gets nothing.
                val collectionEntity = collectionDao.findById(collectionId)
                if (collectionEntity != null) {
                    val viewModel = owner as CollectionViewModel
                    // listPhoto is stored as a single string, and ListConverter turns it back into
                    // a list.
                    val data = CollectionData(
                        collectionEntity.collectionId,
                        collectionEntity.collectionName,
                        listPhotoId = ListConverter.toList(collectionEntity.listPhoto)
                    )
                    viewModel.selectedCollection.postValue(data)
                }
                return Unit
            }
            // Deletes a collection in three steps: remove its id from the collection list of every
            // result that refers to it, delete the collection row, then emit the removed
            // CollectionData to collectionNames.
            1 -> {
                val database = WelnoDorDatabase.getInstance(first as Context)
                val resultDao = database.getResultDao()
                val collectionData = second as CollectionData
                // Fetches the results linked to this collection id using action code 8.
                val resultEntities = resultDao.getResultsByCollectionId(collectionData.id)
                for (resultEntity in resultEntities) {
                    // Each result's list is read fresh from the DAO, edited, and written back as a
                    // string. remove drops only the first occurrence of the id, so a list that
                    // holds the id twice keeps one copy.
                    val mutableList = ListConverter.toList(database.getResultDao().getCollectionListById(resultEntity.id))
                    mutableList.remove(collectionData.id)
                    database.getResultDao().updateCollectionList(resultEntity.id, ListConverter.fromList(mutableList))
                }
                val collectionDao = database.getCollectionDao()
                // The collection row is deleted only after every reference to it has been removed.
                collectionDao.deleteById(collectionData.id)
                (owner as GalleryViewModel).collectionNames.postValue(collectionData)
                return Unit
            }
            // Deletes each gallery item fully: its result and original image files, its result
            // row, its adjust row, and its id in every collection photo list.
            2 -> {
                val context = first as Context
                val database = WelnoDorDatabase.getInstance(context)
                val resultDao = database.getResultDao()
                val adjustDao = database.getAdjustDao()
                val galleryList = second as List<GalleryData>
                val viewModel = owner as GalleryViewModel
                for (galleryData in galleryList) {
                    val filterFile = AppHelpers.getFilterFile(context, galleryData.imageResult)
                    val originalFile = AppHelpers.getFilterFile(context, galleryData.imageOriginal)
                    // File.delete returns false instead of throwing when the file is already gone,
                    // so a missing image does not stop the rest of the cleanup.
                    filterFile.delete()
                    originalFile.delete()
                    resultDao.deleteById(galleryData.id)
                    adjustDao.deleteByGalleryId(galleryData.id)
                    val photoId = galleryData.id
                    val collectionDao = database.getCollectionDao()
                    // Finds every collection whose photo list holds this id (action code 5) and
                    // rewrites each of those lists without it.
                    val collections = collectionDao.findByListPhotoContaining(photoId)
                    for (collectionEntity in collections) {
                        val photoList = ListConverter.toList(database.getCollectionDao().getListPhotoById(collectionEntity.collectionId))
                        photoList.remove(photoId)
                        database.getCollectionDao().updateListPhoto(ListConverter.fromList(photoList), collectionEntity.collectionId)
                    }
                }
                // The whole input list is emitted once, after every item has been processed, not
                // one item at a time.
                viewModel.emptyState.postValue(galleryList)
                return Unit
            }
            3 -> {
                // Converts the theme into a favorite entry, stores it through the favorite DAO, and
                // sets favoriteState to true only after the write call returns.
                val favoriteEntity = (first as ThemeData).convertToFavoriteEntity()
                val favoriteDao = (second as WelnoDorDatabase).getFavoriteDao()
                favoriteDao.insert(favoriteEntity)
                (owner as FilterViewModel).favoriteState.value.postValue(true)
                return Unit
            }
            4 -> {
                val bitmap = first as Bitmap
                val adjustDataList = second as List<AdjustData>
                // Turns the adjust values into one multi-effect configuration string for
                // CGENativeLibrary and renders a new bitmap from it. Values are read by position,
                // in the order case 6 builds them: brightness, exposure, contrast, saturation,
                // shadow, highlight, sharpen, warmth, tint. A missing entry counts as 0.
                val processed: Bitmap = try {
                    val adjustValue0 = adjustDataList.getOrNull(0)?.value ?: 0
                    val adjustValue1 = adjustDataList.getOrNull(1)?.value ?: 0
                    val adjustValue2 = adjustDataList.getOrNull(2)?.value ?: 0
                    val adjustValue3 = adjustDataList.getOrNull(3)?.value ?: 0
                    val adjustValue4 = adjustDataList.getOrNull(4)?.value ?: 0
                    val adjustValue5 = adjustDataList.getOrNull(5)?.value ?: 0
                    val adjustValue6 = adjustDataList.getOrNull(6)?.value ?: 0
                    val adjustValue7 = adjustDataList.getOrNull(7)?.value ?: 0
                    val adjustValue8 = adjustDataList.getOrNull(8)?.value ?: 0
                    // Contrast maps 0 to 1.0 and rises twice as fast above 1. For example, a value
                    // of 50 gives 250 / 200 = 1.25, which is above 1, so the result is 1.25 + 0.25
                    // = 1.5. A value of -100 gives 0.5, which is kept as it is.
                    val rawContrast = (adjustValue2 + 200) / 200f
                    val adjustedContrast = if (rawContrast > 1.0f) {
                        rawContrast + adjustValue2 / 200f
                    } else {
                        rawContrast
                    }
                    // Saturation and tint both center on 1.0: a value of 20 gives 1.2, and a value
                    // of -100 gives 0.
                    val saturation = (adjustValue3 + 100) / 100f
                    // Shadow and highlight go into the string without scaling.
                    val shadow = adjustValue4.toFloat()
                    val highlight = adjustValue5.toFloat()
                    // Scaling examples: brightness 50 gives 0.5, sharpen 50 gives 5.0, warmth 50
                    // gives 0.1, and exposure, which is scaled inside the string, turns 25 into
                    // 0.5.
                    val brightnessFloat = adjustValue0 / 100f
                    val sharpen = adjustValue6.toFloat() / 10
                    val warmth = adjustValue7.toFloat() / 500
                    val tint = (adjustValue8 + 100) / 100f
                    // Each segment starts with @adjust and an effect name, followed by its
                    // parameters. shadowhighlight and whitebalance each take two numbers.
                    val filterConfig = "@adjust exposure " + adjustValue1.toFloat() / 50 + " @adjust contrast " + adjustedContrast + " @adjust saturation " + saturation + " @adjust shadowhighlight " + shadow + " " + highlight + " @adjust brightness " + brightnessFloat + " @adjust sharpen " + sharpen + " @adjust whitebalance " + warmth + " " + tint
                    // Renders at intensity 1.0, then calls prepareToDraw on the new bitmap before
                    // passing it on.
                    val filtered = CGENativeLibrary.filterImage_MultipleEffects(bitmap, filterConfig, 1.0f)
                    filtered.prepareToDraw()
                    filtered
                } catch (exception: IndexOutOfBoundsException) {
                    bitmap
                }
                (owner as ResultViewModel).filterResult.postValue(processed)
                return Unit
            }
            // Saves the bitmap as a JPEG at quality 100 and returns a Pair of the saved Uri and
            // any IOException. invoke passes this Pair back to its caller.
            5 -> {
                val bitmap = second as Bitmap
                val saveResult: Pair<Uri?, IOException?> = try {
                    // On API 29 and above, the image is inserted through MediaStore into a folder
                    // under DCIM. Older versions write to the file that the owner's
                    // createImageFile returns.
                    if (Build.VERSION.SDK_INT >= 29) {
                        val contentResolver = (first as Context).contentResolver
                        val contentValues = ContentValues()
                        // Names use yyyyMMdd_HHmmss, which resolves to the second, so two saves in
                        // the same second get the same timestamp.
                        val format: Format = SimpleDateFormat("yyyyMMdd_HHmmss")
                        val timeStamp = format.format(System.currentTimeMillis())
                        contentValues.put("_display_name", timeStamp + ".jpg")
                        contentValues.put("mime_type", "image/jpeg")
                        contentValues.put("relative_path", Environment.DIRECTORY_DCIM + "/Anime Filters/")
                        val uri = contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues)
                        // If insert returns a null Uri or openOutputStream returns a null stream,
                        // the result is Pair(null, null): no Uri and no error.
                        val stream = if (uri != null) contentResolver.openOutputStream(uri) else null
                        if (uri != null && stream != null) {
                            // use closes the stream after writing, even when the write throws.
                            stream.use {
                                if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 100, it)) throw IOException("Could not write JPEG")
                                Pair(uri, null)
                            }
                        } else {
                            Pair(null, null)
                        }
                    } else {
                        val file = (owner as ResultViewModel).createImageFile()
                        val uri = Uri.fromFile(file)
                        FileOutputStream(file).use {
                            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 100, it)) throw IOException("Could not write JPEG")
                            Pair(uri, null)
                        }
                    }
                } catch (e: IOException) {
                    // An IOException from either path is returned as the second element of the
                    // Pair instead of being thrown.
                    Pair(null, e)
                }
                return saveResult
            }
            // Builds the nine adjust controls for the gallery item from its stored adjust row, or
            // from AdjustDefaultData when no row comes back, and emits them to successImages.
            6 -> {
                val context = first as Context
                val adjustDao = WelnoDorDatabase.getInstance(context).getAdjustDao()
                val galleryData = second as GalleryData?
                val adjustEntity = adjustDao.findByGalleryId(galleryData?.id)
                val adjustDefaultData = adjustEntity?.toAdjustDefaultData() ?: AdjustDefaultData()
                // The slot order must match the indexes case 4 reads, so reordering these entries
                // changes which value drives which effect.
                val adjustDataArray = arrayOfNulls<AdjustData>(9)
                val text = context.getString(R.string.txt_brightness)
                // Brightness is the only entry created with isShowValue = true, so the first
                // control starts out showing its value.
                adjustDataArray[0] = AdjustData(text, adjustDefaultData.brightness, R.drawable.ic_brightness, AdjustType.BRIGHTNESS, 100, isShowValue = true)
                val text2 = context.getString(R.string.txt_exposure)
                val adjustData2 = AdjustData(text2, adjustDefaultData.exposure, R.drawable.ic_exposure, AdjustType.EXPOSURE, 100)
                val text3 = context.getString(R.string.txt_contrast)
                val adjustData3 = AdjustData(text3, adjustDefaultData.contrast, R.drawable.ic_contrast, AdjustType.CONTRAST, 100)
                val text4 = context.getString(R.string.txt_saturation)
                val adjustData4 = AdjustData(text4, adjustDefaultData.saturation, R.drawable.ic_saturation, AdjustType.SATURATION, 100)
                val text5 = context.getString(R.string.txt_shadow)
                val adjustData5 = AdjustData(text5, adjustDefaultData.shadow, R.drawable.ic_shadow, AdjustType.SHADOW, 100)
                val text6 = context.getString(R.string.txt_highlight)
                val adjustData6 = AdjustData(text6, adjustDefaultData.highlight, R.drawable.ic_highlight, AdjustType.HIGHLIGHT, 100)
                val text7 = context.getString(R.string.txt_sharpen)
                val adjustData7 = AdjustData(text7, adjustDefaultData.sharpen, R.drawable.ic_sharpen, AdjustType.SHARPEN, 100)
                val text8 = context.getString(R.string.txt_warmth)
                val adjustData8 = AdjustData(text8, adjustDefaultData.warmth, R.drawable.ic_warmth, AdjustType.WARMTH, 100)
                val text9 = context.getString(R.string.txt_tint)
                val adjustData9 = AdjustData(text9, adjustDefaultData.tint, R.drawable.ic_tint, AdjustType.TINT, 100)
                adjustDataArray[1] = adjustData2
                adjustDataArray[2] = adjustData3
                adjustDataArray[3] = adjustData4
                adjustDataArray[4] = adjustData5
                adjustDataArray[5] = adjustData6
                adjustDataArray[6] = adjustData7
                adjustDataArray[7] = adjustData8
                adjustDataArray[8] = adjustData9
                // Spreads the array into an ArrayList. All nine slots are filled above, so no null
                // entries remain.
                val listData = arrayListOf(*adjustDataArray.requireNoNulls())
                (owner as ResultViewModel).successImages.postValue(listData)
                return Unit
            }
            7 -> {
                // Applies a configuration string supplied by the caller to the bitmap at full
                // intensity and emits the result to filterResult, the same target case 4
                // uses.
                val filtered = CGENativeLibrary.filterImage_MultipleEffects(first as Bitmap, second as String, 1.0f)
                filtered.prepareToDraw()
                (owner as ResultViewModel).filterResult.postValue(filtered)
                return Unit
            }
            else -> {
                // Loads all stored favorites and the full filter list, marks the themes that
                // match, then emits the whole list to lazyPrimary.
                val recentList = (second as WelnoDorDatabase).getFavoriteDao().getAllFavorites()
                val allData = AppHelpers.loadFilterList(first as Context)
                // Marks every theme that has a matching favorite entry.
                for (favoriteEntity in recentList) {
                    // A favorite matches a theme only when both name and folder are equal. Only
                    // the first matching theme is flagged, and favorites with no match are
                    // skipped.
                    val index: Int = allData.indexOfFirst {
                        it.name == favoriteEntity.name && it.folder == favoriteEntity.folder
                    }
                    if (index >= 0) {
                        // This loop only ever sets flags to true; it never clears an existing
                        // flag.
                        allData[index].isFavorite = true
                    }
                }
                (owner as PopupViewModel).lazyPrimary.value.postValue(allData)
                return Unit
            }
        }
    }
}
