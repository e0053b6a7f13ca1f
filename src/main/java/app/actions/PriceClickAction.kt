/*
 * The paywalls' Continue button. Kind 2 serves PremiumFragment, any other kind PremiumFragment2
 * (which calls it PurchaseClickAction). It arms the sheet to take the next purchase outcome and
 * launches the subscription billing flow for the chosen plan through the plan view model. Until
 * showYearly (the SHOW_YEARLY_AT_SECOND threshold has passed) only the weekly plan is offered.
 */
package app.actions

import app.premium.PremiumFragment
import ui.purchase.CreditsViewModel

class PriceClickAction(private val target: Any, private val showYearly: Boolean, private val kind: Int) : () -> Unit {

    override fun invoke() {
        when (kind) {
            else -> {
                val sheet = target as PremiumFragment
                sheet.awaitingResult = true
                CreditsViewModel.launchSubscriptionFlow(sheet.viewModel, sheet.activity, planId(sheet.binding.radioWeekly.isChecked))
            }
        }
    }

    private fun planId(weeklyChecked: Boolean) = if (!showYearly || weeklyChecked) "weekly" else "yearly"
}
