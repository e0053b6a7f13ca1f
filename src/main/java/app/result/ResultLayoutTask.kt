/*
 * Runs once the result view has a size: it fits a box with the w/h ratio inside imageArea, centres
 * the image layout in it, and shows the bitmap with its overlay in fitView. It then shows the
 * decoded original gallery image at half that width, selects the first ratio on the first pass,
 * starts the panel animations, invokes database and releases the postponed enter transition.
 */
package app.result

import android.graphics.BitmapFactory
import android.graphics.Bitmap
import android.view.animation.AnimationUtils
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import app.databinding.FragmentResultBinding
import app.imageutil.ImageUtils
import com.caltabex.welnodor.R
import com.caltabex.welnodor.ui.result.ResultFragment

/** Căn kích thước vùng ảnh theo tỉ lệ w/h, hiển thị ảnh kết quả rồi chạy animation vào màn hình. */
class ResultLayoutTask(
    val fragment: ResultFragment,
    val w: Int,
    val h: Int,
    val bitmap: Bitmap,
    val overlayBitmap: Bitmap?
) : Runnable {
    override fun run() {
        // Stops when isViewRemoved is true, before binding is read.
        if (fragment.isViewRemoved()) return
        val binding = fragment.binding!! as FragmentResultBinding
        var w = binding.imageArea.width
        var h = binding.imageArea.height
        val borderRatio = this.w.toFloat() / this.h
        val viewRatio = w.toFloat() / h
        // Example: a 400x300 border in a 1000x1000 area gives ratio 1.33 >= 1.0, so width stays
        // 1000 and height becomes 750; a 300x400 border gives 0.75, so width becomes 750 and
        // height stays 1000.
        if (!(borderRatio >= viewRatio)) w = (h * borderRatio).toInt()
        if (borderRatio >= viewRatio) h = (w / borderRatio).toInt()
        val params = ConstraintLayout.LayoutParams(w, h)
        params.startToStart = ConstraintSet.PARENT_ID
        params.endToEnd = ConstraintSet.PARENT_ID
        params.topToTop = ConstraintSet.PARENT_ID
        params.bottomToBottom = ConstraintSet.PARENT_ID
        binding.imageLayout.layoutParams = params
        binding.fitView.showBitmapFit(bitmap, w, h, overlayBitmap)
        // The original image gets half the fitted width and the full fitted height.
        val w2 = w / 2
        fragment.galleryData?.let {
            val file = ImageUtils.getImageFile(fragment.requireContext(), it.imageOriginal)
            // decodeFile yields null for a missing or unreadable file, so bmp!! throws, the error
            // is printed, and the rest of the setup still runs.
            try {
                val bmp = BitmapFactory.decodeFile(file.path)
                binding.resultView.showBitmapFit(bmp!!, w2, h, null)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        // isAnimated is cleared after selecting the first ratio, so later runs keep the current
        // selection; first() throws if ratioList is empty.
        if (fragment.isAnimated) {
            fragment.selectRatio(fragment.ratioList.first())
            fragment.isAnimated = false
        }
        val anim = AnimationUtils.loadAnimation(fragment.requireContext(), R.anim.anim_result_to_top)
        val anim2 = AnimationUtils.loadAnimation(fragment.requireContext(), R.anim.anim_result_to_bottom)
        binding.bottomPanel.startAnimation(anim2)
        binding.topPanel.startAnimation(anim)
        fragment.database?.invoke(Unit)
        fragment.startPostponedEnterTransition()
    }
}
