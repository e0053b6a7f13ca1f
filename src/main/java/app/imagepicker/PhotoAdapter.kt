/*
 * Draws MediaStore images as thumbnails and forwards taps on them. Each item_photo row's ImageView
 * is wrapped in a DialogStrengthBinding held by a PhotoItemBinding holder. Binding tags the view
 * with a transition name and loads the photo by id through Glide. It also wires a click that
 * passes the photo, the holder and the position to clickListener, a ShareActionHandler.
 */
package app.imagepicker

import android.content.ContentUris
import android.provider.MediaStore
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBindings
import app.billing.DialogStrengthBinding
import app.gallery.callbacks.ShareActionHandler
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.caltabex.welnodor.R
import com.caltabex.welnodor.model.PhotoData

class PhotoAdapter(
    val listPhoto: ArrayList<PhotoData>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        var clickListener: ShareActionHandler? = null

        override fun getItemCount(): Int {
            return listPhoto.size
        }

        override fun onCreateViewHolder(
            parent: ViewGroup, viewType: Int
        ): RecyclerView.ViewHolder {
            val view =
                LayoutInflater.from(parent.context).inflate(R.layout.item_photo, parent, false)
            // Throws at inflation if img_photo is missing, so the ImageView casts in
            // onBindViewHolder can rely on it.
            val photoView = ViewBindings.findChildViewById<ImageView>(view, R.id.img_photo)
                ?: throw NullPointerException(
                    "Missing required view with ID: " + view.resources.getResourceName(R.id.img_photo)
                )
            val binding = DialogStrengthBinding(24, view as ConstraintLayout, photoView)
            return PhotoItemBinding(binding)
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val photo_viewHolder = holder as PhotoItemBinding
            val photo = listPhoto[position]
            // The position string is used as the transition name, so a shared-element transition
            // can match this view by index; for example, row 3 gets "3".
            ViewCompat.setTransitionName(
                photo_viewHolder.binding.content as ImageView, position.toString()
            )
            // The source URI is the external images collection URI with photo.id appended, so id
            // 42 gives a URI ending in /42. Decoding is capped at 256 by 256 pixels, and the
            // request is started from itemView's context.
            Glide.with(photo_viewHolder.itemView.context)
                .asBitmap()
                .j()
                .apply(
                    RequestOptions().override(256, 256)
                )
                .load(
                    ContentUris.withAppendedId(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        photo.id
                    )
                )
                .into(photo_viewHolder.binding.content as ImageView)
            photo_viewHolder.itemView.setOnClick {
                clickListener?.onClick(
                    photo, photo_viewHolder, position
                )
            }

        }

    }
