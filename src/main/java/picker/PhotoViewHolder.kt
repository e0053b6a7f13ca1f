package picker

import androidx.recyclerview.widget.RecyclerView
import app.binding.ImageRootBinding

/**
 * Cell of the picker's photo grid: holds the item_photo binding.
 */
class PhotoViewHolder(@JvmField val binding: ImageRootBinding) : RecyclerView.ViewHolder(binding.root)
