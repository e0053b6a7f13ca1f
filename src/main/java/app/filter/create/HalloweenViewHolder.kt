/*
 * A Halloween theme card of app.filter.adapter.CollectionAdapter (item_pager_halloween): banner and name.
 */
package app.filter.create

import androidx.recyclerview.widget.RecyclerView
import app.binding.CardTextBinding

class HalloweenViewHolder(val binding: CardTextBinding) : RecyclerView.ViewHolder(binding.root)
