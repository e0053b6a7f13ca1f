/*
 * Serves as the result callback for two activity launchers, chosen by mode: mode 0 receives a Uri
 * directly, and any other mode receives a full ActivityResult. Either way, a uri that is present
 * is passed as a string to owner.navigateToLoading, and otherwise nothing happens.
 */
package app.onboarding

import android.net.Uri
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback

class ActivityResultHandler<T> : ActivityResultCallback<T> {
    val mode: Int
    val owner: OnBoardingFirstFragment

    constructor(owner: OnBoardingFirstFragment, type: Int) {
        this.mode = type
        this.owner = owner
    }

    override fun onActivityResult(result: T) {
        when(mode) {
            0->{
                val uri = result as Uri?
                if (uri != null) {
                    val uriString = uri.toString()
                    owner.navigateToLoading(uriString)
                }
                return
            }
            else->{
                // Any mode other than 0 must be given an ActivityResult, or this cast throws
                // ClassCastException.
                val activityResult = result as ActivityResult
                // -1 is Activity.RESULT_OK, so cancelled or failed results are ignored.
                if (activityResult.resultCode == -1) {
                    val intent = activityResult.data
                    if (intent != null && intent.getData() != null) {
                        val uri2 = intent.getData()
                        val uri3 = uri2.toString()
                        owner.navigateToLoading(uri3)
                    }
                }
                return
            }
        }
    }
}
