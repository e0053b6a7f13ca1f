/*
 * Applies a result delivered to a callback, with the branch chosen by kind. Kind 0 (Home's
 * favourites row) and the default branch (kind 3, the create screen's halloween pager) copy a
 * loaded ThemeData list into a list an adapter shows. Both change the caller's own ArrayList in
 * place and then notify the adapter, so the adapter must hold that same instance. The default
 * branch also wraps the list for looping paging and sets up the bottom pager's page transform and
 * looping scroll listener. The other kinds of this R8-merged class (starting a generation with a
 * token, saving a filtered image) are in ListUpdateCallbackKinds.
 */
package home

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import adapter.FavoriteAdapter
import androidx.viewpager2.adapter.PageTransformerLayoutListener
import app.binding.PagerScreenBinding
import app.filter.adapter.CollectionAdapter
import app.filter.create.CreateFragment
import app.filter.create.HalloweenViewHolder
import app.filter.create.PagerLayoutListener
import app.util3.UnitValue
import com.caltabex.welnodor.model.ThemeData
import ui.create.filter.LoopScrollListener
import ui.create.filter.ScalePageTransformer

class ListUpdateCallback(
    private val first: Any?, 
    private val second: Any?, 
    private val third: Any?,
    private val kind: Int
) : (Any?) -> Any {
    override fun invoke(value: Any?): Any {
        when (kind) {
            0 -> {
                val themeDatas = first as ArrayList<ThemeData>
                val owner = second as HomeFragment
                val adapter = third as FavoriteAdapter
                
                val loadThemeDataSuccess = value as List<ThemeData>
                // Clearing before adding replaces the list on each delivery instead of appending
                // to it, so repeated loads never duplicate entries.
                themeDatas.clear()
                themeDatas.addAll(loadThemeDataSuccess)
                // An empty result hides contentLayout, and any later non-empty result shows it
                // again.
                owner.binding!!.contentLayout.visibility =
                    if (loadThemeDataSuccess.isEmpty()) View.GONE else View.VISIBLE
                adapter.notifyDataSetChanged()
            }

            else -> {
                val themeDatas = first as ArrayList<ThemeData>
                val fragment = second as CreateFragment
                val filterAdapter = third as CollectionAdapter<*>
                
                val loadThemeDataSuccess = value as List<ThemeData>
                themeDatas.clear()
                themeDatas.addAll(loadThemeDataSuccess)
                // Wrap the list for endless paging: last item in front, first item at the end
                if (loadThemeDataSuccess.size > 1) {
                    themeDatas.add(0, loadThemeDataSuccess.last())
                    themeDatas.add(loadThemeDataSuccess.first())
                }
                
                val pagerBinding = fragment.binding as PagerScreenBinding
                pagerBinding.bottomPager.setCurrentItem(if (loadThemeDataSuccess.size > 1) 1 else 0, false)
                
                // The transform needs real widths, so it is applied now only when the pager has a
                // finished layout; otherwise a layout listener takes over.
                if (pagerBinding.bottomPager.isLaidOut && !pagerBinding.bottomPager.isLayoutRequested) {
                    val recyclerView = pagerBinding.bottomPager.getChildAt(0) as RecyclerView
                    val viewHolder = recyclerView.findViewHolderForAdapterPosition(pagerBinding.bottomPager.currentItem)
                    val bindingHolder = viewHolder as? HalloweenViewHolder
                    
                    val cardView = bindingHolder?.binding?.card
                    val itemView = bindingHolder?.itemView
                    
                    if (cardView != null && itemView != null) {
                        if (!cardView.isLaidOut || cardView.isLayoutRequested) {
                            // Card view not laid out yet, set up layout listener
                            cardView.addOnLayoutChangeListener(
                                PageTransformerLayoutListener(itemView, cardView, fragment, 3)
                            )
                        } else {
                            // Card view is already laid out, apply transform
                            val needSpacing = itemView.width - cardView.width
                            // For example, an item 400 px wide holding a 320 px card gives a
                            // spacing of 80, which is passed to ScalePageTransformer.
                            pagerBinding.bottomPager.setPageTransformer(ScalePageTransformer(needSpacing))
                        }
                    }
                } else {
                    // Pager not laid out yet, set up listener
                    pagerBinding.bottomPager.addOnLayoutChangeListener(
                        PagerLayoutListener(fragment, 1)
                    )
                }
                
                val recyclerView = pagerBinding.bottomPager.getChildAt(0) as RecyclerView
                val layoutManager = recyclerView.layoutManager as LinearLayoutManager
                // With no adapter on the pager, the scroll listener is built with a count of 0.
                val numberCenterItem = pagerBinding.bottomPager.adapter?.itemCount ?: 0
                recyclerView.addOnScrollListener(LoopScrollListener(layoutManager, numberCenterItem))
                
                // The adapter is notified last, after the wrapped list and the pager setup are in
                // place.
                filterAdapter.notifyDataSetChanged()
            }
        }
        return UnitValue.instance
    }
}
