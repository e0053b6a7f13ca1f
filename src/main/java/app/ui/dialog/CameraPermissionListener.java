/*
 * Dialog click handler that opens the system app-details settings page for this app through the
 * camera fragment's activityLauncher, whichever button was pressed.
 */
package app.ui.dialog;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import a.c_2;

import com.caltabex.welnodor.ui.camera.CameraFragment;

public final class CameraPermissionListener implements DialogInterface.OnClickListener {
    public final CameraFragment cameraFragment;

    public CameraPermissionListener(CameraFragment cameraFragment) {
        this.cameraFragment = cameraFragment;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int i) {
        CameraFragment cameraFragment = this.cameraFragment;
        int defaultMode = CameraFragment.DEFAULT_MODE;
        c_2.h(cameraFragment, "this$0");
        Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
        // requireContext throws IllegalStateException if the fragment is no longer attached when
        // the button is pressed.
        intent.setData(Uri.fromParts("package", cameraFragment.requireContext().getPackageName(), null));
        cameraFragment.activityLauncher.launch(intent);
    }
}
