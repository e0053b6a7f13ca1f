/*
 * A view model class that only passes the application on to PurchaseViewModel; the null check runs
 * after the superclass constructor.
 */
package listeners;

import android.app.Application;

import app.billing.PurchaseViewModel;

import runtime.NullChecks;

public final class AppViewModelFactory extends PurchaseViewModel {

    public AppViewModelFactory(Application application) {
        super(application);
        NullChecks.checkParameterNotNull(application, "application");
    }
}
