/*
 * Works as a one-argument callback whose meaning is picked by kind, with owner and extra cast to
 * the types that kind expects and p1 carrying the delivered value. Kinds 3 to 6 insert an entity
 * through a DAO helper on the given SQLite connection. Kind 2 and the else branch load a theme
 * list into a preview or create fragment's looping pager, then install page transformers once the
 * pager and its current card are laid out. Kind 0 applies a theme picked from a popup, and kind 1
 * hands a bitmap and an App Check token to onboarding generation. If the objects do not match the
 * kind, the first cast throws ClassCastException.
 */
package app.generate

import android.graphics.Bitmap
import android.widget.PopupWindow
import androidx.cardview.widget.CardView
import androidx.core.view.get
import androidx.core.view.isVisible
import androidx.core.view.updateLayoutParams
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.sqlite.SQLiteConnection
import com.bumptech.glide.Glide
import com.google.android.material.card.MaterialCardView
import com.google.firebase.appcheck.AppCheckToken
import com.caltabex.welnodor.R
import com.caltabex.welnodor.model.ThemeData
import com.caltabex.welnodor.ui.create.CreateFragment
import com.caltabex.welnodor.ui.generate.GenerateFragment
import com.caltabex.welnodor.ui.onboading.OnBoardingLoadingFragment
import com.caltabex.welnodor.ui.preview_filter.PreviewFilterFragment
import app.database.CollectionDao
import app.database.CollectionEntity
import app.database.FavoriteEntity
import app.database.ResultDao
import app.database.ResultEntity
import app.database.StyleDao
import app.database.ThemeDao
import app.database.ThemeEntity
import app.layout.LayoutChangeListener
import app.preview.widget.CardViewHolder
import app.preview.widget.LayoutChangeAction
import app.preview.widget.LoopScrollListener
import app.preview.widget.MarginItemDecoration
import app.preview.widget.OffsetPageTransformer
import app.preview.widget.PageChangeCallback
import ui.create.filter.CardPageTransformer
import ui.create.filter.CarouselScrollListener
import ui.create.filter.CreateViewHolder
import ui.create.filter.PageScrollListener

class ViewActionCallback(
     private val kind: Int, private val owner: Any, private val extra: Any
) : Function1<Any?, Unit> {
    /**
     * Every branch casts p1 with a non-null as, so a null p1 throws at that cast instead of being
     * ignored.
     */
    override fun invoke(p1: Any?) {
        when (kind) {
            // In kinds 3 to 6, p1 supplies the open connection and extra supplies the row, which
            // goes through the DAO's helper.
            6 -> (owner as ResultDao).helper.insert((p1 as SQLiteConnection), (extra as ResultEntity))
            5 -> (owner as StyleDao).helper.insert((p1 as SQLiteConnection), (extra as FavoriteEntity))
            4 -> (owner as CollectionDao).helper.insert((p1 as SQLiteConnection), (extra as CollectionEntity))
            3 -> (owner as ThemeDao).helper.insert((p1 as SQLiteConnection), (extra as ThemeEntity))

            2 -> {
                val fragment = owner as PreviewFilterFragment
                val arr = extra as ArrayList<ThemeData>
                val list = p1 as List<ThemeData>

                // filterList receives the list plus a wraparound copy at each end. For example,
                // [A, B, C] becomes [C, A, B, C, A], so position 1 holds the first real item and
                // each end mirrors the opposite end for looping.
                val tempList = fragment.filterList
                tempList.clear()
                tempList.addAll(list)

                val size = list.size
                // With zero or one item, no padding is added, so filterList equals the list.
                if (size > 1) {
                    val lastItem = list.last()
                    val firstItem = list.first()
                    tempList.add(0, lastItem)
                    tempList.add(firstItem)
                }
                // extra is refilled in place with the unpadded list, so the caller's ArrayList
                // reflects the new themes.
                arr.clear()
                arr.addAll(list)

                fragment.adapter?.notifyDataSetChanged()
                fragment.themeData?.let {
                    // The index is the position in the unpadded list of the theme whose after
                    // matches the current one, plus 1 for the leading pad. For [A, B, C] with
                    // current B this is 1 + 1 = 2, and filterList[2] is B. If no theme matches, -1
                    // + 1 gives 0, the padded copy of the last item.
                    fragment.selectedIndex = if (arr.size > 1) {
                        arr.indexOfFirst { it1 ->
                            it1.after == it.after
                        } + 1
                    } else {
                        0
                    }
                    // getOrNull leaves an empty list without a selection instead of throwing.
                    tempList.getOrNull(fragment.selectedIndex)?.isSelected = true
                    if (!fragment.isDestroyedView()) {
                        fragment.showTheme(it)
                        // Jumps without animation so the pager opens directly on the selected
                        // theme.
                        fragment.binding!!.viewPager.setCurrentItem(fragment.selectedIndex, false)
                    }
                }

                if (!fragment.isDestroyedView()) {
                    fragment.binding!!.apply {
                        // Đảm bảo viewPager2 đã được đo xong trước khi lấy child view
                        if (viewPager.isLaidOut && !viewPager.isLayoutRequested) {
                            if (!fragment.isDestroyedView()) {
                                // ViewPager2's first child is its internal RecyclerView, which is
                                // needed to look up the current page's holder.
                                val recyclerView = viewPager[0] as RecyclerView
                                // If the current page has no bound holder yet, the as? cast gives
                                // null, both views stay null, and no transformer or layout
                                // listener is set up here.
                                val viewHolder = recyclerView.findViewHolderForAdapterPosition(
                                    viewPager.currentItem
                                ) as? CardViewHolder

                                val viewHolderView = viewHolder?.binding?.cardView as CardView?
                                val viewHolderImageViewView = viewHolder?.itemView

                                if (viewHolderView != null && viewHolderImageViewView != null) {
                                    if (viewHolderView.isLaidOut && !viewHolderView.isLayoutRequested) {
                                        if (!fragment.isDestroyedView()) {
                                            // The offset is the gap between the page and its card
                                            // plus twice the margin dimension. For example, a 1080
                                            // px item with a 900 px card and a 24 px margin gives
                                            // 180 + 48 = 228 px.
                                            val size =
                                                fragment.resources.getDimension(R.dimen.viewpager_current_item_horizontal_margin)
                                            val nextItemVisibleOffset =
                                                (viewHolderImageViewView.width - viewHolderView.width)
                                            val currentItemHorizontalMargin = size * 2
                                            val offsetPx =
                                                nextItemVisibleOffset + currentItemHorizontalMargin
                                            val anim = OffsetPageTransformer(offsetPx)
                                            viewPager.setPageTransformer(anim)
                                            // The postponed enter transition starts only after the
                                            // transformer is set. When the card is not yet laid
                                            // out, LayoutChangeAction kind 0 is registered instead
                                            // to finish this step later.
                                            fragment.startPostponedEnterTransition()
                                        }
                                    } else {
                                        // Đăng ký một listener để lấy kích thước sau khi layout xong
                                        viewHolderView.addOnLayoutChangeListener(
                                            LayoutChangeAction(
                                                fragment,
                                                viewHolderImageViewView,
                                                viewHolderView,
                                                0
                                            )
                                        )
                                    }
                                }

                            }
                        } else {
                            // If the pager itself is not laid out, LayoutChangeListener kind 1 is
                            // registered to do the deferred setup.
                            viewPager.addOnLayoutChangeListener(LayoutChangeListener(fragment, 1))
                        }

                        // The scroll listener gets the adapter's item count read once at this
                        // moment, or 0 when there is no adapter.
                        val recyclerView = viewPager.getChildAt(0) as RecyclerView
                        val recyclerViewParent = recyclerView.layoutManager as LinearLayoutManager
                        recyclerView.addOnScrollListener(
                            LoopScrollListener(
                                recyclerViewParent,
                                viewPager.adapter?.itemCount ?: 0
                            )
                        )
                        // Each invoke of this branch with a live view adds another scroll
                        // listener, item decoration and page callback, so repeated calls stack
                        // them.
                        val itemDecoration = MarginItemDecoration(fragment.requireContext())
                        viewPager.addItemDecoration(itemDecoration)

                        val callback =
                            PageChangeCallback(fragment)
                        viewPager.registerOnPageChangeCallback(callback)
                    }
                }
            }
            0 -> {
                val fragment = owner as GenerateFragment
                val popupWindow = extra as PopupWindow
                val currentTheme = p1 as ThemeData
                if (!fragment.isDestroyedView()) {
                    // The thumbnail, name and stored theme are applied only while the view exists,
                    // but the popup below is dismissed in every case.
                    Glide.with(fragment).load(currentTheme.thumb).into(fragment.binding!!.themeImage)
                    fragment.binding!!.apply {
                        themeName.text = currentTheme.name
                    }
                    fragment.themeData = currentTheme
                }
                popupWindow.dismiss()
            }
            1 -> {
                val fragment = owner as OnBoardingLoadingFragment
                val bitmap = extra as Bitmap
                // Only the token string is taken from the App Check result and passed on with the
                // bitmap.
                val token = (p1 as AppCheckToken).token
                fragment.generateData(bitmap, token)
            }
            else -> {
                val fragment = owner as CreateFragment
                val arr = extra as ArrayList<ThemeData>
                val list = p1 as List<ThemeData>

                // The padding matches kind 2: for more than one item, the last item is prepended
                // and the first is appended around the real list.
                val tempList = fragment.filterList
                tempList.clear()
                tempList.addAll(list)

                if (list.size > 1) {
                    val lastItem = list.last()
                    val firstItem = list.first()
                    tempList.add(0, lastItem)
                    tempList.add(firstItem)
                }


                arr.clear()
                arr.addAll(list)

                fragment.filterAdapter?.notifyDataSetChanged()
                // The pager setup runs only while isReady is true. isReady is then cleared, so
                // later invokes only refresh the list and the adapter.
                if (fragment.isReady) {
                    fragment.binding!!.apply {
                        // Position 1 is the first real item in the padded list, or the single
                        // item's end when there is no padding.
                        viewPager.setCurrentItem(1, false)

                        // Đảm bảo viewPager đã được đo xong trước khi lấy child view
                        if (viewPager.isLaidOut && !viewPager.isLayoutRequested) {
                            // The stacked cards become visible only once the pager has been laid
                            // out.
                            stackedCardBack.isVisible = true
                            stackedCardFront.isVisible = true

                            val recyclerView = viewPager[0] as RecyclerView
                            val viewHolder = recyclerView.findViewHolderForAdapterPosition(
                                viewPager.currentItem
                            ) as? CreateViewHolder

                            val viewHolderView = viewHolder?.binding?.cardView as MaterialCardView?
                            val viewHolderImageViewView = viewHolder?.itemView

                            if (viewHolderView != null && viewHolderImageViewView != null) {
                                if (viewHolderView.isLaidOut && !viewHolderView.isLayoutRequested) {
                                    // Layout đã xong, an toàn để lấy kích thước
                                    stackedCardBack.updateLayoutParams {
                                        width = viewHolderView.width
                                        height = viewHolderView.height
                                    }

                                    stackedCardBack.scaleY = 0.8f
                                    stackedCardBack.scaleX = 0.8f

                                    stackedCardFront.updateLayoutParams {
                                        width = viewHolderView.width
                                        height = viewHolderView.height
                                    }

                                    stackedCardFront.scaleY = 0.8f
                                    stackedCardFront.scaleX = 0.8f

                                    val size =
                                        fragment.resources.getDimension(R.dimen.viewpager_current_item_horizontal_margin)
                                    // The offset is twice the margin plus the gap between the page
                                    // and its card. With a 24 px margin, a 1080 px page and a 900
                                    // px card this gives 48 + 180 = 228 px, and the transformer
                                    // also receives the margin itself.
                                    val nextItemVisibleOffset = size * 2
                                    val offsetPx =
                                        nextItemVisibleOffset + (viewHolderImageViewView.width - viewHolderView.width)

                                    val anim = CardPageTransformer(offsetPx, size)
                                    viewPager.setPageTransformer(anim)

                                    fragment.startPostponedEnterTransition()
                                } else {
                                    // Đăng ký một listener để lấy kích thước sau khi layout xong
                                    viewHolderView.addOnLayoutChangeListener(
                                        LayoutChangeAction(
                                            fragment,
                                            viewHolderImageViewView,
                                            viewHolderView,
                                            1
                                        )
                                    )
                                }
                            }
                        } else {
                            // This is the LayoutChangeListener from ui.create.filter with kind 0,
                            // a different type from the app.layout listener used in kind 2.
                            viewPager.addOnLayoutChangeListener(ui.create.filter.LayoutChangeListener(fragment, 0))
                        }

                        // As in kind 2, the carousel listener captures the adapter's item count
                        // once, or 0 when there is no adapter.
                        val recyclerView = viewPager.getChildAt(0) as RecyclerView
                        val recyclerViewParent = recyclerView.layoutManager as LinearLayoutManager
                        recyclerView.addOnScrollListener(
                            CarouselScrollListener(
                                recyclerViewParent,
                                viewPager.adapter?.itemCount ?: 0
                            )
                        )
                        val itemDecoration = MarginItemDecoration(fragment.requireContext())
                        viewPager.addItemDecoration(itemDecoration)

                        val callback =
                            PageScrollListener(fragment)
                        viewPager.registerOnPageChangeCallback(callback)
                    }
                    // isReady is cleared even when setup was deferred to a layout listener, so the
                    // listener becomes the only path that completes it.
                    fragment.isReady = false
                }
            }
        }


    }
}
