/*
 * Binds featured ThemeData items to cards that show the after, before and thumbnail images
 * together with the theme name. Besides filling the views, onBindViewHolder reports each card's
 * height to heightCallback, either at once if the card is already laid out or after its next
 * layout through a one-shot LayoutChangeListener. When an item's isRunAnimation is set, the result
 * image runs two fade animations linked to each other, and otherwise any running animation is
 * stopped.
 */
package adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.caltabex.welnodor.R
import com.caltabex.welnodor.databinding.ItemFeaturedBinding
import com.caltabex.welnodor.model.ThemeData
import util.throttleClicks

class FeaturedAdapter(private val items: List<ThemeData?>) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    var heightCallback: ((height: Int) -> Unit)? = null
    var binder: ((ThemeData, View, Int) -> Any?)? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return FeaturedViewHolder(
            ItemFeaturedBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        )
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Copied into a local so that the listener registered below keeps the callback that was
        // set at bind time.
        val heightCallback = heightCallback
        // Every bound position must hold a non-null item, or this cast throws.
        val data = items[position] as ThemeData
        val view = (holder as FeaturedViewHolder).binding
        // Position 3 gets the transition name "3", matching the image that is passed to binder on
        // a tap.
        ViewCompat.setTransitionName(view.imgResult, position.toString())
        Glide.with(holder.itemView).load(data.after)
            .apply(RequestOptions().override(512, 512)).into(view.imgResult)
        Glide.with(holder.itemView).load(data.before)
            .apply(RequestOptions().override(512, 512)).into(view.imgBefore)
        Glide.with(holder.itemView).load(data.thumb)
            .apply(RequestOptions().override(512, 512)).into(view.imgTheme)
        view.tvTheme.text = data.name
        // A laid-out card with no pending layout already has its final height; otherwise the
        // listener waits for the next layout pass and then removes itself.
        if (holder.itemView.isLaidOut && !holder.itemView.isLayoutRequested) {
            heightCallback?.invoke(holder.itemView.height)
        } else {
            val listener = LayoutChangeListener(heightCallback, 0)
            holder.itemView.addOnLayoutChangeListener(listener)
        }
        var animation1: Animation? = null
        var animation2: Animation? = null
        if (data.isRunAnimation) {
            animation1 = AnimationUtils.loadAnimation(
                holder.itemView.context, R.anim.fade_animation
            )
            animation2 = AnimationUtils.loadAnimation(
                holder.itemView.context, R.anim.fade_animation_out
            )
            animation1.setAnimationListener(FadeAnimationListener(holder, animation2, 0))
            animation2.setAnimationListener(FadeAnimationListener(holder, animation1, 1))
            view.imgResult.startAnimation(animation1)
        } else {
            // A recycled holder may still be animating from an earlier item, so that animation is
            // cleared and cancelled.
            view.imgResult.clearAnimation()
            val animation = view.imgResult.animation
            if (animation != null) {
                animation.cancel()
            }
        }
        holder.itemView.throttleClicks { this.binder?.invoke(data, view.imgResult, position) }
    }

    override fun getItemCount(): Int {
        return items.size
    }
}
