/*
 * Shows collections in a RecyclerView with two row kinds, stored collections and an add-new
 * placeholder, chosen by each item's isNewCollection flag. Holders are built by inflating a layout
 * and checking its required child views, failing with the missing view's resource name. Binding
 * fills in the name, the photo count and a cover thumbnail read through the holder's database DAOs
 * and then adjusted with saved filter data. Host code drives behaviour through editMode and the
 * three click callbacks. A tap outside edit mode moves the single selection, which is tracked in
 * selectedPosition and in the items' isSelected flags.
 */
package com.caltabex.welnodor.ui.gallery

import android.graphics.BitmapFactory
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Guideline
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBindings
import binding.ItemCollectionBinding
import binding.ItemNewCollectionBinding
import com.caltabex.welnodor.R
import com.caltabex.welnodor.model.CollectionData
import com.caltabex.welnodor.ui.custom.CustomRoundImage
import kotlin.collections.b
import mapper.toAdjustDefaultData
import util.applyAdjustments
import util.getAnimeFilterFile
import util.scaleBitmap
import util.setDebouncedClickListener
import app.gallery.DatabaseViewHolder
import app.gallery.PlaceholderViewHolder

class CollectionAdapter(listCollection: List<CollectionData>) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * When true, stored rows show remove buttons and the placeholder row is hidden. A change only
     * affects rows bound after it.
     */
    var editMode: Boolean = false
    var onItemClick: ((CollectionData) -> Unit)? = null
    var onRemoveClick: ((CollectionData) -> Unit)? = null
    var onAddClick: ((Unit) -> Unit)? = null
    /**
     * The same list object that was passed in, so clicks change its items' isSelected flags in
     * place.
     */
    val collections = listCollection
    /**
     * Adapter position of the selected stored collection, or -1 until a row has been selected by a
     * tap.
     */
    var selectedPosition = -1

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Views are looked up by hand; the id of the first missing one is reported.
        var missingId = R.id.tv_name
        // Type 1 is a stored collection. Any other value, such as 0 from getItemViewType, builds
        // the placeholder row.
        if (viewType == 1) {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_collection, parent, false)
            // checkedId holds the id most recently tested, so the shared else branches below can
            // report it as missing.
            var checkedId = R.id.btn_remove
            val btnRemove = ViewBindings.findChildViewById<ImageView>(view, R.id.btn_remove)
            if (btnRemove != null) {
                val frame = ViewBindings.findChildViewById<FrameLayout>(view, R.id.frame_collection)
                if (frame == null) {
                    missingId = R.id.frame_collection
                } else {
                    checkedId = R.id.guideline18
                    if (ViewBindings.findChildViewById<Guideline>(view, R.id.guideline18) != null) {
                        val imgCollection =
                            ViewBindings.findChildViewById<CustomRoundImage>(view, R.id.img_collection)
                        if (imgCollection != null) {
                            val name = ViewBindings.findChildViewById<TextView>(view, R.id.tv_name)
                            if (name != null) {
                                missingId = R.id.tv_num_image
                                val numImage =
                                    ViewBindings.findChildViewById<TextView>(view, R.id.tv_num_image)
                                if (numImage != null) {
                                    return DatabaseViewHolder(
                                        ItemCollectionBinding(
                                            view as ConstraintLayout,
                                            btnRemove,
                                            frame,
                                            imgCollection,
                                            name,
                                            numImage
                                        )
                                    )
                                }
                            }
                        } else {
                            missingId = R.id.img_collection
                        }
                    } else {
                        missingId = checkedId
                    }
                }
            } else {
                missingId = checkedId
            }
            val resourceName = view.resources.getResourceName(missingId)
            throw NullPointerException("Missing required view with ID: " + resourceName)
        }
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_new_collection, parent, false)
        if (ViewBindings.findChildViewById<FrameLayout>(view, R.id.frame_collection) != null) {
            if (ViewBindings.findChildViewById<ImageView>(view, R.id.img_collection) != null) {
                if (ViewBindings.findChildViewById<TextView>(view, R.id.tv_name) != null) {
                    return PlaceholderViewHolder(ItemNewCollectionBinding(view as ConstraintLayout))
                }
            } else {
                missingId = R.id.img_collection
            }
        } else {
            missingId = R.id.frame_collection
        }
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }

    override fun getItemViewType(position: Int): Int {
        // Placeholder items map to 0 and all others to 1, matching the branch in
        // onCreateViewHolder.
        return if (collections[position].isNewCollection) 0 else 1
    }

    override fun getItemCount(): Int {
        return collections.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val collection = collections[position]

        if (holder is DatabaseViewHolder) {
            holder.binding.frame.isSelected = collection.isSelected
            holder.binding.name.isSelected = collection.isSelected
            holder.binding.numImage.isSelected = collection.isSelected
            // Counts of 0 or 1 use txt_image and larger counts use txt_images; for example, 3
            // photos formats txt_images with 3.
            val imageCount = if (collection.listPhotoId.size <= 1) {
                holder.itemView.context.getString(R.string.txt_image, collection.listPhotoId.size)
            } else {
                holder.itemView.context.getString(R.string.txt_images, collection.listPhotoId.size)
            }
            holder.binding.numImage.text = imageCount
            // The button is hidden outside edit mode, and also for the collection whose id is "0"
            // even while editing.
            holder.binding.btnRemove.isVisible = editMode && collection.id != "0"
            holder.binding.name.text = collection.name
            // photoId comes from listPhotoId through b.I0, with an empty string when that yields
            // null. A photo record that can't be found leaves file null, which also leads to a
            // null adjust lookup.
            val photoId = b.I0(collection.listPhotoId).orEmpty()
            val file = holder.database.photoDao().findById(photoId)
            val coverImage = holder.database.adjustDao().findByGalleryId(file?.id)
            val coverFilters = coverImage?.toAdjustDefaultData()
            val imageBitmap = holder.itemView.context.getAnimeFilterFile(file?.imageResult.toString())
            // A cover needs both the filtered image file and saved adjustments. Decoding, scaling
            // to 256 and applying the adjustments can each return null, and any null falls back to
            // img_no_photo.
            if (imageBitmap.exists() && coverFilters != null) {
                BitmapFactory.decodeFile(imageBitmap.path)
                    ?.scaleBitmap(256)
                    ?.applyAdjustments(coverFilters)?.let {
                        holder.binding.imgCollection.setImageBitmap(it)
                    } ?: holder.binding.imgCollection.setImageResource(R.drawable.img_no_photo)
            } else {
                holder.binding.imgCollection.setImageResource(R.drawable.img_no_photo)
            }
            holder.binding.btnRemove.setDebouncedClickListener {
                onRemoveClick?.invoke(collection)
            }
        } else if (holder is PlaceholderViewHolder) {
            // The add row is hidden while editing, so it can't be tapped then.
            holder.itemView.isVisible = !editMode
        }

        // The listener is set again on every bind and captures that bind's position and item.
        holder.itemView.setDebouncedClickListener {
            if (holder is DatabaseViewHolder) {
                // Taps are ignored in edit mode and on the row that is already selected. For
                // example, with row 2 selected, tapping row 5 flags and rebinds row 5, then clears
                // and rebinds row 2, stores 5 and calls onItemClick.
                if (!editMode && selectedPosition != position) {
                    collection.isSelected = true
                    notifyItemChanged(position)

                    // This step is skipped on the first selection, when there is no previous row
                    // to clear.
                    if (selectedPosition != -1) {
                        collections[selectedPosition].isSelected = false
                        notifyItemChanged(selectedPosition)
                    }
                    selectedPosition = position
                    onItemClick?.invoke(collection)
                }
            } else if (holder is PlaceholderViewHolder) {
                onAddClick?.invoke(Unit)
            }
        }
    }
}
