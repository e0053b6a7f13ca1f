/*
 * Click handler that runs one of three actions chosen by type, reading its inputs from the untyped
 * first, second and third slots plus a position. Type 0 updates single selection in the collection
 * list. Type 1 starts a theme share through the holder's launcher. Any other value toggles a
 * theme's favourite flag and mirrors it across the pager list. The casts in invoke assume each
 * branch's slot order.
 */
package app.collection.ui

import androidx.recyclerview.widget.RecyclerView
import adapter.FeaturedAdapter
import adapter.FeaturedViewHolder
import app.ui.filter.PagerViewHolder
import com.caltabex.welnodor.model.CollectionData
import com.caltabex.welnodor.model.ThemeData

internal class CollectionClickAction : () -> Unit {
    private val type: Int
    private val first: Any?
    private val second: Any?
    private val third: Any?
    private val position: Int

    constructor(position: Int, type: Int, first: Any?, second: Any?, third: Any?) {
        this.type = type
        this.first = first
        this.second = second
        this.third = third
        this.position = position
    }

    /**
     * Shortcut for the collection-list case: it fixes type to 0 and fills the slots as holder,
     * adapter and data.
     */
    constructor(
        holder: RecyclerView.ViewHolder,
        adapter: CollectionAdapter,
        position: Int,
        data: CollectionData
    ) {
        this.type = 0
        this.first = holder
        this.second = adapter
        this.position = position
        this.third = data
    }

    override fun invoke(): Unit = when (type) {
        0 -> {
            val holder = first as RecyclerView.ViewHolder
            val adapter = second as CollectionAdapter
            val data = third as CollectionData
            if (holder is CollectionViewHolder) {
                // Nothing happens in selection mode or when the tapped item is already selected,
                // so repeated taps do not fire onItemClick again.
                if (!adapter.isSelectionMode && adapter.selectedPosition != position) {
                    data.isSelected = true
                    adapter.notifyItemChanged(position)
                    val pos = adapter.selectedPosition
                    if (pos != -1) {
                        adapter.collections[pos].isSelected = false
                        // selectedPosition still holds the old index here and is only reassigned
                        // below. Example: with old 2, a tap on 5 marks 5 selected, clears 2,
                        // notifies both rows, then sets selectedPosition to 5.
                        adapter.notifyItemChanged(adapter.selectedPosition)
                    }
                    adapter.selectedPosition = position
                    adapter.onItemClick?.invoke(data)
                }
            } else if (holder is PlaceholderViewHolder) {
                // The placeholder tile only forwards to onAddClick and leaves selection untouched.
                adapter.onAddClick?.invoke(Unit)
            }
            Unit
        }
        1 -> {
            val themeHolder = first as FeaturedAdapter
            val theme = second as ThemeData
            val itemHolder = third as FeaturedViewHolder
            themeHolder.binder?.invoke(
                theme,
                itemHolder.binding.imgResult,
                position
            )
            Unit
        }
        else -> {
            val theme = first as ThemeData
            val holder = second as PagerViewHolder
            val adapter = third as app.filter.adapter.CollectionAdapter<*>
            theme.isFavorite = !theme.isFavorite
            holder.binding.thumbnail.isSelected = theme.isFavorite
            // Sync to all items with the same name
            adapter.items.forEachIndexed { index, item ->
                if (position != index && (item as ThemeData).name == theme.name) {
                    // Other rows with the same theme name get the new flag and are rebound. The
                    // tapped position is skipped because its icon was already set directly above.
                    item.isFavorite = theme.isFavorite
                    adapter.notifyItemChanged(index)
                }
            }
            // Dispatch result
            adapter.listener?.invoke(theme)
            Unit
        }
    }
}
