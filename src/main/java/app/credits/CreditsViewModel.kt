/*
 * Adds nothing to BaseCreditsViewModel; the credits dialog obtains it through viewModels().
 */
package app.credits

import android.app.Application
import ui.purchase.BaseCreditsViewModel

class CreditsViewModel(application: Application) : BaseCreditsViewModel(application)
