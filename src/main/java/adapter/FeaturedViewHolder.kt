/*
 * Keeps an ItemFeaturedBinding, whose imgResult FadeAnimationListener animates; its root is the
 * row.
 */
package adapter

import androidx.recyclerview.widget.RecyclerView
import com.caltabex.welnodor.databinding.ItemFeaturedBinding

class FeaturedViewHolder(val binding: ItemFeaturedBinding) : RecyclerView.ViewHolder(binding.root)
