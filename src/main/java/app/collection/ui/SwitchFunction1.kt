/*
 * Implements a one-argument function whose branch is chosen by kind, with target and payload fixed
 * at construction and p1 supplied by the caller. Kind 1 applies the style chosen in Generate's
 * popup; the default (kind 8) loads the create screen's themes into its pager. The theme-list
 * branch rebuilds the fragment's themes from p1, copies the plain list into payload, then
 * configures the pager only once its views are laid out, attaching layout-change listeners
 * otherwise. The other kinds of this R8-merged class (a collection's save, the onboarding's image
 * save, the preview pager, Room DAO query runners) are in SwitchFunction1Kinds. Every branch falls
 * through to the shared return, so invoke always yields Unit.
 */
package app.collection.ui

import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import androidx.core.view.get
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.binding.EditorPanelBinding
import app.binding.PagerScreenBinding
import app.filter.create.CreateFragment
import app.filter.create.HomeBindingHolder
import app.filter.create.PagerLayoutListener
import app.generate.GenerateFragment
import app.ui.filter.HorizontalMarginDecoration
import com.bumptech.glide.Glide
import com.caltabex.welnodor.R
import com.caltabex.welnodor.model.ThemeData
import ui.create.filter.CardPageTransformer
import ui.create.filter.LoopScrollListener

class SwitchFunction1(val kind: Int, val target: Any?, val payload: Any?) : (Any?) -> Any? {
    override fun invoke(p1: Any?): Any? {
        when (kind) {
            1 -> {
                val fragment = target as GenerateFragment
                val themeData = p1 as ThemeData
                val popupWindow = payload as PopupWindow
                // The UI is only touched while the binding is still held, but the popup is
                // dismissed in either case.
                if (!fragment.isBindingReleased()) {
                    Glide.with(fragment).load(themeData.thumb).into((fragment.binding as EditorPanelBinding).avatarImage)
                    (fragment.binding as EditorPanelBinding).countText.text = themeData.name
                    fragment.themeData = themeData
                }
                popupWindow.dismiss()
            }

            else -> {
                // The create screen's themes are rebuilt with one extra item at each end (the last
                // theme in front, the first at the end), and the plain list is copied into payload.
                val fragment = target as CreateFragment
                val postList = payload as ArrayList<ThemeData>
                val postList2 = p1 as List<ThemeData>

                fragment.themes.clear()
                fragment.themes.addAll(postList2)

                if (postList2.size > 1) {
                    fragment.themes.add(0, postList2.last())
                    fragment.themes.add(postList2.first())
                }
                postList.clear()
                postList.addAll(postList2)

                fragment.filterAdapter?.notifyDataSetChanged()

                // The pager setup below runs only on the first delivery, because isInitialLoad is
                // cleared at the end of this block; later lists only refresh the themes.
                if (fragment.isInitialLoad) {
                    (fragment.binding as PagerScreenBinding).topPager.setCurrentItem(1, false)

                    (fragment.binding as PagerScreenBinding).topPager.apply {
                        // Measurement happens only when the pager is laid out with no pending
                        // layout; otherwise a PagerLayoutListener built with the
                        // fragment is attached.
                        if (isLaidOut && !isLayoutRequested) {
                            (fragment.binding as PagerScreenBinding).footerPanel.visibility = View.VISIBLE
                            (fragment.binding as PagerScreenBinding).rightPanel.visibility = View.VISIBLE
                            val recyclerView = (fragment.binding as PagerScreenBinding).topPager[0] as RecyclerView
                            val currentHolder = recyclerView.findViewHolderForAdapterPosition((fragment.binding as PagerScreenBinding).topPager.currentItem) as? HomeBindingHolder
                            val cardView = currentHolder?.binding?.card
                            val itemView = currentHolder?.itemView
                            if (itemView != null && cardView != null) {
                                if (cardView.isLaidOut && !cardView.isLayoutRequested) {
                                    // Both side panels, made visible just above only on this
                                    // laid-out path, take the current card's width and height and
                                    // are scaled to 0.8.
                                    with((fragment.binding as PagerScreenBinding).footerPanel) {
                                        val params = layoutParams as ViewGroup.LayoutParams
                                        params.width = cardView.width
                                        params.height = cardView.height
                                        layoutParams = params
                                        scaleX = 0.8f
                                        scaleY = 0.8f
                                    }
                                    with((fragment.binding as PagerScreenBinding).rightPanel) {
                                        val params = layoutParams as ViewGroup.LayoutParams
                                        params.width = cardView.width
                                        params.height = cardView.height
                                        layoutParams = params
                                        scaleX = 0.8f
                                        scaleY = 0.8f
                                    }
                                    // The page-to-card gap plus twice the margin, so 400 − 320 +
                                    // 2 × 16 = 112; the card transformer also receives the margin
                                    // itself as its second argument.
                                    val scaleFactor =
                                        (
                                            itemView.width -
                                                cardView.width +
                                                (fragment.resources.getDimension(R.dimen.viewpager_current_item_horizontal_margin) * 2)
                                        ).toFloat()
                                    val i = fragment.resources.getDimension(R.dimen.viewpager_current_item_horizontal_margin)
                                    (fragment.binding as PagerScreenBinding).topPager.setPageTransformer(
                                        CardPageTransformer(scaleFactor, i),
                                    )
                                    fragment.startPostponedEnterTransition()
                                } else {
                                    cardView.addOnLayoutChangeListener(
                                        androidx.viewpager2.adapter.PageTransformerLayoutListener(
                                            fragment,
                                            itemView,
                                            cardView,
                                            2,
                                        ),
                                    )
                                }
                            }
                        } else {
                            addOnLayoutChangeListener(
                                PagerLayoutListener(
                                    fragment,
                                    0,
                                ),
                            )
                        }

                        // The pager's first child is its RecyclerView: it gets the wrap-around
                        // scroll listener over the adapter's item count (0 when no adapter is set),
                        // then the pager gets a margin decoration and a page-change callback.
                        val rv = getChildAt(0) as RecyclerView
                        val layoutManager = rv.layoutManager as LinearLayoutManager
                        val itemCount = (fragment.binding as PagerScreenBinding).topPager.adapter?.itemCount ?: 0
                        rv.addOnScrollListener(
                            LoopScrollListener(layoutManager, itemCount),
                        )
                        addItemDecoration(
                            HorizontalMarginDecoration(fragment.requireContext()),
                        )
                        (fragment.binding as PagerScreenBinding).topPager.registerOnPageChangeCallback(
                            androidx.viewpager2.adapter.ScrollHintPageChangeCallback(fragment, 3),
                        )
                    }

                    fragment.isInitialLoad = false
                }
            }
        }
        return Unit
    }
}
