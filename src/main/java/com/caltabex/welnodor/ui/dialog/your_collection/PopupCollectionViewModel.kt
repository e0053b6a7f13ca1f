/*
 * Reads stored results from the app's database on the IO dispatcher, turns each into
 * CollectionData, and hands the results to observers through LiveData. getAllCollection publishes
 * the full list to listCollection, and getNewCollection publishes a single looked-up entry to
 * newCollection. Both use postValue from a background thread, so observers get the value later on
 * the main thread.
 */
package com.caltabex.welnodor.ui.dialog.your_collection

import android.content.Context

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.caltabex.welnodor.model.CollectionData
import com.caltabex.welnodor.room.WelnoDorDatabase

import entity.ResultEntity

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import util.toModelList

class PopupCollectionViewModel : ViewModel() {
    /**
     * Created on first access, so observers and the coroutines that post to it share one instance.
     */
    val listCollection by lazy { MutableLiveData<List<CollectionData>>() }
    val newCollection by lazy { MutableLiveData<CollectionData>() }

    fun getAllCollection(context: Context) {
        viewModelScope.launch(Dispatchers.IO) {
            val results: List<ResultEntity> =
                WelnoDorDatabase.getDatabase(context).getResultDao().getAll()
            val collections = results.map {
                CollectionData(
                    collectionId = it.collectionId,
                    collectionName = it.collectionName,
                    listPhoto = it.listPhoto.toModelList(),
                )
            }.toList()
            listCollection.postValue(collections)
        }
    }

    fun getNewCollection(context: Context, collectionId: String) {
        viewModelScope.launch(Dispatchers.IO) {
            // If getById finds no row for the id, nothing is posted and newCollection keeps its
            // previous value.
            WelnoDorDatabase.getDatabase(context).getResultDao().getById(collectionId)?.let {
                val new = CollectionData(
                    collectionId = it.collectionId,
                    collectionName = it.collectionName,
                    listPhoto = it.listPhoto.toModelList(),
                )
                newCollection.postValue(new)
            }
        }
    }
}
