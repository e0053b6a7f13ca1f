/*
 * Shows a list of ThemeData as filter cards, each with a thumbnail, a name and a favorite button.
 * Holders are built by looking up each required child view in turn and failing at once with the
 * resource name of the first one absent. Binding loads the thumbnail with Glide, shows the
 * favorite flag as the button's selected state and passes favorite clicks to owner.
 */
package ui.create.filter

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBindings
import bindings.ItemBinding
import com.bumptech.glide.Glide
import com.google.android.material.card.MaterialCardView
import com.caltabex.welnodor.R
import com.caltabex.welnodor.model.ThemeData
import com.caltabex.welnodor.ui.create.FavoriteToggleListener
import extensions.bindClick

class FilterAdapter(listPagerData: ArrayList<ThemeData>):
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Keeps the list it was given, not a copy, so item count and binding read its current
     * contents; whoever changes it must notify the adapter.
     */
    private val items = listPagerData
    /**
     * Receives favorite clicks; while it is null, taps on the button do nothing.
     */
    var owner: FavoriteToggleListener? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_filter_create, parent, false)
        // id of the child view reported when it is missing from the layout
        var missingId = R.id.btn_fav
        val btnFav = ViewBindings.findChildViewById<ImageView>(view, R.id.btn_fav)
        // Each lookup that succeeds moves missingId on to the next view to check, so a failure
        // names the first absent view; a layout without img_filter throws naming img_filter.
        if (btnFav != null) {
            missingId = R.id.card_filter
            // card_filter only has to be present; it is not handed to the binding.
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
                            // The inflated root must be a ConstraintLayout or this cast throws.
                            val binding = ItemBinding(view as ConstraintLayout, btnFav, cardView, imgFilter, tvNameFilter, 4)
                            return CreateViewHolder(binding)
                        }
                    }
                }
            }
        }
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: $resourceName")
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val binding = (holder as CreateViewHolder).binding
        val item = items[position]
        // into() replaces any earlier request on the same ImageView, so a recycled holder does not
        // keep showing the previous thumbnail.
        Glide.with(holder.itemView)
            .load(item.thumb)
            .into(binding.third as ImageView)
        (binding.first as ImageView).isSelected = item.isFavorite
        (binding.fourth as TextView).text = item.name
        // Set again on every bind, so a recycled view reports the item and holder it currently
        // shows.
        binding.first.bindClick { owner?.onFavoriteChecked(item, holder) }
    }

    override fun getItemCount(): Int {
        return items.size
    }

}
