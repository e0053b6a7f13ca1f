/*
 * The kinds of the R8-merged app.collection.ui.SwitchFunction1 that no built caller makes: the
 * background save of a collection (0, through a GallerySaveWorker that is not in the code), the
 * onboarding's filtered-image save (2, its token in id.b_2, not in the code), the preview screen's theme pager (3, which names another
 * version's preview members: its pager binding, view holder and page transformer) and the Room
 * 2.7 DAO query runners (4-7, of the second Room layer; the built DAOs run their queries
 * themselves). Left out of the build (left-out.txt).
 */
package app.collection.ui

import android.graphics.Bitmap
import androidx.cardview.widget.CardView
import androidx.lifecycle.viewModelScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.sqlite.SQLiteConnection
import welnodor.data.AdjustDao
import welnodor.data.AdjustEntity
import welnodor.data.CollectionDao
import welnodor.data.CollectionEntity
import welnodor.data.FavoriteDao
import welnodor.data.FavoriteEntity
import welnodor.data.ResultDao
import welnodor.data.ResultEntity
import app.binding.PreviewPagerBinding
import app.collection.worker.GallerySaveWorker
import app.preview.PreviewLayoutListener
import app.transform.ScalePageTransformer
import app.ui.filter.HorizontalMarginDecoration
import app.ui.filter.PagerScrollListener
import app.ui.filter.PagerViewHolder
import app.ui.filter.PreviewFilterFragment
import com.caltabex.welnodor.R
import com.caltabex.welnodor.model.CollectionData
import com.caltabex.welnodor.model.ThemeData
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import app.onboarding.OnboardingLoadingFragment
import u8.d0_2
import wi.j_2

class SwitchFunction1Kinds(val kind: Int, val target: Any?, val payload: Any?) : (Any?) -> Any? {
    override fun invoke(p1: Any?): Any? {
        when (kind) {
            0 -> {
                // The worker is passed as the coroutine block and runs on Dispatchers.IO in
                // viewModelScope, so it is cancelled when the view model is cleared;
                // requireContext throws if the fragment is not attached.
                val viewModel = (target as GalleryFragment).getViewModel2()
                val context = target.requireContext()
                val scope = viewModel.viewModelScope
                 scope.launch(
                     Dispatchers.IO,
                     block = GallerySaveWorker(context, payload as CollectionData, viewModel)
                 )
            }

            2 -> {
                val loadingFragment = target as OnboardingLoadingFragment
                val bitmap = payload as Bitmap
                val token = (p1 as id.b_2).a
                // The bitmap comes from payload, fixed at construction, while the token comes from
                // p1, the value delivered at call time.
                loadingFragment.saveFilteredImage((bitmap ), token)
            }

            3 -> {
                val fragment = target as PreviewFilterFragment
                val list = payload as ArrayList<ThemeData>
                val themes = p1 as List<ThemeData>

                // fragment.themes is rebuilt from p1. With more than one theme, one extra item is
                // inserted at the front and one appended at the end, while payload keeps only the
                // themes themselves, so positions in fragment.themes are one higher than in the
                // list.
                fragment.themes.clear()
                fragment.themes.addAll(themes)

                if (themes.size > 1) {
                    fragment.themes.add(0, j_2.G(themes))
                    fragment.themes.add(j_2.A(themes))
                }

                list.clear()
                list.addAll(themes)

                fragment.themeAdapter?.d()

                fragment.initialTheme?.let { theme ->
                    fragment.currentIndex =
                        if (list.size > 1) {
                            // The +1 converts a list position to a fragment.themes position past
                            // the extra front item. For themes [A, B, C] with initialTheme
                            // matching B by after, the index is 1 + 1 = 2, B's slot in the
                            // five-item list. With a single theme there is no extra item and 0 is
                            // used. If nothing matches, indexOfFirst returns -1 and the index
                            // becomes 0.
                            list.indexOfFirst { it.after == theme.after } + 1
                        } else {
                            0
                        }
                    // The entry at currentIndex is flagged selected before showTheme is called
                    // with the initial theme.
                    fragment.themes.getOrNull(fragment.currentIndex)?.isSelected = true
                    if (!fragment.isBindingReleased()) {
                        fragment.showTheme(theme)
                        (fragment.binding as PreviewPagerBinding).pager.b(fragment.currentIndex, false)
                    }
                }

                if (!fragment.isBindingReleased()) {
                    (fragment.binding as PreviewPagerBinding).pager.apply {
                        // Widths are read only when the pager is laid out with no layout pending,
                        // because earlier they may not be final; otherwise a PreviewLayoutListener
                        // built with the fragment is attached instead.
                        if (isLaidOut && !isLayoutRequested) {
                            if (!fragment.isBindingReleased()) {
                                val recyclerView = d0_2.d(this) as RecyclerView
                                val currentHolder = recyclerView.G(currentItem) as? PagerViewHolder
                                val cardView = currentHolder?.binding?.c as CardView?
                                val itemView = currentHolder?.itemView
                                if (itemView != null && cardView != null) {
                                    // The card needs its own layout check because it sits inside
                                    // the page; if it is not ready, a listener built with the
                                    // fragment, item view and card is added to it.
                                    if (cardView.isLaidOut && !cardView.isLayoutRequested) {
                                        if (!fragment.isBindingReleased()) {
                                            // The transformer amount is twice the horizontal
                                            // margin plus the gap between page and card widths:
                                            // margin 16 px, item 400 px and card 320 px give 32 +
                                            // 80 = 112.
                                            val scaleFactor =
                                                fragment.resources.getDimension(R.dimen.viewpager_current_item_horizontal_margin) * 2 + (itemView.width - cardView.width)
                                            setPageTransformer(
                                                ScalePageTransformer(scaleFactor),
                                            )
                                            fragment.updatePageTransform()
                                        }
                                    } else {
                                        cardView.addOnLayoutChangeListener(
                                            androidx.viewpager2.adapter.PageTransformerLayoutListener(
                                                fragment,
                                                itemView,
                                                cardView,
                                                1,
                                            ),
                                        )
                                    }
                                }
                            }
                        } else {
                            addOnLayoutChangeListener(
                                PreviewLayoutListener(fragment, 2),
                            )
                        }

                        // These steps run whether or not measurement was possible. The pager's
                        // first child is used as a RecyclerView and gets a PagerScrollListener
                        // built with its layout manager, the adapter's item count (0 when no
                        // adapter is set) and 0; the pager then gets a margin decoration and a
                        // page-change callback.
                        val rv = getChildAt(0) as RecyclerView
                        val layoutManager = rv.layoutManager as LinearLayoutManager
                        val itemCount = this.adapter?.a() ?: 0
                        rv.h(
                            PagerScrollListener(layoutManager, itemCount, 0),
                        )
                        addItemDecoration(
                            HorizontalMarginDecoration(fragment.requireContext()),
                        )
                        registerOnPageChangeCallback(
                            androidx.viewpager2.adapter.ScrollHintPageChangeCallback(fragment, 2),
                        )
                    }
                }
            }

            // Kinds 4 to 7 forward the connection from p1 and the entity held in payload to the
            // DAO's queryRunner; whatever that call returns is discarded because invoke ends with
            // Unit.
            4 -> (target as AdjustDao).queryRunner.o((p1 as SQLiteConnection), payload as AdjustEntity)
            5 -> (target as CollectionDao).queryRunner.o((p1 as SQLiteConnection), payload as CollectionEntity)

            6 -> (target as FavoriteDao).queryRunner.o((p1 as SQLiteConnection), payload as FavoriteEntity)

            7 -> (target as ResultDao).queryRunner.o((p1 as SQLiteConnection), payload as ResultEntity)

        }
        return Unit
    }
}
