package app.ui.filter

import android.view.View
import android.view.animation.AnimationUtils
import android.view.animation.PathInterpolator
import androidx.recyclerview.widget.RecyclerView
import app.binding.CardLinearBinding
import app.preview.WidthAnimation
import com.caltabex.welnodor.R
import com.caltabex.welnodor.model.ThemeData

/**
 * Page of the preview pager (item_filter_view_pager): thumbnail = btn_fav, card = card_image,
 * iconD = img_after, iconE = img_before, frame = layout_content, panel = layout_crop,
 * content = layout_parent, footerFrame = onboard_frame.
 */
class PagerViewHolder(@JvmField val binding: CardLinearBinding) : RecyclerView.ViewHolder(binding.root) {
    /** True while the selected page's highlight animation loops. */
    var isAnimating = false

    /**
     * Sizes the page's content frame to the page's current width, then either starts the looping
     * highlight of a selected theme (the crop panel sweeping between 1 px and 102% of the width,
     * the highlight moving with it, the images scaling) or stops every animation and resets the
     * views of an unselected one. Run after layout: an earlier width is 0.
     */
    fun bindHighlight(data: ThemeData) {
        val root = binding.content
        val frameParams = binding.frame.layoutParams
        frameParams.width = root.width
        binding.frame.layoutParams = frameParams
        val sweep = binding.panel
        val highlight = binding.footerFrame
        val after = binding.iconD
        val before = binding.iconE
        // A 500 px page gives (500 * 102) / 100 = 510 px at full sweep.
        val fullWidth = (root.width * 102) / 100
        if (data.isSelected) {
            isAnimating = true
            highlight.visibility = View.VISIBLE
            val interpolator = PathInterpolator(0.35f, 0.12f, 0.02f, 0.99f)
            val context = itemView.context
            val scaleUp = AnimationUtils.loadAnimation(context, R.anim.scale_up).apply { setInterpolator(interpolator) }
            val scaleDown = AnimationUtils.loadAnimation(context, R.anim.scale_down).apply { setInterpolator(interpolator) }
            val toLeft = AnimationUtils.loadAnimation(context, R.anim.anim_to_left).apply { setInterpolator(interpolator) }
            val toRight = AnimationUtils.loadAnimation(context, R.anim.anim_to_right).apply { setInterpolator(interpolator) }
            val expand = WidthAnimation(sweep, 1, fullWidth).apply { duration = 2000; setInterpolator(interpolator) }
            val collapse = WidthAnimation(sweep, fullWidth, 1).apply { duration = 2000; setInterpolator(interpolator) }
            expand.setAnimationListener(AnimationEndListener(this, collapse, toLeft, scaleUp, 0))
            collapse.setAnimationListener(AnimationEndListener(this, expand, toRight, scaleDown, 1))
            sweep.startAnimation(expand)
            highlight.startAnimation(toRight)
            before.startAnimation(scaleDown)
            after.startAnimation(scaleDown)
        } else {
            highlight.visibility = View.GONE
            isAnimating = false
            for (view in listOf(sweep, highlight, before, after)) {
                view.animation?.cancel()
                view.clearAnimation()
            }
            before.scaleX = 1.15f
            before.scaleY = 1.15f
            after.scaleX = 1.15f
            after.scaleY = 1.15f
            // Zero durations snap the sweep back to 1 px and the highlight to its left position.
            val toLeft = AnimationUtils.loadAnimation(itemView.context, R.anim.anim_to_left).apply { duration = 0 }
            sweep.startAnimation(WidthAnimation(sweep, fullWidth, 1).apply { duration = 0 })
            highlight.startAnimation(toLeft)
        }
    }
}
