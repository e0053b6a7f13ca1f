/*
 * A theme row of app.filter.adapter.CollectionAdapter (item_ai_anime_filter): thumbnail and name.
 */
package app.holder

import androidx.recyclerview.widget.RecyclerView
import app.binding.RowBinding

class ThemeViewHolder(val binding: RowBinding) : RecyclerView.ViewHolder(binding.root)
