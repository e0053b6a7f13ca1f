package com.caltabex.welnodor.ui.main

import android.os.Looper
import android.provider.Settings
import com.caltabex.welnodor.room.WelnoDorDatabase
import app.billing.PurchaseManager
import com.caltabex.iap_credits_module.billing.BillingClientLifecycle
import com.caltabex.iap_credits_module.firestore.FirestoreManager
import imageserver.ImageServer
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    @Before
    fun freshDatabase() {
        WelnoDorDatabase.INSTANCE = null
        BillingClientLifecycle.instance = null
        FirestoreManager.instance = null
        PurchaseManager.instance = null
        // A device has an ANDROID_ID; Robolectric's starts empty.
        // MainActivity asks the server (stand-in) for the render host at start.
        ImageServer.start()
        Settings.Secure.putString(RuntimeEnvironment.getApplication().contentResolver, Settings.Secure.ANDROID_ID, "device-1")
    }

    @Test
    fun launchKeepsOneDefaultCollection() {
        Robolectric.buildActivity(MainActivity::class.java).setup().pause().stop().destroy()
        shadowOf(Looper.getMainLooper()).idle()
        Robolectric.buildActivity(MainActivity::class.java).setup()
        val dao = WelnoDorDatabase.getInstance(RuntimeEnvironment.getApplication()).getCollectionDao()
        assertEquals(1, dao.findByName("All Images").size)
    }
}
