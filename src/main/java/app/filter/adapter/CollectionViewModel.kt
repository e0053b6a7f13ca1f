/*
 * The "add to collection" sheet's data: the user's collections (not "All Images", which holds every
 * image already) and a collection just made from its "New" entry (FilterCoroutine case 0).
 */
package app.filter.adapter

import android.content.Context
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.caltabex.welnodor.model.CollectionData
import com.caltabex.welnodor.room.WelnoDorDatabase
import converter.ListConverter

class CollectionViewModel : ViewModel() {
    val collections = MutableLiveData<List<CollectionData>>()
    val selectedCollection = MutableLiveData<CollectionData>()

    fun loadCollections(context: Context) {
        val entities = WelnoDorDatabase.getInstance(context).getCollectionDao().getAllExcludingZero()
        collections.postValue(entities.map {
            CollectionData(it.collectionId, it.collectionName, listPhotoId = ListConverter.toList(it.listPhoto))
        })
    }
}
