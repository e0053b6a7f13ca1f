/*
 * Binds a list of ThemeData entries to favorite rows that each show a thumbnail and a name, and
 * reports a tapped entry through binder. Holders are always created as FavoriteViewHolder and
 * onBindViewHolder casts back to that type, so both methods must keep using the same holder class.
 */
package adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.caltabex.welnodor.databinding.ItemFavoriteBinding
import com.caltabex.welnodor.model.ThemeData
import util.throttleClicks

class FavoriteAdapter(private val items: ArrayList<ThemeData>) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    var binder: ((ThemeData) -> Any?)? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return FavoriteViewHolder(
            ItemFavoriteBinding.inflate(
                LayoutInflater.from(
                    parent.context
                ), parent, false
            )
        )
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = items[position]
        val viewHolder = (holder as FavoriteViewHolder).binding
        Glide.with(holder.itemView).load(item.thumb)
            .apply(RequestOptions().override(256, 256))
            .into(viewHolder.imgFilter)
        viewHolder.tvNameFilter.text = item.name
        // binder is read when the row is tapped, not when it is bound, so assigning it after
        // binding still takes effect.
        holder.itemView.throttleClicks { binder?.invoke(item) }
    }

    override fun getItemCount(): Int {
        return items.size
    }
}
