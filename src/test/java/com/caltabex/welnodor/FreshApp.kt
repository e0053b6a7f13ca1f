package com.caltabex.welnodor

import android.os.Looper
import android.provider.Settings
import android.view.View
import app.billing.PurchaseManager
import app.data.FirebaseData
import app.util.AppHelpers
import com.caltabex.iap_credits_module.billing.BillingClientLifecycle
import com.caltabex.iap_credits_module.firestore.FirestoreManager
import com.caltabex.iap_credits_module.model.hasMap
import com.caltabex.welnodor.room.WelnoDorDatabase
import com.google.firebase.firestore.FirebaseFirestore
import imageserver.ImageServer
import l5.FirstRunFlags
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/**
 * What a test's app must not take over from the test before: the singletons, the start paywall's
 * once-flag and the click debounce (all static). It also gives the device an ANDROID_ID
 * (Robolectric's starts empty) and starts the image server, which MainActivity asks for its
 * render host at start. The user's usersInfo record, which the app reads once Play has given the
 * country code, is written anew (the Firestore stand-in keeps what earlier tests wrote): [credits],
 * one refill, the onboarding not finished, no first use.
 */
fun freshApp(paywallOnce: Boolean = false, credits: Int = 0) {
    WelnoDorDatabase.INSTANCE = null
    BillingClientLifecycle.instance = null
    FirestoreManager.instance = null
    PurchaseManager.instance = null
    FirstRunFlags.shouldShowPremium = paywallOnce
    AppHelpers.lastClickTime = 0L
    app.ui.lastClickTime = 0L
    Settings.Secure.putString(RuntimeEnvironment.getApplication().contentResolver, Settings.Secure.ANDROID_ID, "device-1")
    ImageServer.start()
    val record = FirebaseFirestore.getInstance().collection("usersInfo").document("device-1")
        .set(hasMap(FirebaseData("device-1", credits, 1, false, true, 0)))
    while (!record.isComplete) Thread.sleep(5)
}

/** A click after the 400 ms click debounce, whose clock only the looper moves here. */
fun View.tap() {
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
    performClick()
    shadowOf(Looper.getMainLooper()).idle()
}

/**
 * Runs the main looper until [what] holds, or fails after [rounds]: each round moves the looper's
 * clock by [clockStep] (null: runs only what is due, the clock stays) and gives background threads
 * [sleepMillis] of real time.
 */
fun waitFor(rounds: Int = 300, clockStep: Duration? = Duration.ofMillis(50), sleepMillis: Long = 10, what: () -> Boolean) {
    repeat(rounds) {
        if (clockStep == null) shadowOf(Looper.getMainLooper()).idle() else shadowOf(Looper.getMainLooper()).idleFor(clockStep)
        if (what()) return
        Thread.sleep(sleepMillis)
    }
    throw AssertionError("condition not reached")
}
