/*
 * Passes the application to PurchaseViewModel and adds nothing of its own.
 */
package app.subscription

import android.app.Application
import app.billing2.PurchaseViewModel

class SubscriptionViewModel(application: Application) : PurchaseViewModel(application)
