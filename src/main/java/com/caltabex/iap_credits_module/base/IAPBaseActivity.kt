/*
 * Base activity for in-app purchase screens. It takes the shared billing and Firestore objects
 * from App, ties them to its lifecycle and copies their LiveData into local preferences. onCreate
 * must run first, because it assigns the lateinit fields that the observers and the network
 * callback read. The purchase and user-credit observers write through the CreditsBilling
 * repository, then post null back to their source so a handled value is not applied again. The
 * country code and the remote message together pick a free-credit override, which is passed to
 * getDataCredits. Subclasses supply setupContent and setupViews, and they may react to purchase or
 * subscription errors.
 */
package com.caltabex.iap_credits_module.base

import android.app.Activity
import android.content.Context
import android.content.SharedPreferences
import android.net.ConnectivityManager
import android.net.Network
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import app.billing.App
import info.ModuleInfo
import network.NetworkMonitor
import prefs.ActivityPrefs
import app.purchase.CreditsBilling
import snapshot.CreditSnapshot
import com.caltabex.iap_credits_module.UserStatus
import com.caltabex.iap_credits_module.billing.BillingClientLifecycle
import com.caltabex.iap_credits_module.firestore.FirestoreManager
import com.caltabex.iap_credits_module.getAndroidId
import com.caltabex.iap_credits_module.zipLiveData
import java.util.Calendar
import org.json.JSONObject

abstract class IAPBaseActivity: AppCompatActivity() {

    lateinit var firestoreManager: FirestoreManager
    /**
     * Nullable. The purchase, user-credit and last-updated observers skip their writes when it is
     * null, but they still clear their sources.
     */
    var creditsStore: CreditsBilling? = null
    lateinit var billingClientLifecycle: BillingClientLifecycle

    abstract fun setupContent()
    open fun onSubscriptionUpdated() {
    }
    open fun onPurchaseUpdated() {

    }

    abstract fun setupViews()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The application must be an App, or these casts throw ClassCastException.
        billingClientLifecycle = (application as App).billingLifecycle
        firestoreManager = (application as App).firestoreManager
        creditsStore = (application as App).repository

        // Both are added as lifecycle observers, so they receive this activity's lifecycle events.
        lifecycle.addObserver(firestoreManager)
        lifecycle.addObserver(billingClientLifecycle)

        NetworkMonitor(this).registerCallback(networkCallback)


        // Handles a finished credit purchase. Only a true value acts; the null posted below after
        // handling is ignored.
        billingClientLifecycle.creditsPurchased.observe(this, ActivityFunctionObserver{
            if(it == true){
                val context = this
                val creditsHelper = creditsStore
                if (creditsHelper != null) {
                    var credits: Int = creditsHelper.getCredits(context)
                    val refillCount = creditsHelper.getRefillCount(context)
                    // Each purchase adds a fixed 5 credits, so 3 stored credits become 8. The
                    // refill timer is then reset to 0.
                    credits += 5
                    creditsHelper.setCredits(context, credits)
                    creditsHelper.setTimeRefill(context, 0)
                    val isNewUser = !ActivityPrefs.isReturningUser(context)
                    val subscribed = ActivityPrefs.isSubscribed(context)
                    val timeFirstUsing = ActivityPrefs.getTimeFirstUsing(context)
                    val androidId = getAndroidId(context)
                    // The snapshot carries the new total together with the stored refill count and
                    // user flags, so the remote record matches local state.
                    val newCreditStatus = CreditSnapshot(
                        androidId, credits,
                        refillCount, subscribed, isNewUser, timeFirstUsing
                    )
                    creditsHelper.saveToFirestore(newCreditStatus)
                }
                // Signals the update first, then clears the trigger, so an observer that attaches
                // again is not handed the same true value and credited twice.
                billingClientLifecycle.isUpdateCreditsPurchased.postValue(true)
                billingClientLifecycle.creditsPurchased.postValue(null)
            }
        })

        billingClientLifecycle.purchaseCreditError.observe(this, ActivityFunctionObserver{
            onPurchaseUpdated()
        })

        billingClientLifecycle.purchaseSubsError.observe(this, ActivityFunctionObserver{
            onSubscriptionUpdated()
        })

        // Copies the remote credit record into local storage. isNewUser is inverted because the
        // helper stores a returning-user flag.
        firestoreManager.userCredits.observe(this, ActivityFunctionObserver {
            val userCredits = it

            if (userCredits != null) {
                val context = this
                val creditsHelper = creditsStore
                if (creditsHelper != null) {
                    creditsHelper.setCredits(context, userCredits.credits)
                    creditsHelper.setRefillCount(context, userCredits.refillCount)
                    val userType = !userCredits.isNewUser
                    creditsHelper.creditsHelper.setReturningUser(context, userType)
                    val subscribed = userCredits.isSubscribed
                    creditsHelper.creditsHelper.setSubscribed(context, subscribed)
                    val timeFirstUsing = userCredits.timeFirstUsing
                    // getPreferences is private to this activity class, so TIME_FIRST_USING is
                    // written to a file for the concrete subclass.
                    val timeFirstUsingEditor = context.getPreferences(Context.MODE_PRIVATE).edit()
                    timeFirstUsingEditor.putLong("TIME_FIRST_USING", timeFirstUsing)
                    timeFirstUsingEditor.apply()
                    val timeRefill = creditsHelper.creditsHelper.getTimeRefill(context)
                    val freeCreditOverride = creditsHelper.getFreeCreditOverride(context)
                    // Starts a refill countdown only when the user has 0 credits, exactly one
                    // refill counted, a positive override and no timer set yet (0).
                    if ((userCredits.credits == 0) && (userCredits.refillCount == 1)
                        && (freeCreditOverride > 0) && (timeRefill == 0L)
                    ) {
                        // 86400000 ms is 24 × 60 × 60 × 1000, so the refill time is set exactly
                        // one day after now.
                        val newTime= Calendar.getInstance()
                        // After a day
                        newTime.timeInMillis += 86400000
                        creditsHelper.setTimeRefill(context, newTime.timeInMillis)
                    }
                }
                // Cleared only inside the null check, so posting null does not start another pass.
                firestoreManager.userCredits.postValue(null)
            }
        })


        // Stores the last-update timestamp under SHOW_YEARLY_AT_SECOND. The write needs a
        // repository, but the value is cleared either way.
        firestoreManager.lastUpdated.observe(this, ActivityFunctionObserver {
            it?.let {
                val context = this
                val lastUpdateRecorded = it
                val helper = creditsStore
                if (helper != null) {
                    val editor = context.getPreferences(Context.MODE_PRIVATE).edit()
                    editor.putLong("SHOW_YEARLY_AT_SECOND", lastUpdateRecorded)
                    editor.apply()
                }
                firestoreManager.lastUpdated.postValue(null)
            }

        })


        fun Activity.getAppSharedPreferences(): SharedPreferences {
            return getPreferences(Context.MODE_PRIVATE)
        }

        val BKEY3 = "COUNTRY_CODE"
        val BKEY4 = "FREE_CREDIT_OVERRIDE"

        // Fires only after both the remote message and the country code have emitted since the
        // last pair, so each getDataCredits call gets fresh values for both.
        zipLiveData(firestoreManager.userMessage, billingClientLifecycle.countryCodeData)
            .observe(this, ActivityFunctionObserver {
                var freeCreditOverride: Int = 0
                val userMessageRaw = it.first
                val countryCode = it.second

                // An empty code keeps the previously saved code, which the parser below then uses.
                if (countryCode.isNotEmpty()) {
                    val countryCodePreferences =
                        this.getAppSharedPreferences()
                    val editor = countryCodePreferences.edit()
                    editor.putString(BKEY3, countryCode)
                    editor.apply()
                }

                // The message is a JSON object whose keys are comma-separated lists of country
                // codes. The first key that lists the stored code wins, and otherwise the Default
                // key is used. For example, {"US,CA":3,"Default":1} gives 3 for code ca and 1 for
                // code FR.
                fun tryParseCMessage2(cMessage: String): Int? {
                    if (cMessage.isEmpty()) {
                        return null
                    }
                    try {
                        val countryCodePreferences =
                            this.getAppSharedPreferences()
                        // Reads back the code saved just above. apply updates the in-memory
                        // preferences at once, so the new value is visible here.
                        val cCode = countryCodePreferences.getString(BKEY3, "") ?: ""
                        if (cCode.isEmpty()) {
                            return null
                        }

                        val json = JSONObject(cMessage)

                        val targetKey = json.keys()
                            .asSequence()

                            .find { it.uppercase().split(",").contains(cCode.uppercase()) }

                        // Extract the value of the found key
                        val result = json[targetKey ?: "Default"]
                        // A non-integer value, or a missing key (JSONObject.get throws, and the
                        // catch below handles it), leads to null.
                        if (result is Int) {
                            return result
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    return null
                }
                tryParseCMessage2(userMessageRaw)?.let { freeCreditOverrideFromFirebase ->
                    freeCreditOverride = freeCreditOverrideFromFirebase
                    val countryCodePreferences =
                        this.getAppSharedPreferences()
                    val editor = countryCodePreferences.edit()
                    editor.putInt(BKEY4, freeCreditOverrideFromFirebase)
                    editor.apply()
                }

                // Called for every pair. When no override was parsed, 0 is passed.
                firestoreManager.getDataCredits(freeCreditOverride)
            })

        val BKEY2 = "show_paywall_at_onboarding"
        // Saves the loaded flag under show_paywall_at_onboarding in this activity's preferences.
        firestoreManager.isLoaded.observe(this, ActivityFunctionObserver {
            val gData = it
            val editor = getPreferences(Context.MODE_PRIVATE).edit()
            editor.putBoolean(BKEY2, gData)
            editor.apply()
        })


        val moduleInfo = ModuleInfo()
    }

    private val networkCallback = object : ConnectivityManager.NetworkCallback() {

        // On reconnect, fetches user data again only while the status is still UNKNOWN. It uses
        // the repository's own FirestoreManager through the static getDataUser.
        override fun onAvailable(network: Network) {
            if (firestoreManager.userStatus.value == UserStatus.UNKNOWN) {
                creditsStore?.let { FirestoreManager.getDataUser(it.firestoreManager) }
            }
        }

        override fun onLost(network: Network) {

        }
    }

    /**
     * Declared final, so subclasses cannot override onDestroy.
     */
    final override fun onDestroy() {
        super.onDestroy()
    }

}
