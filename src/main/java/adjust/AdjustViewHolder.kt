package adjust

import androidx.recyclerview.widget.RecyclerView
import app.binding.LoadingBinding

/** Row holder of the adjust list (item_adjust): keeps the row's binding. */
class AdjustViewHolder(val binding: LoadingBinding) : RecyclerView.ViewHolder(binding.rootView)
