/*
 * Keeps the ReportDialogBinding and passes its root, cast to ConstraintLayout, to BaseViewHolder;
 * any other root type fails the cast.
 */
package app.filter.create;

import androidx.constraintlayout.widget.ConstraintLayout;

import recycler.BaseViewHolder;

import databinding.ReportDialogBinding;

public final class SettingsBindingHolder extends BaseViewHolder {
    public final ReportDialogBinding binding;

    public SettingsBindingHolder(ReportDialogBinding binding) {
        super((ConstraintLayout) binding.root);
        this.binding = binding;
    }
}
