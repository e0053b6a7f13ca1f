/*
 * Adds nothing to the purchase CreditsViewModel; the credits dialog obtains it through viewModels().
 */
package app.credits

import android.app.Application
import ui.purchase.CreditsViewModel as BaseCreditsViewModel

class CreditsViewModel(application: Application) : BaseCreditsViewModel(application)
