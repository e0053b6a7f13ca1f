/*
 * Shows a list of ThemeData items as rows with a name and a thumbnail, and passes the tapped item
 * to the callback. onCreateViewHolder inflates one row layout per holder, onBindViewHolder fills
 * it for a position, and getItemCount bounds the positions by the fixed list size.
 */
package adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.caltabex.welnodor.databinding.ItemAiWelnoDorBinding
import com.caltabex.welnodor.model.ThemeData
import util.throttleClicks

class AiWelnoDorAdapter(
    private val items: List<ThemeData>
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Stays null until set; a tap with no callback set does nothing, and any value the callback
     * returns is ignored.
     */
    var callback: ((item: ThemeData) -> Any?)? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return AiWelnoDorViewHolder(
            ItemAiWelnoDorBinding.inflate(
                LayoutInflater.from(
                    parent.context
                ), parent, false
            )
        )
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = items[position]
        val viewHolder = (holder as AiWelnoDorViewHolder).binding
        viewHolder.tvName.text = item.name
        Glide.with(holder.itemView).load(item.thumb)
            .apply(RequestOptions().override(256, 256)).into(viewHolder.imgAfter)
        holder.itemView.throttleClicks {
            callback?.invoke(item)
        }
    }

    override fun getItemCount(): Int {
        return items.size
    }
}
