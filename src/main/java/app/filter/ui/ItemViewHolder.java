/*
 * Keeps a row binding with its holder, passing the binding's root to the base holder.
 */
package app.filter.ui;

import app.binding.RowBinding;
import androidx.recyclerview.widget.RecyclerView;

public final class ItemViewHolder extends RecyclerView.ViewHolder {
   public final RowBinding binding;

   public ItemViewHolder(RowBinding binding) {
      super(binding.rootView);
      this.binding = binding;
   }
}
