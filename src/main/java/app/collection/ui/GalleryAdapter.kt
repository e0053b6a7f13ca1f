/*
 * Shows each GalleryData entry as one kind of image tile, built from item_gallery after its
 * required child views are checked. Binding decodes the entry's result file, scales it to 512 and
 * applies the entry's stored adjustments. It also shows the disable overlay for selected entries.
 * Fresh click and long-click listeners carrying the adapter, entry and position are attached on
 * every bind.
 */
package app.collection.ui

import android.graphics.BitmapFactory
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBindings
import app.binding.ImageConstraintBinding
import app.util.AppHelpers
import com.caltabex.welnodor.R
import com.caltabex.welnodor.model.GalleryData

class GalleryAdapter(listGallery: ArrayList<GalleryData>) :
     RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Same list object as the constructor argument, so the caller's changes appear after a notify
     * call.
     */
    val galleries: MutableList<GalleryData>
    var onItemClick: ShareLauncher? = null
    var onItemLongClick: CollectionHandler? = null
    var onSelectionChange: SwitchFunction2? = null
    var isSelectionMode: Boolean = false

    init {
        this.galleries = listGallery
    }

    override fun onCreateViewHolder(
        group: ViewGroup,
        i: Int
    ): RecyclerView.ViewHolder {
        val inflate = LayoutInflater.from(group.context).inflate(
            R.layout.item_gallery, group, false
        )
        // missingId tracks the next view to look up, so the exception names the first missing one.
        var missingId = R.id.ic_check
        if (ViewBindings.findChildViewById<FrameLayout>(inflate, R.id.ic_check) != null) {
            missingId = R.id.img_gallery
            val imageView = ViewBindings.findChildViewById<ImageView>(inflate, R.id.img_gallery)
            if (imageView != null) {
                missingId = R.id.layout_disable
                val layout = ViewBindings.findChildViewById<ConstraintLayout>(inflate, R.id.layout_disable)
                if (layout != null) {
                    val binding = ImageConstraintBinding(inflate as ConstraintLayout, imageView, layout)
                    return GalleryViewHolder(binding)
                }
            }
        }
        val resourceName = inflate.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }

    override fun onBindViewHolder(
        viewHolder: RecyclerView.ViewHolder,
        i1: Int
    ) {
        val holder = viewHolder as GalleryViewHolder
        val itemView = holder.itemView
        val data = galleries[i1]
        val binding = holder.binding
        // The position string gives each image a distinct transition name within the list, for
        // shared-element transitions.
        ViewCompat.setTransitionName(binding.image, i1.toString())
        binding.panel.setVisibility((if (data.isSelected) View.VISIBLE else View.GONE))
        val fileImage = AppHelpers.getFilterFile(
            itemView.context,
            data.imageResult
        )
        val bitmap1 = BitmapFactory.decodeFile(fileImage.path)
        // A null decode clears the image.
        if (bitmap1 != null) {
            val scaledBitmap = AppHelpers.scaleBitmap(bitmap1, 512)
            binding.image.setImageBitmap(
                AppHelpers.applyAdjustments(
                    scaledBitmap, data.adjustDefaultData
                )
            )
        } else {
            binding.image.setImageBitmap(null)
        }
        // Listeners are replaced on every bind so they capture the current entry and position.
        itemView.setOnClickListener(GalleryItemClickListener(this, data, i1, holder))
        itemView.setOnLongClickListener(GalleryItemLongClickListener(this, data))
    }

    override fun getItemCount(): Int {
        return galleries.size
    }

    /** The entry at position has had its isSelected flipped; its tile is redrawn with or without the overlay. */
    fun toggleSelection(position: Int) {
        notifyItemChanged(position)
    }
}
