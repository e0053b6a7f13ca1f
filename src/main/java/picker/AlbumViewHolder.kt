package picker

import androidx.recyclerview.widget.RecyclerView
import app.binding.ConstraintTextBinding

/**
 * Row of the picker's album strip: holds the item_album binding.
 */
class AlbumViewHolder(@JvmField val binding: ConstraintTextBinding) : RecyclerView.ViewHolder(binding.root)
