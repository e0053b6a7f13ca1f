/*
 * Holds one list row built from a round-image binding and, when constructed, fetches a database
 * instance through the companion's getInstance using the row view's context, so each holder keeps
 * references to both.
 */
package app.gallery;

import app.binding.ConstraintRoundImageBinding;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

import com.caltabex.welnodor.room.WelnoDorDatabase;

import kotlin.jvm.internal.Intrinsics;

public final class DatabaseViewHolder extends RecyclerView.ViewHolder {

    public final ConstraintRoundImageBinding binding;
    public final WelnoDorDatabase database;

    public DatabaseViewHolder(ConstraintRoundImageBinding binding) {
        super(binding.root);
        this.binding = binding;
        WelnoDorDatabase.Companion companion = WelnoDorDatabase.Companion;
        Context context = itemView.getContext();
        // Throws if the row view has no context, before any database lookup runs.
        Intrinsics.checkNotNullExpressionValue(context, "itemView.context");
        this.database = companion.getInstance(context);
    }

}
