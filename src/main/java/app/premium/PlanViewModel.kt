/*
 * Premium-screen view model inheriting all behaviour from CreditsViewModel.
 */
package app.premium

import android.app.Application
import ui.purchase.CreditsViewModel

class PlanViewModel(application: Application) : CreditsViewModel(application)
