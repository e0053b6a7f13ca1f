/*
 * Holds an ItemAiWelnoDorBinding and hands its root view to RecyclerView as the row.
 */
package adapter

import androidx.recyclerview.widget.RecyclerView
import com.caltabex.welnodor.databinding.ItemAiWelnoDorBinding

class AiWelnoDorViewHolder(val binding: ItemAiWelnoDorBinding) : RecyclerView.ViewHolder(binding.root)
