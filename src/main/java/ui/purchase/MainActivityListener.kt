/*
 * Routes callback results to a GenerateFragment, with caseId choosing the handler. The first two
 * cases resolve a purchase or subscription the fragment is waiting on: they hide the loading
 * indicator, then either go on to generation or show the credit popup. The other cases load a
 * chosen photo, log purchase analytics, start generation, open the main menu with a filter index,
 * or set the name text.
 */
package ui.purchase

import com.caltabex.welnodor.model.PhotoData
import com.caltabex.welnodor.ui.main.MainActivity
import com.caltabex.iap_credits_module.UserStatus
import app.generate.GenerateFragment
import app.util.AppHelpers

class MainActivityListener(val fragment: GenerateFragment,val caseId: Int) : (Any?) -> Unit {
    override fun invoke(tags: Any?): Unit = when (caseId) {
        0 -> {
            val result = tags as Boolean?
            if (fragment.pendingPurchaseUpdate) {
                val productStatus = (fragment.viewModel.productStatus.value as UserStatus?) ?: UserStatus.UNKNOWN


                val success = result!!
                (fragment.activity as? MainActivity)?.hideLoading()
                // Ordinal 1 goes on only on success and otherwise shows the credit popup; ordinal
                // 2 goes on regardless; any other status only hides loading.
                when (productStatus.ordinal) {
                    1 -> {
                        if (success) fragment.onGenerateClicked()
                        else fragment.showCreditPopup()
                    }
                    2 -> fragment.onGenerateClicked()
                    else -> Unit
                }
                fragment.pendingPurchaseUpdate = false
            }
            Unit
        }
        1 -> {
            val result = tags as Pair<*, *>
            if (fragment.pendingSubscriptionResult) {
                // A pair of success flag and status, defaulting to false and UNKNOWN when null. It
                // is handled like case 0 but guarded by pendingSubscriptionResult.
                val success = result.first as Boolean? ?: false
                val status = result.second as UserStatus? ?: UserStatus.UNKNOWN
                (fragment.activity as? MainActivity)?.hideLoading()
                when (status.ordinal) {
                    1 -> {
                        if (success) fragment.onGenerateClicked()
                        else fragment.showCreditPopup()
                    }
                    2 -> fragment.onGenerateClicked()
                    else -> Unit
                }
                fragment.pendingSubscriptionResult = false
            }
            Unit
        }
        2 -> {
            val data = tags as PhotoData
            fragment.photoData = data
            // The photo is stored and generation reset even when the bitmap fails to load; in that
            // case the cover, layout task and processing are skipped.
            fragment.resetGeneration()
            val source = AppHelpers.loadPhotoBitmap(data, fragment.context)
            if (source != null) {
                fragment.binding!!.coverImage.setImageBitmap(source)
                val (width, height) = source.width to source.height
                if (!fragment.isBindingReleased()) {
                    fragment.binding!!.topLayout.post { fragment.fitPhoto(width, height) }
                }
                fragment.processBitmap(source)
            }
            Unit
        }
        3 -> {
            val it = tags as Boolean
            if (it) {
                (fragment.activity as? MainActivity)?.let {
                    it.firebaseAnalytics.logEvent("purchase_credit_success", null)
                }
            } else {
                (fragment.activity as? MainActivity)?.let {
                    it.firebaseAnalytics.logEvent("purchase_credit_failed", null)
                }
            }
            Unit
        }
        4 -> {
            if (tags as Boolean) {
                fragment.startGeneration()
            }
            Unit
        }
        5 -> {
            val it = tags as Int?
            // The face count has arrived: any loading shown over the screen goes away.
            fragment.hideLoading()
            fragment.filterIndex = it!!
            Unit
        }
        else -> {
            val it = tags as String
            fragment.binding!!.nameText.text = it
            Unit
        }
    }
}
