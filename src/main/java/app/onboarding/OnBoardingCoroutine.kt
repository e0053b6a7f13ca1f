/*
 * Extension functions for OnboardingLoadingFragment. loadBitmap loads the chosen image, resizes it
 * so its longer side is 512 px, and stores, posts and processes it. checkRating shows the feedback
 * dialog when SHOW_RATING is set, then clears the flag and syncs credit data.
 */
package app.onboarding

import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import android.os.Handler
import android.os.Looper
import androidx.core.content.edit
import app.ui.listeners.FeedbackPopupDialog
import app.util.AppHelpers
import common.AppUtils
import com.caltabex.iap_credits_module.getAndroidId
import com.google.android.play.core.review.ReviewManagerFactory
import com.caltabex.welnodor.ui.main.MainActivity
import app.data.FirebaseData
import kotlin.math.max

suspend fun OnboardingLoadingFragment.loadBitmap() {
    imagePath?.let { path ->
        AppHelpers.loadBitmapFromUri(context, Uri.parse(path)).also { bitmap ->
            if (bitmap != null) {
                // Dividing both sides by the larger ratio fits the longer side to 512 px and keeps
                // the aspect. For example, 2048x1024 gives ratios 4 and 2, divisor 4 and a 512x256
                // result. A 256x128 image gets divisor 0.5 and is enlarged to 512x256.
                val ratioX = bitmap.width / 512f
                val ratioY = bitmap.height / 512f
                val divisor = max(ratioX, ratioY)
                val bitmapScaled = Bitmap.createScaledBitmap(bitmap, (bitmap.width / divisor).toInt(), (bitmap.height / divisor).toInt(), true)
                // The scaled bitmap is kept as afterBitmap, which the kind-0 callback reuses when
                // processing returns null.
                this.afterBitmap = bitmapScaled
                Handler(Looper.getMainLooper()).post { showPhoto(bitmapScaled) }
                processBitmap(bitmapScaled, false)
            }
        }
    }
}

suspend fun OnboardingLoadingFragment.checkRating() {
    if (activity?.getPreferences(Context.MODE_PRIVATE)?.getBoolean("SHOW_RATING", false) == true) {
        (activity as? MainActivity)?.let {
            it.firebaseAnalytics.logEvent("rate_app", null)
        }
        val context = requireContext()
        FeedbackPopupDialog(
            requireActivity(),
            "feedback@app.example",
            ReviewManagerFactory.create(context)
        ).show(childFragmentManager, FeedbackPopupDialog::class.simpleName)
        (activity as? MainActivity)?.apply {
            // Clearing SHOW_RATING keeps the dialog from reappearing until the flag is set again.
            // The sync passes false for rating and the negation of FINISH_ON_BOARDING, read as
            // false when missing.
            getPreferences(Context.MODE_PRIVATE).edit { putBoolean("SHOW_RATING", false) }
            val credits = getPreferences(Context.MODE_PRIVATE).getInt("CREDITS", 0)
            val refill = getPreferences(Context.MODE_PRIVATE).getInt("REFILL_COUNT", 0)
            val finished = getPreferences(Context.MODE_PRIVATE).getBoolean("FINISH_ON_BOARDING", false)
            val lastUpdate = AppUtils.getTimeFirstUsing(this)
            val userId = getAndroidId(this)
            val firebaseData = FirebaseData(userId, credits, refill, false, !finished, lastUpdate)
            appComponent?.saveFirebaseData(firebaseData)
        }
    }
}
