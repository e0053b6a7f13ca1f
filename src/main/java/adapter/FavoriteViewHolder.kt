/*
 * Row holder that keeps an ItemFavoriteBinding and uses its root as itemView.
 */
package adapter

import androidx.recyclerview.widget.RecyclerView
import com.caltabex.welnodor.databinding.ItemFavoriteBinding

class FavoriteViewHolder(val binding: ItemFavoriteBinding) : RecyclerView.ViewHolder(binding.root)
