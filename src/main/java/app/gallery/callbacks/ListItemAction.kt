/*
 * Holds one click action whose meaning depends on kind; its three Any slots are cast back to
 * concrete types inside invoke. Kind 0 updates the single selection in CollectionAdapter or
 * reports a click on the new-collection row. Kinds 1 and 2 forward the click, with the item's
 * image view, to a FeaturedAdapter binder or a PhotoAdapter click listener. Any other kind toggles
 * a theme's favorite flag. The slot order differs by kind, so each creator must pass values that
 * match these casts, or invoke throws ClassCastException.
 */
package app.gallery.callbacks

import androidx.recyclerview.widget.RecyclerView
import app.action.ActionCallback
import adapter.FeaturedAdapter
import adapter.FeaturedViewHolder
import app.imagepicker.PhotoAdapter
import app.imagepicker.PhotoItemBinding
import app.preview.widget.CardViewHolder
import app.preview.widget.FilterPagerAdapter
import com.caltabex.welnodor.model.CollectionData
import com.caltabex.welnodor.model.PhotoData
import com.caltabex.welnodor.model.ThemeData

/**
 * Click action shared by several list rows; [kind] selects which one runs and
 * [position] is the adapter position the row was bound at.
 */
class ListItemAction(
    val position: Int,
    val kind: Int,
    val target: Any,
    val firstArg: Any,
    val secondArg: Any,
) : ActionCallback {
    /** Item click on a [CollectionAdapter] row. */
    constructor(holder: RecyclerView.ViewHolder, adapter: CollectionAdapter, position: Int, item: CollectionData) :
        this(position, 0, holder, adapter, item)

    override fun invoke() {
        when (kind) {
            0 -> {
                val holder = target as RecyclerView.ViewHolder
                val adapter = firstArg as CollectionAdapter
                val item = secondArg as CollectionData
                if (holder is CollectionViewHolder) {
                    // Clicks in selection mode, or on the row already selected, change nothing.
                    // For example, with row 2 selected, clicking row 5 marks and redraws row 5,
                    // clears and redraws row 2, sets selectedPosition to 5 and reports item 5.
                    if (!adapter.selectionMode && adapter.selectedPosition != position) {
                        item.isSelected = true
                        adapter.notifyItemChanged(position)
                        // -1 means there is no earlier selection to clear.
                        if (adapter.selectedPosition != -1) {
                            adapter.collections[adapter.selectedPosition].isSelected = false
                            adapter.notifyItemChanged(adapter.selectedPosition)
                        }
                        adapter.selectedPosition = position
                        adapter.onItemSelected?.invoke(item)
                    }
                } else if (holder is NewCollectionHolder) {
                    adapter.onNewCollectionClick?.invoke(Unit)
                }
            }

            1 -> {
                val adapter = target as FeaturedAdapter
                val item = firstArg as ThemeData
                val holder = secondArg as FeaturedViewHolder
                adapter.binder?.invoke(item, holder.binding.image, position)
            }

            2 -> {
                val adapter = target as PhotoAdapter
                val item = firstArg as PhotoData
                val holder = secondArg as PhotoItemBinding
                adapter.clickListener?.invoke(item, holder.binding.image, position)
            }

            else -> {
                val item = target as ThemeData
                val holder = firstArg as CardViewHolder
                val adapter = secondArg as FilterPagerAdapter
                item.isFavorite = !item.isFavorite
                holder.binding.favorite.isSelected = item.isFavorite
                // Other entries with the same name get the same flag and are redrawn. For example,
                // toggling index 0 when index 3 shares its name updates and redraws index 3, while
                // index 0's favorite view was already set directly.
                adapter.items.forEachIndexed { index, theme ->
                    if (position != index && theme.name == item.name) {
                        adapter.items[index].isFavorite = item.isFavorite
                        adapter.notifyItemChanged(index)
                    }
                }
                adapter.callback?.invoke(item)
            }
        }
    }
}
