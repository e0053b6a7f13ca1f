/*
 * Hands out process-wide single instances of the billing lifecycle, the Firestore manager, the
 * credits helper and the credits repository. Each one is created lazily the first time it is
 * requested and is stored in that type's static instance field. getRepository depends on the other
 * getters: it gets the billing lifecycle and the Firestore manager first, then the credits helper,
 * then builds a coroutine scope. On first creation it passes all four to the repository
 * constructor.
 */
package app.billing;

import android.app.Application;
import android.provider.Settings;

import com.caltabex.iap_credits_module.billing.BillingClientLifecycle;
import com.caltabex.iap_credits_module.firestore.FirestoreManager;

import a.c_2;

import app.purchase.CreditsBilling;

import credits.CreditsHelper;

import kotlinx.coroutines.JobSupport;
import kotlinx.coroutines.d_2;

import r4.e0_2;
import r4.o_2;
import r4.w_2;

public class App extends Application {
    public final BillingClientLifecycle getBillingLifecycle() {
        BillingClientLifecycle.Companion companion = BillingClientLifecycle.Companion;
        // Double-checked creation: the instance is read without the lock, and only when it is null
        // is it read again under the companion's monitor. So only the first thread to find it
        // still null constructs it, with this Application as context.
        BillingClientLifecycle billingClientLifecycle = BillingClientLifecycle.instance;
        if (billingClientLifecycle == null) {
            synchronized (companion) {
                billingClientLifecycle = BillingClientLifecycle.instance;
                if (billingClientLifecycle == null) {
                    billingClientLifecycle = new BillingClientLifecycle(this);
                    BillingClientLifecycle.instance = billingClientLifecycle;
                }
            }
        }
        return billingClientLifecycle;
    }

    public final FirestoreManager getFirestoreManager() {
        FirestoreManager.Companion companion = FirestoreManager.Companion;
        // The device's ANDROID_ID is read on every call but reaches the constructor only when no
        // instance exists yet. Later calls return the existing manager whatever the ID is.
        String string = Settings.Secure.getString(getContentResolver(), "android_id");
        c_2.g(string, "getString(contentResolve…ttings.Secure.ANDROID_ID)");
        FirestoreManager firestoreManager = FirestoreManager.instance;
        if (firestoreManager == null) {
            synchronized (companion) {
                firestoreManager = FirestoreManager.instance;
                if (firestoreManager == null) {
                    firestoreManager = new FirestoreManager(string);
                    FirestoreManager.instance = firestoreManager;
                }
            }
        }
        return firestoreManager;
    }

    public final CreditsBilling getRepository() {
        CreditsBilling.Lock lock = CreditsBilling.LOCK;
        // Both dependencies and the credits helper are resolved before the repository lock is
        // taken, so their locks are never acquired while CreditsBilling.LOCK is held.
        BillingClientLifecycle billingLifecycle = getBillingLifecycle();
        FirestoreManager firestoreManager = getFirestoreManager();
        CreditsHelper.Lock lock2 = CreditsHelper.LOCK;
        CreditsHelper creditsHelper = CreditsHelper.instance;
        if (creditsHelper == null) {
            synchronized (lock2) {
                creditsHelper = CreditsHelper.instance;
                if (creditsHelper == null) {
                    creditsHelper = new CreditsHelper();
                    CreditsHelper.instance = creditsHelper;
                }
            }
        }
        // Coroutine scope handed to the repository
        o_2 job = y0.b.a();
        y4.b dispatcher = e0_2.b_3;
        w_2 scope = d_2.a(kotlin.coroutines.a_2.a_3.a_4.c((JobSupport) job, dispatcher));
        CreditsBilling creditsBilling = CreditsBilling.instance;
        if (creditsBilling == null) {
            synchronized (lock) {
                creditsBilling = CreditsBilling.instance;
                if (creditsBilling == null) {
                    creditsBilling = new CreditsBilling(billingLifecycle, firestoreManager, creditsHelper, scope);
                    CreditsBilling.instance = creditsBilling;
                }
            }
        }
        return creditsBilling;
    }
}
