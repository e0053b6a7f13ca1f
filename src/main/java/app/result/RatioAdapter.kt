/*
 * Shows RatioData rows in a RecyclerView, each row's text and image marked selected from the
 * item's isSelected flag. A click does not change selection here; it only reports the bound
 * position and item to listener, and callers flip isSelected and call notifyItemChanged
 * themselves.
 */
package app.result

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.databinding.ItemRatioBinding
import app.gallery.callbacks.PairedCallback
import app.imageutil.click
import com.caltabex.welnodor.model.RatioData
import java.util.ArrayList

class RatioAdapter(
    listRatio: ArrayList<RatioData>
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Same list object that was passed in, so isSelected changes made through ratios also appear
     * in the caller's list.
     */
    val ratios: List<RatioData> = listRatio
    var listener: PairedCallback? = null
    /**
     * Not read inside the adapter; ResultFragmentAction writes it when a ratio is confirmed.
     */
    var selectedIndex = 0

    override fun getItemCount(): Int {
        return ratios.size
    }

    override fun onCreateViewHolder(
        parent: ViewGroup, viewType: Int
    ): RecyclerView.ViewHolder {
        return RatioViewHolder(
            ItemRatioBinding.inflate(
                LayoutInflater.from(parent.context), parent, false
            )
        )
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val view = holder as RatioViewHolder
        val item = ratios[position]
        view.binding.run {
            tvRatio.text = item.name
            tvRatio.isSelected = item.isSelected
            imgRatio.isSelected = item.isSelected
            imgRatio.setImageResource(item.imageResource)
        }
        // Position is captured at bind time.
        holder.itemView.click {
            listener?.invoke(position, item)
        }
    }


}
