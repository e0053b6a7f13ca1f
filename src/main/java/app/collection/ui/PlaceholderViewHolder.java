/*
 * A holder that only wraps the given view, with no binding or state.
 */
package app.collection.ui;

import android.view.View;

import recycler.ItemHolder;

public final class PlaceholderViewHolder extends ItemHolder {
    public PlaceholderViewHolder(View view) {
        super(view);
    }
}
