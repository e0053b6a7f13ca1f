/*
 * One dialog click handler shared by four screens; type chooses which fragment class this.fragment
 * is cast to and what the click does. The camera case closes the camera screen. The other three
 * send the user to this app's system settings page through that fragment's own launcher.
 */
package app.ui.dialog;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import androidx.fragment.app.FragmentActivity;

import a.c_2;

import com.caltabex.welnodor.base.BaseFragment;
import com.caltabex.welnodor.ui.camera.CameraFragment;
import com.caltabex.welnodor.ui.image_picker.ImagePickerFragment;
import com.caltabex.welnodor.ui.onboading.OnBoardingLoadingFragment;
import com.caltabex.welnodor.ui.result.ResultFragment;

import app.ui.AppUtilsKt;

public final class PermissionDialogListener implements DialogInterface.OnClickListener {
    // Selects the host fragment: 0 camera, 1 image picker, 2 onboarding, otherwise result
    public final int type;
    /**
     * Must be an instance of the class that type selects, or the cast in onClick throws
     * ClassCastException.
     */
    public final BaseFragment fragment;

    public PermissionDialogListener(BaseFragment baseFragment, int i) {
        this.type = i;
        this.fragment = baseFragment;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int i) {
        switch (this.type) {
            case 0:
                CameraFragment cameraFragment = (CameraFragment) this.fragment;
                int defaultMode = CameraFragment.DEFAULT_MODE;
                c_2.h(cameraFragment, "this$0");
                FragmentActivity activity = cameraFragment.getActivity();
                if (activity != null) {
                    // Light system bars are applied before popping, the same step
                    // ImageSaveCallback takes after a capture.
                    AppUtilsKt.applyLightSystemBars(activity);
                }
                // popBackStack is asynchronous, so the camera fragment is removed only when the
                // manager runs its pending transactions.
                cameraFragment.getParentFragmentManager().popBackStack();
                return;
            case 1:
                ImagePickerFragment imagePickerFragment = (ImagePickerFragment) this.fragment;
                int requestCode = ImagePickerFragment.REQUEST_CODE_SELECT_IMAGES;
                c_2.h(imagePickerFragment, "this$0");
                // An image picker or onboarding fragment that is no longer attached returns
                // without action, because requireContext would throw.
                if (imagePickerFragment.getContext() != null) {
                    Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
                    intent.setData(Uri.fromParts("package", imagePickerFragment.requireContext().getPackageName(), null));
                    imagePickerFragment.cameraLauncher.launch(intent);
                    return;
                }
                return;
            case 2:
                OnBoardingLoadingFragment onBoardingFragment = (OnBoardingLoadingFragment) this.fragment;
                int defaultFlag = OnBoardingLoadingFragment.DEFAULT_FLAG;
                c_2.h(onBoardingFragment, "this$0");
                if (onBoardingFragment.getContext() != null) {
                    Intent intent2 = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
                    intent2.setData(Uri.fromParts("package", onBoardingFragment.requireContext().getPackageName(), null));
                    onBoardingFragment.activityLauncher.launch(intent2);
                    return;
                }
                return;
            default:
                // Any type other than 0, 1 or 2 lands here. Unlike the picker and onboarding cases
                // there is no attachment check, so a detached ResultFragment makes requireContext
                // throw.
                ResultFragment resultFragment = (ResultFragment) this.fragment;
                ResultFragment.Companion companion = ResultFragment.INSTANCE;
                c_2.h(resultFragment, "this$0");
                Intent intent3 = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
                intent3.setData(Uri.fromParts("package", resultFragment.requireContext().getPackageName(), null));
                resultFragment.settingsLauncher.launch(intent3);
                return;
        }
    }
}
