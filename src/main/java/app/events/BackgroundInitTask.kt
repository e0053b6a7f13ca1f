/*
 * Runs one of six background jobs chosen by type, and the companion holds one shared instance per
 * type. The jobs refresh fetched app settings for each app id in the event store and load the
 * rulesJson of newly queried settings into ConfigEntry before enabling SdkSettings. Others log
 * in-app and subscription purchases, call BillingUpdater.update, set the IntegrityDetector flags,
 * and check ActivityMemory against the ActivityManager. Most calls sit behind CrashGuard: work for
 * a class flagged by isCrashing is skipped, and a Throwable it raises goes to handleThrowable
 * keyed on that class.
 */
package app.events

import android.app.ActivityManager
import android.content.Context
import com.facebook.appevents.AccessTokenAppIdPair
import com.facebook.appevents.ml.ModelManager
import com.facebook.internal.FetchedAppSettingsManager
import org.json.JSONException
import org.json.JSONObject
import java.util.concurrent.CopyOnWriteArraySet
import app.config2.SdkSettings
import app.config2.ConfigEntry
import app.crash.CrashGuard
import app.integrity.IntegrityDetector
import app.memory.ActivityMemory
import app.reflect.BillingHelper
import app.reflect.BillingUpdater
import app.reflect.PurchaseHistory
import app.settings.AppSettingsState
import app.settings.FeatureFlags
import app.validation.AppIdProvider

/**
 * type is fixed at construction and only read by run; any value outside 0 to 4 takes the
 * ActivityMemory branch.
 */
class BackgroundInitTask(val type: Int) : Runnable {

    companion object {
        @JvmField
        val APP_SETTINGS_TASK = BackgroundInitTask(0)
        @JvmField
        val FEATURE_TASK = BackgroundInitTask(1)
        @JvmField
        val SUBSCRIPTIONS_TASK = BackgroundInitTask(2)
        @JvmField
        val CACHE_CLEAR_TASK = BackgroundInitTask(3)
        @JvmField
        val MODEL_TASK = BackgroundInitTask(4)
        @JvmField
        val MEMORY_TASK = BackgroundInitTask(5)
    }

    override fun run() {
        when(type) {
            0 -> {
                // A set drops duplicate app ids, so each id is queried once even when several
                // token and app id pairs share it.
                val appIdSet = HashSet<String>()
                // Stays null if AppEventStore is flagged as crashing or reading its keys throws;
                // orEmpty below then turns the loop into a no-op.
                var accessTokenAppIdPairs: Set<AccessTokenAppIdPair?>? = null
                if (!CrashGuard.isCrashing(AppEventStore::class.java)) {
                    try {
                        accessTokenAppIdPairs = AppEventStore.store!!.keySet()
                    } catch (e: Throwable) {
                        CrashGuard.handleThrowable(e, AppEventStore::class.java)
                    }
                }
                for (accessTokenAppIdPair in accessTokenAppIdPairs.orEmpty()) {
                    appIdSet.add(accessTokenAppIdPair!!.applicationId)
                }
                val appIdIterator = appIdSet.iterator()
                while (appIdIterator.hasNext()) {
                    val appId = appIdIterator.next()
                    FetchedAppSettingsManager.queryAppSettings(appId, true)
                }
            }
            1 -> if (!CrashGuard.isCrashing(SdkSettings::class.java)) {
                try {
                    val context = AppIdProvider.getApplicationContext()
                    val state = AppSettingsState.fromContext(context)
                    // A limited state returns before SdkSettings.enabled is set, so that flag is
                    // left untouched.
                    if (state != null && state.isLimited) {
                        return
                    }
                    // This inner guard catches its own failures, so SdkSettings.enabled is still
                    // set below even when fetching or parsing the rules fails.
                    if (!CrashGuard.isCrashing(SdkSettings)) {
                        try {
                            val newSettings =
                                FetchedAppSettingsManager.queryAppSettings(AppIdProvider.getApplicationId(), false)
                            if (newSettings != null) {
                                val cloudBridgeAppAuthTokenKey = newSettings.rulesJson
                                if (cloudBridgeAppAuthTokenKey != null) {
                                    // The entries are cleared before the JSON is parsed, so the
                                    // parsed rules replace earlier ones; if the text is not valid
                                    // JSON, the exception is swallowed after the clear and the
                                    // entries stay empty.
                                    val parser = ConfigEntry.Parser2
                                    try {
                                        (ConfigEntry.getEntries() as CopyOnWriteArraySet<*>).clear()
                                        parser.parse(JSONObject(cloudBridgeAppAuthTokenKey))
                                    } catch (exception: JSONException) {
                                    }
                                }
                            }
                        } catch (e: Throwable) {
                            CrashGuard.handleThrowable(e, SdkSettings)
                        }
                    }
                    SdkSettings.enabled = true
                } catch (e: Throwable) {
                    CrashGuard.handleThrowable(e, SdkSettings::class.java)
                }
            }
            // In-app purchases are logged first with false, then subscription purchases queried
            // with the "subs" type are logged with true.
            2 -> {
                val context = AppIdProvider.getApplicationContext()
                val subscriptionsStateList = PurchaseHistory.getInAppPurchases(context, BillingHelper.billingService)
                BillingHelper.logPurchases(context, subscriptionsStateList, false)
                val billingService = BillingHelper.billingService
                var allPurchaseHistory: ArrayList<String>?
                allPurchaseHistory = null
                // If PurchaseHistory is flagged as crashing or the query throws,
                // allPurchaseHistory stays null and logPurchases is still called with it.
                if (!CrashGuard.isCrashing(PurchaseHistory::class.java)) {
                    try {
                        allPurchaseHistory = PurchaseHistory.filterPurchases(
                            PurchaseHistory.queryPurchases(
                                context,
                                billingService,
                                "subs"
                            )
                        )
                    } catch (e: Throwable) {
                        CrashGuard.handleThrowable(e, PurchaseHistory::class.java)
                    }
                }
                BillingHelper.logPurchases(context, allPurchaseHistory, true)
            }
            3 -> if (!CrashGuard.isCrashing(BillingUpdater::class.java)) {
                try {
                    BillingUpdater.update()
                } catch (e: Throwable) {
                    CrashGuard.handleThrowable(e, BillingUpdater::class.java)
                }
            }
            4 -> {
                if (!CrashGuard.isCrashing(ModelManager::class.java)) {
                    try {
                        // The ModelManager guard only gates entry: failures inside are caught and
                        // reported under IntegrityDetector.
                        if (!CrashGuard.isCrashing(IntegrityDetector::class.java)) {
                            try {
                                // enabled is set before the flag lookup, so if FeatureFlags
                                // throws, enabled stays true while checkRunning keeps its previous
                                // value.
                                IntegrityDetector.enabled = true
                                IntegrityDetector.checkRunning =
                                    FeatureFlags.isEnabled("FBSDKFeatureIntegritySample", AppIdProvider.getApplicationId(), false)
                            } catch (e: Throwable) {
                                CrashGuard.handleThrowable(e, IntegrityDetector::class.java)
                            }
                        }
                    } catch (e: Throwable) {
                        CrashGuard.handleThrowable(e, ModelManager::class.java)
                    }
                }
            }
            else -> if (!CrashGuard.isCrashing(ActivityMemory::class.java)) {
                try {
                    // A null system service becomes a NullPointerException, which, like any
                    // Exception here, is swallowed by the first catch; only Throwables that are
                    // not Exceptions reach handleThrowable.
                    val activityManager =
                        AppIdProvider.getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE) ?: throw NullPointerException("null cannot be cast to non-null type android.app.ActivityManager")
                    ActivityMemory.checkErrors(activityManager as ActivityManager)
                } catch (exception: Exception) {
                } catch (e: Throwable) {
                    CrashGuard.handleThrowable(e, ActivityMemory::class.java)
                }
            }
        }
    }


}
