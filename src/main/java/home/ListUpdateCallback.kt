/*
 * Applies a result delivered to a callback, with the branch chosen by kind. Kind 0 and the default
 * branch copy a loaded ThemeData list into a list an adapter shows, kind 1 starts generation with
 * a token, and kind 2 saves a filtered image. The list branches change the caller's own ArrayList
 * in place and then notify the adapter, so the adapter must hold that same instance. The default
 * branch also wraps the list for looping paging and sets up the bottom pager's page transform and
 * item decoration.
 */
package home

import android.graphics.Bitmap
import android.view.View
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.adapter.a_2
import app.binding.PagerScreenBinding
import app.callback.ConfigRepository
import app.filter.adapter.CollectionAdapter
import app.filter.create.CreateFragment
import app.filter.create.PagerLayoutListener
import app.filter.create.SettingsBindingHolder
import app.generate2.LoadingFragment
import app.onboarding.OnboardingLoadingFragment
import app.pager.ZoomPageTransformer
import app.token.Status2
import app.ui.filter.FilterItemDecoration
import app.util3.UnitValue
import app.view.ViewHelpers
import com.caltabex.welnodor.model.ThemeData

class ListUpdateCallback(
    private val first: Any?, 
    private val second: Any?, 
    private val third: Any?,
    private val kind: Int
) : ConfigRepository {
    override fun invoke(value: Any?): Any {
        when (kind) {
            0 -> {
                val themeDatas = first as ArrayList<ThemeData>
                val owner = second as HomeFragment
                val adapter = third as CollectionAdapter
                
                val loadThemeDataSuccess = value as List<ThemeData>
                // Clearing before adding replaces the list on each delivery instead of appending
                // to it, so repeated loads never duplicate entries.
                themeDatas.clear()
                themeDatas.addAll(loadThemeDataSuccess)
                // An empty result hides contentLayout, and any later non-empty result shows it
                // again.
                owner.binding.contentLayout.visibility =
                    if (loadThemeDataSuccess.isEmpty()) View.GONE else View.VISIBLE
                adapter.notifyDataSetChanged()
            }

            1 -> {
                val loadingFragment = first as LoadingFragment
                val sourceBitmap = second as Bitmap
                val removedBgImg = third as Bitmap
                val outStatus = value as Status2
                // Generation starts only while the fragment still has a context; a result that
                // arrives after it has lost its context is dropped.
                if (loadingFragment.context != null) {
                    loadingFragment.startGeneration(sourceBitmap, removedBgImg, outStatus.token)
                }
                return UnitValue.instance
            }

            2 -> {
                val loadingFragment = first as OnboardingLoadingFragment
                val removedBgImg = second as Bitmap
                val outStatus = third as String
                value as Boolean
                loadingFragment.saveFilteredImage(removedBgImg, outStatus)
            }

            else -> {
                val themeDatas = first as ArrayList<ThemeData>
                val fragment = second as CreateFragment
                val filterAdapter = third as CollectionAdapter
                
                val loadThemeDataSuccess = value as List<ThemeData>
                themeDatas.clear()
                themeDatas.addAll(loadThemeDataSuccess)
                // Wrap the list for endless paging: last item in front, first item at the end
                if (loadThemeDataSuccess.size > 1) {
                    themeDatas.add(0, loadThemeDataSuccess.last())
                    themeDatas.add(loadThemeDataSuccess.first())
                }
                
                val pagerBinding = fragment.binding as PagerScreenBinding
                pagerBinding.bottomPager.b(2, false)
                
                // The transform needs real widths, so it is applied now only when the pager has a
                // finished layout; otherwise a layout listener takes over.
                if (pagerBinding.bottomPager.isLaidOut && !pagerBinding.bottomPager.isLayoutRequested) {
                    val recyclerView = ViewHelpers.firstChild(pagerBinding.bottomPager) as RecyclerView
                    val viewHolder = recyclerView.G(pagerBinding.bottomPager.currentItem)
                    val bindingHolder = viewHolder as? SettingsBindingHolder
                    
                    val cardView = bindingHolder?.binding?.cardView as CardView?
                    val itemView = bindingHolder?.itemView
                    
                    if (cardView != null && itemView != null) {
                        if (!cardView.isLaidOut || cardView.isLayoutRequested) {
                            // Card view not laid out yet, set up layout listener
                            cardView.addOnLayoutChangeListener(
                                a_2(itemView, cardView, fragment, 3)
                            )
                        } else {
                            // Card view is already laid out, apply transform
                            val needSpacing = itemView.width - cardView.width
                            // For example, an item 400 px wide holding a 320 px card gives a
                            // spacing of 80, which is passed to ZoomPageTransformer.
                            pagerBinding.bottomPager.setPageTransformer(ZoomPageTransformer(needSpacing))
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
                // With no adapter on the pager, the decoration is built with a count of 0.
                val numberCenterItem = pagerBinding.bottomPager.adapter?.itemCount ?: 0
                recyclerView.h(FilterItemDecoration(layoutManager, numberCenterItem, 2))
                
                // The adapter is notified last, after the wrapped list and the pager setup are in
                // place.
                filterAdapter.notifyDataSetChanged()
            }
        }
        return UnitValue.instance
    }
}
