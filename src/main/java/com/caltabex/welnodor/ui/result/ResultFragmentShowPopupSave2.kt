/*
 * Shares the watermarked result image. It writes the image as a JPEG to
 * cacheDir/images/image_share.jpg, wraps that file in a FileProvider content Uri and opens a share
 * chooser for it. Each share overwrites the same file.
 */
package com.caltabex.welnodor.ui.result

import android.content.Intent
import android.graphics.Bitmap
import androidx.core.content.FileProvider
import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException

class ResultFragmentShowPopupSave2(private val fragment: ResultFragment) : Function1<Unit, Unit> {
    override fun invoke(result: Unit) {
        val  galleryPath = "${fragment.requireContext().cacheDir}/images"
        val folder = File(galleryPath)
        // mkdirs returns false when the folder already exists, and that result is ignored, so the
        // write below still goes ahead.
        folder.mkdirs()
        try {
            val bitmap = fragment.buildImageWithWatermark() ?: return
            val fOut = FileOutputStream("${folder}/image_share.jpg")
            // JPEG at quality 100. A null bitmap or a failed write skips the share.
            val written = bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fOut)

            fOut.close()
            if (!written) return
        } catch (e: FileNotFoundException) {
            e.printStackTrace()
            return
        } catch (e: IOException) {
            e.printStackTrace()
            return
        }

        val imagePath = File(fragment.requireContext().cacheDir, "images")
        val newFile = File(imagePath, "image_share.jpg")
        // The authority must match a FileProvider declared as packageName plus .provider, and the
        // file must sit in one of its configured paths, or this throws IllegalArgumentException.
        val contentUri = FileProvider.getUriForFile(
            fragment.requireActivity(), fragment.requireActivity().applicationContext.packageName + ".provider", newFile
        )
        if (contentUri != null) {
            val shareIntent = Intent()
            shareIntent.action = Intent.ACTION_SEND
            shareIntent.type = "image/*"
            shareIntent.putExtra(Intent.EXTRA_STREAM, contentUri)
            fragment.startActivity(Intent.createChooser(shareIntent, "Share with"))
        }
    }
}
