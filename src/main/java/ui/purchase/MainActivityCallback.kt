/*
 * Handles callback results for MainActivity; caseId, fixed at construction, decides how the
 * untyped argument is read and what is stored. The cases cover: a finished credit purchase,
 * failure analytics, restoring credit state from a remote record, storing a yearly-offer timing, a
 * per-country free credit amount from remote config, a paywall flag and the server endpoint. Most
 * cases write to the activity's private preferences, and some then reset the LiveData that
 * delivered the value.
 */
package ui.purchase

import android.content.Context
import app.data.FirebaseData
import app.ui.EndpointPreferencesKt
import com.caltabex.welnodor.ui.main.MainActivity
import com.caltabex.iap_credits_module.getAndroidId
import common.AppUtils
import java.util.Calendar
import org.json.JSONObject

class MainActivityCallback(val activity: MainActivity, val caseId: Int) : (Any?) -> Unit {
    override fun invoke(t: Any?) {
        when (caseId) {
            0 -> {
                val it = t as Boolean?
                if (it == true) {
                    activity.appComponent?.let { component ->
                        val credits = activity.getPreferences(Context.MODE_PRIVATE).getInt("CREDITS", 0) + 5
                        val refill = activity.getPreferences(Context.MODE_PRIVATE).getInt("REFILL_COUNT", 0)
                        component.saveCredits(activity, credits)
                        component.saveRefillTime(activity, 0L)

                        // This is stored as the inverse of the finish flag, and case 3 inverts it
                        // again when writing back, so a round trip keeps the stored flag
                        // unchanged.
                        val onBoarding = !activity.getPreferences(Context.MODE_PRIVATE).getBoolean(
                            "FINISH_ON_BOARDING", false
                        )
                        val rating = activity.getPreferences(Context.MODE_PRIVATE).getBoolean(
                            "SHOW_RATING", false
                        )
                        val timeFirstUsing = AppUtils.getTimeFirstUsing(activity)
                        val data = FirebaseData(
                            getAndroidId(activity),
                            credits,
                            refill,
                            rating,
                            onBoarding,
                            timeFirstUsing
                        )
                        component.saveFirebaseData(data)
                    }
                    // These run even when appComponent is null: acknowledgeResult is set to true
                    // and consumeResult is cleared to null.
                    val billingLifecycle = activity.billingClientLifecycle
                    billingLifecycle.acknowledgeResult.value = true
                    billingLifecycle.consumeResult.value = null
                }
                return
            }

            1 -> {
                activity.firebaseAnalytics.logEvent("purchase_credit_failed", null)
                return
            }

            2 -> {
                activity.firebaseAnalytics.logEvent("subscription_failed", null)
                return
            }

            3 -> {
                val data = t as FirebaseData?

                if (data != null) {
                    activity.appComponent?.let { component ->
                        component.saveCredits(activity, data.credits)

                        val refill = data.refillCount
                        // Each preference is written through its own editor and apply, which
                        // updates the in-memory preferences at once and writes to disk later.
                        val editor = activity.getPreferences(0).edit()
                        editor.putInt("REFILL_COUNT", refill)
                        editor.apply()

                        val onBoarding = !data.onboarding
                        val editor1 = activity.getPreferences(0).edit()
                        editor1.putBoolean("FINISH_ON_BOARDING", onBoarding)
                        editor1.apply()

                        val rating = data.rating
                        val editor2 = activity.getPreferences(0).edit()
                        editor2.putBoolean("SHOW_RATING", rating)
                        editor2.apply()

                        val timeFirstUsing = data.timeFirstUsing
                        val editor3 = activity.getPreferences(0).edit()
                        editor3.putLong("TIME_FIRST_USING", timeFirstUsing)
                        editor3.apply()

                        val refillTime = AppUtils.getRefillTime(activity)
                        val override = activity.getPreferences(0).getInt("FREE_CREDIT_OVERRIDE", 0)
                        // A refill deadline of 86400000 ms, one day from now, is set only under
                        // four conditions: a free-credit override is stored, the record shows zero
                        // credits, the refill count is exactly one, and no refill time is saved
                        // yet.
                        if (override > 0) {
                            if (data.credits == 0 && data.refillCount == 1 && refillTime == 0L) {
                                component.saveRefillTime(activity, Calendar.getInstance().timeInMillis + 86400000)
                            }
                        }
                    }
                    // The value is cleared after handling, and a later null delivery is skipped by
                    // the null check above.
                    activity.firestoreManager.creditsState.value = null
                }
                return
            }

            4 -> {
                val seconds = t as Long?
                if (seconds != null) {
                    // The timing is stored only when appComponent exists, but profileState is
                    // cleared either way once a non-null value has arrived.
                    if (activity.appComponent != null) {
                        val editor = activity.getPreferences(0).edit()
                        editor.putLong("SHOW_YEARLY_AT_SECOND", seconds)
                        editor.apply()
                    }
                    activity.firestoreManager.profileState.value = null
                }
                return
            }

            5 -> {
                // Expects a pair of remote config JSON and country code. Both parts must be
                // non-null, and these assertions sit outside the try, so a null part throws out of
                // invoke.
                val config = t as Pair<*, *>
                val remote = config.first as String?
                val codeRemote = config.second as String?

                var credit = 0
                // A non-empty remote code replaces the stored COUNTRY_CODE first, so the read
                // below sees it; an empty one keeps the code already stored.
                if (codeRemote!!.isNotEmpty()) {
                    val editor = activity.getPreferences(Context.MODE_PRIVATE).edit()
                    editor.putString("COUNTRY_CODE", codeRemote)
                    editor.apply()
                }
                if (remote!!.isNotEmpty()) {
                    try {
                        val localCode = activity.getPreferences(Context.MODE_PRIVATE).getString("COUNTRY_CODE", "") ?: ""
                        if (localCode.isNotEmpty()) {
                            val rawJson = remote
                            val json = JSONObject(rawJson)
                            // Keys are comma-separated lists of country codes, matched without
                            // regard to case. With stored code ca and JSON {"US,CA": 3, "Default":
                            // 1}, the first key matches and 3 is stored and used. With no match
                            // the Default key is read, and if it is absent a JSONException is
                            // thrown and caught below.
                            val matchedKey = json.keys().asSequence().firstOrNull{
                                    val codes = it.uppercase().split(",")
                                    codes.contains(localCode.uppercase()) }
                            val value = json.get(matchedKey ?: "Default")
                            // Only an Int value counts; anything else leaves credit at zero and
                            // the stored override unchanged.
                            if (value is Int) {
                                val editor = activity.getPreferences(Context.MODE_PRIVATE).edit()
                                editor.putInt("FREE_CREDIT_OVERRIDE", value)
                                editor.apply()
                                credit = value
                            }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }

                // Runs on every path, with zero when the config is empty, unmatched, not an Int or
                // failed to parse.
                activity.firestoreManager.queryUserInfo(credit)
                return
            }

            6 -> {
                val it = t as Boolean?
                val editor = activity.getPreferences(0).edit()
                editor.putBoolean("show_paywall_at_onboarding", it!!)
                editor.apply()
                return
            }

            else -> {
                val it = t as String?
                if (it!!.isEmpty()) {
                    EndpointPreferencesKt.saveEndpoint(activity, "https://app-host.example/")
                } else {
                    EndpointPreferencesKt.saveEndpoint(
                        activity,
                        "https://" + it + "/"
                    )
                }
                return
            }
        }
    }
}
