/*
 * Fits the result card inside the footer while keeping the image's aspect ratio, then loads the
 * after and before images into it. Afterward it applies the first ratio once, starts the entry
 * animations and releases the postponed transitions. It runs from the footer's message queue,
 * where it reads the footer's current size.
 */
package app.filter.ui

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.view.animation.AnimationUtils
import androidx.constraintlayout.widget.ConstraintLayout
import app.util.AppHelpers
import com.caltabex.welnodor.R

class ImagePreviewRunnable(
    val fragment: ResultFragment,
    val imageWidth: Int,
    val imageHeight: Int,
    val bitmap: Bitmap,
    val thumbnail: Bitmap
) : Runnable {
    override fun run() {
        // Every step below touches binding, so a released binding ends the run.
        if (fragment.isBindingReleased()) return

        val finalWidth: Int
        val finalHeight: Int
        val footerW = fragment.binding!!.layoutResult.width
        val footerH = fragment.binding!!.layoutResult.height
        val imageRatio = imageWidth.toFloat() / imageHeight.toFloat()
        val footerRatio = footerW.toFloat() / footerH.toFloat()
        // A wider-than-footer image takes the footer width and a taller one takes the footer
        // height. For example, a 2000x1000 image (ratio 2) in a 1000x1000 footer gives 1000x500.
        if (imageRatio >= footerRatio) {
            finalWidth = footerW
        } else {
            finalWidth = (footerH * imageRatio).toInt()
        }
        if (imageRatio >= footerRatio) {
            finalHeight = (footerW / imageRatio).toInt()
        } else {
            finalHeight = footerH
        }

        // Constraining all four sides to the parent centers the card in the footer.
        val infoLayoutParams = ConstraintLayout.LayoutParams(finalWidth, finalHeight)
        infoLayoutParams.topToTop = ConstraintLayout.LayoutParams.PARENT_ID
        infoLayoutParams.startToStart = ConstraintLayout.LayoutParams.PARENT_ID
        infoLayoutParams.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
        infoLayoutParams.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
        fragment.binding!!.cardResult.layoutParams = infoLayoutParams
        fragment.binding!!.imgResult.fitImage(bitmap, finalWidth, finalHeight, thumbnail)

        val galleryData = fragment.galleryData
        if (galleryData != null) {
            val filterFile = AppHelpers.getFilterFile(
                fragment.requireContext(),
                galleryData.imageOriginal
            )
            try {
                val filterBitmap = BitmapFactory.decodeFile(filterFile.path)
                // The original image is fitted at half the card width. A failed decode throws at
                // the !!, is caught, and leaves the before view unchanged.
                fragment.binding!!.imgOriginal.fitImage(
                    filterBitmap!!,
                    finalWidth / 2,
                    finalHeight,
                    null
                )
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        run {
            // canSwipe lets the first ratio be applied a single time, on the first run.
            if (fragment.canSwipe) {
                fragment.applyRatio(fragment.ratioList.first())
                fragment.canSwipe = false
            }
        }

        val topAnim = AnimationUtils.loadAnimation(
            fragment.requireContext(),
            R.anim.anim_result_to_top
        )
        val bottomAnim = AnimationUtils.loadAnimation(
            fragment.requireContext(),
            R.anim.anim_result_to_bottom
        )

        fragment.binding!!.layoutToolbar.startAnimation(bottomAnim)
        fragment.binding!!.layoutBottom.startAnimation(topAnim)

        // The collection callback, which ResultContainerFragment sets to start its own postponed
        // transition, fires before this fragment's transition starts.
        fragment.collectionCallback?.invoke(Unit)

        fragment.startPostponedEnterTransition()
    }
}
