/*
 * Fills a RecyclerView with a regular tile for each saved collection and a placeholder tile for
 * entries flagged as new. Each regular tile looks up its first photo's stored result and
 * adjustments through the database, then decodes, scales and adjusts that image as its thumbnail.
 * Selection lives both in each CollectionData's isSelected flag and in selectedPosition, which
 * CollectionClickAction keeps in step. selectionMode turns the remove icons on and the placeholder
 * off.
 */
package app.collection.ui

import android.graphics.BitmapFactory
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Guideline
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBindings
import app.binding.ThumbnailBinding
import app.collection.CollectionAction
import app.util.AppHelpers
import com.caltabex.welnodor.R
import com.caltabex.welnodor.model.CollectionData
import com.caltabex.welnodor.model.toAdjustDefaultData
import com.caltabex.welnodor.ui.custom.CustomRoundImage

class CollectionAdapter(listCollection: ArrayList<CollectionData>) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Holds the same list object passed in, so the caller's changes show up after a notify call.
     */
    val collections: MutableList<CollectionData> = listCollection
    var onItemClick: CollectionHandler? = null
    var onAddClick: CollectionHandler? = null
    var onRemoveClick: CollectionHandler? = null
    /**
     * -1 means nothing is selected; any other value indexes collections.
     */
    var selectedPosition: Int = -1
    var isSelectionMode: Boolean = false

    override fun getItemViewType(i: Int): Int {
        // Type 1 is a regular collection tile and 0 is the add-new placeholder; onCreateViewHolder
        // branches on these values.
        return if (!collections[i].isNewCollection) 1 else 0
    }

    override fun onCreateViewHolder(group: ViewGroup, i: Int): RecyclerView.ViewHolder {
        if (i == 1) {
            val inflate = LayoutInflater.from(group.context).inflate(R.layout.item_collection, group, false)
            // missingId always names the next view to check, so the exception below reports the
            // first one absent from the layout.
            var missingId = R.id.btn_remove
            val btnRemove = ViewBindings.findChildViewById<ImageView>(inflate, R.id.btn_remove)
            if (btnRemove != null) {
                missingId = R.id.frame_collection
                val frame = ViewBindings.findChildViewById<FrameLayout>(inflate, R.id.frame_collection)
                if (frame != null) {
                    missingId = R.id.guideline18
                    // The guideline is only checked for presence and is not kept in the binding.
                    if (ViewBindings.findChildViewById<Guideline>(inflate, R.id.guideline18) != null) {
                        missingId = R.id.img_collection
                        val image = ViewBindings.findChildViewById<CustomRoundImage>(inflate, R.id.img_collection)
                        if (image != null) {
                            missingId = R.id.tv_name
                            val name = ViewBindings.findChildViewById<TextView>(inflate, R.id.tv_name)
                            if (name != null) {
                                missingId = R.id.tv_num_image
                                val numImage = ViewBindings.findChildViewById<TextView>(inflate, R.id.tv_num_image)
                                if (numImage != null) {
                                    val binding = ThumbnailBinding(
                                        inflate as ConstraintLayout,
                                        btnRemove,
                                        frame,
                                        image,
                                        name,
                                        numImage
                                    )
                                    return CollectionViewHolder(binding)
                                }
                            }
                        }
                    }
                }
            }
            val resourceName = inflate.resources.getResourceName(missingId)
            throw NullPointerException("Missing required view with ID: " + resourceName)
        }
        val inflate2 = LayoutInflater.from(group.context).inflate(R.layout.item_new_collection, group, false)
        var missingId = R.id.frame_collection
        if (ViewBindings.findChildViewById<FrameLayout>(inflate2, R.id.frame_collection) != null) {
            missingId = R.id.img_collection
            if (ViewBindings.findChildViewById<ImageView>(inflate2, R.id.img_collection) != null) {
                missingId = R.id.tv_name
                if (ViewBindings.findChildViewById<TextView>(inflate2, R.id.tv_name) != null) {
                    // The placeholder's child views are checked for presence, but the holder keeps
                    // only the root.
                    return PlaceholderViewHolder(inflate2 as ConstraintLayout)
                }
            }
        }
        val resourceName = inflate2.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }

    override fun onBindViewHolder(
        viewHolder: RecyclerView.ViewHolder,
        i: Int
    ) {
        val itemView = viewHolder.itemView
        val data = collections[i]
        if (viewHolder is CollectionViewHolder) {
            val binding = viewHolder.binding
            val database = viewHolder.database

            val container = binding.container
            val imageView = binding.imageView
            val thumbnail = binding.thumbnail
            val subtitle = binding.subtitleText
            val title = binding.titleText
            // Set selection state on views
            container.isSelected = data.isSelected
            title.isSelected = data.isSelected
            subtitle.isSelected = data.isSelected
            // Counts of 0 and 1 use the singular string; 2 and above use the plural.
            subtitle.setText(
                if (data.listPhotoId.size <= 1)
                    itemView.context.getString(R.string.txt_image, data.listPhotoId.size)
                else itemView.context.getString(R.string.txt_images, data.listPhotoId.size)
            )
            // Show/hide remove icon based on selectionMode
            imageView.setVisibility((if (this.isSelectionMode && data.id != "0") View.VISIBLE else View.GONE))
            title.setText(data.name)
            // An empty collection falls back to an empty id, which still goes through the lookup
            // below.
            val imageId = data.listPhotoId.firstOrNull() ?: ""
            val result = database.getResultDao().getById(imageId)
            val adjustEntity = database.getAdjustDao().findByGalleryId(result?.id)
            val adjustData = adjustEntity?.toAdjustDefaultData()
            // When result is null, toString on the null gives the text "null", which becomes the
            // file name looked up.
            val fileImage =
                AppHelpers.getFilterFile(
                    requireContext = itemView.context,
                    name = (result?.imageResult).toString()
                )
            // The thumbnail is drawn only when the result file exists, decodes and adjustments
            // were loaded; otherwise the no-photo drawable is shown.
            if (fileImage.exists() && adjustData != null) {
                val bitmap = BitmapFactory.decodeFile(fileImage.path)
                if (bitmap != null) {
                    // Scaling to 256 comes before applyAdjustments, so the adjustments run on the
                    // scaled bitmap rather than the full decode.
                    val scaledBitmap = AppHelpers.scaleBitmap(bitmap, 256)
                    thumbnail.setImageBitmap(
                        AppHelpers.applyAdjustments(scaledBitmap, adjustData)
                    )
                } else {
                    thumbnail.setImageResource(R.drawable.img_no_photo)
                }
            } else {
                thumbnail.setImageResource(R.drawable.img_no_photo)
            }
            AppHelpers.setClickAction(
                imageView,
                // Remove single collection click
                CollectionAction(
                    2,
                    this,
                    data
                )
            )
        } else if (viewHolder is PlaceholderViewHolder) {
            // The add tile is GONE while in selection mode and VISIBLE otherwise.
            itemView.setVisibility((if (this.isSelectionMode) View.GONE else View.VISIBLE))
        }
        // Every tile, regular or placeholder, gets a click action that captures its bind-time
        // position i. CollectionClickAction then decides which kind of holder it is handling.
        AppHelpers.setClickAction(
            itemView, CollectionClickAction(
                viewHolder, this, i,
                data
            )
        )
    }

    override fun getItemCount(): Int {
        return collections.size
    }
}
