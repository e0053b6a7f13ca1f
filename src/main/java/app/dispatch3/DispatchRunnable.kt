/*
 * A deferred action posted to a view's or the main thread's queue. The integer kind picks a branch
 * in run(), and that branch casts the two captured arguments to the types it needs. Kind 8 sizes a
 * preview pager page to its root and starts or stops the selected page's looping highlight; kind 11
 * fits the result screen's card to a ratio inside layoutResult. If a kind is paired with the wrong
 * arguments, run() fails with ClassCastException at the first cast. The other kinds of this
 * R8-merged class (library internals, the onboarding photo) are in DispatchRunnableKinds.
 */
package app.dispatch3

import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import com.caltabex.welnodor.R
import com.caltabex.welnodor.model.RatioData
import com.caltabex.welnodor.model.ThemeData
import app.binding.ResultScreenBinding
import app.preview.WidthAnimation
import app.ui.filter.AnimationEndListener
import app.ui.filter.PagerViewHolder
import app.filter.ui.ImageComparisonMode
import app.filter.ui.ResultFragment

/**
 * Runs one of several small deferred tasks, selected by [kind], on the two captured arguments.
 */
class DispatchRunnable(
    val kind: Int,
    val first: Any?,
    val second: Any?,
) : Runnable {

    /**
     * Runs exactly one branch per call, chosen by kind. Each branch reads first and second only
     * through its own casts, so the two fields have no fixed meaning outside a given kind.
     */
    override fun run() {
        when (this.kind) {
            // Sizes the pager item's frame container to the root layout's current width. It then
            // either starts the looping highlight animations for a selected theme or stops every
            // animation and resets the views for an unselected one.
            8 -> {
                val bHolder = this.first as PagerViewHolder
                val data = this.second as ThemeData
                val navProgress = bHolder.binding
                val image = bHolder.itemView
                val fullRelReadCriteria = navProgress.frame.layoutParams
                val btnProfile = navProgress.content
                val imgLocation = navProgress.iconD
                val txtThemeInfo = navProgress.iconE
                val nbnAll = navProgress.panel
                val imgInfo = navProgress.footerFrame
                // getWidth returns 0 before the root has been laid out, so an early run gives the
                // container zero width.
                fullRelReadCriteria.width = btnProfile.getWidth()
                navProgress.frame.layoutParams = fullRelReadCriteria
                if (data.isSelected) {
                    // isAnimating is set before any animation starts, so AnimationEndListener can
                    // see it from the first callback onward.
                    bHolder.isAnimating = true
                    imgInfo.visibility = android.view.View.VISIBLE
                    val interpolator = android.view.animation.PathInterpolator(0.35f, 0.12f, 0.02f, 0.99f)
                    val scaleUp = android.view.animation.AnimationUtils.loadAnimation(image.context, R.anim.scale_up)
                    val scaleDown = android.view.animation.AnimationUtils.loadAnimation(image.context, R.anim.scale_down)
                    val toLeft = android.view.animation.AnimationUtils.loadAnimation(image.context, R.anim.anim_to_left)
                    val toRight = android.view.animation.AnimationUtils.loadAnimation(image.context, R.anim.anim_to_right)
                    scaleUp?.setInterpolator(interpolator)
                    scaleDown?.setInterpolator(interpolator)
                    toLeft?.setInterpolator(interpolator)
                    toRight?.setInterpolator(interpolator)
                    // The sweep grows from 1 px to 102% of the root width using integer math: a
                    // 500 px root gives (500 * 102) / 100 = 510 px. The collapse runs the same
                    // range in reverse, each over 2000 ms with the shared curve.
                    val expand = WidthAnimation(nbnAll, 1, ((btnProfile.getWidth() * 102) / 100))
                    expand.setDuration(2000)
                    expand.setInterpolator(interpolator)
                    val collapse = WidthAnimation(nbnAll, ((btnProfile.getWidth() * 102) / 100), 1)
                    collapse.setDuration(
                        2000.toLong()
                    )
                    collapse.setInterpolator(interpolator)
                    // Each end listener gets the opposite width animation plus a translate and a
                    // scale animation, with 0 or 1 as its last argument. Together the expand and
                    // collapse form a loop that the listeners keep going.
                    expand.setAnimationListener(AnimationEndListener(bHolder, collapse, toLeft, scaleUp, 0))
                    collapse.setAnimationListener(AnimationEndListener(bHolder, expand, toRight, scaleDown, 1))
                    nbnAll.startAnimation(expand)
                    imgInfo.startAnimation(toRight)
                    txtThemeInfo.startAnimation(scaleDown)
                    imgLocation.startAnimation(scaleDown)
                } else {
                    imgInfo.visibility = android.view.View.GONE
                    bHolder.isAnimating = false
                    if (nbnAll.animation != null) {
                        nbnAll.animation.cancel()
                    }
                    nbnAll.clearAnimation()
                    if (imgInfo.animation != null) {
                        imgInfo.animation.cancel()
                    }
                    imgInfo.clearAnimation()
                    if (txtThemeInfo.animation != null) {
                        txtThemeInfo.animation.cancel()
                    }
                    txtThemeInfo.clearAnimation()
                    if (imgLocation.animation != null) {
                        imgLocation.animation.cancel()
                    }
                    imgLocation.clearAnimation()
                    txtThemeInfo.scaleX = 1.15f
                    txtThemeInfo.scaleY = 1.15f
                    imgLocation.scaleX = 1.15f
                    imgLocation.scaleY = 1.15f
                    // Both animations get a 0 ms duration, so the sweep snaps back to 1 px and the
                    // highlight jumps to its left position at once.
                    val toLeft = android.view.animation.AnimationUtils.loadAnimation(image.context, R.anim.anim_to_left)
                    toLeft.setDuration(0)
                    val collapse = WidthAnimation(nbnAll, ((btnProfile.getWidth() * 102) / 100), 1)
                    collapse.setDuration(0)
                    nbnAll.startAnimation(collapse)
                    imgInfo.startAnimation(toLeft)
                }
            }
            // Fits a card of the requested aspect ratio inside the footer layout. The card is
            // letterboxed by width or height, centred with constraints to all four parent edges,
            // and the same size is passed to the comparison views.
            11 -> {
                val resultFragment = this.first as ResultFragment
                val any = this.second as RatioData
                if (!resultFragment.isBindingReleased()) {
                    var width = (resultFragment.binding as ResultScreenBinding).layoutResult.width
                    var height = (resultFragment.binding as ResultScreenBinding).layoutResult.height
                    // If the target ratio is at least as wide as the footer's ratio, width is kept
                    // and height is derived; otherwise height is kept and width is derived. For a
                    // 1000x800 footer (ratio 1.25), 16:9 (ratio 1.78) gives height 1000 / 1.78 =
                    // 562. A 1:1 ratio instead gives width 800 * 1 = 800.
                    val ratio = any.ratioWidth.toFloat() / any.ratioHeight
                    val widthF = width.toFloat()
                    val heightF = height.toFloat()
                    val viewRatio = widthF / heightF
                    if (!(ratio >= viewRatio)) {
                        width = (heightF * ratio).toInt()
                    }
                    if (ratio >= viewRatio) {
                        height = (widthF / ratio).toInt()
                    }
                    val cardParams = ConstraintLayout.LayoutParams(width, height)
                    cardParams.topToTop = 0
                    cardParams.bottomToBottom = 0
                    cardParams.startToStart = 0
                    cardParams.endToEnd = 0
                    (resultFragment.binding as ResultScreenBinding).cardResult.setLayoutParams(cardParams)
                    val layoutImageOriginal = (resultFragment.binding as ResultScreenBinding).layoutImageOriginal
                    val originalParams = layoutImageOriginal.layoutParams as ViewGroup.LayoutParams
                    // A vertical layout sets each image container's width to the card width and
                    // its height to 0. A horizontal one sets height to the card height and width
                    // to 0, leaving the 0 dimension to the constraints.
                    originalParams.width = if (any.isVertical) width else 0
                    originalParams.height = if (any.isVertical) 0 else height
                    layoutImageOriginal.layoutParams = originalParams
                    val layoutImageResult = (resultFragment.binding as ResultScreenBinding).layoutImageResult
                    val resultParams = layoutImageResult.layoutParams as ViewGroup.LayoutParams
                    resultParams.width = if (any.isVertical) width else 0
                    resultParams.height = if (!any.isVertical) height else 0
                    layoutImageResult.layoutParams = resultParams
                    // In before/after mode each result view gets half the card along the split
                    // axis. A horizontal 1000x562 card becomes 500x562, and a vertical 800x800
                    // card becomes 800x400.
                    if (resultFragment.mode === ImageComparisonMode.BEFORE_AFTER && !any.isVertical) {
                        width /= 2
                    }
                    if (resultFragment.mode === ImageComparisonMode.BEFORE_AFTER && any.isVertical) {
                        height /= 2
                    }
                    (resultFragment.binding as ResultScreenBinding).imgResult.fitToSize(width, height)
                    (resultFragment.binding as ResultScreenBinding).imgOriginal.fitToSize(width, height)
                }
            }
        }
    }
}
