/*
 * A favourite theme of app.filter.adapter.CollectionAdapter (item_favorite): thumbnail and name.
 */
package app.holder

import androidx.recyclerview.widget.RecyclerView
import app.binding.CardImageTextBinding

class FavoriteViewHolder(val binding: CardImageTextBinding) : RecyclerView.ViewHolder(binding.root)
