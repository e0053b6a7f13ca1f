package com.caltabex.iap_credits_module.billing

import android.os.Looper
import android.provider.Settings
import com.caltabex.welnodor.WelnoDorApplication
import com.caltabex.welnodor.ui.main.MainActivity
import app.billing.PurchaseManager
import com.caltabex.iap_credits_module.firestore.FirestoreManager
import imageserver.ImageServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class BillingClientLifecycleTest {
    @Before
    fun freshSingletons() {
        BillingClientLifecycle.instance = null
        FirestoreManager.instance = null
        PurchaseManager.instance = null
        // MainActivity asks the server (stand-in) for the render host at start.
        ImageServer.start()
        Settings.Secure.putString(RuntimeEnvironment.getApplication().contentResolver, Settings.Secure.ANDROID_ID, "device-1")
    }

    @Test
    fun startedByTheAppWithoutPlayStoreLeavesUserUnpaid() {
        Robolectric.buildActivity(MainActivity::class.java).setup()
        val lifecycle = (RuntimeEnvironment.getApplication() as WelnoDorApplication).billingClientLifecycle
        // Real Play Billing answers the connection on its own threads.
        repeat(20) {
            Thread.sleep(100)
            shadowOf(Looper.getMainLooper()).idle()
        }
        assertFalse(lifecycle.billingClient.isReady)
        assertFalse(lifecycle.premiumState.value)
        assertNull(lifecycle.premiumPurchases.value)
        assertNull(lifecycle.creditsPurchaseResult.value)
        assertNull(lifecycle.consumeResult.value)
        assertEquals(null, lifecycle.pendingPurchaseState.value)
    }
}
