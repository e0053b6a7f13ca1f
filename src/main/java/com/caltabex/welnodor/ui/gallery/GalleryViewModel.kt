/*
 * Holds the gallery screen's observable state and the actions that GalleryCallback and
 * DeleteCollectionCallback request. Each action returns at once and launches a coroutine on
 * Dispatchers.IO inside viewModelScope. Such work is cancelled when the view model is cleared, and
 * its results can reach the UI only through the LiveData fields. Each field is a Lazy that builds
 * its MutableLiveData on first read and then gives that same instance to every reader.
 */
package com.caltabex.welnodor.ui.gallery

import android.content.Context
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.caltabex.welnodor.model.CollectionData
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class GalleryViewModel : ViewModel() {

    /**
     * Observers must go through collectionsState.value, because the Lazy wrapper itself is not
     * observable.
     */
    val collectionsState = lazy { MutableLiveData<List<CollectionData>>() }

    val photosState = lazy { MutableLiveData<List<String>>() }

    val selectedState = lazy { MutableLiveData<Int>() }

    val deleteState = lazy { MutableLiveData<List<CollectionData>>() }

    /**
     * Unit? states carry no data and only signal that an event happened; null is also accepted.
     */
    val saveState = lazy { MutableLiveData<Unit?>() }

    val renameState = lazy { MutableLiveData<Int>() }

    val loadingState = lazy { MutableLiveData<Unit?>() }

    val errorState = lazy { MutableLiveData<Unit?>() }

    /**
     * Unlike the other states, this one carries a Long.
     */
    val emptyState = lazy {  MutableLiveData<Long>() }

    /**
     * Because of Dispatchers.IO, any work here runs off the main thread, so LiveData updates from
     * it must use postValue.
     */
    fun checkDataGallery(context: Context) {
        viewModelScope.launch(Dispatchers.IO){
        }
    }

    fun getNewCollection(context: Context, collectionName: String) {
        viewModelScope.launch(Dispatchers.IO){
        }
    }

    fun deleteCollection(context: Context, collectionData: CollectionData) {
        viewModelScope.launch(Dispatchers.IO){
        }
    }

    fun getPhotoByCollection(context: Context, collectionId: String) {
        viewModelScope.launch(Dispatchers.IO){
        }
    }

    fun saveToCollection(context: Context, collection: CollectionData, listGalleryData: List<String>) {
        viewModelScope.launch(Dispatchers.IO){
        }
    }

    /**
     * GalleryCallback calls this when the collection layout becomes visible.
     */
    fun getAllCollectionDefault(context: Context) {
        viewModelScope.launch(Dispatchers.IO) {
        }
    }

    fun onDeleteGallery(context: Context, listGallerySelected: List<String>) {
        viewModelScope.launch(Dispatchers.IO) {
        }
    }

    fun onRemoveFromCollection(context: Context, collection: CollectionData, listGallerySelected: List<String>) {
        viewModelScope.launch(Dispatchers.IO) {
        }
    }

}
