/*
 * Holds the thumbnail tile binding and fetches the database instance once per holder, for
 * CollectionAdapter to query while binding.
 */
package app.collection.ui

import androidx.recyclerview.widget.RecyclerView
import app.binding.ThumbnailBinding
import com.caltabex.welnodor.room.WelnoDorDatabase

class CollectionViewHolder(val binding: ThumbnailBinding) :
    RecyclerView.ViewHolder(binding.root) {
    val database: WelnoDorDatabase = WelnoDorDatabase.getInstance(itemView.context)
}
