/*
 * Shows a list of CollectionData entries as RecyclerView rows and reports taps on them.
 * onCreateViewHolder inflates one row layout, checks that each required child view exists, and
 * wraps the views it needs in a CollectionItemBinding held by a CollectionViewHolder.
 * onBindViewHolder fills that binding from the entry at the given position. Entries flagged as a
 * new collection look different from saved ones. The row image is loaded through Glide from the
 * file named after the entry's first photo id. Taps are passed to itemClickListener, which the
 * owner sets.
 */
package app.callbacks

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
import com.bumptech.glide.Glide
import com.caltabex.welnodor.R
import com.caltabex.welnodor.databinding.CollectionItemBinding
import com.caltabex.welnodor.model.CollectionData
import com.caltabex.welnodor.ui.custom.CustomRoundImage
import app.imageutil.ImageUtils

class CollectionAdapter(listCollection: ArrayList<CollectionData>) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    val listCollection: List<CollectionData> = listCollection

    /**
     * Taps are reported through this listener; while it is null they are dropped by the safe call
     * below.
     */
    var itemClickListener: PopupCollectionCallback? = null

    override fun getItemCount(): Int {
        return listCollection.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // onCreateViewHolder always returns a CollectionViewHolder, so this cast holds for holders
        // this adapter created; any other holder type would throw ClassCastException.
        val viewHolder = holder as CollectionViewHolder
        val data = listCollection[position]
        val binding = viewHolder.binding

        // The placeholder row for making a new collection shows the add icon and a lighter stroke.
        // Its photo count is INVISIBLE rather than GONE, so the count still takes up space and the
        // row keeps the same layout as a saved collection.
        binding.icAdd.visibility = if (data.isNewCollection) View.VISIBLE else View.GONE
        binding.tvNumImage.visibility = if (data.isNewCollection) View.INVISIBLE else View.VISIBLE
        binding.tvNameCollection.text = data.name
        binding.frameImageStroke.setBackgroundResource(
            if (data.isNewCollection) R.drawable.bg_stroke_round else R.drawable.bg_stroke_round_purble
        )
        // Zero or one photo uses the singular string and two or more use the plural; for example,
        // 0 photos gives txt_image formatted with 0, and 3 photos gives txt_images formatted with
        // 3.
        binding.tvNumImage.text = if (data.listPhotoId.size <= 1) {
            holder.itemView.context.getString(R.string.txt_image, data.listPhotoId.size)
        } else {
            holder.itemView.context.getString(R.string.txt_images, data.listPhotoId.size)
        }

        // The file name is the first photo id plus ".jpg"; when the entry has no photos, the elvis
        // fallback puts nothing before the extension.
        val imageFile = ImageUtils.getImageFile(
            holder.itemView.context,
            "${data.listPhotoId.firstOrNull() ?: ""}.jpg"
        )
        Glide.with(holder.itemView).load(imageFile).j().into(binding.imgCollection)
        // A new handler is set on every bind and captures this position's data, so a recycled row
        // reports the item it now shows.
        ImageUtils.setOnClick(holder.itemView) {
            itemClickListener?.invoke(data)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // attachToRoot is false because RecyclerView adds the row to the parent itself.
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_popup_collection, parent, false)
        // missingId always holds the ID being checked, so the exception below names the first view
        // that was not found.
        var missingId = R.id.frame_image
        // The checks run in a fixed order and each nested step runs only if the one before
        // succeeded. frame_image, both guidelines and layout_name are only checked for presence;
        // the other views are kept and passed to the binding.
        if (ViewBindings.findChildViewById<ConstraintLayout>(view, R.id.frame_image) != null) {
            missingId = R.id.frame_image_stroke
            val frameImageStroke = ViewBindings.findChildViewById<FrameLayout>(view, R.id.frame_image_stroke)
            if (frameImageStroke != null) {
                missingId = R.id.guideline16
                if (ViewBindings.findChildViewById<Guideline>(view, R.id.guideline16) != null) {
                    missingId = R.id.guideline17
                    if (ViewBindings.findChildViewById<Guideline>(view, R.id.guideline17) != null) {
                        missingId = R.id.ic_add
                        val icAdd = ViewBindings.findChildViewById<ImageView>(view, R.id.ic_add)
                        if (icAdd != null) {
                            missingId = R.id.img_collection
                            val imgCollection =
                                ViewBindings.findChildViewById<CustomRoundImage>(view, R.id.img_collection)
                            if (imgCollection != null) {
                                missingId = R.id.layout_name
                                if (ViewBindings.findChildViewById<FrameLayout>(view, R.id.layout_name) != null) {
                                    missingId = R.id.tv_name_collection
                                    val tvNameCollection =
                                        ViewBindings.findChildViewById<TextView>(view, R.id.tv_name_collection)
                                    if (tvNameCollection != null) {
                                        missingId = R.id.tv_num_image
                                        val tvNumImage =
                                            ViewBindings.findChildViewById<TextView>(view, R.id.tv_num_image)
                                        if (tvNumImage != null) {
                                            // The inflated root must be a ConstraintLayout for
                                            // this cast to succeed.
                                            return CollectionViewHolder(
                                                CollectionItemBinding(
                                                    view as ConstraintLayout,
                                                    frameImageStroke,
                                                    icAdd,
                                                    imgCollection,
                                                    tvNameCollection,
                                                    tvNumImage
                                                )
                                            )
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only when a lookup returned null; the resource name makes the error point to the
        // exact missing view.
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }
}
