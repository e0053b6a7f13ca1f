package app.ui.filter

import androidx.recyclerview.widget.RecyclerView
import app.binding.CardLinearBinding

/**
 * Page of the preview pager (item_filter_view_pager): thumbnail = btn_fav, card = card_image,
 * iconD = img_after, iconE = img_before, frame = layout_content, panel = layout_crop,
 * content = layout_parent, footerFrame = onboard_frame.
 */
class PagerViewHolder(@JvmField val binding: CardLinearBinding) : RecyclerView.ViewHolder(binding.root) {
    /** True while the selected page's highlight animation loops. */
    var isAnimating = false
}
