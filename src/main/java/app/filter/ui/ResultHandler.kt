/*
 * Routes the result screen's callbacks by a type code fixed at construction. Each branch casts the
 * single untyped argument to what that callback delivers. The adjust branches keep the seek bar,
 * the adjust list and the adapter in step through selectedAdjustIndex. They use isProcessing and
 * hasPendingAdjust so that a new adjust value waits while a render runs. The other branches load
 * the first image, save, share, re-filter with a collection and report save results. Heavy work is
 * launched on Dispatchers.IO in a view model's scope, not run here.
 */
package app.filter.ui

import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.media.MediaScannerConnection
import android.net.Uri
import android.os.Build
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.lifecycle.viewModelScope
import app.collection.ui.CollectionLoadCoroutine
import app.collection.ui.asBlock
import app.filter.adapter.FilterCoroutine
import app.task.FilterTask
import app.util.AppHelpers
import com.caltabex.welnodor.R
import com.caltabex.welnodor.model.AdjustData
import com.caltabex.welnodor.model.AdjustType
import com.caltabex.welnodor.model.CollectionData
import com.caltabex.welnodor.ui.main.MainActivity
import com.google.firebase.analytics.FirebaseAnalytics
import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class ResultHandler(val fragment: ResultFragment, val type: Int) : (Any?) -> Unit {

    // Each type is a separate callback of the result screen
    override fun invoke(value: Any?) {
        when (type) {
            0 -> {
                // Selection by tap: the index marks the adapter row and picks which stored adjust
                // value drives the seek bar.
                val index = value as Int
                fragment.selectedAdjustIndex = index
                fragment.adjustAdapter?.selectPosition(index)
                val data = fragment.adjustList[index]
                // SHARPEN values are shown as progress directly. Other types are stored as
                // progress*2-100 (branch 2), so adding 100 and halving inverts that: a stored -40
                // shows as 30.
                if (data.type == AdjustType.SHARPEN) {
                    fragment.binding!!.rotateBar.setProgress(data.value)
                } else {
                    fragment.binding!!.rotateBar.setProgress((data.value + 100) / 2)
                }
                fragment.binding!!.tvNameAdjust.text = data.name
            }
            1 -> {
                // Selection by scroll delivers the index together with its AdjustData. The snap
                // helper moves to that index, and the seek bar uses the same mapping as branch 0.
                val pair = value as Pair<Int, AdjustData>
                val data = pair.second
                val index = pair.first
                fragment.selectedAdjustIndex = index
                fragment.snapHelper.snapToPosition(index, true)
                if (fragment.adjustList[fragment.selectedAdjustIndex].type == AdjustType.SHARPEN) {
                    fragment.binding!!.rotateBar.setProgress(data.value)
                } else {
                    fragment.binding!!.rotateBar.setProgress((data.value + 100) / 2)
                }
                fragment.binding!!.tvNameAdjust.text = data.name
            }
            2 -> {
                // Seek bar change writes the inverse of the display mapping into the selected
                // entry. For example, progress 30 stores 30*2-100 = -40 for most types, while
                // SHARPEN keeps 30.
                val progress = value as Int
                val adjustList = fragment.adjustList
                adjustList[fragment.selectedAdjustIndex].value =
                    if (adjustList[fragment.selectedAdjustIndex].type != AdjustType.SHARPEN) progress * 2 - 100
                    else progress
                // Refreshing just the selected row lets the list show the new value without
                // rebinding the rest.
                fragment.adjustAdapter?.notifyItemChanged(fragment.selectedAdjustIndex)
                // While a render is running, the change is only flagged. Branch 3 applies it when
                // that render finishes, so quick drags don't start renders on top of each other.
                if (!fragment.adjustApplied) {
                    fragment.applyAdjustment()
                } else {
                    fragment.hasPendingAdjust = true
                }
            }
            3 -> {
                // Render finished: a null bitmap throws at the !!. isProcessing is cleared before
                // any pending adjust runs, so applyAdjust starts from an idle state.
                val bitmap = value as Bitmap?
                fragment.binding!!.imgResult.setImageBitmapResult(bitmap!!)
                fragment.adjustApplied = false
                if (fragment.hasPendingAdjust) {
                    fragment.hasPendingAdjust = false
                    fragment.applyAdjustment()
                }
            }
            4 -> {
                // Adjust list loaded: the fragment's list is cleared and refilled in place rather
                // than reassigned. The list must be non-empty, because index 0 is read right
                // after.
                val list = value as List<AdjustData>?
                val adjustList = fragment.adjustList
                adjustList.clear()
                adjustList.addAll(list!!)
                adjustList[0].isShowValue = true
                fragment.selectedAdjustIndex = 0
                fragment.adjustAdapter?.selectedPosition = 0
                fragment.adjustAdapter?.notifyDataSetChanged()
                // The image setup below runs once, on the first load. Later list loads only reset
                // the selection to the first entry.
                if (fragment.isFirstLoad) {
                    val galleryData = fragment.galleryData
                    if (galleryData != null) {
                        val file = AppHelpers.getFilterFile(fragment.requireContext(), galleryData.imageResult)
                        try {
                            // decodeFile returns null for a missing or unreadable file. The width
                            // read then throws, the catch handles it, and isFirstLoad is still
                            // cleared afterward.
                            val bitmap = BitmapFactory.decodeFile(file.path)
                            fragment.ratioWidth = bitmap.width
                            fragment.ratioHeight = bitmap.height
                            val ratio = fragment.ratioList.firstOrNull()
                            if (ratio != null) {
                                // isVertical follows the decoded image's size.
                                ratio.isVertical = fragment.ratioWidth < fragment.ratioHeight
                                ratio.ratioWidth = fragment.ratioWidth
                                ratio.ratioHeight = fragment.ratioHeight
                            }
                            val width = bitmap.width
                            val height = bitmap.height
                            // Posting to layoutResult defers the sizing to the view's message
                            // queue, where ImagePreviewRunnable reads the footer's width and
                            // height.
                            fragment.binding!!.layoutResult.post(
                                ImagePreviewRunnable(fragment, width, height, bitmap, bitmap)
                            )
                            val viewModel = fragment.viewModel2
                            // The decoded bitmap and the freshly loaded adjust list are filtered
                            // on the IO dispatcher with FilterCoroutine code 4.
                            viewModel.viewModelScope.launch(
                                Dispatchers.IO,
                                block = asBlock(FilterCoroutine(bitmap, adjustList, viewModel, null, 4))
                            )
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                    fragment.isFirstLoad = false
                }
            }
            5 -> {
                // A true value makes the gallery reload its collection and the view model save the
                // image for galleryData; false does nothing.
                if (value as Boolean) {
                    fragment.galleryFragment?.reloadCollections()
                    fragment.viewModel2.saveImage(fragment.requireContext(), fragment.galleryData)
                }
            }
            6 -> {
                // On API 28 and below, saving requires WRITE_EXTERNAL_STORAGE. Without the grant,
                // the permission launcher is asked to request it. Newer versions save directly.
                if (Build.VERSION.SDK_INT <= 28) {
                    val launcher = fragment.permissionLauncher
                    if (ContextCompat.checkSelfPermission(
                            fragment.requireContext(),
                            "android.permission.WRITE_EXTERNAL_STORAGE"
                        ) == PackageManager.PERMISSION_GRANTED
                    ) {
                        fragment.saveResult()
                    } else if (fragment.shouldShowRequestPermissionRationale("android.permission.WRITE_EXTERNAL_STORAGE")) {
                        launcher.launch("android.permission.WRITE_EXTERNAL_STORAGE")
                    } else {
                        launcher.launch("android.permission.WRITE_EXTERNAL_STORAGE")
                    }
                } else {
                    fragment.saveResult()
                }
            }
            7 -> {
                // Share: the result is written as a JPEG at quality 100 to
                // cache/images/image_share.jpg. FileOutputStream overwrites the previous share
                // file.
                val dir = File(fragment.requireContext().cacheDir, "images")
                dir.mkdirs()
                // A null bitmap or a failed write skips the share.
                try {
                    val bitmap = fragment.buildWatermarkedBitmap() ?: return
                    val written = FileOutputStream(dir.toString() + "/image_share.jpg").use { stream ->
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream)
                    }
                    if (!written) return
                } catch (e: FileNotFoundException) {
                    e.printStackTrace()
                    return
                } catch (e: IOException) {
                    e.printStackTrace()
                    return
                }
                val imagePath = File(fragment.requireContext().cacheDir, "images")
                val shareFile = File(imagePath, "image_share.jpg")
                // The content URI comes from the FileProvider whose authority is the package name
                // plus .provider. getUriForFile throws if that cache folder is not among the
                // provider's configured paths.
                val uri: Uri? = FileProvider.getUriForFile(
                    fragment.requireActivity(),
                    fragment.requireActivity().applicationContext.packageName + ".provider",
                    shareFile
                )
                if (uri != null) {
                    // An ACTION_SEND intent carries the URI as the stream extra and is wrapped in
                    // a chooser titled Share with.
                    val intent = Intent("android.intent.action.SEND")
                    intent.type = "image/*"
                    intent.putExtra("android.intent.extra.STREAM", uri)
                    fragment.startActivity(Intent.createChooser(intent, "Share with"))
                }
            }
            8 -> {
                // Collection chosen: when galleryData is present, FilterTask code 2 runs on IO
                // with the collection and the gallery data. Otherwise nothing happens.
                val data = value as CollectionData
                val galleryData = fragment.galleryData
                if (galleryData != null) {
                    val viewModel = fragment.viewModel2
                    val context = fragment.requireContext()
                    viewModel.viewModelScope.launch(
                        Dispatchers.IO,
                        block = FilterTask(context, data, galleryData, viewModel, null, 2)
                    )
                }
            }
            9 -> {
                // Save result: loading is always hidden. The toast, the analytics event and the
                // media scan happen only while isSaving is set, and the flag is then cleared.
                val uri = value as Uri?
                fragment.hideLoading()
                if (fragment.saving) {
                    Toast.makeText(
                        fragment.requireContext(),
                        if (uri != null) fragment.getString(R.string.message_save_image_success)
                        else fragment.getString(R.string.message_save_image_false),
                        Toast.LENGTH_SHORT
                    ).show()
                    if (uri != null) {
                        val activity = fragment.activity as? MainActivity
                        if (activity != null) {
                            FirebaseAnalytics.getInstance(activity).logEvent("save_image", null)
                        }
                        // A file URI's path is passed as the file to scan, with no MIME types and
                        // no completion callback. A content URI is already in the media store.
                        val path = uri.path
                        if (uri.scheme == "file" && path != null) {
                            MediaScannerConnection.scanFile(
                                fragment.context,
                                arrayOf(path),
                                null,
                                null
                            )
                        }
                    }
                    fragment.saving = false
                }
            }
            else -> {
                // Save-to-collection result: on success, the gallery's view model reloads
                // collections on IO. Without a gallery fragment nothing is reloaded.
                val success = value as Boolean
                Toast.makeText(
                    fragment.requireContext(),
                    if (success) "Save To Collection Success" else "Save To Collection Fail",
                    Toast.LENGTH_SHORT
                ).show()
                if (success) {
                    val galleryFragment = fragment.galleryFragment
                    if (galleryFragment != null) {
                        val viewModel = galleryFragment.viewModel2
                        val context = galleryFragment.requireContext()
                        viewModel.viewModelScope.launch(
                            Dispatchers.IO,
                            block = asBlock(CollectionLoadCoroutine(context, viewModel, null, 1))
                        )
                    }
                }
            }
        }
    }
}
