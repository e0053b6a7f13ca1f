/*
 * A RecyclerAdapter whose mode picks one of two row kinds over a single untyped list. In mode 0 it
 * shows RatioData in ItemViewHolder; in any other mode it shows AdjustData in AdjustViewHolder.
 * onCreateViewHolder inflates the layout, looks up each required child view and fails fast if one
 * is missing. onBindViewHolder casts the holder and item to the current mode's types and installs
 * ItemSelectAction as the click handler. selectedPosition is shared by selectPosition and by
 * callers that set it directly. The list's element types must match mode, or binding throws
 * ClassCastException.
 */
package app.filter.ui

import adjust.AdjustViewHolder
import android.content.res.ColorStateList
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBindings
import app.binding.LoadingBinding
import app.binding.RowBinding
import com.caltabex.welnodor.R
import com.caltabex.welnodor.model.AdjustData
import com.caltabex.welnodor.model.RatioData
import kotlin.math.abs
import app.util.AppHelpers

/**
 * mode is fixed for the adapter's life; items is read in place, so callers that change its
 * elements must notify the adapter themselves.
 */
class FilterListAdapter(
    val mode: Int,
    val items: ArrayList<*>
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Told of a row tap that changes the selection: with (RatioData, position) in mode 0, with a
     * Pair of position and AdjustData otherwise.
     */
    var listener: Any? = null
    /**
     * The row currently treated as selected; it starts at 0, so the first row counts as selected
     * before any call.
     */
    var selectedPosition: Int = 0


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        when (mode) {
            0 -> {
                val view = LayoutInflater.from(parent.context).inflate(
                    R.layout.item_ratio, parent, false
                )
                // missingId tracks the lookup in progress, so the exception names the first view
                // that is absent.
                var missingId = R.id.img_ratio
                val imageView = ViewBindings.findChildViewById<View>(view, R.id.img_ratio) as ImageView?
                if (imageView != null) {
                    missingId = R.id.tv_ratio
                    val titleText = ViewBindings.findChildViewById<View>(view, R.id.tv_ratio) as TextView?
                    if (titleText != null) {
                        // The root must be a ConstraintLayout, because the cast fails for any
                        // other root view.
                        val binding = RowBinding(view as ConstraintLayout, imageView, titleText, 1)
                        return ItemViewHolder(binding)
                    }
                }
                // Reached only when a lookup returned null; the message carries that view's
                // resource name.
                val resourceName = view.resources.getResourceName(missingId)
                throw NullPointerException("Missing required view with ID: $resourceName")
            }

            else -> {
                val view = LayoutInflater.from(parent.context).inflate(
                    R.layout.item_adjust, parent, false
                )
                // The adjust row needs three children, looked up in this order; missingId moves
                // forward after each success.
                var missingId = R.id.img_filter
                val imageView = ViewBindings.findChildViewById<View>(view, R.id.img_filter) as ImageView?
                if (imageView != null) {
                    missingId = R.id.progressBar
                    val progressBar = ViewBindings.findChildViewById<View>(view, R.id.progressBar) as ProgressBar?
                    if (progressBar != null) {
                        missingId = R.id.tv_value
                        val valueText = ViewBindings.findChildViewById<View>(view, R.id.tv_value) as TextView?
                        if (valueText != null) {
                            val binding = LoadingBinding(
                                view as ConstraintLayout, imageView, progressBar, valueText
                            )
                            return AdjustViewHolder(binding)
                        }
                    }
                }
                val resourceName = view.resources.getResourceName(missingId)
                throw NullPointerException("Missing required view with ID: $resourceName")
            }
        }
    }


    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (mode) {
            0 -> {
                val holder = holder as ItemViewHolder
                val item = items[position] as RatioData
                val binding = holder.binding
                val ratioBtn = binding.titleText
                ratioBtn.text = item.name
                // The text and the image share the item's selected flag.
                ratioBtn.isSelected = item.isSelected
                val nameBtn = binding.imageView
                nameBtn.isSelected = item.isSelected
                nameBtn.setImageResource(item.imageResource)

                val itemView = holder.itemView
                // The two branches use different ItemSelectAction constructors, (position,
                // adapter, item) here and (adapter, position, item) below, so keep each argument
                // order.
                AppHelpers.setClickAction(itemView, ItemSelectAction(position, this, item))
            }

            else -> {
                val holder = holder as AdjustViewHolder
                val item = items[position] as AdjustData
                val itemView = holder.itemView
                val binding = holder.binding
                val progressBar = binding.progressBar
                progressBar.apply {
                    max = item.maxValue
                    // The bar shows the magnitude only: a value of -30 with max 100 fills 30.
                    progress = abs(item.value)
                }
                val imageView = binding.iconView
                imageView.setImageResource(item.icon)
                val tvValue = binding.messageText
                tvValue.text = item.value.toString()
                tvValue.visibility = if (item.isShowValue) View.VISIBLE else View.GONE
                // The sign is shown by direction: non-negative values fill left to right, and
                // negative values switch the bar to RTL so they fill from the right.
                if (item.value >= 0) {
                    progressBar.layoutDirection = View.LAYOUT_DIRECTION_LTR
                    progressBar.progressTintList =
                        ColorStateList.valueOf(ContextCompat.getColor(itemView.context, R.color.purple))
                } else {
                    progressBar.layoutDirection = View.LAYOUT_DIRECTION_RTL
                    progressBar.progressTintList =
                        ColorStateList.valueOf(ContextCompat.getColor(itemView.context, R.color.purple))

                }
                // The icon and the value text never show together: a row whose isShowValue is set
                // shows its number, and every other row shows its icon.
                imageView.visibility = if (!item.isShowValue) View.VISIBLE else View.GONE
                AppHelpers.setClickAction(itemView, ItemSelectAction(this, position, item))
            }
        }
    }

    override fun getItemCount(): Int {
        return when (mode) {
            // Both modes count every element of items.
            0 -> items.size
            else -> items.size
        }
    }

    /**
     * Moves the value display from the old selected row to position and notifies only those two
     * rows. Repeats and negative positions are ignored, but position must be below items.size. It
     * works only on AdjustData lists.
     */
    fun selectPosition(position: Int) {
        val oldPosition = selectedPosition
        if (oldPosition == position || position < 0) return
        (items[oldPosition] as AdjustData).isShowValue = false // turn off
        notifyItemChanged(oldPosition)
        (items[position] as AdjustData).isShowValue = true // turn on
        notifyItemChanged(position)
        selectedPosition = position
    }
}
