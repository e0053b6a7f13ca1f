/*
 * Runs one of several gallery-screen actions for a GalleryFragment, chosen by the integer code
 * given at construction. Codes 0 to 3 clear the selection, open the options dialog, open the
 * collection picker popup, or share the pending images; any other code opens the filter preview.
 * The dialog and popup receive GalleryCallback objects built from the same host, so their results
 * return to that fragment. Sharing writes JPEG copies into the cache directory and hands them to
 * other apps through FileProvider URIs.
 */
package app.gallery.callbacks

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Bundle
import android.os.Parcelable
import androidx.core.content.FileProvider
import app.action.ActionCallback
import app.dialog.GalleryOptionsDialog
import app.imageutil.ImageUtils
import com.caltabex.welnodor.ui.dialog.your_collection.PopupYourCollectionFragment
import com.caltabex.welnodor.ui.gallery.GalleryCallback
import com.caltabex.welnodor.ui.gallery.GalleryFragment
import com.caltabex.welnodor.ui.preview_filter.PreviewFilterFragment
import com.caltabex.welnodor.utils.PreviewType
import java.io.File
import java.io.FileOutputStream

class GalleryActions(val host: GalleryFragment, val action: Int) : ActionCallback {
    override fun invoke() {
        when (action) {
            0 -> host.clearSelection()

            1 -> {
                val collectionSelected = host.selectedCollection
                // A null selection or any id other than "0" gives false; the dialog reads this
                // flag under IS_ALL_IMAGE.
                val isAll = collectionSelected?.id == "0"
                GalleryOptionsDialog().apply {
                    arguments = Bundle().apply { putBoolean("IS_ALL_IMAGE", isAll) }
                    onFirstAction = GalleryCallback(host, 2)
                    onSecondAction = GalleryCallback(host, 3)
                    show(host.parentFragmentManager, GalleryOptionsDialog::class.simpleName)
                }
            }
            // The host is the picker callback, while selections come back through a
            // GalleryCallback built with code 1.
            2 -> PopupYourCollectionFragment().apply {
                selectionListener = GalleryCallback(host, 1)
                pickerCallback = host
                show(host.parentFragmentManager, PopupYourCollectionFragment::class.simpleName)
            }
            3 -> {
                val listImages = host.pendingImages
                // With no pending images, nothing is shared.
                if (listImages.isNotEmpty()) {
                    val files = arrayListOf<Uri>()
                    // An image whose file cannot be decoded is skipped, but its index is still
                    // used up, so file names can have gaps; for example, files 0 and 2 are written
                    // when image 1 fails.
                    listImages.forEachIndexed { index,item->
                        val bitmap = BitmapFactory.decodeFile(ImageUtils.getImageFile(host.requireContext(), item.imageResult).path)
                            ?: return@forEachIndexed
                        val dir = File(host.requireContext().cacheDir, "images")
                        // Called again for each image; when the directory already exists, mkdirs
                        // returns false and changes nothing.
                        dir.mkdirs()
                        // File names come only from the index, so each share overwrites the files
                        // an earlier share wrote at the same index.
                        // The stream is closed before the URI is built, so the file is fully
                        // written before it is handed out.
                        FileOutputStream("$dir/image_share_$index.jpg").use { fos ->
                            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos)
                        }
                        val newFile = File(dir,"image_share_$index.jpg")
                        // The authority is the application package name plus ".provider", which
                        // must match a FileProvider declared for the app, or getUriForFile throws.
                        val contentUri = FileProvider.getUriForFile(host.requireActivity(), host.requireActivity().applicationContext.packageName + ".provider", newFile)
                        files.add(contentUri)
                    }

                    val shareIntent = Intent().apply {
                        action = Intent.ACTION_SEND_MULTIPLE
                        putExtra(Intent.EXTRA_SUBJECT, "Here are some files.")
                        type = "image/*"
                        // All URIs are sent together as one multiple-item share under the generic
                        // image MIME type.
                        putParcelableArrayListExtra(Intent.EXTRA_STREAM, ArrayList<Parcelable>(files))
                    }
                    host.startActivity(Intent.createChooser(shareIntent, "Share image"))
                }

            }
            else -> {
                // first() throws NoSuchElementException when getThemes returns an empty list.
                val themeData = ImageUtils.getThemes(host.requireContext()).first()
                val type = PreviewType.FEATURE
                val fragment = PreviewFilterFragment()
                fragment.arguments = Bundle().apply {
                    putSerializable("THEME_DATA", themeData)
                    putString("TYPE_VALUE", type.name)
                }
                // The preview opens on the first theme in FEATURE mode, with both values passed as
                // fragment arguments.
                host.openFragment(fragment)
            }
        }
    }
}
