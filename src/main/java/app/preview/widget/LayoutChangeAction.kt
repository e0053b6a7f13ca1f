/*
 * Runs one-time setup on a fragment once a watched view has been laid out, because the page
 * offsets depend on measured widths that are zero before layout. The action value picks the
 * branch: 0 sets an offset transformer on the preview-filter pager, 1 resizes and scales the
 * create screen's card views and sets its main pager transformer, and any other value sets a scale
 * transformer on the secondary pager. Every branch removes the listener first, so each instance
 * acts on a single layout pass.
 */
package app.preview.widget

import android.view.View
import androidx.cardview.widget.CardView
import androidx.viewpager2.widget.ViewPager2
import base.BaseFragment
import com.google.android.material.card.MaterialCardView
import com.caltabex.welnodor.R
import com.caltabex.welnodor.ui.create.CreateFragment
import com.caltabex.welnodor.ui.preview_filter.PreviewFilterFragment
import databinding.CreateBinding
import databinding.PreviewFilterBinding
import ui.create.filter.CardPageTransformer
import ui.create.filter.ScalePageTransformer

class LayoutChangeAction(private val fragment: BaseFragment, private val view : View, private val cardView: CardView, private val action : Int): View.OnLayoutChangeListener{

    /**
     * Sets action to 2, which falls through to the else branch and sets up pagerSecondary.
     */
    constructor(
        view: View,
        cardView: CardView,
        fragment: CreateFragment,
    ) : this(fragment, view,cardView, 2) {

    }


    override fun onLayoutChange(
        v: View,
        left: Int,
        top: Int,
        right: Int,
        bottom: Int,
        oldLeft: Int,
        oldTop: Int,
        oldRight: Int,
        oldBottom: Int,
    ) {
        when(action){
            0->{
                // Removed even when the fragment is already ready, so this branch never runs
                // again.
                v.removeOnLayoutChangeListener(this)
                (fragment as PreviewFilterFragment).let {
                    if(!it.isReady()){
                        val currentItemHorizontalMarginPx =
                            fragment.resources.getDimension(R.dimen.viewpager_current_item_horizontal_margin)
                        // Neighbor pages are shifted by twice the item margin plus the width the
                        // card leaves unused; with a 16px margin, a 1080px view and a 900px card,
                        // this gives 32 + 180 = 212px.
                        val pageTranslationX = 2 * currentItemHorizontalMarginPx + (view.width - cardView.width)
                        val pageTransformer: ViewPager2.PageTransformer = OffsetPageTransformer(pageTranslationX)
                        it.binding!!.let { b->
                            (b as PreviewFilterBinding).viewPager.setPageTransformer(pageTransformer)
                        }
                        // Releases the postponed enter transition only after the transformer is in
                        // place.
                        it.startPostponedEnterTransition()
                    }
                }

            }
            1->{
                val aspectCard =  cardView as MaterialCardView
                v.removeOnLayoutChangeListener(this)
                (fragment as CreateFragment).let { frag ->
                    val cl =
                        frag.binding!!.let { b -> (b as CreateBinding).cardLayout }
                    // Both cardLayout and cardImage take the measured size of aspectCard and are
                    // then shrunk to 80% by scale, which changes how they are drawn but not their
                    // layout size.
                    var params = cl.layoutParams
                    params.width = aspectCard.width
                    params.height = aspectCard.height
                    cl.layoutParams = params
                    frag.binding!!.let { b ->
                        (b as CreateBinding).cardLayout.scaleY = 0.8f
                        b.cardLayout.scaleX = 0.8f
                    }
                    val c =
                        frag.binding!!.let { b -> (b as CreateBinding).cardImage }

                    params = c.layoutParams
                    params.width = aspectCard.width
                    params.height = aspectCard.height
                    c.layoutParams = params
                    frag.binding!!.let { b -> (b as CreateBinding).cardImage.scaleY = 0.8f }
                    frag.binding!!.let { b -> (b as CreateBinding).cardImage.scaleX = 0.8f }

                    val currentItemHorizontalMarginPx =
                        frag.resources.getDimension(R.dimen.viewpager_current_item_horizontal_margin)
                    // Uses the same offset formula as action 0 but with aspectCard's width, and
                    // CardPageTransformer also receives the raw margin.
                    val pageTranslationX = 2 * currentItemHorizontalMarginPx + (view.width - aspectCard.width)
                    val pageTransformer: ViewPager2.PageTransformer = CardPageTransformer(pageTranslationX, currentItemHorizontalMarginPx)
                    frag.binding!!.let { b->
                        (b as CreateBinding).pagerMain.setPageTransformer(pageTransformer)
                    }
                    frag.startPostponedEnterTransition()
                }

            }
            else->{
                v.removeOnLayoutChangeListener(this)


                (fragment as CreateFragment).binding!!.let {
                    // Unlike the other branches, no margin is added here: the offset is only the
                    // width difference, kept as an Int.
                    val pageTranslationX =  view.width - cardView.width
                    val pageTransformer: ViewPager2.PageTransformer = ScalePageTransformer(pageTranslationX)
                    (it as CreateBinding).pagerSecondary.setPageTransformer(pageTransformer)
                }
            }
        }

    }
}
