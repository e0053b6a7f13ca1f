/*
 * Holds a collection row's binding and the database handle that CollectionAdapter queries while
 * binding that row.
 */
package app.gallery.callbacks

import androidx.recyclerview.widget.RecyclerView
import app.binding.CollectionItemBinding
import com.caltabex.welnodor.room.WelnoDorDatabase

class CollectionViewHolder(val binding: CollectionItemBinding) : RecyclerView.ViewHolder(binding.root) {
    val database: WelnoDorDatabase = WelnoDorDatabase.getDatabase(itemView.context)
}
