/*
 * Holds the LiveData that the gallery fragment observes, each one created lazily the first time it
 * is read; the fragment's observe calls in setupViews are what create most of them. Loaders post
 * into these from IO threads. loadCollection runs loadCollectionImages in viewModelScope, which is
 * cancelled when the view model is cleared.
 */
package app.collection.ui

import android.content.Context
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.caltabex.welnodor.model.CollectionData
import com.caltabex.welnodor.model.GalleryData
import app.filter.adapter.FilterCoroutine
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class GalleryViewModel : ViewModel() {

    // collection info
    val collections by lazy { MutableLiveData<List<CollectionData>>() }
    val selectionModes by lazy { MutableLiveData<List<CollectionData>>() }
    val selectedCollectionData by lazy { MutableLiveData<CollectionData?>() }

    val collectionNames by lazy { MutableLiveData<CollectionData>() }

    // collection
    val galleryItems by lazy { MutableLiveData<List<GalleryData>>() }

    // ui state
    val loadingState by lazy { MutableLiveData<Boolean>() }
    /**
     * A Unit value carries no data; each post simply signals an event.
     */
    val errorState by lazy { MutableLiveData<List<GalleryData>>() }
    val emptyState by lazy { MutableLiveData<List<GalleryData>>() }
    val messageState by lazy { MutableLiveData<Boolean>() }

    /**
     * Returns at once; the loaded images arrive later through galleryItems.
     */
    fun loadCollection(context: Context?, collectionId: String) {
        viewModelScope.launch(Dispatchers.IO) {
            loadCollectionImages(context, collectionId, this@GalleryViewModel)
        }
    }

    /** Posts the collections to collections (first load). */
    fun loadCollections(context: Context) {
        viewModelScope.launch(Dispatchers.IO, block = asBlock(CollectionLoadCoroutine(context, this, null, 2)))
    }

    /** Posts the collections to selectionModes (rebuild keeping the selection). */
    fun reloadCollections(context: Context) {
        viewModelScope.launch(Dispatchers.IO, block = asBlock(CollectionLoadCoroutine(context, this, null, 1)))
    }

    /** Loads the just-created collection by id into selectedCollectionData. */
    fun createCollection(context: Context, collectionId: String) {
        viewModelScope.launch(Dispatchers.IO) {
            loadCollectionById(context, collectionId, this@GalleryViewModel)
        }
    }

    /** Adds the images to the collection; messageState gets true. */
    fun addImagesToCollection(context: Context, items: List<GalleryData>, collection: CollectionData) {
        viewModelScope.launch(Dispatchers.IO, block = asBlock(CollectionUpdateCoroutine(context, ArrayList(items), this, collection, null)))
    }

    /** Removes the images from the collection; errorState gets them. */
    fun saveToCollection(context: Context, collection: CollectionData, items: List<GalleryData>) {
        viewModelScope.launch(Dispatchers.IO, block = asBlock(CollectionUpdateCoroutine(context, collection, ArrayList(items), this, null)))
    }

    /** Deletes the images from the app (files, rows, collection lists); emptyState gets them. */
    fun saveToGallery(context: Context, items: List<GalleryData>) {
        viewModelScope.launch(Dispatchers.IO, block = asBlock(FilterCoroutine(context, ArrayList(items), this, null, 2)))
    }

    /** Deletes the collection; collectionNames gets it. */
    fun deleteCollection(context: Context, collection: CollectionData) {
        viewModelScope.launch(Dispatchers.IO, block = asBlock(FilterCoroutine(context, collection, this, null, 1)))
    }
}
