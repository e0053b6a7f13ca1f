/*
 * Displays collections in a RecyclerView as two kinds of row: ordinary collection rows and a
 * new-collection row, chosen by each item's isNewCollection flag. When a collection row is bound,
 * the adapter looks up the collection's first photo and that photo's theme through the holder's
 * database, then draws a resized, adjusted thumbnail or a placeholder. Row clicks go through
 * ListItemAction, which reads and writes selectionMode, selectedPosition and the items' isSelected
 * flags, and calls the handler fields declared here. The remove button is wired to a
 * DeferredAction. selectionMode is read only at bind time and in ListItemAction, so a change to it
 * shows only on rows bound afterward.
 */
package app.gallery.callbacks

import android.graphics.Bitmap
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
import app.binding.CollectionItemBinding
import app.callbacks.DeferredAction
import app.imageutil.ImageUtils
import app.mapper.toAdjustDefaultData
import com.caltabex.welnodor.R
import com.caltabex.welnodor.model.CollectionData
import com.caltabex.welnodor.ui.custom.CustomRoundImage

class CollectionAdapter(listCollection: ArrayList<CollectionData>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * The constructor list is kept rather than copied, so the owner's later edits appear here
     * after a notify call; ListItemAction also flips isSelected on these items.
     */
    val collections: List<CollectionData> = listCollection

    var selectionMode = false
    /**
     * -1 means no row is selected; ListItemAction sets it to the clicked position and clears the
     * previous row's isSelected.
     */
    var selectedPosition = -1
    var onItemSelected: GalleryEventHandler? = null
    var onItemLongClick: GalleryEventHandler? = null
    var onNewCollectionClick: GalleryEventHandler? = null

    override fun getItemCount() = collections.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = collections[position]
        if (holder is CollectionViewHolder) {
            val binding = holder.binding
            val db = holder.database
            binding.frame.isSelected = item.isSelected
            binding.name.isSelected = item.isSelected
            binding.count.isSelected = item.isSelected
            // A size of 0 or 1 uses the singular string, so an empty collection shows txt_image
            // formatted with 0; a size of 2 or more uses txt_images.
            binding.count.text = if (item.listPhotoId.size <= 1) {
                holder.itemView.context.getString(
                    R.string.txt_image,
                    item.listPhotoId.size
                )
            } else {
                holder.itemView.context.getString(
                    R.string.txt_images,
                    item.listPhotoId.size
                )
            }
            // The collection with id "0" never shows a remove button; GalleryActions treats the
            // same id as the all-images collection.
            binding.btnRemove.visibility = if (selectionMode && item.id != "0") View.VISIBLE else View.GONE
            binding.name.text = item.name
            // Only the collection's first photo feeds the thumbnail; its result row supplies the
            // resultId used to look up the theme whose adjustment is applied.
            val idPhoto = item.listPhotoId.firstOrNull() ?: ""
            val photo = db.resultDao().getListCollection(idPhoto)
            val theme = db.themeDao().getTheme(photo?.resultId)

            val adjustDefaultData = theme?.toAdjustDefaultData()

            val imgFile = ImageUtils.getImageFile(holder.itemView.context, photo?.imageResult.toString())
            // The image is drawn only when the file exists and the theme yields adjustment data;
            // if decoding fails, the row still falls back to img_no_photo.
            if (imgFile.exists() && adjustDefaultData != null) {
                val bitmap: Bitmap? = BitmapFactory.decodeFile(imgFile.path)
                bitmap?.let {
                    binding.image.setImageBitmap(
                        ImageUtils.applyAdjustment(
                            ImageUtils.resize(it, 256),
                            adjustDefaultData
                        )
                    )
                } ?: binding.image.setImageResource(R.drawable.img_no_photo)
            } else {
                binding.image.setImageResource(R.drawable.img_no_photo)
            }

            // The remove action is rebuilt on every bind with this row's item, so a recycled
            // holder never acts on an older item.
            ImageUtils.setSafeClick(binding.btnRemove, DeferredAction(1, this, item))
        } else if (holder is NewCollectionHolder) {
            // The new-collection row is hidden while selection mode is on.
            holder.itemView.visibility = if (selectionMode) View.GONE else View.VISIBLE
        }
        // Set for both holder types; ListItemAction branches on the holder type, changing the
        // selection for a collection row or firing onNewCollectionClick for the new-collection
        // row.
        ImageUtils.setSafeClick(holder.itemView, ListItemAction(holder, this, position, item))
    }

    override fun getItemViewType(position: Int): Int {
        val item = collections[position]
        // Type 1 is an ordinary collection row and 0 is the new-collection row; onCreateViewHolder
        // relies on this mapping.
        return if (!item.isNewCollection) 1 else 0
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        if (viewType == 1) {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.item_collection, parent, false)
            // Id of the first required child that could not be found
            var missingId = R.id.btn_remove
            val btnRemove = ViewBindings.findChildViewById<ImageView>(view, R.id.btn_remove)
            if (btnRemove != null) {
                // missingId is moved forward before each lookup, so the exception names the first
                // absent child; for example, if btn_remove is found but frame_collection is not,
                // the message names frame_collection.
                missingId = R.id.frame_collection
                val frame = ViewBindings.findChildViewById<FrameLayout>(view, R.id.frame_collection)
                if (frame != null) {
                    missingId = R.id.guideline18
                    // guideline18 is only checked for presence and is not stored in the binding.
                    if (ViewBindings.findChildViewById<Guideline>(view, R.id.guideline18) != null) {
                        missingId = R.id.img_collection
                        val image = ViewBindings.findChildViewById<CustomRoundImage>(view, R.id.img_collection)
                        if (image != null) {
                            missingId = R.id.tv_name
                            val name = ViewBindings.findChildViewById<TextView>(view, R.id.tv_name)
                            if (name != null) {
                                missingId = R.id.tv_num_image
                                val count = ViewBindings.findChildViewById<TextView>(view, R.id.tv_num_image)
                                if (count != null) {
                                    val binding = CollectionItemBinding(
                                        view as ConstraintLayout, btnRemove, frame, image, name, count
                                    )
                                    return CollectionViewHolder(binding)
                                }
                            }
                        }
                    }
                }
            }
            // Reached when any required child is null; missingId then holds that child's id.
            throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(missingId))
        }
        // Any view type other than 1 builds the new-collection row, whose children are checked for
        // presence but not kept.
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_new_collection, parent, false)
        var missingId = R.id.frame_collection
        if (ViewBindings.findChildViewById<FrameLayout>(view, R.id.frame_collection) != null) {
            missingId = R.id.img_collection
            if (ViewBindings.findChildViewById<ImageView>(view, R.id.img_collection) != null) {
                missingId = R.id.tv_name
                if (ViewBindings.findChildViewById<TextView>(view, R.id.tv_name) != null) {
                    return NewCollectionHolder(view as ConstraintLayout)
                }
            }
        }
        throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(missingId))
    }
}
