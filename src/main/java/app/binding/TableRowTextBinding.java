/*
 * Wraps a layout whose root is a TableRow holding one TextView; the rootView field gives the
 * TableRow with its own type, while getRoot returns it as a View.
 */
package app.binding;

import android.view.View;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class TableRowTextBinding implements ViewBinding {
  @NonNull public final TableRow rootView;

  @NonNull public final TextView text;

  public TableRowTextBinding(@NonNull TableRow rootView, @NonNull TextView text) {
    this.rootView = rootView;
    this.text = text;
  }

  @Override
  @NonNull
  public final View getRoot() {
    return rootView;
  }
}
