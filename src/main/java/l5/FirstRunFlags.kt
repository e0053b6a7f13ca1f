/*
 * Flags for this run of the app: the premium paywall is offered once (BaseFragment.onStart clears
 * shouldShowPremium before showing it, and PremiumFragment clears it when it closes).
 */
package l5

object FirstRunFlags {
    @JvmField
    var shouldShowPremium = true
}
