/*
 * Adds no members to PurchaseViewModel and passes the application straight through.
 */
package ui.credits

import android.app.Application
import app.billing2.PurchaseViewModel

class CreditsViewModel(application: Application) : PurchaseViewModel(application)
