/*
 * Shows gallery images in a RecyclerView, one row per item. Each row draws its decoded, resized
 * and adjusted image, plus an overlay that is visible only for selected items. Rows are built from
 * item_gallery after the required children are checked, and each bind attaches new click and
 * long-press listeners that carry the adapter, the item and its position. Those listeners use the
 * handler fields that the owner sets on this adapter.
 */
package app.gallery.callbacks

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
import app.image.ImageDecoderHelper
import app.imageutil.ImageUtils
import com.caltabex.welnodor.R
import com.caltabex.welnodor.model.GalleryData

class GalleryAdapter(listGallery: ArrayList<GalleryData>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * The constructor list is kept rather than copied, so the owner's changes appear here after a
     * notify call.
     */
    val galleries: List<GalleryData> = listGallery

    var selectionMode = false

    var onGalleryChange: ShareActionHandler? = null

    var onItemClick: GalleryEventHandler? = null

    var onItemLongClick: PairedCallback? = null

    override fun getItemCount() = galleries.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        holder as GalleryHolder
        val item = galleries[position]
        // The position string becomes the image's transition name, giving each bound row its own
        // name for shared-element transitions.
        ViewCompat.setTransitionName(holder.binding.second as ImageView, position.toString())
        (holder.binding.third as ConstraintLayout).visibility = if (item.isSelected) View.VISIBLE else View.GONE
        // Images are resized with 512 before the item's adjustDefaultData is applied, while
        // collection thumbnails use 256.
        val imgFile = ImageUtils.getImageFile(holder.itemView.context, item.imageResult)
        // If decodeFile returns null, the image view is cleared.
        val bitmap = BitmapFactory.decodeFile(imgFile.path)
        (holder.binding.second as ImageView).setImageBitmap(bitmap?.let { ImageUtils.applyAdjustment(ImageUtils.resize(it,512),item.adjustDefaultData) })
        // These listeners replace any from an earlier bind, so a recycled holder reports the
        // current item and position.
        holder.itemView.setOnClickListener(GalleryClickListener(this, item, position, holder))
        holder.itemView.setOnLongClickListener(GalleryLongPressListener(this, item))
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_gallery, parent, false)
        // Id of the first required child that could not be found
        var missingId = R.id.ic_check
        if (ViewBindings.findChildViewById<FrameLayout>(view, R.id.ic_check) != null) {
            missingId = R.id.img_gallery
            val image = ViewBindings.findChildViewById<ImageView>(view, R.id.img_gallery)
            if (image != null) {
                missingId = R.id.layout_disable
                val layoutDisable = ViewBindings.findChildViewById<ConstraintLayout>(view, R.id.layout_disable)
                if (layoutDisable != null) {
                    // Only the image and the overlay are passed with the root; ic_check is checked
                    // for presence but not stored.
                    return GalleryHolder(ImageDecoderHelper(view as ConstraintLayout, 11, image, layoutDisable))
                }
            }
        }
        // missingId names the first required child that was absent.
        throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(missingId))
    }

}
