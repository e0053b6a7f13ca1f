/*
 * Runs one of several gallery-screen actions, chosen by kind, against the hosting GalleryFragment.
 * The actions are leaving selection mode, opening the delete dialog, opening the collection popup,
 * sharing images, or opening the feature preview. Each action acts on the host at once through
 * requireContext, requireActivity or parentFragmentManager, so the fragment must be attached when
 * it runs.
 */
package app.collection.ui

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Bundle
import androidx.core.content.FileProvider
import app.filter.adapter.CollectionPopupFragment
import app.ui.PreviewType
import app.ui.filter.PreviewFilterFragment
import app.util.AppHelpers
import ui.gallery.DeleteGalleryFragment
import java.io.File
import java.io.FileOutputStream

internal class ShareActionRunnable(
    private val host: GalleryFragment,
    private val kind: Int,
) : () -> Unit {

    override fun invoke() {
        when (kind) {
            0 -> {
                host.exitSelectionMode()
            }
            1 -> {
                // Only the collection with id "0" sets IS_ALL_IMAGE to true for the dialog.
                val isAllImage = host.selectedCollection?.id == "0"
                val dialog = DeleteGalleryFragment()
                val bundle = Bundle()
                bundle.putBoolean("IS_ALL_IMAGE", isAllImage)
                dialog.arguments = bundle
                dialog.deleteHandler = CollectionHandler(host, 10)
                dialog.removeHandler = CollectionHandler(host, 11)
                dialog.show(host.parentFragmentManager, DeleteGalleryFragment::class.java.simpleName)
            }
            2 -> {
                val popup = CollectionPopupFragment()
                popup.analyticsTracker = CollectionHandler(host, 4)
                popup.adsManager = host
                popup.show(host.parentFragmentManager, CollectionPopupFragment::class.java.simpleName)
            }
            3 -> {
                val list = host.deselectedItems
                // With no items, nothing is written and no chooser opens.
                if (!list.isEmpty()) {
                    var file: File
                    val list2: MutableList<Uri?> = ArrayList()
                    for ((i, data) in list.withIndex()) {
                        val openStream =
                            BitmapFactory.decodeFile(
                                AppHelpers.getFilterFile(
                                    host.requireContext(),
                                    data.imageResult
                                ).getPath()
                            ) ?: continue
                        // Every item is written under cacheDir/images, created on demand. Names
                        // use the loop index, so a later share overwrites files from an earlier
                        // one.
                        val file2 = File(host.requireContext().getCacheDir(), "images")
                        file2.mkdirs()
                        // Each decoded result is re-encoded as JPEG at quality 100, and the stream
                        // is closed before the file is exposed.
                        FileOutputStream(
                            file2
                                .toString() + "/image_share_" + i + ".jpg"
                        ).use { fileOutputStream ->
                            openStream.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream)
                        }
                        file = File(
                            file2,
                            "image_share_$i.jpg"
                        )
                        // FileProvider turns the cache file into a content URI under the authority
                        // packageName + ".provider". That authority must match a provider declared
                        // in the manifest, or the call fails.
                        list2.add(
                            FileProvider.getUriForFile(
                                host.requireActivity(),
                                host.requireActivity().getApplicationContext()
                                    .getPackageName()
                                    + ".provider", file
                            )
                        )
                    }
                    val intent = Intent()
                    intent.setAction(Intent.ACTION_SEND_MULTIPLE)
                    intent.putExtra(Intent.EXTRA_SUBJECT, "Here are some files.")
                    // The wildcard image type, together with ACTION_SEND_MULTIPLE and
                    // EXTRA_STREAM, lets receiving apps take the whole list at once.
                    intent.setType("image/*")
                    intent.putParcelableArrayListExtra(
                        Intent.EXTRA_STREAM,
                        ArrayList<Uri?>(list2)
                    )
                    host.startActivity(Intent.createChooser(intent, "Share image"))
                }
            }
            else -> {
                // first() throws if loadFeatureArts returns an empty list, so at least one feature
                // art is required.
                val data = AppHelpers.loadFeatureArts(host.requireContext()).first()
                host.showFragmentSlideTop(
                    PreviewFilterFragment().also { fragment ->
                        fragment.arguments = Bundle().apply {
                            putSerializable("THEME_DATA", data)
                            // The enum's name is stored as a string, so the preview must read
                            // TYPE_VALUE back as text.
                            putString("TYPE_VALUE", PreviewType.FEATURE.name)
                        }
                    },
                )
            }
        }
    }
}
