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
import com.caltabex.welnodor.room.WelnoDorDatabase
import converter.toListResult
import mapper.toDefaultData

suspend fun loadCollectionById(context: Context?, collectionId: String, viewModel: GalleryViewModel) {
    val collection = WelnoDorDatabase.getInstance(context).collectionDao().getCollectionById(collectionId)
    // When no row matches the id nothing is posted, so observers keep whatever value they had
    // before.
    collection?.also {
        val newData = CollectionData(
            id = it.collectionId,
            name = it.collectionName,
            isAll = true,
            listGallery = it.listPhoto.toListResult()
        )
        viewModel.selectedCollectionData.postValue(newData)
    }
}

suspend fun loadCollectionImages(context: Context?, collectionId: String, viewModel: GalleryViewModel) {
    val database = WelnoDorDatabase.getInstance(context)
    val results = database.resultDao().getResultsByCollection(collectionId)
    // Each result costs one more filter query, so N results mean N+1 database reads; a missing
    // filter falls back to a default AdjustDefaultData.
    val items = results.map {
        // adjust values are stored per result id
        val filter = database.filterDao().getFilterById(it.resultId)
        GalleryData(
            id = it.resultId,
            ratioWidth = it.ratioWidth,
            ratioHeight = it.ratioHeight,
            idFilter = it.idFilter,
            imageResult = it.imageResult,
            imageOriginal = it.imageOriginal,
            isWatermark = it.waterMark == 1,
            collections = it.listCollection.toListResult(),
            filterStrength = it.strength,
            defaultData = filter?.toDefaultData() ?: AdjustDefaultData(),
            gender = it.gender,
            prompt = it.prompt
        )
    }
    // toMutableList hands the LiveData a fresh list instead of the mapped one.
    viewModel.galleryItems.postValue(items.toMutableList())
}
