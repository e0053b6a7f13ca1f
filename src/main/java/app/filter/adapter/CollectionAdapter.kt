/*
 * Binds one RecyclerView list of collections or filter themes, where the single viewType given to
 * the constructor picks, for every row, the layout inflated, the binding built, the fields filled
 * and the click handler attached. onCreateViewHolder inflates that layout and checks each required
 * child view in a fixed order, throwing with the resource name of the first one missing.
 * onBindViewHolder then casts the holder and the item at the position to the matching types and
 * pushes text, visibility and Glide-loaded images into them. Both methods switch on the same
 * field, so the holder built always matches the cast made when binding.
 */
package app.filter.adapter

import android.content.res.Resources
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Guideline
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBindings
import app.binding.CardImageTextBinding
import app.binding.CardLinearBinding
import app.binding.CardTextBinding
import app.binding.MaterialCardBinding
import app.binding.RowBinding
import app.binding.ThumbnailBinding
import app.collection.CollectionAction
import app.collection.ui.CollectionClickAction
import app.collection.ui.CollectionViewHolder
import app.dispatch3.DispatchRunnable
import app.filter.create.HalloweenViewHolder
import app.filter.create.HomeBindingHolder
import app.holder.FavoriteViewHolder
import app.holder.ThemeViewHolder
import app.ui.filter.PagerViewHolder
import app.util.AppHelpers
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.google.android.material.card.MaterialCardView
import com.caltabex.welnodor.R
import com.caltabex.welnodor.model.CollectionData
import com.caltabex.welnodor.model.ThemeData
import com.caltabex.welnodor.ui.custom.CustomRoundImage
import home.PopupShower
import kotlin.math.min

/**
 * T is only nominal: every bind path casts elements to CollectionData or ThemeData, so callers
 * must pass elements of the type their viewType expects or binding fails with ClassCastException.
 */
class CollectionAdapter<T> :
    RecyclerView.Adapter<RecyclerView.ViewHolder>
    {

    // selects which item layout and binding this adapter uses
    private val viewType: Int

    /**
     * Kept as the caller's own list reference; this class never adds, removes or reorders
     * elements, so the count and contents follow whatever the caller does to that list.
     */
    val items: List<T>
    var listener: ((Any?) -> Any?)? = null

    /**
     * Both constructors only store their arguments; nothing is inflated or loaded until
     * RecyclerView asks for holders.
     */
    constructor(viewType: Int, items: List<T>)  {
        this.viewType = viewType
        this.items = items
    }
    constructor(viewType: Int, items: ArrayList<*>)  {
        this.viewType = viewType
        // The cast to List<T> is unchecked because of generic erasure, so a list holding the wrong
        // element type is accepted here and only fails later, at the casts in onBindViewHolder.
        this.items = items as List<T>
    }


    /**
     * Every branch returns the list size; an empty list gives zero rows, so neither
     * onCreateViewHolder nor onBindViewHolder is called.
     */
    override fun getItemCount(): Int {
        return when (viewType) {
            0 -> items.size
            1 -> items.size
            // Casting to ArrayList is checked at runtime, so for viewType 2 and any value outside
            // 0 to 4 the list must really be an ArrayList, or counting throws ClassCastException.
            2 -> (items as ArrayList<ThemeData>).size
            3 -> items.size
            4 -> items.size
            else -> (items as ArrayList<ThemeData>).size

        }

    }

    /**
     * Relies on onCreateViewHolder having built the holder for the same viewType; each branch's
     * holder cast would throw otherwise.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (viewType) {
            0 -> {
                holder as CollectionViewHolder
                val item = items[position] as CollectionData
                // A new-collection entry shows the add icon and hides the count; INVISIBLE rather
                // than GONE keeps the count's space so the layout does not shift between the two
                // kinds of row.
                holder.binding.imageView.visibility = if (item.isNewCollection) View.VISIBLE else View.GONE
                holder.binding.subtitleText.visibility = if (item.isNewCollection) View.INVISIBLE else View.VISIBLE
                holder.binding.titleText.text = item.name
                // The stroke background also separates the two cases: the plain round stroke for
                // the new-collection entry, the purple one for real collections.
                holder.binding.container.setBackgroundResource(
                    if (item.isNewCollection) R.drawable.bg_stroke_round
                    else R.drawable.bg_stroke_round_purble
                )
                // Picks the singular or plural string by photo count: 0 or 1 photos use txt_image,
                // 3 photos use txt_images, with the count passed as the format argument either
                // way.
                val tvNum = if (item.listPhotoId.size <= 1)
                    holder.itemView.context.getString(R.string.txt_image, item.listPhotoId.size)
                else
                    holder.itemView.context.getString(R.string.txt_images, item.listPhotoId.size)
                holder.binding.subtitleText.text = tvNum

                // firstOrNull keeps an empty collection from throwing; its cover is then looked up
                // from a name made of the fallback plus the extension.
                val photoId = item.listPhotoId.firstOrNull() ?: ""
                val fileImg =
                    AppHelpers.getFilterFile(holder.itemView.context, photoId + ".jpg")
                Glide.with(holder.itemView)
                    .load(fileImg).centerCrop()
                    .into(holder.binding.thumbnail)
                // The handler receives the adapter and the bound item; the whole row is the click
                // target.
                AppHelpers.setClickAction(holder.itemView, CollectionAction(1, this, item))
            }

            1 -> {
                holder as ThemeViewHolder
                // Rows of this type show only a name and a thumbnail, both read from the ThemeData
                // at this position.
                holder.binding.titleText.text = (items[position] as ThemeData).name

                // override(256, 256) makes Glide decode the thumbnail at that pixel size instead
                // of the view's measured size, bounding memory per row.
                Glide.with(holder.itemView).load((items[position] as ThemeData).thumb)
                    .apply(
                        RequestOptions().override(
                            256,
                            256
                        )
                    )
                    .into(holder.binding.imageView)
                // Unlike viewType 2 and the last branch, this reads items through List indexing,
                // so any List works here.
                AppHelpers.setClickAction(holder.itemView, CollectionAction(5, this, items[position] as ThemeData))
            }

            2 -> {
                holder as FavoriteViewHolder
                // Indexing through the ArrayList cast carries the same runtime requirement as
                // getItemCount for this type.
                val item = (items as ArrayList<ThemeData>)[position]
                Glide.with(holder.itemView).load(item.thumb)
                    .apply(
                        RequestOptions().override(
                            256, 256
                        )
                    ).into(holder.binding.image)
                holder.binding.label.text = item.name
                // As in the other row types, a click anywhere on the row goes to the handler with
                // this adapter and the item.
                AppHelpers.setClickAction(holder.itemView, CollectionAction(6, this, item))
            }

            3 -> {
                holder as PagerViewHolder
                val item = (items[position] as ThemeData)
                val imgAfter = holder.binding.iconD
                val btnFav = holder.binding.thumbnail
                // Each page gets a transition name from its 1-based position, so position 0
                // becomes "1"; names stay unique across pages, as shared-element transitions
                // require.
                ViewCompat.setTransitionName(imgAfter, (position + 1).toString())
                // the result is not used
                min(
                    Resources.getSystem().displayMetrics.widthPixels,
                    Resources.getSystem().displayMetrics.heightPixels
                )
                val imgBefore = holder.binding.iconE
                // The before and after images are loaded without a size override, so Glide sizes
                // each to its target view.
                Glide.with(holder.itemView).load(item.before)
                    .into(imgBefore)
                Glide.with(holder.itemView).load(item.after)
                    .into(holder.binding.iconD)
                // The before image is shown only while the item's isSelected flag is set;
                // rebinding after that flag changes updates it.
                imgBefore.visibility = if (!item.isSelected) View.GONE else View.VISIBLE
                // The selected state of the favorite button mirrors isFavorite, so its drawable
                // can reflect the flag without extra code here.
                btnFav.isSelected = item.isFavorite
                holder.binding.content.post(
                    DispatchRunnable(8, holder, item)
                )
                // Only the favorite button is clickable here, and its handler gets the position
                // captured at bind time along with the item, holder and adapter.
                AppHelpers.setClickAction(btnFav, CollectionClickAction(position, 2, item, holder, this))
            }

            4 -> {
                holder as HomeBindingHolder
                val item = (items[position] as ThemeData)
                // Rows of this type load the thumbnail without a size override and mirror
                // isFavorite on the button's selected state.
                Glide.with(holder.itemView).load(item.thumb).into(holder.binding.badge)
                val btnFav = holder.binding.cover
                btnFav.isSelected = item.isFavorite
                holder.binding.label.text = item.name
                // As in viewType 3, the click target is the favorite button rather than the whole
                // row.
                AppHelpers.setClickAction(btnFav, PopupShower(item, holder, this, 2))
            }

            else -> {
                holder as HalloweenViewHolder
                // The label is the item's name plus a suffix, so a theme named "Neon" reads "Neon
                // Filter"; the image is the item's banner, not its thumb.
                val item = (items as ArrayList<ThemeData>)[position]
                Glide.with(holder.itemView).load(item.banner)
                    .into(holder.binding.icon)
                holder.binding.label.text = item.name + " Filter"
                // A row click passes the adapter and the item to the handler.
                AppHelpers.setClickAction(holder.itemView, CollectionAction(11, this, item))

            }
        }
    }

    /**
     * The viewType argument RecyclerView passes is ignored; this.viewType alone decides, so every
     * row in one adapter uses the same layout.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        when (this.viewType) {
            0 -> {
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_popup_collection, parent, false)
                // missingId is updated before each lookup, so when the chain stops, it holds the
                // first required view not found in the inflated layout.
                var missingId = R.id.frame_image
                // Some views, such as frame_image and the guidelines, are only checked for
                // presence and not kept, since the binding does not take them.
                if (ViewBindings.findChildViewById<ConstraintLayout>(view, R.id.frame_image) != null) {
                    missingId = R.id.frame_image_stroke
                    val frameImageStroke = ViewBindings.findChildViewById<FrameLayout>(view, R.id.frame_image_stroke)
                    if (frameImageStroke != null) {
                        missingId = R.id.guideline16
                        if (ViewBindings.findChildViewById<Guideline>(view, R.id.guideline16) != null) {
                            missingId = R.id.guideline17
                            if (ViewBindings.findChildViewById<Guideline>(view, R.id.guideline17) != null) {
                                missingId = R.id.ic_add
                                val icAdd = ViewBindings.findChildViewById<ImageView>(view, R.id.ic_add)
                                if (icAdd != null) {
                                    missingId = R.id.img_collection
                                    val imgCollection =
                                        ViewBindings.findChildViewById<CustomRoundImage>(view, R.id.img_collection)
                                    if (imgCollection != null) {
                                        missingId = R.id.layout_name
                                        if (ViewBindings.findChildViewById<FrameLayout>(view, R.id.layout_name) != null) {
                                            missingId = R.id.tv_name_collection
                                            val tvNameCollection =
                                                ViewBindings.findChildViewById<TextView>(view, R.id.tv_name_collection)
                                            if (tvNameCollection != null) {
                                                missingId = R.id.tv_num_image
                                                val tvNumImage =
                                                    ViewBindings.findChildViewById<TextView>(view, R.id.tv_num_image)
                                                if (tvNumImage != null) {
                                                    // Reached only when all eight lookups succeed; the
                                                    // root is cast to ConstraintLayout, so the layout's
                                                    // root must be one.
                                                    return CollectionViewHolder(
                                                        ThumbnailBinding(
                                                            view as ConstraintLayout, frameImageStroke, icAdd,
                                                            imgCollection, tvNameCollection, tvNumImage
                                                        )
                                                    )
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                // getResourceName turns the id into its package-qualified name, so the message
                // names the view rather than a bare integer.
                val resourceName = view.resources.getResourceName(missingId)
                throw NullPointerException("Missing required view with ID: " + resourceName)
            }

            1 -> {
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_ai_anime_filter, parent, false)
                // Same ordered check as viewType 0, with only img_after and tv_name required.
                var missingId = R.id.img_after
                val imgAfter = ViewBindings.findChildViewById<ImageView>(view, R.id.img_after)
                if (imgAfter != null) {
                    missingId = R.id.tv_name
                    val tvName = ViewBindings.findChildViewById<TextView>(view, R.id.tv_name)
                    if (tvName != null) {
                        // The root view and the two found children are handed to the binding
                        // together with a fixed trailing argument.
                        return ThemeViewHolder(
                            RowBinding(view as ConstraintLayout, imgAfter, tvName, 0)
                        )
                    }
                }
                val resourceName = view.resources.getResourceName(missingId)
                throw NullPointerException("Missing required view with ID: " + resourceName)
            }

            2 -> {
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_favorite, parent, false)
                // frame_layout must exist but is not kept; img_filter and tv_name_filter are
                // passed to the binding.
                var missingId = R.id.frame_layout
                if (ViewBindings.findChildViewById<ConstraintLayout>(view, R.id.frame_layout) != null) {
                    missingId = R.id.img_filter
                    val imgFilter = ViewBindings.findChildViewById<ImageView>(view, R.id.img_filter)
                    if (imgFilter != null) {
                        missingId = R.id.tv_name_filter
                        val tvNameFilter = ViewBindings.findChildViewById<TextView>(view, R.id.tv_name_filter)
                        if (tvNameFilter != null) {
                            // The root must be a CardView for this cast to succeed.
                            return FavoriteViewHolder(
                                CardImageTextBinding(view as CardView, imgFilter, tvNameFilter)
                            )
                        }
                    }
                }
                val resourceName = view.resources.getResourceName(missingId)
                throw NullPointerException("Missing required view with ID: " + resourceName)
            }

            3 -> {
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_filter_view_pager, parent, false)
                // The pager page requires eight children, checked in the order listed; all of them
                // are passed to the binding.
                var missingId = R.id.btn_fav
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
                                                // Holds the page binding that onBindViewHolder uses
                                                // for the images, favorite button and posted
                                                // runnable.
                                                return PagerViewHolder(
                                                    CardLinearBinding(
                                                        view as ConstraintLayout, btnFav, cardImage, imgAfter,
                                                        imgBefore, layoutContent, layoutCrop, layoutParent,
                                                        onboardFrame
                                                    )
                                                )
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                val resourceName = view.resources.getResourceName(missingId)
                throw NullPointerException("Missing required view with ID: " + resourceName)
            }

            4 -> {
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_filter_create, parent, false)
                // card_filter is only checked for presence at the next step; card_view is kept and
                // must be a MaterialCardView.
                var missingId = R.id.btn_fav
                val btnFav = ViewBindings.findChildViewById<ImageView>(view, R.id.btn_fav)
                if (btnFav != null) {
                    missingId = R.id.card_filter
                    if (ViewBindings.findChildViewById<CardView>(view, R.id.card_filter) != null) {
                        missingId = R.id.card_view
                        val cardView = ViewBindings.findChildViewById<MaterialCardView>(view, R.id.card_view)
                        if (cardView != null) {
                            missingId = R.id.img_filter
                            val imgFilter = ViewBindings.findChildViewById<ImageView>(view, R.id.img_filter)
                            if (imgFilter != null) {
                                missingId = R.id.tv_name_filter
                                val tvNameFilter = ViewBindings.findChildViewById<TextView>(view, R.id.tv_name_filter)
                                if (tvNameFilter != null) {
                                    // The root must be a ConstraintLayout; the remaining views go
                                    // to the binding in the order they were found.
                                    return HomeBindingHolder(
                                        MaterialCardBinding(view as ConstraintLayout, btnFav, cardView, imgFilter, tvNameFilter)
                                    )
                                }
                            }
                        }
                    }
                }
                val resourceName = view.resources.getResourceName(missingId)
                throw NullPointerException("Missing required view with ID: " + resourceName)
            }

            else -> {
                // The fallback for every viewType outside 0 to 4; it requires six views, keeping
                // only card_view, img_filter and tv_filter.
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_pager_halloween, parent, false)
                var missingId = R.id.card_view
                val cardView = ViewBindings.findChildViewById<CardView>(view, R.id.card_view)
                if (cardView != null) {
                    missingId = R.id.guideline4
                    // guideline4, layout_gradient and tv_title must be present for the layout to
                    // count as complete, but the binding never receives them.
                    if (ViewBindings.findChildViewById<Guideline>(view, R.id.guideline4) != null) {
                        missingId = R.id.img_filter
                        val imgFilter = ViewBindings.findChildViewById<ImageView>(view, R.id.img_filter)
                        if (imgFilter != null) {
                            missingId = R.id.layout_gradient
                            if (ViewBindings.findChildViewById<LinearLayout>(view, R.id.layout_gradient) != null) {
                                missingId = R.id.tv_filter
                                val tvFilter = ViewBindings.findChildViewById<TextView>(view, R.id.tv_filter)
                                if (tvFilter != null) {
                                    missingId = R.id.tv_title
                                    if (ViewBindings.findChildViewById<TextView>(view, R.id.tv_title) != null) {
                                        return HalloweenViewHolder(
                                            CardTextBinding(view as ConstraintLayout, cardView, imgFilter, tvFilter)
                                        )
                                    }
                                }
                            }
                        }
                    }
                }
                // Reached whenever any lookup above fails; the exception is thrown during holder
                // creation, so the row is never bound.
                val resourceName = view.resources.getResourceName(missingId)
                throw NullPointerException("Missing required view with ID: " + resourceName)
            }

        }
    }
}
