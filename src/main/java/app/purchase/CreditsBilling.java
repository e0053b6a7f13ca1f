/*
 * Starts in-app purchases through a billing client lifecycle and keeps a credit balance in the
 * calling activity's private preferences, with Firestore used for snapshots. launchBillingFlow
 * first records the purchase type on the lifecycle. It then runs capability checks on the
 * underlying client, builds a request Bundle and submits a buy-intent callable bounded by 5000 ms.
 * On success it starts ProxyBillingActivity with the returned PendingIntent; failures log an
 * event, and most also store the result on the client, before the response code is returned. Two
 * StateFlows mirror the lifecycle's channels, the setters write preference keys directly and
 * updateCredits forwards a snapshot to Firestore.
 */
package app.purchase;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProxyBillingActivity;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.c_2;
import com.google.android.gms.internal.play_billing.zzak;
import com.google.android.gms.internal.play_billing.zzb;
import com.caltabex.iap_credits_module.PurchaseType;
import com.caltabex.iap_credits_module.billing.BillingClientLifecycle;
import com.caltabex.iap_credits_module.firestore.FirestoreManager;

import model.CreditSnapshot;

import credits.ActivityPrefs;
import credits.CreditsHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import kotlinx.coroutines.flow.StartedWhileSubscribed;

import flow.StateFlow;

import coroutine.CoroutineScope;

import billing.BillingClientImpl;
import billing.BillingFlowParams;
import billing.BuyIntentCallable;
import billing.BuyIntentExtraCallable;
import billing.EventFactory;
import billing.EventLogger;
import billing.ProductDetailsResponse;

public final class CreditsBilling {
    /**
     * Volatile, so a reference written by one thread is seen by other threads without extra
     * synchronization.
     */
    public static volatile CreditsBilling instance;
    /**
     * An empty Lock instance that carries no state and can serve as a shared synchronization
     * monitor.
     */
    public static final Lock lock = new Lock();
    public final BillingClientLifecycle billingLifecycle;
    public final CreditsHelper creditsHelper;
    public final FirestoreManager firestoreManager;
    /**
     * Built from the lifecycle's pendingChannel in the constructor.
     */
    public final StateFlow purchasesFlow;
    /**
     * Built from the lifecycle's stateChannel in the constructor.
     */
    public final StateFlow skuDetailsFlow;

    public CreditsBilling(BillingClientLifecycle billingLifecycle, FirestoreManager firestoreManager, CreditsHelper creditsHelper, CoroutineScope scope) {
        this.billingLifecycle = billingLifecycle;
        this.firestoreManager = firestoreManager;
        this.creditsHelper = creditsHelper;
        // StartedWhileSubscribed(0L, Long.MAX_VALUE) keeps each upstream collection active only
        // while at least one subscriber exists and stops it as soon as the last one leaves. The
        // replay cache never expires, so a new subscriber still sees the last value.
        this.skuDetailsFlow = (StateFlow) kotlinx.coroutines.channels.a_2.q(billingLifecycle.stateChannel, scope, new StartedWhileSubscribed(0L, Long.MAX_VALUE));
        this.purchasesFlow = (StateFlow) kotlinx.coroutines.channels.a_2.q(billingLifecycle.pendingChannel, scope, new StartedWhileSubscribed(0L, Long.MAX_VALUE));
    }

    /**
     * Returns the a field of the final BillingResult. Every branch of the labelled block below
     * assigns result, and no exception is rethrown; timeouts and other failures become results
     * instead.
     */
    public final int launchBillingFlow(Activity activity, BillingFlowParams billingFlowParams, PurchaseType purchaseType) {
        BillingClientLifecycle billingClientLifecycle = this.billingLifecycle;
        BillingClientImpl billingClientImpl = billingClientLifecycle.billingClient;
        // A client that is not ready here is only logged and the call continues. The client's own
        // readiness check further down then produces the error result.
        if (!billingClientImpl.isReady()) {
            Log.e("BillingLifecycle", "launchBillingFlow: BillingClient is not ready");
        }
        // Written before any check, so the lifecycle holds this purchase type even when the launch
        // fails, and each call overwrites it.
        billingClientLifecycle.purchaseType = purchaseType;
        BillingClientImpl billingClientImpl2 = billingClientLifecycle.billingClient;
        BillingResult result;
        // Exits with break launch skip the shared failure logging near the end, so those paths
        // must log and store their own result first.
        launch:
        {
            // Without a purchases-updated listener, event 12 is logged with c_2.r. Unlike the
            // other failures, setResult is not called here.
            if (billingClientImpl2.broadcastManager == null || billingClientImpl2.broadcastManager.receiver.purchasesUpdatedListener == null) {
                EventLogger eventLogger = billingClientImpl2.eventLogger;
                result = c_2.r;
                eventLogger.log(EventFactory.createEvent(12, 2, result));
            } else if (!billingClientImpl2.isReady()) {
                EventLogger eventLogger2 = billingClientImpl2.eventLogger;
                result = c_2.j;
                eventLogger2.log(EventFactory.createEvent(2, 2, result));
                billingClientImpl2.setResult(result);
            } else {
                ArrayList skuDetailsList = new ArrayList();
                skuDetailsList.addAll(billingFlowParams.skuDetailsList);
                List<BillingFlowParams.ProductDetailsParams> productDetailsParamsList = billingFlowParams.productDetailsParamsList;
                SkuDetails skuDetails = (SkuDetails) zzak.zza(skuDetailsList, null);
                BillingFlowParams.ProductDetailsParams productDetailsParams = (BillingFlowParams.ProductDetailsParams) zzak.zza(productDetailsParamsList, null);
                if (skuDetails != null) {
                    throw null;
                }
                // productDetailsParams must be non-null here, because its productDetails is read
                // without a check; its id and type are the ones sent to the buy-intent callable.
                ProductDetailsResponse productDetails = productDetailsParams.productDetails;
                String productId = productDetails.productId;
                String productType = productDetails.productType;
                // Only "subs" products need subscriptionsSupported; any other product type passes
                // straight through. Otherwise event 9 is logged with c_2.l.
                if (!productType.equals("subs") || billingClientImpl2.subscriptionsSupported) {
                    // True as soon as any one of the seven fields is set. Example: accountId "u1"
                    // with everything else null, zero or false gives true, so a client without
                    // extraParamsSupported fails with c_2.f and event 18.
                    boolean hasExtraParams = (billingFlowParams.accountId == null && billingFlowParams.obfuscatedProfileId == null && billingFlowParams.subscriptionUpdateParams.originalExternalTransactionId == null && billingFlowParams.subscriptionUpdateParams.replacementMode == 0 && billingFlowParams.subscriptionUpdateParams.prorationMode == 0 && !billingFlowParams.isVrPurchaseFlow && !billingFlowParams.isOfferPersonalized) ? false : true;
                    if (hasExtraParams && !billingClientImpl2.extraParamsSupported) {
                        zzb.zzk("BillingClient", "Current client doesn't support extra params for buy intent.");
                        EventLogger eventLogger14 = billingClientImpl2.eventLogger;
                        result = c_2.f;
                        eventLogger14.log(EventFactory.createEvent(18, 2, result));
                        billingClientImpl2.setResult(result);
                    } else if (skuDetailsList.size() > 1 && !billingClientImpl2.multiItemSupported) {
                        zzb.zzk("BillingClient", "Current client doesn't support multi-item purchases.");
                        EventLogger eventLogger13 = billingClientImpl2.eventLogger;
                        result = c_2.m;
                        eventLogger13.log(EventFactory.createEvent(19, 2, result));
                        billingClientImpl2.setResult(result);
                    } else if (productDetailsParamsList.isEmpty() || billingClientImpl2.productDetailsSupported) {
                        EventLogger failureLogger;
                        int failureEventCode;
                        // Failures that are logged and reported leave this block through a break.
                        failure:
                        {
                            int errorEventCode;
                            Handler handler;
                            Callable callable;
                            // With extraParamsSupported the request goes through
                            // BuyIntentExtraCallable with the bundle built below; otherwise
                            // BuyIntentCallable gets only the id and type, and no bundle is built.
                            if (billingClientImpl2.extraParamsSupported) {
                                boolean pendingPurchasesEnabled = billingClientImpl2.pendingPurchasesSupported;
                                boolean alternativeBillingEnabled = billingClientImpl2.alternativeBillingEnabled;
                                String str = billingClientImpl2.libraryVersion;
                                Bundle bundle = new Bundle();
                                bundle.putString("playBillingLibraryVersion", str);
                                // prorationMode wins over replacementMode, and both go under the
                                // same "prorationMode" key. Example: proration 0 and replacement 3
                                // store prorationMode=3; both 0 store nothing.
                                int i = billingFlowParams.subscriptionUpdateParams.prorationMode;
                                if (i != 0) {
                                    bundle.putInt("prorationMode", i);
                                } else {
                                    int i2 = billingFlowParams.subscriptionUpdateParams.replacementMode;
                                    if (i2 != 0) {
                                        bundle.putInt("prorationMode", i2);
                                    }
                                }
                                if (!TextUtils.isEmpty(billingFlowParams.accountId)) {
                                    bundle.putString("accountId", billingFlowParams.accountId);
                                }
                                if (!TextUtils.isEmpty(billingFlowParams.obfuscatedProfileId)) {
                                    bundle.putString("obfuscatedProfileId", billingFlowParams.obfuscatedProfileId);
                                }
                                if (billingFlowParams.isOfferPersonalized) {
                                    bundle.putBoolean("isOfferPersonalizedByDeveloper", true);
                                }
                                if (!TextUtils.isEmpty(null)) {
                                    bundle.putStringArrayList("skusToReplace", new ArrayList<>(Arrays.asList(new String[]{null})));
                                }
                                if (!TextUtils.isEmpty(billingFlowParams.subscriptionUpdateParams.oldPurchaseToken)) {
                                    bundle.putString("oldSkuPurchaseToken", billingFlowParams.subscriptionUpdateParams.oldPurchaseToken);
                                }
                                if (!TextUtils.isEmpty(null)) {
                                    bundle.putString("oldSkuPurchaseId", null);
                                }
                                if (!TextUtils.isEmpty(billingFlowParams.subscriptionUpdateParams.originalExternalTransactionId)) {
                                    bundle.putString("originalExternalTransactionId", billingFlowParams.subscriptionUpdateParams.originalExternalTransactionId);
                                }
                                if (!TextUtils.isEmpty(null)) {
                                    bundle.putString("paymentsPurchaseParams", null);
                                }
                                // The pending-purchases and alternative-billing flags come from
                                // the client's own settings, not from billingFlowParams.
                                if (pendingPurchasesEnabled) {
                                    bundle.putBoolean("enablePendingPurchases", true);
                                }
                                if (alternativeBillingEnabled) {
                                    bundle.putBoolean("enableAlternativeBilling", true);
                                }
                                if (!skuDetailsList.isEmpty()) {
                                    ArrayList<String> skuDetailsTokens = new ArrayList<>();
                                    new ArrayList<>();
                                    new ArrayList<>();
                                    new ArrayList<>();
                                    new ArrayList<>();
                                    Iterator it = skuDetailsList.iterator();
                                    if (it.hasNext()) {
                                        it.next();
                                        throw null;
                                    }
                                    if (!skuDetailsTokens.isEmpty()) {
                                        bundle.putStringArrayList("skuDetailsTokens", skuDetailsTokens);
                                    }
                                    if (skuDetailsList.size() > 1) {
                                        ArrayList<String> additionalSkus = new ArrayList<>(skuDetailsList.size() - 1);
                                        ArrayList<String> additionalSkuTypes = new ArrayList<>(skuDetailsList.size() - 1);
                                        if (1 < skuDetailsList.size()) {
                                            skuDetailsList.get(1);
                                            throw null;
                                        }
                                        bundle.putStringArrayList("additionalSkus", additionalSkus);
                                        bundle.putStringArrayList("additionalSkuTypes", additionalSkuTypes);
                                    }
                                } else {
                                    // Product-details path. Every entry adds an offer token.
                                    // Details tokens and doc ids are added only when non-empty.
                                    // Entries after the first also become additional SKUs.
                                    // Example: three params give three offer tokens and two
                                    // additionalSkus, holding the ids at indices 1 and 2.
                                    ArrayList<String> additionalProductIds = new ArrayList<>(productDetailsParamsList.size() - 1);
                                    ArrayList<String> additionalProductTypes = new ArrayList<>(productDetailsParamsList.size() - 1);
                                    ArrayList<String> productDetailsTokens = new ArrayList<>();
                                    ArrayList<String> offerTokens = new ArrayList<>();
                                    ArrayList<String> serializedDocIds = new ArrayList<>();
                                    int index = 0;
                                    while (index < productDetailsParamsList.size()) {
                                        BillingFlowParams.ProductDetailsParams productDetailsParams2 = productDetailsParamsList.get(index);
                                        ProductDetailsResponse productDetails2 = productDetailsParams2.productDetails;
                                        if (!productDetails2.skuDetailsToken.isEmpty()) {
                                            productDetailsTokens.add(productDetails2.skuDetailsToken);
                                        }
                                        // Added even when null, so offerTokens stays index-aligned
                                        // with productDetailsParamsList.
                                        offerTokens.add(productDetailsParams2.offerToken);
                                        if (!TextUtils.isEmpty(productDetails2.serializedDocId)) {
                                            serializedDocIds.add(productDetails2.serializedDocId);
                                        }
                                        if (index > 0) {
                                            additionalProductIds.add(productDetailsParamsList.get(index).productDetails.productId);
                                            additionalProductTypes.add(productDetailsParamsList.get(index).productDetails.productType);
                                        }
                                        index++;
                                    }
                                    bundle.putStringArrayList("SKU_OFFER_ID_TOKEN_LIST", offerTokens);
                                    if (!productDetailsTokens.isEmpty()) {
                                        bundle.putStringArrayList("skuDetailsTokens", productDetailsTokens);
                                    }
                                    if (!serializedDocIds.isEmpty()) {
                                        bundle.putStringArrayList("SKU_SERIALIZED_DOCID_LIST", serializedDocIds);
                                    }
                                    if (!additionalProductIds.isEmpty()) {
                                        bundle.putStringArrayList("additionalSkus", additionalProductIds);
                                        bundle.putStringArrayList("additionalSkuTypes", additionalProductTypes);
                                    }
                                }
                                // This branch always puts SKU_OFFER_ID_TOKEN_LIST on this path, so
                                // product-details purchases need offerIdTokenSupported, otherwise
                                // event 21 with c_2.n.
                                if (bundle.containsKey("SKU_OFFER_ID_TOKEN_LIST") && !billingClientImpl2.offerIdTokenSupported) {
                                    failureLogger = billingClientImpl2.eventLogger;
                                    result = c_2.n;
                                    failureEventCode = 21;
                                    break failure;
                                }
                                if (skuDetails != null) {
                                    throw null;
                                }
                                boolean hasSkuPackageName;
                                // The first product's package name, when present, is forwarded and
                                // raises the API version. Example: productDetailsSupported false,
                                // packageNameSupported true and a package name present selects 15;
                                // with pendingPurchasesSupported alone it selects 9; with none of
                                // these it selects 6.
                                if (!TextUtils.isEmpty(productDetailsParams.productDetails.getPackageName())) {
                                    bundle.putString("skuPackageName", productDetailsParams.productDetails.getPackageName());
                                    hasSkuPackageName = true;
                                } else {
                                    hasSkuPackageName = false;
                                }
                                if (!TextUtils.isEmpty(null)) {
                                    bundle.putString("accountName", null);
                                }
                                // A PROXY_PACKAGE extra on the launching activity's intent is
                                // forwarded with that package's versionName. An uninstalled
                                // package stores "package not found" instead of aborting the
                                // launch.
                                Intent intent = activity.getIntent();
                                if (intent == null) {
                                    zzb.zzk("BillingClient", "Activity's intent is null.");
                                } else if (!TextUtils.isEmpty(intent.getStringExtra("PROXY_PACKAGE"))) {
                                    String stringExtra = intent.getStringExtra("PROXY_PACKAGE");
                                    bundle.putString("proxyPackage", stringExtra);
                                    try {
                                        bundle.putString("proxyPackageVersion", billingClientImpl2.context.getPackageManager().getPackageInfo(stringExtra, 0).versionName);
                                    } catch (PackageManager.NameNotFoundException unused) {
                                        bundle.putString("proxyPackageVersion", "package not found");
                                    }
                                }
                                // Highest buy-intent API version the client and the request support.
                                int apiVersion = billingClientImpl2.productDetailsSupported && !productDetailsParamsList.isEmpty() ? 17
                                        : billingClientImpl2.packageNameSupported && hasSkuPackageName ? 15
                                        : billingClientImpl2.pendingPurchasesSupported ? 9 : 6;
                                // Used only when a non-zero response code arrives with a null
                                // bundle; a non-null bundle logs event 23 instead. The
                                // plain-callable path uses 80.
                                errorEventCode = 78;
                                callable = new BuyIntentExtraCallable(billingClientImpl2, apiVersion, productId, productType, billingFlowParams, bundle);
                                handler = billingClientImpl2.handler;
                            } else {
                                errorEventCode = 80;
                                callable = new BuyIntentCallable(billingClientImpl2, productId, productType, 0);
                                handler = billingClientImpl2.handler;
                            }
                            // The callable is submitted with a 5000 ms limit on the client's
                            // handler. A null Future means it could not be scheduled, and the
                            // launch ends with event 25 and c_2.j.
                            Future submitCallable = billingClientImpl2.submitCallable(callable, 5000L, null, handler);
                            try {
                                if (submitCallable == null) {
                                    EventLogger eventLogger5 = billingClientImpl2.eventLogger;
                                    result = c_2.j;
                                    eventLogger5.log(EventFactory.createEvent(25, 2, result));
                                    billingClientImpl2.setResult(result);
                                    break launch;
                                }
                                // Waits up to the same 5000 ms. A TimeoutException or cancellation
                                // maps to event 4 with c_2.k; any other exception, including
                                // failures while parsing the bundle, maps to event 5 with c_2.j.
                                Bundle responseBundle = (Bundle) submitCallable.get(5000L, TimeUnit.MILLISECONDS);
                                int responseCode = zzb.zzb(responseBundle, "BillingClient");
                                String debugMessage = zzb.zzg(responseBundle, "BillingClient");
                                // A non-zero code from the bundle becomes the returned result
                                // through c_2.a, carrying the bundle's debug message.
                                if (responseCode != 0) {
                                    zzb.zzk("BillingClient", "Unable to buy item, Error response code: " + responseCode);
                                    result = c_2.a(responseCode, debugMessage);
                                    EventLogger eventLogger6 = billingClientImpl2.eventLogger;
                                    eventLogger6.log(EventFactory.createEvent(responseBundle != null ? 23 : errorEventCode, 2, result));
                                    billingClientImpl2.setResult(result);
                                    break launch;
                                }
                                // The PendingIntent is handed to ProxyBillingActivity, which is
                                // started from the caller's activity. The purchase screen is
                                // started here; the purchase outcome is not part of this method's
                                // return value.
                                Intent intent2 = new Intent(activity, ProxyBillingActivity.class);
                                intent2.putExtra("BUY_INTENT", (PendingIntent) responseBundle.getParcelable("BUY_INTENT"));
                                activity.startActivity(intent2);
                            } catch (TimeoutException | CancellationException e) {
                                zzb.zzl("BillingClient", "Time out while launching billing flow. Try to reconnect", e);
                                failureLogger = billingClientImpl2.eventLogger;
                                failureEventCode = 4;
                                result = c_2.k;
                                break failure;
                            } catch (Exception e) {
                                zzb.zzl("BillingClient", "Exception while launching billing flow. Try to reconnect", e);
                                failureLogger = billingClientImpl2.eventLogger;
                                failureEventCode = 5;
                                result = c_2.j;
                                break failure;
                            }
                            // Reached only after startActivity returns without throwing, so c_2.i
                            // is the launch result.
                            result = c_2.i;
                            break launch;
                        }
                        // Shared tail for every break failure: the event is logged and the result
                        // stored on the client, then control falls through to the return.
                        failureLogger.log(EventFactory.createEvent(failureEventCode, 2, result));
                        billingClientImpl2.setResult(result);
                    } else {
                        zzb.zzk("BillingClient", "Current client doesn't support purchases with ProductDetails.");
                        EventLogger eventLogger3 = billingClientImpl2.eventLogger;
                        result = c_2.o;
                        eventLogger3.log(EventFactory.createEvent(20, 2, result));
                        billingClientImpl2.setResult(result);
                    }
                } else {
                    zzb.zzk("BillingClient", "Current client doesn't support subscriptions.");
                    EventLogger eventLogger15 = billingClientImpl2.eventLogger;
                    result = c_2.l;
                    eventLogger15.log(EventFactory.createEvent(9, 2, result));
                    billingClientImpl2.setResult(result);
                }
            }
        }
        return result.a;
    }

    public final int getCredits(Activity activity) {
        // Reading goes through ActivityPrefs, while setCredits below writes the "CREDITS" key
        // directly.
        return ActivityPrefs.getCredits(activity);
    }

    public final int getFreeCreditOverride(Activity activity) {
        // getPreferences(0) opens this activity's private preferences file, which is named after
        // the activity class. Values stored from one activity are not seen through another
        // activity's getPreferences; a missing key reads as 0.
        return activity.getPreferences(0).getInt("FREE_CREDIT_OVERRIDE", 0);
    }

    public final int getRefillCount(Activity activity) {
        return ActivityPrefs.getRefillCount(activity);
    }

    public final void setCredits(Activity activity, int i) {
        // apply() updates the in-memory preferences at once and writes to disk asynchronously. The
        // value is stored as given, so negative or zero counts are not rejected.
        SharedPreferences.Editor edit = activity.getPreferences(0).edit();
        edit.putInt("CREDITS", i);
        edit.apply();
    }

    public final void setRefillCount(Activity activity, int i) {
        // Uses the same per-activity preferences file as setCredits, so both must be called with
        // the same activity to stay consistent.
        SharedPreferences.Editor edit = activity.getPreferences(0).edit();
        edit.putInt("REFILL_COUNT", i);
        edit.apply();
    }

    public final void setTimeRefill(Activity activity, long j) {
        // Stored as a long under "TIME_REFILL" with no conversion; callers decide its unit.
        SharedPreferences.Editor edit = activity.getPreferences(0).edit();
        edit.putLong("TIME_REFILL", j);
        edit.apply();
    }

    public final void updateCredits(CreditSnapshot creditSnapshot) {
        // Only forwards the snapshot to Firestore; the local preference values are not changed
        // here.
        firestoreManager.updateCredits(creditSnapshot);
    }

    /**
     * Has no fields or methods; its only role is an object identity for the static lock field.
     */
    public static final class Lock {
    }
}
