/*
 * Applies a value emitted for the result screen to the fragment's state, picking one of two
 * branches from the kind passed in. Kind 0 replaces the adjust list, makes its first entry the
 * selected one, and refreshes the adapter. While the fragment's isDefaultRatio flag is set, it
 * also decodes the gallery image to fill in the ratio fields, queues a layout task, and starts
 * adjustDefaultBitmap in the background. Any other kind launches saveToCollection with the emitted
 * CollectionData. Both branches touch views and the adapter, so invoke must run on the main
 * thread.
 */
package com.caltabex.welnodor.ui.result

import android.graphics.BitmapFactory
import androidx.lifecycle.viewModelScope
import com.caltabex.welnodor.model.AdjustData
import com.caltabex.welnodor.model.CollectionData
import imageutil.getImageFile
import kotlinx.coroutines.launch
import app.coroutines.g0_2
import app.result.ResultLayoutTask

// kind 0: adjust list observer | any other kind: CollectionData observer
@Suppress("UNCHECKED_CAST")
class ResultDataHandler(private val kind: Int, private val fragment: ResultFragment) : (Any?) -> Unit {
    override operator fun invoke(value: Any?) {
        when (kind) {
            0 -> {
                // The cast is unchecked, so the element types are only checked when the entries
                // are used.
                val list = value as List<AdjustData>?
                fragment.adjustList.clear()
                // The list must be non-null and non-empty: null throws at the !!, and an empty
                // list throws when the first entry is indexed below.
                fragment.adjustList.addAll(list!!)
                //set default showing value
                fragment.adjustList[0].showValue = true
                // filterIndex and the adapter's selection are both set to 0 so they stay in step;
                // if the adapter is null, only the field changes.
                fragment.filterIndex = 0
                fragment.adjustAdapter?.selectPosition(0)
                fragment.adjustAdapter?.notifyDataSetChanged()

                // This runs at most once, because the flag is cleared after the attempt below even
                // when decoding fails.
                if (fragment.isDefaultRatio) {
                    fragment.galleryData?.let {
                        val file = getImageFile(fragment.requireContext(), it.imageResult)
                        try {
                            // decodeFile returns null for a file it can't decode; reading width
                            // then throws, the catch logs it, and the ratio fields stay as they
                            // were.
                            val bitmap = BitmapFactory.decodeFile(file.path)
                            fragment.ratioWidth = bitmap.width
                            fragment.ratioHeight = bitmap.height

                            fragment.ratioList.firstOrNull()?.let { itemRatio ->
                                itemRatio.vertical = fragment.ratioWidth < fragment.ratioHeight
                                itemRatio.ratioWidth = fragment.ratioWidth
                                itemRatio.ratioHeight = fragment.ratioHeight
                            }
                            fragment.binding.layoutImage.post(
                                ResultLayoutTask(fragment, bitmap.width, bitmap.height, bitmap, bitmap)
                            )
                            val viewModel = fragment.viewModel
                            // Runs on the g0_2.b dispatcher inside viewModelScope, so the work is
                            // cancelled when the ViewModel is cleared.
                            viewModel.viewModelScope.launch(g0_2.b) {
                                adjustDefaultBitmap(bitmap, fragment.adjustList, viewModel)
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                    fragment.isDefaultRatio = false
                }
            }
            else -> {
                // This is a non-null cast, so a null emission throws here.
                val dataResponse = value as CollectionData
                // Without gallery data the emission is dropped.
                fragment.galleryData?.let {
                    val viewModel = fragment.viewModel
                    // The context is read before the launch; requireContext throws if the fragment
                    // is detached.
                    val context = fragment.requireContext()
                    viewModel.viewModelScope.launch(g0_2.b) {
                        saveToCollection(context, dataResponse, it, viewModel)
                    }
                }
            }
        }
    }
}
