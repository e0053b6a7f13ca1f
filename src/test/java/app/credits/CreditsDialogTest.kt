package app.credits

import android.content.Context
import android.os.Looper
import android.view.View
import com.android.billingclient.api.ProductDetails
import com.caltabex.iap_credits_module.PurchaseType
import com.caltabex.welnodor.R
import com.caltabex.welnodor.model.PhotoData
import com.caltabex.welnodor.model.ThemeData
import com.caltabex.welnodor.ui.main.MainActivity
import app.generate.GenerateFragment
import java.time.Duration
import navigation.FragmentFactory
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import com.caltabex.welnodor.freshApp

@RunWith(RobolectricTestRunner::class)
class CreditsDialogTest {
    @Test
    fun showsBalanceAndCountdownAndBuyLeavesTheUserUnpaid() {
        freshApp()
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // No credits left, one free refill of 3 due in 2 h 30 min.
        activity.getPreferences(Context.MODE_PRIVATE).edit().putInt("CREDITS", 0).putInt("FREE_CREDIT_OVERRIDE", 3)
            .putInt("REFILL_COUNT", 1).putLong("TIME_REFILL", System.currentTimeMillis() + 150 * 60_000L).commit()
        val generate = FragmentFactory.newInstance(PhotoData(imageFromFile = "photo.jpg"), ThemeData(name = "Anime", theme = "anime")) as GenerateFragment
        activity.supportFragmentManager.beginTransaction().add(R.id.root_layout, generate).commitNow()
        generate.showCreditPopup()
        shadowOf(Looper.getMainLooper()).idle()
        val sheet = activity.supportFragmentManager.findFragmentByTag("CreditsDialog") as CreditsDialog
        val b = sheet.binding
        assertEquals("You have 0 credit left", b.tvSubTitle.text.toString())
        assertEquals(View.VISIBLE, b.layoutRefillTimer.visibility)
        assertTrue(b.tvTimer.text.toString(), b.tvTimer.text.matches(Regex("Free credits in 02h 29m 5\\ds")))

        // Play has no products here; the test hands the sheet the credit pack's details.
        val json = """{"productId":"credits_5","type":"inapp","title":"5","name":"5","description":"","oneTimePurchaseOfferDetails":{"formattedPrice":"$2.99","priceAmountMicros":2990000,"priceCurrencyCode":"USD","offerIdToken":"token-credits"}}"""
        activity.billingClientLifecycle.creditsPurchases.value =
            ProductDetails::class.java.getDeclaredConstructor(String::class.java).apply { isAccessible = true }.newInstance(json)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        assertEquals("$2.99", b.tvPriceCredits.text.toString())
        b.btnBuyCredits.performClick()
        repeat(10) { Thread.sleep(50); shadowOf(Looper.getMainLooper()).idle() }
        assertEquals(PurchaseType.IN_APP, activity.billingClientLifecycle.pendingPurchaseType)
        assertTrue(sheet.resultPending && sheet.isAdded)
        assertEquals(0, activity.getPreferences(Context.MODE_PRIVATE).getInt("CREDITS", -1))
        assertTrue(activity.billingClientLifecycle.acknowledgeResult.value != true)
    }
}
