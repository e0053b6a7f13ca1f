/*
 * Reads collection and result rows from the Room database singleton and turns them into the app's
 * model objects for GalleryViewModel. Both functions suspend and are meant to run off the main
 * thread, so they publish with postValue. loadCollectionById feeds selectedCollectionData, and
 * loadCollectionImages feeds galleryItems.
 */
package app.collection.ui

import android.content.Context
import com.caltabex.welnodor.model.AdjustDefaultData
import com.caltabex.welnodor.model.CollectionData
import com.caltabex.welnodor.model.GalleryData
import com.caltabex.welnodor.model.toAdjustDefaultData
import com.caltabex.welnodor.room.WelnoDorDatabase
import converter.toListResult
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.coroutineScope

suspend fun loadCollectionById(context: Context?, collectionId: String, viewModel: GalleryViewModel) {
    val collection = WelnoDorDatabase.getInstance(context).getCollectionDao().findById(collectionId)
    // When no row matches the id nothing is posted, so observers keep whatever value they had
    // before.
    collection?.also {
        val newData = CollectionData(
            id = it.collectionId,
            name = it.collectionName,
            isSelected = true,
            listPhotoId = it.listPhoto.toListResult()
        )
        viewModel.selectedCollectionData.postValue(newData)
    }
}

suspend fun loadCollectionImages(context: Context?, collectionId: String, viewModel: GalleryViewModel) {
    val database = WelnoDorDatabase.getInstance(context)
    val results = database.getResultDao().getResultsByCollectionId(collectionId)
    // Each result costs one more filter query, so N results mean N+1 database reads; a missing
    // filter falls back to a default AdjustDefaultData.
    val items = results.map {
        // adjust values are stored per result id
        val filter = database.getAdjustDao().findByGalleryId(it.id)
        GalleryData(
            id = it.id,
            ratioWidth = it.ratioWidth,
            ratioHeight = it.ratioHeight,
            idFilter = it.idFilter,
            imageResult = it.imageResult,
            imageOriginal = it.imageOriginal,
            isWaterMark = it.waterMark == 1,
            listCollectionId = it.listCollection.toListResult(),
            strength = it.strength,
            adjustDefaultData = filter?.toAdjustDefaultData() ?: AdjustDefaultData(),
            gender = it.gender,
            prompt = it.prompt
        )
    }
    // toMutableList hands the LiveData a fresh list instead of the mapped one.
    viewModel.galleryItems.postValue(items.toMutableList())
}

/**
 * The collection loads the gallery screen starts (CollectionLoadCoroutine): loadCollections posts
 * whether there is anything to show to loadingState, refreshCollections posts the collections to
 * selectionModes (a rebuild that keeps the selection).
 */
suspend fun loadCollections(context: Context, viewModel: GalleryViewModel) =
    coroutineScope { asBlock(CollectionLoadCoroutine(context, viewModel, null, 0))(this) }

suspend fun refreshCollections(context: Context, viewModel: GalleryViewModel) =
    coroutineScope { asBlock(CollectionLoadCoroutine(context, viewModel, null, 1))(this) }

/** The coroutine classes of this screen are suspend lambdas written out; this gives them their type. */
@Suppress("UNCHECKED_CAST")
fun asBlock(coroutine: Any): suspend CoroutineScope.() -> Unit = coroutine as suspend CoroutineScope.() -> Unit
