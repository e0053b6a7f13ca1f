/*
 * Deferred click action for one row of a FilterListAdapter: invoke moves the adapter's single
 * selection to this row, flips the flag on the new and old items, redraws both rows and notifies
 * the adapter's listener. variant picks whether items are RatioData, marked with a selected flag,
 * or AdjustData, marked with a show-value flag, and which listener type adapter.listener is cast
 * to. Clicking the row that is already selected does nothing.
 */
package app.filter.ui;

import com.caltabex.welnodor.model.AdjustData;
import com.caltabex.welnodor.model.RatioData;

import kotlin.Pair;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class ItemSelectAction implements Function0<Object> {
   // 0: selects a ratio item, 1: selects an adjust item
   public final int variant;
   public final int index;
   public final FilterListAdapter adapter;
   public final Object item;

   public ItemSelectAction(int index, FilterListAdapter adapter, RatioData item) {
      this.variant = 0;
      this.index = index;
      this.adapter = adapter;
      this.item = item;
   }

   @Override
   public final Object invoke() {
      switch (variant) {
         case 0: {
            int index = this.index;
            FilterListAdapter adapter = this.adapter;
            RatioData item = (RatioData) this.item;
            // selectedPosition must index an existing item before this runs, because the old item
            // is read from it; moving from 2 to 5 selects item 5, clears item 2, then records 5.
            if (adapter.getSelectedPosition() != index) {
               item.setSelected(true);
               adapter.notifyItemChanged(index);
               ((RatioData) adapter.getItems().get(adapter.getSelectedPosition())).setSelected(false);
               adapter.notifyItemChanged(adapter.getSelectedPosition());
               // Assigned only after the old row was read and refreshed; assigning earlier would
               // make both steps hit the new row and leave the old one still marked.
               adapter.setSelectedPosition(index);
               Function2<Object, Object, ?> onSwitchItemListener = (Function2<Object, Object, ?>) adapter.getListener();
               if (onSwitchItemListener != null) {
                  // The ratio listener receives the item and its index as two arguments.
                  onSwitchItemListener.invoke(item, index);
               }
            }

            return Unit.INSTANCE;
         }
         default: {
            int index = this.index;
            FilterListAdapter adapter = this.adapter;
            AdjustData item = (AdjustData) this.item;
            // Same selection move as the ratio case, except the old row is redrawn before the new
            // one.
            if (adapter.getSelectedPosition() != index) {
               item.setShowValue(true);
               ((AdjustData) adapter.getItems().get(adapter.getSelectedPosition())).setShowValue(false);
               adapter.notifyItemChanged(adapter.getSelectedPosition());
               adapter.notifyItemChanged(index);
               adapter.setSelectedPosition(index);
               Function1<Object, ?> onSwitchItemListener = (Function1<Object, ?>) adapter.getListener();
               if (onSwitchItemListener != null) {
                  // The adjust listener instead receives one ValuePair, with the index first and
                  // the item second.
                  onSwitchItemListener.invoke(new Pair<>(index, item));
               }
            }

            // Returns the shared unit value whether or not the selection changed.
            return Unit.INSTANCE;
         }
      }
   }

   /**
    * Builds the adjust action and marks it as variant 1.
    */
   public ItemSelectAction(FilterListAdapter adapter, int index, AdjustData item) {
      this.variant = 1;
      this.adapter = adapter;
      this.index = index;
      this.item = item;
   }
}
