/*
 * Handles results sent back to the result screen, choosing behaviour by the action code given at
 * construction and casting its single untyped argument to what that code expects (Int, Pair,
 * Bitmap, Boolean or Uri). It keeps the adjust list and seek bar in step, limits adjustment
 * rendering to one run at a time through isProcessing and isProcessed, and finishes saving,
 * sharing and saving to a collection. Passing the wrong argument type for a code throws
 * ClassCastException at the cast.
 */
package app.result

import android.Manifest.permission.WRITE_EXTERNAL_STORAGE
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.media.MediaScannerConnection
import android.net.Uri
import android.os.Build
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import com.caltabex.welnodor.R
import com.caltabex.welnodor.model.AdjustData
import com.caltabex.welnodor.model.AdjustType
import com.caltabex.welnodor.ui.gallery.GalleryFragment
import com.caltabex.welnodor.ui.main.MainActivity
import com.caltabex.welnodor.ui.result.ResultFragment
import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException

class ResultFragmentCallback(
    private val fragment: ResultFragment,
    private val action: Int
) : (Any?) -> Unit {
    override fun invoke(o: Any?) {
        when (action) {
            // Adjust row tapped: records it as filterIndex, highlights it and loads its value into
            // the seek bar.
            0 -> {
                val position = o as Int
                fragment.filterIndex = position
                fragment.adjustAdapter?.setSelectedIndex(position)
                val item = fragment.adjustList[position]
                // SHARPEN values go straight to progress; other types use (value + 100) / 2, so
                // -40 gives 30.
                if (item.type == AdjustType.SHARPEN) {
                    fragment.binding.seekBarAdjust.progress = item.value
                } else {
                    fragment.binding.seekBarAdjust.progress = (item.value + 100) / 2
                }
                fragment.binding.tvAdjustName.text = item.name
            }

            1 -> {
                // The type is read from adjustList at the pair's index while value and name come
                // from the pair's item, so the pair is expected to carry that same element.
                val data = o as Pair<Int, AdjustData>
                fragment.filterIndex = data.first
                fragment.snapHelper.scrollToItem(
                    data.first, true
                )
                when (fragment.adjustList[fragment.filterIndex].type) {
                    AdjustType.SHARPEN -> {
                        fragment.binding.seekBarAdjust.progress = data.second.value
                    }

                    else -> {
                        fragment.binding.seekBarAdjust.progress = (data.second.value + 100) / 2
                    }
                }

                fragment.binding.tvAdjustName.text = data.second.name
            }

            // Seek bar moved: inverse of the mapping above for non-SHARPEN items, so progress 30
            // stores 30 * 2 - 100 = -40.
            2 -> {
                val value = o as Int
                fragment.adjustList[fragment.filterIndex].value = when (
                    fragment.adjustList[fragment.filterIndex].type
                ) {
                    AdjustType.SHARPEN -> value
                    else -> (value * 2 - 100)
                }
                fragment.adjustAdapter?.notifyItemChanged(fragment.filterIndex)
                // Only one render runs at a time: while one is in flight, isProcessed records that
                // another is owed, and code 3 starts it once the bitmap arrives.
                if (!fragment.isProcessing) {
                    fragment.applyAdjustments()
                } else {
                    fragment.isProcessed = true
                }
            }

            // Render finished: shows the bitmap, clears isProcessing, and renders again if a
            // change arrived meanwhile.
            3 -> {
                val resultBitmap = o as Bitmap
                fragment.binding.imageResult.setImageBitmapResult(resultBitmap)
                fragment.isProcessing = false
                if (fragment.isProcessed) {
                    fragment.applyAdjustments()
                }
            }

            4 -> {
                val needLoadListing = o as Boolean
                // True means collections changed; bitmapHelper must be a GalleryFragment or the
                // cast throws.
                if (needLoadListing) {
                    fragment.bitmapHelper?.let {
                        (it as GalleryFragment).reloadCollections()
                    }
                    fragment.getViewModel().loadListAdjust(
                        fragment.requireContext(), fragment.galleryData
                    )
                }
            }
            5 -> {
                // Up to Android 9 writing to shared storage needs WRITE_EXTERNAL_STORAGE granted
                // at runtime, so without it the launcher requests it; both non-granted branches
                // launch the same request.
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {
                    val permissions = fragment.permissionLauncher
                    if (ContextCompat.checkSelfPermission(
                            fragment.requireContext(),
                            WRITE_EXTERNAL_STORAGE
                        ) == PackageManager.PERMISSION_GRANTED
                    ) {
                        fragment.saveImage()
                    } else if (fragment.shouldShowRequestPermissionRationale(WRITE_EXTERNAL_STORAGE)) {
                        permissions.launch(WRITE_EXTERNAL_STORAGE)
                    } else {
                        permissions.launch(WRITE_EXTERNAL_STORAGE)
                    }
                } else {
                    fragment.saveImage()
                }
            }

            6 -> {
                // Shares a watermarked copy: written as JPEG at quality 100 to
                // cache/images/image_share.jpg, then exposed through the FileProvider whose
                // authority is the package name plus ".provider".
                val cachePath = File(
                    fragment.requireContext().cacheDir, "images"
                )
                cachePath.mkdirs()
                try {
                    // A null bitmap or a false compress result ends without sharing; open or write
                    // errors print the stack trace and end too.
                    val bitmap = fragment.createWatermarkedBitmap() ?: return
                    val written =
                        FileOutputStream("$cachePath" + "/image_share.jpg").use { stream -> // overwrites this image every time
                            bitmap.compress(
                                Bitmap.CompressFormat.JPEG, 100, stream
                            )
                        }
                    if (!written) return
                } catch (e: FileNotFoundException) {
                    e.printStackTrace()
                    return
                } catch (e: IOException) {
                    e.printStackTrace()
                    return
                }
                val imagePath =
                    File(fragment.requireContext().cacheDir, "images")
                val newFile = File(imagePath, "image_share.jpg")
                val contentUri: Uri = FileProvider.getUriForFile(
                    fragment.requireActivity(),
                    "${fragment.requireActivity().applicationContext.packageName}.provider",
                    newFile
                ) ?: return

                val shareIntent = Intent().apply {
                    action = Intent.ACTION_SEND
                    type = "image/*"
                    putExtra(Intent.EXTRA_STREAM, contentUri)
                }
                fragment.startActivity(Intent.createChooser(shareIntent, "Share with"))
            }

            7 -> {
                // Save finished, with a null Uri meaning failure. Only acts while isSaving is set
                // and clears it afterwards, so a repeated result is ignored; duration 0 is
                // Toast.LENGTH_SHORT.
                val resultUri = o as Uri?
                fragment.hideLoading()
                if (fragment.isSaving) {
                    Toast.makeText(
                        fragment.requireContext(), if (resultUri != null) {
                            fragment.getString(R.string.message_save_image_success)
                        } else {
                            fragment.getString(R.string.message_save_image_false)
                        }, 0
                    ).show()

                    if (resultUri != null) {
                        fragment.activity.let {
                            when (it) {
                                is MainActivity -> {
                                    com.google.android.gms.internal.mlkit_vision_face_bundled.a.i(
                                        it.analytics, "save_image"
                                    )
                                }
                            }
                        }
                        // Hands the Uri's path component to the media scanner, with no MIME type
                        // and no completion callback.
                        MediaScannerConnection.scanFile(
                            fragment.context,
                            arrayOf(resultUri.path),
                            null,
                            null
                        )
                    }
                    fragment.isSaving = false
                }
            }

            else -> {
                // Any other code is the result of saving to a collection; on success the gallery
                // reloads collections when bitmapHelper is present, otherwise MainActivity is
                // asked to go back.
                val isSuccess = o as Boolean
                Toast.makeText(fragment.requireContext(), if (isSuccess) {
                    "Save To Collection Success"
                } else {
                    "Save To Collection Fail"
                }, 0).show()
                if (isSuccess) {
                    val helper = fragment.bitmapHelper
                    if (helper != null) {
                        (helper as GalleryFragment).loadCollections()
                    } else {
                        (fragment.activity as? MainActivity)?.handleBack()
                    }
                }

            }
        }
    }
}
