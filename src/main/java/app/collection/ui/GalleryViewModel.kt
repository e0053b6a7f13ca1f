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
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class GalleryViewModel : ViewModel() {

    // collection info
    val collections by lazy { MutableLiveData<List<CollectionData>>() }
    val selectionModes by lazy { MutableLiveData<String>() }
    val selectedCollectionData by lazy { MutableLiveData<CollectionData?>() }

    val collectionNames by lazy { MutableLiveData<List<String>?>() }

    // collection
    val galleryItems by lazy { MutableLiveData<List<GalleryData>>() }

    // ui state
    val loadingState by lazy { MutableLiveData<Boolean>() }
    /**
     * A Unit value carries no data; each post simply signals an event.
     */
    val errorState by lazy { MutableLiveData<Unit>() }
    val emptyState by lazy { MutableLiveData<Boolean>() }
    val messageState by lazy { MutableLiveData<Int>() }

    /**
     * Returns at once; the loaded images arrive later through galleryItems.
     */
    fun loadCollection(context: Context?, collectionId: String) {
        viewModelScope.launch(Dispatchers.IO) {
            loadCollectionImages(context, collectionId, this@GalleryViewModel)
        }
    }
}
