/*
 * Create-screen callback whose work is chosen by mode. Mode 0 takes a ThemeData and opens the
 * image picker for it. Any other mode takes a list of themes, clears the favorite flag across the
 * fragment's filter list and sets it again on the entries matching that list. Only rows whose flag
 * changed or was set are redrawn through the filter adapter.
 */
package ui.create.filter

import com.caltabex.welnodor.model.ThemeData
import com.caltabex.welnodor.ui.create.CreateFragment
import app.iap.analytics.ImagePickerHostFragment
import picker.newImagePickerFragment

class ThemeUpdateAction(
    private val fragment: CreateFragment,
    private val mode: Int,
) : Function1<Any?, Unit> {

    override fun invoke(param0: Any?) {
        when (mode) {
            0 -> {
                val fragment = fragment
                val themeData = param0 as ThemeData
                val imagePickerFragment = newImagePickerFragment(themeData, false, false, 30)
                fragment.navigateTo(imagePickerFragment, ImagePickerHostFragment::class.java.simpleName)
            }
            else -> {
                val themeList = param0 as List<*>?
                val filterList = fragment.filterList
                // clear every favorite flag, then mark the themes of the given list
                filterList.forEachIndexed { index, theme ->
                    theme as ThemeData
                    // Only rows that were favorites are redrawn here; rows already unset need no
                    // refresh.
                    if (theme.isFavorite) {
                        filterList[index]?.isFavorite = false
                        fragment.filterAdapter?.notifyItemChanged(index)
                    } else {
                        filterList[index]?.isFavorite = false
                    }
                }
                // An entry matches on name and theme together; themes not in the filter list are
                // skipped, and only the first match in filter-list order is marked.
                themeList!!.forEach { item ->
                    item as ThemeData
                    filterList.indexOfFirst { it.name == item.name && it.theme == item.theme }
                        .takeIf { it >= 0 }?.also { index ->
                            filterList[index]?.isFavorite = true
                            fragment.filterAdapter?.notifyItemChanged(index)
                        }
                }
            }
        }
    }

}
