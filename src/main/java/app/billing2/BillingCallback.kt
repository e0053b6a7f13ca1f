/*
 * Handles one billing or Firestore result for a BillingActivity, choosing its branch from
 * caseIndex. Branches keep credits, refill count and flags in step across the repository, the
 * activity's private preferences and Firestore, and two of them log failures to analytics. Several
 * branches post null back to their source after handling it. Their own null checks then skip that
 * reset value, so each result is processed once.
 */
package app.billing2

import android.content.Context
import androidx.core.content.edit
import app.data.FirebaseData
import com.caltabex.welnodor.ui.main.MainActivity
import org.json.JSONObject
import java.util.Calendar

class BillingCallback(
    val host: BillingActivity,
    val caseIndex: Int,
) : Function1<Any?, Unit> {
    override fun invoke(p1: Any?) {
        when(caseIndex) {
            0 -> {
                // Only true counts; the null posted at the end of this branch is ignored.
                if (p1 == true) {
                    host.billingRepository?.let {
                        // Adds five credits to the stored value, so a stored 3 is saved as 8, and
                        // the refill time is reset to 0.
                        val currentCredits = host.getPreferences(Context.MODE_PRIVATE).getInt("CREDITS", 0) + 5
                        val currentRf = host.getPreferences(Context.MODE_PRIVATE).getInt("REFILL_COUNT", 0)

                        it.saveCredits(host, currentCredits)
                        it.saveRefillTime(host,0)

                        // The stored flag means onboarding is finished, so Firestore gets its
                        // inverse; branch 3 inverts it back when reading.
                        val onboarding = !host.getPreferences(Context.MODE_PRIVATE).getBoolean("FINISH_ON_BOARDING", false)
                        val rating = host.getPreferences(Context.MODE_PRIVATE).getBoolean("SHOW_RATING", false)
                        val timeFirstUsing = kotlin.collections.b_2.c(host)
                        val id = com.bumptech.glide.f.d(host)

                        it.saveUserData(FirebaseData(id, currentCredits, currentRf, rating, onboarding, timeFirstUsing))
                    }

                    // Signals queryResult, which PurchaseViewModel exposes as ratingData.
                    host.billingClientLifecycle.queryResult.postValue(true)
                    host.billingClientLifecycle.consumedResult.postValue(null)
                }
            }
            1 -> {
                // Branches 1 and 2 cast the host to MainActivity and throw ClassCastException for
                // any other BillingActivity.
                com.google.android.gms.internal.mlkit_vision_face_bundled.a.i((host as MainActivity).analytics, "purchase_credit_failed")
            }
            2 -> {
                com.google.android.gms.internal.mlkit_vision_face_bundled.a.i((host as MainActivity).analytics, "subscription_failed")
            }
            3 -> {
                // The null posted at the end of this branch is skipped here.
                p1?.let { data ->
                    val data = data as FirebaseData
                    host.billingRepository?.let { billingRepository ->
                        val currentCredits = data.credits
                        billingRepository.saveCredits(host, currentCredits)

                        val refillCount = data.refillCount
                        host.getPreferences(Context.MODE_PRIVATE).edit { putInt("REFILL_COUNT", refillCount) }

                        val onboarding = !data.onboarding
                        host.getPreferences(Context.MODE_PRIVATE).edit { putBoolean(
                            "FINISH_ON_BOARDING", onboarding) }

                        val rating = data.rating
                        host.getPreferences(Context.MODE_PRIVATE).edit { putBoolean(
                            "SHOW_RATING", rating) }

                        val timeFirstUsing = data.timeFirstUsing
                        host.getPreferences(Context.MODE_PRIVATE).edit { putLong("TIME_FIRST_USING", timeFirstUsing) }

                        val lastRefillTime = kotlin.collections.b_2.d(host)
                        val override = host.getPreferences(Context.MODE_PRIVATE).getInt("FREE_CREDIT_OVERRIDE", 0)
                        // With 0 credits, a refill count of 1, a positive override and no stored
                        // refill time, the next refill is set 86,400,000 ms (24 hours) from now.
                        if (currentCredits == 0 && data.refillCount == 1 && override > 0 && lastRefillTime == 0L) {
                            billingRepository.saveRefillTime(host,Calendar.getInstance().timeInMillis + 86400000)
                        }
                    }

                    host.firestoreManager.userInfo.postValue(null)
                }
            }
            4 -> {
                p1?.let { lastShowTime ->
                    val lst = (lastShowTime as Long)

                    host.billingRepository?.let { billingRepository ->
                        host.getPreferences(Context.MODE_PRIVATE).edit { putLong("SHOW_YEARLY_AT_SECOND", lst ) }

                    }

                    host.firestoreManager.purchaseState.postValue(null)
                }
            }
            5 -> {
                // Both values are asserted non-null before the try block, so a null throws here
                // and queryUserInfo is not reached.
                val (data, lst) = p1 as Pair<String?, String?>
                var r = 0

                // The country code is saved first, so the lookup below can already use a code that
                // just arrived.
                if (lst!!.isNotEmpty()) host.getPreferences(Context.MODE_PRIVATE).edit { putString("COUNTRY_CODE", lst) }

                if (data!!.isNotEmpty()) {
                    try {
                        val countryCode = host.getPreferences(Context.MODE_PRIVATE).getString("COUNTRY_CODE", "") ?: ""

                        if (countryCode.isNotEmpty()) {
                            val purchaseCountryJSONObject = JSONObject(data)
                            // Keys hold comma separated country codes
                            val countryKeys = purchaseCountryJSONObject.keys().asSequence().toList()
                            // A key such as "us,ca" matches the code "CA" because both sides are
                            // uppercased and the key is split on commas.
                            val key = countryKeys.firstOrNull { it.uppercase().split(",").contains(countryCode.uppercase()) }

                            // With no match, the "Default" key is read; if that key is missing,
                            // get throws JSONException, which is caught, and r stays 0.
                            val checkValue = purchaseCountryJSONObject.get(key ?: "Default")

                            // Only Int values update the override; any other type leaves r at 0.
                            if (checkValue is Int) {
                                host.getPreferences(Context.MODE_PRIVATE).edit { putInt("FREE_CREDIT_OVERRIDE", checkValue) }
                                r = checkValue.toInt()
                            }
                        }
                    }
                    catch (e: Exception) {
                        e.printStackTrace()
                    }
                }

                // Runs on every emission and passes 0 when no override was parsed.
                host.firestoreManager.queryUserInfo(r)
            }
            else -> {
                // Index 6 and any other index land here; the value must be a Boolean or the cast
                // throws.
                val showWithoutTrial = p1 as Boolean
                host.getPreferences(Context.MODE_PRIVATE).edit { putBoolean("show_paywall_at_onboarding", showWithoutTrial) }
            }
        }
    }
}
