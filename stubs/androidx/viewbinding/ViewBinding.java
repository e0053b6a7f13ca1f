// Stands in for androidx.viewbinding.ViewBinding (androidx.databinding:viewbinding, not on Maven
// Central): the type every hand-written binding implements.
package androidx.viewbinding;

import android.view.View;

public interface ViewBinding {
    View getRoot();
}
