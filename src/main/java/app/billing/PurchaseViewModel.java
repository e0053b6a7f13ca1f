/*
 * Exposes billing and Firestore state from the App singletons as LiveData for the purchase screen,
 * and starts a subscription purchase for a chosen offer. The constructor takes every field from
 * the billing lifecycle, the Firestore manager or the repository. Buying reads the productDetails
 * value, resolves an offer token and hands the built flow parameters to the repository.
 */
package app.billing;

import android.app.Activity;
import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import a.c_2;

import app.purchase.CreditsBilling;

import com.caltabex.iap_credits_module.PurchaseType;
import com.caltabex.iap_credits_module.UserStatus;

import model.CreditSnapshot;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Objects;

import t.i_2;
import t.m_2;

public class PurchaseViewModel extends AndroidViewModel {

    public final CreditsBilling repository;

    public final MutableLiveData<m_2> productDetails;

    public final MutableLiveData<m_2> subscriptionDetails;

    public final MutableLiveData<Boolean> purchaseHistory;
    public final MutableLiveData<CreditSnapshot> creditsState;

    public final MutableLiveData<Boolean> canPurchase;

    public final MutableLiveData<UserStatus> userStatus;

    public PurchaseViewModel(Application application) {
        super(application);
        c_2.h(application, "application");
        // Throws ClassCastException when the Application is not App, so this view model only works
        // inside this app's process.
        App app = (App) application;
        this.repository = app.getRepository();
        // The names cross over here: productDetails is the lifecycle's subsDetails and
        // subscriptionDetails is its creditsDetails. launchSubscriptionPurchase$default reads
        // productDetails.
        this.productDetails = app.getBillingLifecycle().subsDetails;
        this.subscriptionDetails = app.getBillingLifecycle().creditsDetails;
        app.getBillingLifecycle().getPurchaseCreditError();
        app.getBillingLifecycle().getPurchaseSubsError();
        this.canPurchase = app.getBillingLifecycle().getPurchaseSubsStatus();
        this.purchaseHistory = (MutableLiveData) app.getBillingLifecycle().isUpdateCreditsPurchased.getValue();
        this.userStatus = app.getFirestoreManager().userStatus;
        this.creditsState = app.getFirestoreManager().userCredits;
    }

    /**
     * Does nothing when activity is null or when productDetails holds no value yet.
     */
    public static void launchSubscriptionPurchase$default(PurchaseViewModel purchaseViewModel, Activity activity, String str, String str2, int i, Object obj) {
        Objects.requireNonNull(purchaseViewModel);
        if (activity != null) {
            m_2 value = purchaseViewModel.productDetails.getValue();
            if (value != null) {
                // Offer token of the offer whose id matches str2, or "" when none matches
                Iterable iterable = value.h;
                String str3 = null;
                if (iterable != null) {
                    Iterator it = iterable.iterator();
                    Object found = null;
                    while (true) {
                        if (!it.hasNext()) {
                            break;
                        }
                        Object next = it.next();
                        // The loop stops at the first offer that c_2.c accepts against str2, so if
                        // several offers match, the earliest one in list order supplies the token.
                        if (c_2.c(((m_2.d_2) next).a, str2)) {
                            found = next;
                            break;
                        }
                    }
                    m_2.d_2 subscriptionOffer = (m_2.d_2) found;
                    if (subscriptionOffer != null) {
                        str3 = subscriptionOffer.b;
                    }
                }
                if (str3 == null) {
                    str3 = "";
                }
                i_2.a_2 builder = new i_2.a_2();
                i_2.b.a_2 paramsBuilder = new i_2.b.a_2();
                paramsBuilder.b(value);
                paramsBuilder.b = str3;
                // The flow parameters are built from value and the resolved token, then handed to
                // the repository together with PurchaseType.SUBS.
                builder.a = new ArrayList<>(f1.c_2.T(paramsBuilder.a()));
                i_2 params = builder.a();
                purchaseViewModel.repository.launchBillingFlow(activity, params, PurchaseType.SUBS);
            }
        }
    }
}
