/*
 * Handles LiveData emissions for the generate screen, and the constructor's kind decides how each
 * value is cast and handled: purchase outcome logging, confirmation, credit count, status text,
 * and two paths that choose between starting generation and offering purchases. Each of the two
 * choosing paths runs only while its fragment flag is set, and it clears the flag afterwards. A
 * later emission therefore does nothing until the fragment sets the flag again. A value of the
 * wrong type for the kind throws ClassCastException.
 */
package app.generate

import com.caltabex.welnodor.ui.generate.GenerateFragment
import com.caltabex.welnodor.ui.main.MainActivity
import com.caltabex.iap_credits_module.UserStatus
import databinding.FragmentGenerateBinding
import ui.LoadingHost

class GenerateObserverCallback(
    private val fragment: GenerateFragment,
    private val kind: Int,
) : (Any?) -> Unit {
    override fun invoke(value: Any?) {
        when (kind) {
            0 -> {
                val isSuccess = value as Boolean
                val mainActivity = fragment.activity as? MainActivity
                if (isSuccess) {
                    mainActivity?.apply {
                        com.google.android.gms.internal.mlkit_vision_face_bundled.a.i(analytics, "purchase_credit_success")
                    }
                } else {
                    mainActivity?.apply {
                        com.google.android.gms.internal.mlkit_vision_face_bundled.a.i(analytics, "purchase_credit_failed")
                    }
                }
            }
            1 -> if (value as Boolean) {
                fragment.onConfirmed()
            }
            2 -> {
                val count = value as Int
                // onCountUpdated runs before the new count is stored, so it still sees the
                // previous count.
                fragment.onCountUpdated()
                fragment.count = count
            }
            3 -> {
                val text = value as String
                (fragment.binding as FragmentGenerateBinding).tvStatus.text = text
            }
            4 -> {
                val hasCredits = value as Boolean
                if (fragment.awaitingResult) {
                    val status = fragment.statusViewModel().userStatus.value as UserStatus? ?: UserStatus.UNKNOWN
                    (fragment.activity as? LoadingHost)?.hideLoading()
                    // Ordinal 1 starts generation only when credits remain and otherwise shows
                    // purchase options. Ordinal 2 starts without checking credits. Any other
                    // ordinal only hides the loading indicator before the flag is cleared.
                    when (status.ordinal) {
                        1 -> if (hasCredits) {
                            fragment.startGenerate()
                        } else {
                            fragment.showPurchaseOptions()
                        }
                        2 -> fragment.startGenerate()
                    }
                    fragment.awaitingResult = false
                }
            }
            else -> {
                // This value carries both facts: first is the credit flag, with null counting as
                // false, and second is the status.
                val pair = value as Pair<*, *>
                if (fragment.awaitingStatus) {
                    val hasCredits = pair.first as Boolean? ?: false
                    val status = pair.second as UserStatus? ?: UserStatus.UNKNOWN
                    (fragment.activity as? LoadingHost)?.hideLoading()
                    when (status.ordinal) {
                        1 -> if (hasCredits) {
                            fragment.startGenerate()
                        } else {
                            fragment.showPurchaseOptions()
                        }
                        2 -> fragment.startGenerate()
                    }
                    fragment.awaitingStatus = false
                }
            }
        }
    }
}
