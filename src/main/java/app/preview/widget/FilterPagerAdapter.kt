/*
 * Binds a list of ThemeData items into pager cards that each show an after image, an optional
 * before image and a favorite button. onCreateViewHolder inflates the card layout, looks up its
 * required child views and wraps them in a binding held by CardViewHolder. onBindViewHolder then
 * loads both images with Glide, sets the shared-element transition name and wires up the favorite
 * toggle. The items list is shared state: a favorite toggle changes the item in it and reports it
 * through callback, which may stay null.
 */
package app.preview.widget

import android.content.res.Resources
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBindings
import app.image.ItemFilterBinding
import com.bumptech.glide.Glide
import com.caltabex.welnodor.R
import com.caltabex.welnodor.model.ThemeData
import com.caltabex.welnodor.ui.preview_filter.FavoriteToggleListener
import kotlin.math.min
import util.setClickAction

class FilterPagerAdapter(
    private val items: ArrayList<ThemeData>,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Receives each item after its favorite flag flips; when null, toggles still update the item
     * and the button but nothing else is told.
     */
    internal var callback: FavoriteToggleListener? = null

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Every holder this adapter creates in onCreateViewHolder is a CardViewHolder, so this
        // cast holds for them.
        val cardHolder = holder as CardViewHolder
        val item = items[position]
        val binding = cardHolder.binding

        val imgAfter = binding.imgAfter as ImageView
        val btnFav = binding.btnFav as ImageView

        // Transition names are one-based page numbers, so position 0 gets "1"; the fragment that
        // starts the shared-element transition has to use the same numbering to match this image.
        ViewCompat.setTransitionName(imgAfter, (position + 1).toString())

        // smaller side of the screen; the result is not used
        val w: Int = Resources.getSystem().displayMetrics.widthPixels
        val h: Int = Resources.getSystem().displayMetrics.heightPixels
        val minSide = min(w, h)

        val imgBefore = binding.imgBefore as ImageView
        Glide
            .with(cardHolder.itemView).load(item.before)
            .into(imgBefore)

        Glide
            .with(cardHolder.itemView).load(item.after)
            .into(imgAfter)

        // GONE rather than INVISIBLE, so an unselected card gives up the before image's space and
        // only the after image takes part in layout.
        imgBefore.visibility = if (item.isSelected) View.VISIBLE else View.GONE

        btnFav.isSelected = item.isFavorite
        (binding.layoutParent as ConstraintLayout).post { cardHolder.loadOnBoarding(item) }
        // The handler captures the item and position of this bind.
        btnFav.setClickAction{
            item.apply {
                // Flips the flag in place, mirrors it on the button's selected state and stores
                // the item back at its slot, and only then notifies the callback, so the listener
                // sees the new value.
                isFavorite = !isFavorite
                btnFav.isSelected = isFavorite
                items[position] = this
                callback?.onFavoriteToggle(item)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_filter_view_pager, parent, false)
        // id of the first child view that could not be found
        var missingId = R.id.btn_fav
        // Each lookup runs only if the one before it succeeded, and missingId moves forward before
        // each lookup, so on failure it names the first absent view; for example, if img_after is
        // absent, the exception reports img_after's resource name.
        val btnFav = ViewBindings.findChildViewById<ImageView>(view, R.id.btn_fav)
        if (btnFav != null) {
            missingId = R.id.card_image
            val cardImage = ViewBindings.findChildViewById<CardView>(view, R.id.card_image)
            if (cardImage != null) {
                missingId = R.id.img_after
                val imgAfter = ViewBindings.findChildViewById<ImageView>(view, R.id.img_after)
                if (imgAfter != null) {
                    missingId = R.id.img_before
                    val imgBefore = ViewBindings.findChildViewById<ImageView>(view, R.id.img_before)
                    if (imgBefore != null) {
                        missingId = R.id.layout_content
                        val layoutContent = ViewBindings.findChildViewById<FrameLayout>(view, R.id.layout_content)
                        if (layoutContent != null) {
                            missingId = R.id.layout_crop
                            val layoutCrop = ViewBindings.findChildViewById<LinearLayout>(view, R.id.layout_crop)
                            if (layoutCrop != null) {
                                missingId = R.id.layout_parent
                                val layoutParent =
                                    ViewBindings.findChildViewById<ConstraintLayout>(view, R.id.layout_parent)
                                if (layoutParent != null) {
                                    missingId = R.id.onboard_frame
                                    val onboardFrame =
                                        ViewBindings.findChildViewById<FrameLayout>(view, R.id.onboard_frame)
                                    if (onboardFrame != null) {
                                        // The inflated root itself must be a ConstraintLayout; any
                                        // other root type fails here with a ClassCastException.
                                        val root = view as ConstraintLayout
                                        val binding = ItemFilterBinding()
                                        binding.root = root
                                        binding.btnFav = btnFav
                                        binding.cardImage = cardImage
                                        binding.imgAfter = imgAfter
                                        binding.imgBefore = imgBefore
                                        binding.layoutContent = layoutContent
                                        binding.layoutCrop = layoutCrop
                                        binding.layoutParent = layoutParent
                                        binding.onboardFrame = onboardFrame
                                        return CardViewHolder(binding)
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached whenever any lookup returned null, because the card cannot be bound without all
        // eight child views.
        throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(missingId))
    }
}
