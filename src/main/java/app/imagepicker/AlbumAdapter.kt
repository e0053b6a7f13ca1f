/*
 * Shows a list of AlbumData rows and marks one as selected when it is tapped. Each row is inflated
 * from item_album, and its name TextView is wrapped in a DialogStrengthBinding held by an
 * AlbumViewHolder. Binding copies the album's isSelected flag and name onto the TextView. A tap
 * rewrites the flags across the whole list, reports the album to clickListener and redraws every
 * row.
 */
package app.imagepicker

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBindings
import app.billing.DialogStrengthBinding
import com.caltabex.welnodor.R
import com.caltabex.welnodor.model.AlbumData

class AlbumAdapter(
    val listAlbum: ArrayList<AlbumData> ) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        /**
         * -1 means no row has been tapped yet; a click sets it to the tapped row's index.
         */
        var selectedPosition = -1
        var clickListener: AlbumCallback? = null

        override fun getItemCount(): Int {
            return listAlbum.size
        }

        override fun onCreateViewHolder(
            parent: ViewGroup, viewType: Int
        ): RecyclerView.ViewHolder {
            val view =
                LayoutInflater.from(parent.context).inflate(R.layout.item_album, parent, false)
            // Throws at inflation if the layout lacks tv_name_album, so the TextView casts in
            // onBindViewHolder can rely on it.
            val nameView = ViewBindings.findChildViewById<TextView>(view, R.id.tv_name_album)
                ?: throw NullPointerException(
                    "Missing required view with ID: " + view.resources.getResourceName(R.id.tv_name_album)
                )
            val binding = DialogStrengthBinding(23, view as ConstraintLayout, nameView)
            return AlbumViewHolder(binding)
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val album_viewHolder = holder as AlbumViewHolder
            val album = listAlbum[position]
            (album_viewHolder.binding.content as TextView).isSelected = album.isSelected
            (album_viewHolder.binding.content as TextView).text = album.name
            // The position is captured when the row is bound. Clearing every flag and then setting
            // only that index leaves a single selected album, and notifyDataSetChanged rebinds all
            // rows so the old highlight is removed.
            album_viewHolder.itemView.setOnClick {
                selectedPosition = position
                album.isSelected = true
                listAlbum.forEach { it.isSelected = false }
                listAlbum[selectedPosition].isSelected = true
                clickListener?.invoke(album)
                notifyDataSetChanged()
            }

        }

    }
